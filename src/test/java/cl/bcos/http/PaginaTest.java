/*
 * Checks that Pagina.execute gives procesar an open connection and frees it afterwards, also when
 * procesar throws, and that redirect sends only once. It also checks that each resource getter
 * throws its own message when nothing of its kind sits at an index. PageContext and
 * HttpServletResponse are Mockito mocks, so the redirect is seen only through verify.
 * BaseDePrueba.preparar runs before each case, so the pool exists.
 */
package cl.bcos.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import cl.bcos.BaseDePrueba;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.junit.Before;
import org.junit.Test;

public class PaginaTest
{
    private PageContext pc;
    private HttpServletResponse respuesta;

    /**
     * Notes the connection it runs with, redirects twice when asked, and throws falla if set.
     */
    static class Prueba extends Pagina
    {
        /**
         * Kept so the test can check isClosed after execute has returned.
         */
        Connection usada;
        boolean abierta;
        boolean redirigir;
        Exception falla;

        Prueba()
        {
            super(2);
        }

        protected void procesar() throws Exception
        {
            usada = con;
            // Running a query shows the connection is usable, not merely non-null.
            abierta = con.createStatement().executeQuery("SELECT 1").next();
            if (redirigir)
            {
                redirect("uno.jsp");
                // This second call must send nothing; redirectEnviaUnaSolaVez checks that.
                redirect("dos.jsp");
            }
            // Thrown after usada is set, so the test can still see the connection was freed.
            if (falla != null)
                throw falla;
        }
    }

    @Before
    public void preparar() throws Exception
    {
        BaseDePrueba.preparar();
        respuesta = mock(HttpServletResponse.class);
        pc = mock(PageContext.class);
        // Pagina reaches the response through pc.getResponse(), so the mock response is what
        // verify inspects.
        when(pc.getResponse()).thenReturn(respuesta);
    }

    @Test
    public void procesarCorreConUnaConexionQueExecuteLibera() throws Exception
    {
        Prueba p = new Prueba();

        p.execute(pc);

        assertTrue(p.abierta);
        assertTrue(p.usada.isClosed());
        assertFalse(p.hasRedirected());
    }

    @Test
    public void siProcesarFallaLaConexionSeLiberaYLaExcepcionSigue() throws Exception
    {
        Prueba p = new Prueba();
        p.falla = new SQLException("falla");

        try
        {
            p.execute(pc);
            fail();
        }
        catch (SQLException e)
        {
            // The same instance arrives, not wrapped in another exception.
            assertSame(p.falla, e);
        }
        assertTrue(p.usada.isClosed());
    }

    @Test
    public void redirectEnviaUnaSolaVez() throws Exception
    {
        Prueba p = new Prueba();
        p.redirigir = true;

        p.execute(pc);

        assertTrue(p.hasRedirected());
        verify(respuesta).sendRedirect("uno.jsp");
        // redirect also flushes the response; verify checks the call but not its order.
        verify(respuesta).flushBuffer();
        verify(respuesta, never()).sendRedirect("dos.jsp");
    }

    /**
     * Calls the getter by reflection and returns the message of the exception it throws, or null
     * when it returns normally. The getter's own exception is the cause of
     * InvocationTargetException.
     */
    private static String mensaje(Pagina p, String getter, int idx) throws Exception
    {
        try
        {
            Pagina.class.getMethod(getter, new Class[] {int.class}).invoke(p, new Object[] {new Integer(idx)});
        }
        catch (InvocationTargetException e)
        {
            return e.getCause().getMessage();
        }
        return null;
    }

    @Test
    public void cadaGetterDaSuPropioMensaje() throws Exception
    {
        Prueba p = new Prueba();
        // Slot 0 holds a String, so getters of other kinds fail on it, as do getString on the
        // empty slot 1 and getIterator on index 5.
        p.addResource(0, "texto");

        assertEquals("texto", p.getString(0));
        assertEquals("Registro Nulo", mensaje(p, "getRegistro", 0));
        assertEquals("Opt Nulo", mensaje(p, "getOptRegistros", 1));
        assertEquals("Tab Nulo", mensaje(p, "getTabRegistros", 0));
        assertEquals("String Nulo", mensaje(p, "getString", 1));
        assertEquals("It Nulo", mensaje(p, "getIterator", 5));
    }
}
