/*
 * Runs AdmRegistros against the CUENTA rows, both through the H2 aliases and through plain query
 * text. It checks paging, totals, single-row lookups, a function returning one value, bean lists
 * and procedures. The fixed rows 01 to 04 make every count and sum exact.
 */
package cl.bcos.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import cl.bcos.BaseDePrueba;
import cl.bcos.BaseDePrueba.Cuenta;
import cl.bcos.bd.SQL;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import org.apache.commons.beanutils.DynaBean;
import org.junit.Test;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class AdmRegistrosTest extends BaseDePrueba
{
    /**
     * A Cuenta that can't be made from row 01.
     */
    public static class CuentaSinCaja extends Cuenta
    {
        /**
         * Throwing here for row 01 is what the total test uses to make AdmRegistros leave that row
         * out.
         */
        public void postProceso()
        {
            if ("01".equals(get(CODIGO)))
                throw new IllegalArgumentException("fila 01");
        }
    }

    @Test
    public void getRegistrosDaLaPaginaYCuentaTodas()
    {
        AdmRegistros adm = new AdmRegistros(con, "CUENTAS(?)", 4, new Cuenta());
        adm.setColumna(1, CODIGO);
        adm.setColumna(4, FECHA);

        // Rows 02, 03 and 04 match, and (2, 1) yields only the second of them, 03.
        // getNumeroRegistros still counts all three.
        Vector v = adm.getRegistros(new String[] {"02"}, 2, 1);

        assertEquals(3, adm.getNumeroRegistros());
        assertEquals(1, v.size());
        Registro r = (Registro) v.get(0);
        // Only the mapped fields 0 and 3 are filled; toString lists the non-null fields with the
        // date unformatted, while campo formats it as day/month/year.
        assertEquals("{[0]->03;[3]->2026-03-31;}", r.toString());
        assertEquals("31/03/2026", r.campo(FECHA));
        assertEquals(4, adm.getColumnNumber(FECHA));
        // NOMBRE was never mapped, so it has no column.
        assertEquals(AdmRegistros.SIN_COLUMNA, adm.getColumnNumber(NOMBRE));
    }

    @Test
    public void getRegistrosTotalSumaTodasLasFilas()
    {
        AdmRegistros adm = admCuentas("CUENTAS(?)");

        // All four rows match from "01". The page holds only 02, but Total[0] sums MONTO over
        // every row: 1500.5 + 200000 - 30 + 10 = 201480.5.
        Vector v = adm.getRegistrosTotal(new String[] {"01"}, 2, 1, new int[] {MONTO});

        assertEquals(1, v.size());
        assertEquals("02", ((Registro) v.get(0)).get(CODIGO));
        assertEquals(4, adm.getNumeroRegistros());
        assertEquals(201480.5, adm.Total[0], 0.001);
    }

    @Test
    public void getRegistrosTotalSeSaltaLaFilaQueNoSeConvierte()
    {
        AdmRegistros adm = new AdmRegistros(con, "CUENTAS(?)", 4, new CuentaSinCaja());
        adm.setColumna(1, CODIGO);
        adm.setColumna(3, MONTO);

        // Row 01 fails in postProceso and is left out of the total: 200000 - 30 + 10 = 199980.
        Vector v = adm.getRegistrosTotal(new String[] {"01"}, 2, 1, new int[] {MONTO});

        assertEquals(1, v.size());
        assertEquals(199980.0, adm.Total[0], 0.001);
    }

    @Test
    public void getRegistroDaLaFilaONull()
    {
        AdmRegistros adm = admCuentas("CUENTAS(?)");

        assertEquals("Fondo", adm.getRegistro(new String[] {"04"}).get(NOMBRE));
        // Code 99 matches no row, so the result is null rather than an empty record.
        assertNull(adm.getRegistro(new String[] {"99"}));
    }

    @Test
    public void variantesRSSobreUnaConsulta()
    {
        AdmRegistros adm = admCuentas(CONSULTA);

        // With -1 as the last number, all three rows from 02 come back.
        Vector v = adm.getRegistrosRS(new String[] {"02"}, 1, -1);
        assertEquals(3, v.size());
        assertEquals(3, adm.getNumeroRegistros());
        assertEquals("Banco <Sur> & Co", ((Registro) v.get(0)).get(NOMBRE));

        // From 03 the rows are 03 and 04, so the total is -30 + 10 = -20 even though the page
        // holds one row.
        v = adm.getRegistrosTotalRS(new String[] {"03"}, 1, 1, new int[] {MONTO});
        assertEquals(1, v.size());
        assertEquals(-20.0, adm.Total[0], 0.001);

        // MONTO is Dinero, so 1500.5 is shown with a dot for thousands and a comma for decimals.
        assertEquals("$1.500,50", adm.getRegistroRS(new String[] {"01"}).campo(MONTO));
    }

    @Test
    public void getUnValorDaElValorDeLaFuncion()
    {
        // One column: the function's single value, mapped to NOMBRE.
        AdmRegistros adm = new AdmRegistros(con, "NOMBRE_CUENTA(?)", 1, new Cuenta());
        adm.setColumna(1, NOMBRE);

        assertEquals("Ahorro", adm.getUnValor(new String[] {"03"}).get(NOMBRE));
    }

    @Test
    public void getListaBeanNombraLosBeansPorLasColumnasYCierraLaConsulta() throws Exception
    {
        final Vector preparados = new Vector();
        // Forwards every call to the real connection by reflection and keeps each Statement it
        // returns, so the test can later see whether getListaBean closed it. Unwrapping
        // InvocationTargetException lets the real SQLException reach the caller.
        Connection anotada = (Connection) mock(Connection.class, new Answer()
        {
            public Object answer(InvocationOnMock llamada) throws Throwable
            {
                try
                {
                    Object o = llamada.getMethod().invoke(con, llamada.getArguments());
                    if (o instanceof Statement)
                        preparados.add(o);
                    return o;
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
            }
        });
        // No setColumna calls are made: the bean properties are named after the columns, in lower
        // case ("nombre").
        AdmRegistros adm = new AdmRegistros(anotada, "SELECT CODIGO, NOMBRE FROM CUENTA WHERE CODIGO <= ? ORDER BY CODIGO", 2, new Cuenta());

        List lista = adm.getListaBean(new String[] {"02"});

        // Codes up to 02 are 01 and 02.
        assertEquals(2, lista.size());
        assertEquals("Caja", ((DynaBean) lista.get(0)).get("nombre"));
        assertTrue(((Statement) preparados.get(0)).isClosed());
    }

    @Test
    public void ejecutarProcAlmacenadoCambiaLaTablaOFalla() throws Exception
    {
        Statement st = con.createStatement();
        // Row 99 is not in the base data, so its deletion can be seen through a count.
        st.execute("INSERT INTO CUENTA VALUES ('99', 'Temporal', 1, DATE '2026-12-01')");

        assertTrue(new AdmRegistros(con, "BORRAR_CUENTA(?)", 0, new Cuenta()).ejecutarProcAlmacenado(new String[] {"99"}));
        ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM CUENTA WHERE CODIGO = '99'");
        rs.next();
        assertEquals(0, rs.getInt(1));
        st.close();

        // An unknown procedure gives false instead of throwing.
        assertFalse(new AdmRegistros(con, "NO_EXISTE(?)", 0, new Cuenta()).ejecutarProcAlmacenado(new String[] {"99"}));
    }

    @Test
    public void unaFuncionQueFallaNoDaFilas()
    {
        // FALLA throws inside H2: SQL.select gives null and getRegistros gives an empty Vector.
        assertNull(SQL.select(con, "FALLA(?)", new String[] {"01"}));
        assertTrue(admCuentas("FALLA(?)").getRegistros(new String[] {"01"}, 1, -1).isEmpty());
    }
}
