/*
 * Static helpers that run SQL and stored routines on a caller-supplied Connection, binding every
 * parameter as a string and logging each call with its values. select and obtenerUnDato call
 * functions through "{ call ? := ... }" and read the return slot; selectRS runs plain prepared
 * queries; ejecutarProcedure calls procedures that have no return slot. Failures are logged and
 * turned into null or false rather than thrown, and a null parametros array takes the same path.
 * getConnection opens a direct DriverManager connection outside the pool.
 */
package cl.bcos.bd;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;

import org.apache.log4j.Logger;


public class SQL 
{

	private static final Logger Log = Logger.getLogger(SQL.class);
	
	/**
	 * Calls a function that returns a cursor. Index 1 is the return value, so parameters bind from
	 * 2. nombreProcedure must carry one "?" per parameter, e.g. "pkg.fn(?,?)". Returns null on any
	 * failure. The statement stays open with the cursor, so closing it is left to whoever holds the
	 * returned ResultSet.
	 */
	public static ResultSet select(Connection con,
			String nombreProcedure,
			String[] parametros) 
	{
	    CallableStatement stmt = null; 
	    ResultSet rs = null;
		String query = "{ call ? := "+nombreProcedure+" }";
		String params = ""; 
	  	
		try 
		{
		      stmt = con.prepareCall(query);   
		      stmt.registerOutParameter(1, OracleTypes.CURSOR);
		     
		      for (int i = 0; i < parametros.length; i++)     
		      {
		    	  stmt.setString(2+i, parametros[i]); 
		    	  // Builds a log-only suffix: parametros {"a", null, "b"} gives "a,#NULL#,b,".
		    	  params = params +(parametros[i]==null?"#NULL#":parametros[i])+",";
		      }
		     
		      Log.info("query: "+query+params);
		      stmt.execute();
		      rs = (ResultSet)stmt.getObject(1); 
		      return rs;
		} 
		catch (Exception e) 
		{
			Log.error("SQL.select: query:"+query+params+"\n"+e.getMessage());
			return null;
		} 
		finally 
		{
			// Closes the statement only when no cursor came back; once rs is set, closing it here
			// would invalidate the returned cursor.
			if (stmt!=null && rs==null)
			{
				try
				{ 
					stmt.close();
				}
				catch(Exception e) 
				{
					Log.error("SQL.select: query:"+query+params+"\n"+e.getMessage());
					return null;
				}
			}
		}
	}
	/**
	 * Parameters bind from index 1, one per "?" in query. On success the PreparedStatement stays
	 * open behind the returned ResultSet; on failure it is closed and null is returned.
	 */
	public static ResultSet selectRS(Connection con, String query, String[] parametros)
	{
		PreparedStatement stmt=null;
		String params = "";
		ResultSet rs=null;
		try 
		{
			stmt = con.prepareStatement(query);
			for (int i = 0; i < parametros.length; i++)
			{
			    	  stmt.setString(1+i, parametros[i]);
			    	  params = params +(parametros[i]==null?"#NULL#":parametros[i])+",";
			}
			Log.info("query: "+query+params);
			rs = stmt.executeQuery();
			return rs;
		} 
		catch (Exception e) 
		{
			Log.error("SQL.selectRS: query:"+query+params+"\n"+e.getMessage());
			try
			{
				if (stmt!=null) stmt.close();
			}
			catch(Exception ex)
			{
			}
			return null;
		}
	}
	/**
	 * Works like select but reads the function's return as VARCHAR. A null result can mean a
	 * failure or a SQL NULL value, and callers cannot tell which.
	 */
	public static String obtenerUnDato(Connection con, String nombreProcedure, String[] parametros)
	{
		CallableStatement stmt=null;
		String query = "{ call ? := "+nombreProcedure+" }";
		String params = "";
		
		try 
		{
			stmt = con.prepareCall(query);
			stmt.registerOutParameter(1, OracleTypes.VARCHAR);
			
			for (int i = 0; i < parametros.length; i++)
			{
			   stmt.setString(2+i, parametros[i]);          
			   params = params +(parametros[i]==null?"#NULL#":parametros[i])+",";
			}
			Log.info("query: "+query+params);
			stmt.execute();
			return (String)stmt.getObject(1);
		} 
		catch (Exception e) 
		{
			Log.error("SQL.unDato: query:"+query+params+"\n"+e.getMessage());
			return null;
		} 
		finally {
			// stmt is null when prepareCall failed; the NullPointerException that close then
			// raises is caught here and only logged.
			try {	
				stmt.close();
			}
			catch(Exception e)
			{	Log.error("SQL.unDato: query:"+query+params+"\n"+e.getMessage());
			}
		}
	}
	
    /**
     * Opens a new connection directly through DriverManager with fixed settings, bypassing
     * Proxool. It returns null if the driver class is not found or the connection fails, and the
     * caller must close it.
     */
    public static Connection getConnection() {
        String driver = "oracle.jdbc.driver.OracleDriver";
        String url = "jdbc:oracle:thin:@";
        String port = "1531";
        String host = "db-host.example";
        String db = "desa";
        url += host + ":" + port + ":" + db;
        String user = "db_user";
        String password = "CHANGE_ME";

        try {
            // Loading the driver class makes it register itself with DriverManager.
            Class.forName(driver);
            return DriverManager.getConnection(url, user, password);
        } catch (ClassNotFoundException ex) {
            Log.error("Failed to find driver class: " + driver);
            return null;
        } catch (SQLException ex) {
            Log.error("Failed to establish a connection to: " + url);
            return null;
        }
    }
   
	/**
	 * With no return slot, parameters bind from index 1, e.g. "pkg.proc(?,?)" with two values.
	 * Returns true once execute completes and false on any failure; errors are logged under the
	 * "SQL.unDato" label.
	 */
	public static boolean ejecutarProcedure(Connection con, String nombreProcedure, String[] parametros)
	{
		CallableStatement stmt=null;
		String query = "{ call "+nombreProcedure+" }";
		String params = "";
		
		try 
		{
			stmt = con.prepareCall(query);
			
			for (int i = 0; i < parametros.length; i++)
			{
			   stmt.setString(1+i, parametros[i]);
			   params = params +(parametros[i]==null?"#NULL#":parametros[i])+",";
			}
			Log.info("query: "+query+params);
			stmt.execute();
			return true;
		} 
		catch (Exception e) 
		{
			Log.error("SQL.unDato: query:"+query+params+"\n"+e.getMessage());
			return false;
		} 
		finally {
			try {	
				stmt.close();
			}
			catch(Exception e)
			{	Log.error("SQL.unDato: query:"+query+params+"\n"+e.getMessage());
			}
		}
	}
	
}
