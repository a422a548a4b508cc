/*
 * Encodes an error as a query-string fragment, "_Msg=<code>" or "_Msg=<code>-<param>", and decodes
 * such a code string back into readable text. getMensajeError splits the text at the first '-' and
 * maps the numeric part to a description through descripcionMensaje. When that description has a
 * placeholder, the parameter is put in its place.
 */
package cl.bcos.data;

public class MensajeError{
    // OJO - Agregar mensajes en descripcionMensaje

    public static final int REG_NULO        = 101;
    public static final int NAV_NULO        = 102;
    public static final int OPT_NULO        = 103;
    public static final int TAB_NULO        = 104;
    public static final int STR_NULO        = 105;
    public static final int ITE_NULO        = 106;
    public static final int EXCEP           = 110;
    public static final int DESCONOCIDO	   	= 111;

    /**
     * Placeholder that the parameter replaces. Only the EXCEP text contains it, so other codes
     * drop any parameter.
     */
    protected static final String insertarParametro	= "<insertarParamametro>";

    private static final String separadorParametro	= "-";
    private static final String nombreVariable		= "_Msg";

    public static String getURL(int codigo){
        return getURL(codigo,"");
    }

    public static String getURL(int codigo, String param){
        // '&' becomes '+' so the parameter cannot start a new query-string pair.
        param = param == null ? null : param.replace('&','+');
        if ("".equals(param) || param == null)
            return nombreVariable + "=" + codigo;
        return nombreVariable + "=" + codigo + separadorParametro + param;
    }

    protected String descripcionMensaje(String codigoMensaje){
        int n = DESCONOCIDO;
        try {
            // A non-numeric code keeps DESCONOCIDO and so reads as "Error Desconocido".
            n = Integer.parseInt(codigoMensaje);
        } catch (Exception e) {}
        return descripcionMensaje(n);
    }

    protected String descripcionMensaje(int codigoMensaje){
        switch (codigoMensaje) {
                case REG_NULO:		return "Registro Nulo";
                case NAV_NULO:		return "Navegador Nulo";
                case OPT_NULO:		return "Opt Nulo";
                case TAB_NULO:		return "Tab Nulo";
                case STR_NULO:		return "String Nulo";
                case ITE_NULO:		return "It Nulo";
                case EXCEP:		return "Ocurrio una excepcion ("+insertarParametro+")";
                default:		return "Error Desconocido";
        }
    }

    private String reemplazarParametro(String mensaje, String parametro){
        int c = mensaje.indexOf(insertarParametro);
        if (c < 0) return mensaje;
        return mensaje.substring(0,c) + parametro + mensaje.substring(c+insertarParametro.length());
    }

    public String getMensajeError(String codigo){
        String mensaje = codigo;
        if (mensaje == null) return "";

        String parametro = "";
        // Example: "110-timeout" gives code "110" and parameter "timeout", producing "Ocurrio una
        // excepcion (timeout)". A parameter that itself holds '-' stays whole, since only the
        // first '-' splits.
        int c = mensaje.indexOf(separadorParametro);
        if (c >= 0){
            parametro = mensaje.substring(c+separadorParametro.length());
            mensaje = mensaje.substring(0,c);
        }
        return reemplazarParametro(descripcionMensaje(mensaje),parametro);
    }

}
