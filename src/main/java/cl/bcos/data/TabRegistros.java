/*
 * Runs stored procedures through an AdmRegistros. setContext must be called before any execute,
 * and getRegistros only after execute or executeRS has filled vec; otherwise a
 * NullPointerException follows.
 */
package cl.bcos.data;

import java.util.Iterator;
import java.util.Vector;

public class TabRegistros
{
    ///////////////////////////////////////////////////////////////////
    // Esta clase se asume que entrega los registros de un SP en forma
    // tabular (columnas documentadas y filas de datos)
    ///////////////////////////////////////////////////////////////////

    private AdmRegistros adm;
    private Vector vec;
    /**
     * Passed as the second argument of both fetch calls, with -1 as the third.
     */
    public final int USE_RS = 1;

    public void setContext(AdmRegistros adm)
    {
        this.adm = adm;
    }

    public void execute(String[] parametros)
    {
    	vec = adm.getRegistros(parametros, USE_RS, -1);
    }

    public void executeRS(String[] parametros)
    {
    	vec = adm.getRegistrosRS(parametros, USE_RS, -1);
    }

    /**
     * sw is ignored; this always takes the executeRS path.
     */
    public void execute(int sw, String[] parametros)
    {
    	executeRS(parametros);
    }

    //===================================================================
    //  Obtener registros
    //===================================================================
    public Iterator getRegistros()
    {
        return vec.iterator();
    }

    public boolean executeProcedure(String[] parametros)
    {
        return adm.ejecutarProcAlmacenado(parametros);
    }

}
