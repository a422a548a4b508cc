/*
 * Stand-in for the Oracle database, for the tests and the example only (it is a test source root,
 * never in the jar). A JDBC driver whose URLs are "jdbc:standin:" followed by an H2 URL, e.g.
 * "jdbc:standin:h2:mem:bd". It opens that H2 connection and hands every call on to it, but for the
 * Oracle call of a function, "{ call ? := fn(?,...) }", return value at index 1 and parameters from
 * index 2, which it runs on H2 as "CALL fn(?,...)". With index 1 registered as OracleTypes.CURSOR,
 * getObject(1) gives the function's rows, closed with the statement as an Oracle cursor is (whoever
 * reads them closes rs.getStatement()); with any other type, the single value as a String.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleTypes;

public class StandInDriver implements Driver
{
    private static final String PREFIJO = "jdbc:standin:";
    private static final Pattern LLAMADA_FUNCION =
        Pattern.compile("\\{\\s*call\\s+\\?\\s*:=\\s*(.*)\\}", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    static
    {
        try
        {
            Class.forName("org.h2.Driver");
            DriverManager.registerDriver(new StandInDriver());
        }
        catch (Exception e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        final Connection h2 = DriverManager.getConnection("jdbc:" + url.substring(PREFIJO.length()), info);

        return (Connection) proxy(Connection.class, new InvocationHandler()
        {
            public Object invoke(Object p, Method m, Object[] args) throws Throwable
            {
                if (m.getName().equals("prepareCall"))
                {
                    Matcher llamada = LLAMADA_FUNCION.matcher((String) args[0]);
                    if (llamada.matches())
                        return llamadaFuncion(h2.prepareStatement("CALL " + llamada.group(1).trim()));
                }
                return pasar(h2, m, args);
            }
        });
    }

    /**
     * The Oracle function call over an H2 "CALL": parameter i of the call is parameter i-1 here.
     */
    private static CallableStatement llamadaFuncion(final PreparedStatement h2)
    {
        return (CallableStatement) proxy(CallableStatement.class, new InvocationHandler()
        {
            private int tipo = OracleTypes.VARCHAR;
            private ResultSet filas;

            public Object invoke(Object p, Method m, Object[] args) throws Throwable
            {
                String nombre = m.getName();
                if (nombre.equals("registerOutParameter"))
                {
                    tipo = ((Integer) args[1]).intValue();
                    return null;
                }
                if (nombre.equals("setString"))
                {
                    h2.setString(((Integer) args[0]).intValue() - 1, (String) args[1]);
                    return null;
                }
                if (nombre.equals("execute"))
                {
                    filas = h2.executeQuery();
                    return Boolean.TRUE;
                }
                if (nombre.equals("getObject"))
                {
                    if (tipo == OracleTypes.CURSOR)
                        return filas;
                    return filas.next() ? filas.getString(1) : null;
                }
                return pasar(h2, m, args);
            }
        });
    }

    private static Object proxy(Class tipo, InvocationHandler manejador)
    {
        return Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class[] { tipo }, manejador);
    }

    private static Object pasar(Object destino, Method m, Object[] args) throws Throwable
    {
        try
        {
            return m.invoke(destino, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIJO);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
