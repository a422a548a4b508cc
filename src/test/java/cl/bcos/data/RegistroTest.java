/*
 * Checks how Registro formats a value according to its field type in campo, what get and getDouble
 * return, and how add accumulates. Records of one or three fields are built without a database.
 */
package cl.bcos.data;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class RegistroTest
{
    private static Registro registro(int tipo, Object valor)
    {
        Registro r = new Registro(1);
        r.setTipoCampo(0, tipo);
        r.set(0, valor);
        return r;
    }

    private static String campo(int tipo, Object valor)
    {
        return registro(tipo, valor).campo(0);
    }

    @Test
    public void campoFormateaSegunElTipo()
    {
        // GregorianCalendar months start at 0, so 2 is March.
        assertEquals("05/03/2026", campo(Tipos.Fecha, new GregorianCalendar(2026, 2, 5).getTime()));
        // Dinero gets a "$", dots for thousands and a comma for decimals, without padding the
        // decimals to two digits.
        assertEquals("$1.234.567,5", campo(Tipos.Dinero, "1234567.5"));
        // Numero keeps three decimals: .56789 becomes ,567, cut rather than rounded.
        assertEquals("-1.234,567", campo(Tipos.Numero, "-1234.56789"));
        // A null Numero shows "0", while Numero_Blanco shows a blank cell.
        assertEquals("0", campo(Tipos.Numero, null));
        assertEquals("&nbsp;", campo(Tipos.Numero_Blanco, null));
        assertEquals("12.000", campo(Tipos.Numero_Blanco, "12000"));
        // Codigo_Blanco shows "0" as blank.
        assertEquals("&nbsp;", campo(Tipos.Codigo_Blanco, "0"));
        assertEquals("15", campo(Tipos.Codigo_Blanco, "15"));
        // Rut groups the digits with dots and upper-cases the letter after the hyphen.
        assertEquals("12.345.678-K", campo(Tipos.Rut, "12345678-k"));
        // Rut_Dv trims and upper-cases the value and puts a hyphen before it; null gives an empty
        // string.
        assertEquals("-K", campo(Tipos.Rut_Dv, " k "));
        assertEquals("", campo(Tipos.Rut_Dv, null));
        assertEquals("S&iacute;", campo(Tipos.Si_No, "s"));
        assertEquals("No", campo(Tipos.Si_No, "N"));
        // Periodo turns six digits year-then-month into month/year; a shorter value shows blank.
        assertEquals("11/2011", campo(Tipos.Periodo, "201111"));
        assertEquals("&nbsp;", campo(Tipos.Periodo, "2011"));
        assertEquals("&nbsp;", campo(Tipos.VarChar, null));
        // A Fecha value that cannot be read shows blank instead of failing.
        assertEquals("&nbsp;", campo(Tipos.Fecha, "no es fecha"));
    }

    @Test
    public void getDaElValorSinFormatoYGetDoubleLoLee()
    {
        // get trims a Dinero value but leaves it unformatted, while a Date in a Fecha field comes
        // back as day/month/year.
        assertEquals("1234567.5", registro(Tipos.Dinero, " 1234567.5 ").get(0));
        assertEquals("05/03/2026", registro(Tipos.Fecha, new GregorianCalendar(2026, 2, 5).getTime()).get(0));
        assertEquals(1234567.5, registro(Tipos.Dinero, "1234567.5").getDouble(0), 0.0);
        // A value that is not a number reads as 0.0.
        assertEquals(0.0, registro(Tipos.Numero, "abc").getDouble(0), 0.0);
    }

    @Test
    public void addSumaEnElCampoYToStringOmiteLosNulos()
    {
        Registro r = new Registro(3);
        r.set(0, "2.5");
        // add adds to the field's number: 2.5 + 1 = 3.5, and the empty field 2 counts as 0, so it
        // ends at 4.0.
        r.add(0, 1);
        r.add(2, 4);

        assertEquals("3.5", r.get(0));
        // Field 1 was never set and is left out.
        assertEquals("{[0]->3.5;[2]->4.0;}", r.toString());
    }
}
