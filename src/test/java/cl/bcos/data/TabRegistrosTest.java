/*
 * Gives TabRegistros an AdmRegistros through setContext and checks execute, executeRS and
 * executeProcedure against CUENTA. When the same TabRegistros gets a second context, getRegistros
 * shows only the rows of the latest run.
 */
package cl.bcos.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cl.bcos.BaseDePrueba;
import cl.bcos.BaseDePrueba.Cuenta;

import java.sql.Statement;
import java.util.Iterator;

import org.junit.Test;

public class TabRegistrosTest extends BaseDePrueba
{
    /**
     * Joins the CODIGO of each record, with ';' after each one.
     */
    private static String codigos(Iterator it)
    {
        String codigos = "";
        while (it.hasNext())
            codigos += ((Registro) it.next()).get(CODIGO) + ";";
        return codigos;
    }

    @Test
    public void executeYExecuteRSDanTodasLasFilas()
    {
        TabRegistros tab = new TabRegistros();

        tab.setContext(admCuentas("CUENTAS(?)"));
        tab.execute(new String[] {"02"});
        assertEquals("02;03;04;", codigos(tab.getRegistros()));

        tab.setContext(admCuentas(CONSULTA));
        tab.executeRS(new String[] {"03"});
        assertEquals("03;04;", codigos(tab.getRegistros()));
    }

    @Test
    public void executeProcedureCorreElProcedimiento() throws Exception
    {
        Statement st = con.createStatement();
        // Row 98 is not in the base data, so the procedure has its own row to delete.
        st.execute("INSERT INTO CUENTA VALUES ('98', 'Temporal', 1, DATE '2026-12-01')");
        st.close();
        TabRegistros tab = new TabRegistros();

        tab.setContext(new AdmRegistros(con, "BORRAR_CUENTA(?)", 0, new Cuenta()));
        assertTrue(tab.executeProcedure(new String[] {"98"}));

        // A null lookup shows the procedure removed the row.
        assertNull(admCuentas("CUENTAS(?)").getRegistro(new String[] {"98"}));
    }
}
