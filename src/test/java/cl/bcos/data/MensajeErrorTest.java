/*
 * Checks the query fragment MensajeError builds from an error code, and how a code string, with an
 * optional parameter after "-", turns back into its message.
 */
package cl.bcos.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MensajeErrorTest
{
    @Test
    public void getURLConYSinParametro()
    {
        assertEquals("_Msg=104", MensajeError.getURL(MensajeError.TAB_NULO));
        // The parameter follows the code after "-", and the '&' in it appears as '+'.
        assertEquals("_Msg=110-a+b", MensajeError.getURL(MensajeError.EXCEP, "a&b"));
    }

    @Test
    public void getMensajeErrorPoneElParametroEnElMensaje()
    {
        MensajeError m = new MensajeError();

        // The parameter goes in parentheses after the message; an unknown code, or one that is not
        // a number, gives "Error Desconocido".
        assertEquals("Ocurrio una excepcion (sin datos)", m.getMensajeError("110-sin datos"));
        assertEquals("Tab Nulo", m.getMensajeError("104"));
        assertEquals("Error Desconocido", m.getMensajeError("999"));
        assertEquals("Error Desconocido", m.getMensajeError("abc"));
    }
}
