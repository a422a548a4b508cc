package cl.bcos.data;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * La clase Formatos contiene varios formatos para mostrar datos fecha, rut, abreviacion, S/N, numero, dinero, limpiar ...<br>
 */
public class Formatos {

    // Entrega cadena con string de enteros con dos cifras.
    public static String cero(int n) {
        if (n>=0 && n<10) return "0"+n;
        else return ""+n;
    }
    /** Entrega texto con formato fecha "dd/mm/aaaa" a partir de un objeto java.util.Date.
     *  Entrega "" si es imposible transformar el objeto. */
    public static String getFecha(Object date) {
        if (date!=null && date instanceof java.util.Date) {
            java.util.Date d = (java.util.Date) date;
            java.util.Calendar cal = new java.util.GregorianCalendar();
            cal.setTime(d);
            int dia  = cal.get(java.util.Calendar.DAY_OF_MONTH);
            int mes  = 1+cal.get(java.util.Calendar.MONTH);
            int agno = cal.get(java.util.Calendar.YEAR);
            return cero(dia)+"/"+cero(mes)+"/"+cero(agno);
        } else
            return "";
    }

    /** Entrega texto con formato hora "hh:mi" a partir de un objeto java.util.Date.
     *  Entrega "" si es imposible transformar el objeto. */
    public static String getHora(Object hora){
        if (hora!=null && hora instanceof java.util.Date) {
            java.util.Date d = (java.util.Date) hora;
            java.util.Calendar cal = new java.util.GregorianCalendar();
            cal.setTime(d);
            int horas = cal.get(java.util.Calendar.HOUR_OF_DAY);
            int minutos = cal.get(java.util.Calendar.MINUTE);
            return cero(horas) + ":" + cero(minutos);
        } else
            return "";
    }

    /** Entrega texto con el formato rut xx.xxx.xxx-x a traves de una cadena de texto.
        Entrega "" si es imposible transformar el rut.*/
    public static String getRut(Object rut) {
        if (rut!=null && rut instanceof String) {
            String s=(String)rut;
            String dv="";
            if (s.indexOf('-')>0) {
                dv = s.substring(s.indexOf('-')).toUpperCase();
                s = s.substring(0,s.indexOf('-'));
            }
            String aux = s, ret="";
            while (aux.length()>3) {
                ret = "."+aux.substring(aux.length()-3)+ret;
                aux = aux.substring(0,aux.length()-3);
            }
            return aux+ret+dv;
        } else {
            return "";
        }
    }

    /** Despliega numero como texto agregando al principio el '-'. Si el texto es vacio
     *  no hace nada.*/
    public static String getRutDv(Object dv) {
        if (dv!=null && dv instanceof String) {
            String s = (String) dv;
            if ("".equals(s.trim())) return "";
            else return "-"+s.trim().toUpperCase();
        } else {
            return "";
        }
    }

    /** Si hay un texto largo lo muestra como un link con el largo indicado y con una
     *  clase CSS determinada.*/
    public static String getAbreviacionLink(Object abrev, int maxlargo, String classCSS){
        if (abrev!=null && abrev instanceof String) {
            String s= (String) abrev;
            if (s.length() > maxlargo) {
                String ab = s.substring(0,maxlargo);
                return "<a title=\""+OptRegistros.escaparHtml(s)+"\" class=\""+classCSS+"\">" + OptRegistros.escaparHtml(ab) + "</a>";
            } else
                return  OptRegistros.escaparHtml(s);
        } else
            return "";
    }

    public static String getSN(Object si_no) {
        if (si_no!=null && si_no instanceof String) {
            String s = (String) si_no;
            if ("S".equals(s) || "s".equals(s))
                return "S&iacute;";
            else if ("N".equals(s) || "n".equals(s))
                return "No";
            else return "";
        } else {
            return "";
        }
    }

    public static String getSNinv(String sn) {
        if      ("S".equals(sn) || "s".equals(sn)) return "NO";
        else if ("N".equals(sn) || "n".equals(sn)) return "SI";
        else return "";
    }

    public static String getTN(String sn) {
        if      ("T".equals(sn) || "t".equals(sn)) return "SI";
        else if ("N".equals(sn) || "n".equals(sn)) return "NO";
        else return "";
    }

