/*
 * Calls the Formatos static methods directly with fixed inputs and compares the exact strings they
 * return, including what each gives for input of the wrong type or value.
 */
package cl.bcos.data;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The Formatos calls that Tipos does not reach.
 */
public class FormatosTest
{
    @Test
    public void getNumeroStandardUsaLosSeparadoresYDecimalesDados()
    {
        // Arguments are value, thousands separator, decimal separator and decimals. In the second
        // case 1234.987 with 0 decimals gives 1.234, so the digits are cut rather than rounded.
        assertEquals("-1,234.50", Formatos.getNumeroStandard("-1234.5", ".", ",", "2"));
        assertEquals("1.234", Formatos.getNumeroStandard("1234.987", ",", ".", "0"));
        // A value that is not a String gives an empty string.
        assertEquals("", Formatos.getNumeroStandard(new Integer(1), ",", ".", "0"));
    }

    @Test
    public void getHoraDaHorasYMinutos()
    {
        assertEquals("09:05", Formatos.getHora(new GregorianCalendar(2026, 0, 1, 9, 5).getTime()));
        // A String instead of a Date gives an empty string.
        assertEquals("", Formatos.getHora("09:05"));
    }

    @Test
    public void getAbreviacionLinkAcortaSoloLoLargo()
    {
        // Longer than 5 characters, so the link text is the first five, escaped, and the title
        // holds the whole text, escaped.
        assertEquals("<a title=\"&quot;A&quot; &amp; &lt;b&gt;\" class=\"abrev\">&quot;A&quot; &amp;</a>", Formatos.getAbreviacionLink("\"A\" & <b>", 5, "abrev"));
        // At 3 characters the text is only escaped, with no link.
        assertEquals("&lt;b&gt;", Formatos.getAbreviacionLink("<b>", 5, "abrev"));
    }

    @Test
    public void getSNinvYGetTN()
    {
        // getSNinv swaps S and N whatever their case; getTN maps T to SI and N to NO; anything
        // else, or null, gives an empty string.
        assertEquals("NO", Formatos.getSNinv("s"));
        assertEquals("SI", Formatos.getSNinv("N"));
        assertEquals("", Formatos.getSNinv("T"));
        assertEquals("SI", Formatos.getTN("t"));
        assertEquals("NO", Formatos.getTN("N"));
        assertEquals("", Formatos.getTN(null));
    }
}
