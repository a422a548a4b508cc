/*
 * Checks that Pool hands out connections for the default pool and for the pool named "otra", each
 * pointing at its own H2 database. It also checks that PoolConexiones.free closes the connections
 * it is given, and that both null and an unknown pool name end in a RuntimeException.
 * BaseDePrueba.preparar runs once first, so the Pool and CUENTA exist.
 */
package cl.bcos.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cl.bcos.BaseDePrueba;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

public class PoolTest
{
    @BeforeClass
    public static void preparar() throws Exception
    {
        BaseDePrueba.preparar();
    }

    /**
     * Reads the first column of the first row, so the query must return at least one row.
     */
    private static String valor(Connection con, String sql) throws SQLException
    {
        Statement st = con.createStatement();
        ResultSet rs = st.executeQuery(sql);
        rs.next();
        String v = rs.getString(1);
        st.close();
        return v;
    }

    @Test
    public void laConexionPorDefectoYLaNombradaCorrenSQL() throws Exception
    {
        Connection porDefecto = Pool.getInstancia().getConnection();
        Connection otra = Pool.getInstancia().getConnection("otra");

        // DATABASE() gives the H2 database name, so PRUEBA and OTRA show that the two connections
        // reach different databases.
        assertEquals("PRUEBA", valor(porDefecto, "SELECT DATABASE()"));
        assertEquals("Caja", valor(porDefecto, "SELECT NOMBRE FROM CUENTA WHERE CODIGO = '01'"));
        assertEquals("OTRA", valor(otra, "SELECT DATABASE()"));

        PoolConexiones.free(porDefecto);
        PoolConexiones.free(otra);
        // free closes the connection; it does not hand it back open.
        assertTrue(porDefecto.isClosed());
        assertTrue(otra.isClosed());
    }

    @Test
    public void freeDeNadaEsRuntimeException()
    {
        try
        {
            PoolConexiones.free(null);
            fail();
        }
        catch (RuntimeException e)
        {
        }
    }

    @Test(expected = RuntimeException.class)
    public void unPoolDesconocidoEsRuntimeException()
    {
        Pool.getInstancia().getConnection("no_existe");
    }
}