    public static String getNumero(Object numero) {
        final int NUM_DECIMALES = 3; // Solo tres decimales
        String s="0";
        if (numero==null) s="0";
        else if (numero instanceof String)
            s = numero.toString().trim();
        else return "";

        String signo = "";
        if (s.indexOf('-')==0) {
            signo = "-"; s = s.substring(1);
        }

        String decimal="";
        if (s.indexOf('.')>=0) {
            decimal="," + s.substring(1+s.indexOf('.'));
            s = s.substring(0,s.indexOf('.'));
            if (s.length()==0) s = "0";
            if (decimal.length() > 1+NUM_DECIMALES) decimal = decimal.substring(0,1+NUM_DECIMALES);
        }

        String aux = s, ret="";
        while (aux.length()>3) {
            ret = "."+aux.substring(aux.length()-3)+ret;
            aux = aux.substring(0,aux.length()-3);
        }
        return signo+aux+ret+decimal;
    }

    /**Entrega un número con el formato dado por los parametros.
     *
     * @param numero  - Número a "formatear"
     * @param SepDecimal  - Separador Decimal
     * @param SepMiles  - Separador Miles
     * @param NumDecimales  - Número de decimales.
     * @return un String Formateado.
     */
    public static String getNumeroStandard(Object numero, String SepDecimal, String SepMiles, String NumDecimales) {
        final int NUM_DECIMALES = Integer.parseInt(NumDecimales);
        String s="0";

        if      (numero==null)              s="0";
        else if (numero instanceof String)  s = numero.toString().trim();
        else                                return "";

        String signo = "";
        if (s.indexOf('-')==0) { signo = "-"; s = s.substring(1); }

        String decimal="";
        if (s.indexOf('.')<0) s += '.';
        if (NUM_DECIMALES > 0){
            decimal= SepDecimal + s.substring(1+s.indexOf('.')) + "00000";
            while (decimal.length() < 1+NUM_DECIMALES) decimal += "0";
            decimal = decimal.substring(0,1+NUM_DECIMALES);
        }

        s = s.substring(0,s.indexOf('.'));
        if (s.length()==0) s = "0";

        String aux = s, ret="";
        while (aux.length()>3) {
            ret = SepMiles+aux.substring(aux.length()-3)+ret;
            aux = aux.substring(0,aux.length()-3);
        }
        return signo+aux+ret+decimal;
    }

    public static String getNumeroBlanco(Object numero) {
        final int NUM_DECIMALES = 3; // Solo tres decimales
        String s=" ";
        if (numero==null) s=" ";
        else if (numero instanceof String)
            s = numero.toString().trim();
        else return "";

        String signo = "";
        if (s.indexOf('-')==0) {
            signo = "-"; s = s.substring(1);
        }

        String decimal="";
        if (s.indexOf('.')>=0) {
            decimal=","+s.substring(1+s.indexOf('.'));
            s = s.substring(0,s.indexOf('.'));
            if (s.length()==0) s = " ";
            if (decimal.length() > 1+NUM_DECIMALES) decimal = decimal.substring(0,1+NUM_DECIMALES);
        }

        String aux = s, ret="";
        while (aux.length()>3) {
            ret = "."+aux.substring(aux.length()-3)+ret;
            aux = aux.substring(0,aux.length()-3);
        }
        return signo+aux+ret+decimal;
    }

    public static String getCodigoBlanco(Object numero) {
        String s=" ";
        if (numero==null) s=" ";
        else if (numero instanceof String)
            s = numero.toString().trim();
        else return "";

        if (s.length()==0) s = " ";
        if (s.equals("0")) s = " ";

        return s;
    }

    public static String getDinero(Object dinero) {
        String numero = getNumero(dinero);
        if (numero==null) return "";
        return '$'+numero;
    }

    public static String limpiar(String s){
        if (s == null)
            return "";
        return s.trim();
    }

    public static String limpiarHTML(String s){
        String a = limpiar(s);
        if ("".equals(a)) return "&nbsp;";
        return a;
    }

    // Ej. 201111 => 11/2011
    public static String getPeriodo(Object o) {
        if(o == null)
            return "&nbsp;";
        String s = o.toString();
        if("".equals(s) || s.length() < 6)
            return "&nbsp;";
        return s.substring(4) + "/" + s.substring(0,4);
    }
}
