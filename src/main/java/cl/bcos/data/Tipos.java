/*
 * Converts an object to a String according to an integer type code. formatear sends each known
 * code to its Formatos method and falls back to toString for VarChar and unknown codes. It then
 * cleans the result with Formatos.limpiar for Rut_Dv and Formatos.limpiarHTML for every other
 * code. noformatear converts only Fecha specially and always cleans with Formatos.limpiar.
 * Registro stores one code per field and calls both methods.
 */
package cl.bcos.data;

import org.apache.log4j.Logger;

public class Tipos
{
	private final static Logger Log = Logger.getLogger(Tipos.class);

    /**
     * The codes run 0 to 6 and 10 to 12, not contiguously; they are switch labels, so changing a
     * value changes which branch every stored field takes.
     */
    public final static int VarChar = 0;
    public final static int Fecha = 1;
    public final static int Dinero = 2;
    public final static int Numero = 10;
    public final static int Numero_Blanco = 11;
    public final static int Codigo_Blanco = 12;
    public final static int Rut = 3;
    public final static int Rut_Dv = 4;
    public final static int Si_No = 5;
    public final static int Periodo = 6;

    public Tipos()
    {
    }

    public static String formatear(Object o, int tipo)
    {
        String ret = null;

        try
        {
            // A null object with the default branch, or any exception thrown by a formatter,
            // leaves ret null, and that null still goes to the cleanup step below.
            switch (tipo)
            {
                case Fecha: ret = Formatos.getFecha(o); break;
                case Dinero: ret = Formatos.getDinero(o); break;
                case Numero: ret = Formatos.getNumero(o); break;
                case Numero_Blanco: ret = Formatos.getNumeroBlanco(o); break;
                case Codigo_Blanco: ret = Formatos.getCodigoBlanco(o); break;
                case Rut:  ret = Formatos.getRut(o); break;
                case Rut_Dv:  ret = Formatos.getRutDv(o); break;
                case Si_No:  ret = Formatos.getSN(o); break;
                case Periodo:  ret = Formatos.getPeriodo(o); break;
                default: ret = (o != null)?o.toString():null;
            }
        }
        catch (Exception e)
        {
        	// The failure is only logged, so callers never see the exception, just the cleaned
        	// result of a null ret.
        	Log.error("Tipos.formatear ("+tipo+ "-" +o+ "): " + e);
        }

        // Cleanup runs on every path, including after a logged failure; Rut_Dv is the only code
        // that skips the HTML variant.
        if (tipo == Rut_Dv)
            return Formatos.limpiar(ret);
        else
            return Formatos.limpiarHTML(ret);
    }

    public static String noformatear(Object o, int tipo)
    {
        String ret = null;

        try
        {
            switch (tipo)
            {
                case Fecha: ret = Formatos.getFecha(o); break;
                // Every code but Fecha, including Dinero and Rut, passes through toString
                // unformatted before limpiar.
                default: ret = (o != null)?o.toString():null;
            }
        }
        catch (Exception e)
        {
        	Log.error("Tipos.noformatear ("+tipo+ "-" +o+ "): " + e);
        }

        return Formatos.limpiar(ret);
    }
}
