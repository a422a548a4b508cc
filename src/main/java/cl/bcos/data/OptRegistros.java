/*
 * Builds the HTML option list for a select from the rows an AdmRegistros returns. setCodigoNombre
 * must be called before execute, since both field codes default to 0. Each execute call resets and
 * rebuilds the options text, the chosen code and name, and the option count, which the getters
 * then read. The overloads that take sw ignore it and always go through getRegistrosRS.
 */
package cl.bcos.data;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A raiz de un AdmRegistros genera los OPTION para un SELECT
 */
public class OptRegistros
{

    private static final Logger Log = Logger.getLogger(OptRegistros.class);
    public final int USE_RS = 1;

    /**
     * Values for the opcion argument. CON_NULO puts a leading option built from codigoNulo and
     * nombreNulo; any other value leaves it out.
     */
    public static final int CON_NULO = 0;
    public static final int SIN_NULO = 1;

    private int codigo;     // Campo codigo en Registro
    private int nombre;     // Campo nombre en Registro
    private AdmRegistros adm;
    private Vector vec;

    private String options;
    private String codigoSelec;
    private String nombreSelec;
    /**
     * Number of options written by the last execute, including the leading null option.
     */
    private int cont;

    private String nombreNulo;
    private String codigoNulo;

    // Modelo de AdmRegistros (Se supone que el objeto AdmRegistros es correcto)
    public OptRegistros(AdmRegistros adm){
        this.adm = adm;
        this.nombreNulo = "Sin Filtro";
        this.codigoNulo = "";
    }

    // Transforma el nombre del primer campo por defecto
    public void setNombreNulo(String nombreNulo) {
        this.nombreNulo = nombreNulo;
    }

    // Define el campo codigo y nombre
    public void setCodigoNombre(int campoCodigo, int campoNombre) {
        this.codigo = campoCodigo;
        this.nombre = campoNombre;
    }

    public void execute(String[] parametros, String seleccionado, int opcion){
        this.options = "";
        this.codigoSelec = null;
        this.nombreSelec = null;

        boolean selected = false;
        cont = 0;

        if (opcion == CON_NULO) {
           this.options += "<option value=\"" + codigoNulo + "\">" + nombreNulo +
                           "</option>";
           this.codigoSelec = codigoNulo;
           this.nombreSelec = nombreNulo;
           cont++;
        }

        Registro reg;
        // Reads every row of the result, because inicio is 1 and num is -1.
        Iterator it = adm.getRegistros(parametros, 1, -1).iterator();
        while (it.hasNext())
        {
            reg = (Registro) it.next();
            this.options += "<option value=\"" + escaparHtml(reg.campo(codigo)) + "\"";
            // Only the first row whose code equals seleccionado gets "selected"; a null
            // seleccionado matches no row.
            if (reg.campo(codigo).equals(seleccionado) && selected == false) {
                this.options += " selected";
                this.codigoSelec = reg.campo(codigo);
                this.nombreSelec = reg.campo(nombre);
                selected = true;
            }
            this.options += ">" + escaparHtml(reg.campo(nombre)) + "</option>";

            // Fallback: with no match, codigoSelec ends as the first option written, which is the
            // null option when present and otherwise the first row. Example with rows A and B,
            // seleccionado "B" and no null option: after A the fallback picks A, then B overwrites
            // it with B.
            if (codigoSelec == null) {
                this.codigoSelec = reg.campo(codigo);
                this.nombreSelec = reg.campo(nombre);
            }
            cont++;
        }
    }

    public void executeRS(String[] parametros, String seleccionado, int opcion){
        this.options = "";
        this.codigoSelec = null;
        this.nombreSelec = null;

        boolean selected = false;
        cont = 0;

        if (opcion == CON_NULO) {
           this.options += "<option value=\"" + codigoNulo + "\">" + nombreNulo +
                           "</option>";
           this.codigoSelec = codigoNulo;
           this.nombreSelec = nombreNulo;
           cont++;
        }

        Registro reg;
        // Same steps as execute, but the rows come through getRegistrosRS.
        Iterator it = adm.getRegistrosRS(parametros, 1, -1).iterator();
        while (it.hasNext())
        {
            reg = (Registro) it.next();
            this.options += "<option value=\"" + escaparHtml(reg.campo(codigo)) + "\"";
            if (reg.campo(codigo).equals(seleccionado) && selected == false) {
                this.options += " selected";
                this.codigoSelec = reg.campo(codigo);
                this.nombreSelec = reg.campo(nombre);
                selected = true;
            }
            this.options += ">" + escaparHtml(reg.campo(nombre)) + "</option>";

            if (codigoSelec == null) {
                this.codigoSelec = reg.campo(codigo);
                this.nombreSelec = reg.campo(nombre);
            }
            cont++;
        }
    }

    /**
     * Escapes the five HTML-special characters so a value fits both attribute and text content;
     * for example a<b"c becomes a&lt;b&quot;c. A null input gives "". It is package-private so
     * Formatos can use it too.
     */
    static String escaparHtml(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     *
     * @param sw No se usa; siempre se utiliza ResultSet
     * @param parametros
     * @param seleccionado
     * @param opcion
     */
    public void execute(int sw, String[] parametros, String seleccionado, int opcion){
        executeRS(parametros, seleccionado, opcion);
    }

    public void execute(String[] parametros, String seleccionado){
        this.execute(parametros, seleccionado, SIN_NULO);
    }

    public void executeRS(String[] parametros, String seleccionado){
        this.executeRS(parametros, seleccionado, SIN_NULO);
    }

    public void execute(int sw, String[] parametros, String seleccionado){
        executeRS(parametros, seleccionado, SIN_NULO);
    }

    public String getCodigoSelec() {
        return codigoSelec==null?"":codigoSelec;
    }

    public String getNombreSelec() {
        return nombreSelec==null?"":nombreSelec;
    }

    public String getOptions() {
       return this.options==null?"":this.options;
    }

    public boolean hayUnSoloOption() {
        // Also true when no option was written at all.
        return cont <= 1;
    }

}
