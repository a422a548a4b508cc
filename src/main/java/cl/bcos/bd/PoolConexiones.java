/*
 * Hands out JDBC connections from Proxool pools registered elsewhere, looking each up by alias
 * through one shared ProxoolDriver. Each lookup is retried a few times with a short pause, then
 * gives up with an unchecked exception. free closes a connection.
 */
package cl.bcos.bd;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.logicalcobwebs.proxool.ProxoolDriver;

public class PoolConexiones 
{

	private static final Logger Log = Logger.getLogger(PoolConexiones.class);
	
	/**
	 * Three attempts with 0.5 s waits between them, so a pool that stays unavailable fails after
	 * about 1.5 s of sleeping.
	 */
	private int INTENTOS_DE_CREAR_CONEXION = 3;
	private double SEGUNDOS_DE_ESPERA = 0.5; 
	
	private String url;
	private String username;
	private String password;
	/**
	 * Alias used by the no-argument getConnection; the four-argument constructor replaces it with
	 * the first pool's name.
	 */
	private String baseDatosDefault="conexionDefault";

	public PoolConexiones() 
	{
		this.url = "";
		this.username = "";
		this.password = "";
		this.baseDatosDefault = "conexionDefault";
	}

	public PoolConexiones(String url, String username, String password, String baseDatos) throws SQLException 
	{
		this.url = url;
		this.username = username;
		this.password = password;
		this.baseDatosDefault=baseDatos;
	}

	public Connection getConnection() 
	{
		return this.getConnection(baseDatosDefault);
	}

	static ProxoolDriver proxoolDriver = new ProxoolDriver();
	/**
	 * Left empty because user and password were given when the pool was registered, so the alias
	 * alone selects it.
	 */
	static Properties proxoolProps = new Properties();

	public Connection getConnection(String nombre) 
	{
		try 
		{ 
			boolean creoConexion=false;
			Connection con = null;
			for(int k=0;k<INTENTOS_DE_CREAR_CONEXION&&!creoConexion;k++)
			{
				try 
				{
					con = proxoolDriver.connect("proxool." + nombre, proxoolProps);
					creoConexion=true;
				} 
				catch (Exception e) 
				{
					Log.error("********* Esperando para crear conexiones en ["+nombre+"] (posible sobrecarga).", e);
					Thread.sleep((long)(SEGUNDOS_DE_ESPERA*1000));
				}
			}
			// The exception thrown here is caught by the outer catch and rethrown there, so
			// callers see the "No es posible crear" message with this text appended.
			if(!creoConexion)
			{
				Log.error("Nombre Conexion: " + nombre);
				Log.error("********* Limite de intentos de conexi\ufffdn alcanzado");
				throw new RuntimeException("Limite de intentos de conexi\ufffdn alcanzado");
			}
			return con;
		} 
		catch (Exception exp) 
		{
			Log.error("Nombre Conexion: " + nombre);
			Log.error("******** Error en  Proxool.");
			throw new RuntimeException("No es posible crear una conexi\ufffdn: en ["+nombre+"]" + exp.getMessage());
		}
	}

	/**
	 * Any failure while closing, including a null argument, becomes an unchecked exception that
	 * drops the cause.
	 */
	public static void free(Connection con) 
	{
		try 
		{
			con.close();
		} 
		catch (Exception e) 
		{
			throw new RuntimeException();
		}
	}
}
