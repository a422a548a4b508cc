/*
 * Holds one row of values, each paired with a type code that defaults to Tipos.VarChar. campo
 * renders a value through Tipos.formatear, and get returns it through Tipos.noformatear. getDouble
 * parses what get returns, and add builds on getDouble, storing the sum back as text.
 */
package cl.bcos.data;

import org.apache.log4j.Logger;

public class Registro
{
	private final static Logger Log = Logger.getLogger(Registro.class);

    /**
     * Parallel arrays sized once by the constructor, so index i in valorCampo has its type at
     * tipoCampo[i]; an index outside 0..numCampos-1 throws ArrayIndexOutOfBoundsException.
     */
    protected Object[] valorCampo;
    protected int[] tipoCampo;

    public Registro(int numCampos)
    {
        valorCampo = new Object[numCampos];
        tipoCampo = new int[numCampos];

        for (int i = 0; i < valorCampo.length; i++)
            setTipoCampo(i, Tipos.VarChar); // Por defecto VarChar
    }

    public String toString()
    {
        String salida = "{";

        for (int i = 0; i < valorCampo.length; i++)
        {
            // Null fields are skipped, so values {null, "a"} print as "{[1]->a;}".
            if (valorCampo[i] != null)
                salida = salida + "[" + i + "]->" + valorCampo[i] + ";";
        }
        salida = salida + "}";

        return salida;
    }

    public final void setTipoCampo(int campoRegistro, int tipo)
    {
        tipoCampo[campoRegistro] = tipo;
    }

    public void set(int campoRegistro, Object valor)
    {
        valorCampo[campoRegistro] = valor;
    }

    public void add(int campoRegistro, double valorNumerico)
    {
        try
        {
            // A field holding "2.5" plus 1 becomes the String "3.5"; an unparseable field counts
            // as 0.0, so it ends up holding just valorNumerico.
            valorCampo[campoRegistro] = "" + (getDouble(campoRegistro) + valorNumerico);
        }
        catch (Exception e)
        {
        	Log.error(e.toString());
        }
    }

    public String campo(int campoRegistro)
    {
        return Tipos.formatear(valorCampo[campoRegistro], tipoCampo[campoRegistro]);
    }

    public String get(int campoRegistro)
    {
        return Tipos.noformatear(valorCampo[campoRegistro], tipoCampo[campoRegistro]);
    }

    public double getDouble(int campoRegistro)
    {
        String tmp = get(campoRegistro);

        try
        {
            // A null or non-numeric string is logged and yields 0.0 instead of an exception.
            return Double.parseDouble(tmp);
        }
        catch (Exception e)
        {
            Log.error(e.toString());
        }

        return 0.0;
    }

    // Post proceso, debe ser sobre-escrito
    public void postProceso()
    {
    }
}
