/*
 * Builds HTML option lists from CUENTA through OptRegistros, with values taken from CODIGO and
 * labels from NOMBRE. Each case checks the markup, the selected code and name, and whether exactly
 * one option came out.
 */
package cl.bcos.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cl.bcos.BaseDePrueba;

import org.junit.Test;

public class OptRegistrosTest extends BaseDePrueba
{
    private OptRegistros opciones(String procedure)
    {
        // setCodigoNombre picks which record fields become the option value and the option label.
        OptRegistros opt = new OptRegistros(admCuentas(procedure));
        opt.setCodigoNombre(CODIGO, NOMBRE);
        return opt;
    }

    @Test
    public void opcionesEnOrdenConLaSeleccionadaMarcada()
    {
        OptRegistros opt = opciones("CUENTAS(?)");

        // "03" matches a code, so that option is marked selected.
        opt.execute(new String[] {"02"}, "03");

        // Labels are HTML-escaped, as row 02 shows.
        assertEquals("<option value=\"02\">Banco &lt;Sur&gt; &amp; Co</option>"
                + "<option value=\"03\" selected>Ahorro</option>"
                + "<option value=\"04\">Fondo</option>", opt.getOptions());
        assertEquals("03", opt.getCodigoSelec());
        assertEquals("Ahorro", opt.getNombreSelec());
        assertFalse(opt.hayUnSoloOption());
    }

    @Test
    public void conNuloLaOpcionNulaVaPrimero()
    {
        OptRegistros opt = opciones(CONSULTA);
        opt.setNombreNulo("Todas");

        // CON_NULO puts an empty-valued option, labelled by setNombreNulo, first. With a null
        // selection it becomes the selected one, though its tag carries no "selected".
        opt.executeRS(new String[] {"04"}, null, OptRegistros.CON_NULO);

        assertEquals("<option value=\"\">Todas</option><option value=\"04\">Fondo</option>", opt.getOptions());
        assertEquals("", opt.getCodigoSelec());
        assertEquals("Todas", opt.getNombreSelec());
        assertFalse(opt.hayUnSoloOption());
    }

    @Test
    public void sinCoincidenciaSeDaLaPrimeraYUnaSolaOpcion()
    {
        OptRegistros opt = opciones("CUENTAS(?)");

        // "xx" matches no code, so the first row becomes the selection; starting at 04 there is
        // only one row and one option.
        opt.execute(new String[] {"04"}, "xx");

        assertEquals("<option value=\"04\">Fondo</option>", opt.getOptions());
        assertEquals("04", opt.getCodigoSelec());
        assertEquals("Fondo", opt.getNombreSelec());
        assertTrue(opt.hayUnSoloOption());
    }
}
