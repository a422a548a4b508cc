/*
 * Runs a stored procedure through SQL and turns each row of its result into a new Registro of the
 * same runtime class as the prototype given to the constructor. Callers first map result-set
 * column positions to Registro field codes with setColumna, then call one of the getRegistros
 * variants. crearInstancia copies only mapped columns; it converts dates, times, timestamps, CLOBs
 * and BLOBs by their type and reads everything else as strings. Each successful read also counts
 * every row of the result into numRegistros, so a page can be shown along with the full row count.
 * The RS variants differ only in fetching through SQL.selectRS instead of SQL.select.
 */
package cl.bcos.data;

import cl.bcos.bd.SQL;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.beanutils.RowSetDynaClass;
import org.apache.log4j.Logger;

/**
 * Ejecuta un procedimiento y entrega sus filas como un Vector de Registros.
 */
public class AdmRegistros {

    private static final Logger Log = Logger.getLogger(AdmRegistros.class);
    /**
     * Marker for an unmapped column. It fills every slot of columna at construction, and
     * getColumnNumber returns it when no column holds the asked field.
     */
    public static final int SIN_COLUMNA = -123;

    /**
     * Running sums, one slot per entry of campoTotal. The Total methods add to them and nothing in
     * this class clears them, so a second call adds on top of the first. More than 100 total
     * fields would throw inside the try and yield an empty Vector.
     */
    public double[] Total;

    /**
     * Indexed by result-set column position, 1-based as JDBC counts. Each value is the Registro
     * field code that column fills, or SIN_COLUMNA.
     */
    private int[] columna;
    private String nombreProcedure;
    private int numRegistros;
    private Connection con;
    private Registro tipoObjeto;

    // Numero de columnas es el mayor numero de columna a procesar
    public void setColumna(int indiceColumnaSelect, int campoRegistro){
        // There is no bounds check: an indiceColumnaSelect above numColumnasProcedure throws
        // ArrayIndexOutOfBoundsException.
        columna[indiceColumnaSelect] = campoRegistro;
    }

    // Constructor
    public AdmRegistros(Connection con, String nombreProcedure, int numColumnasProcedure,
                        Registro tipoObjeto){
        this.con = con;
        // The extra slot lets JDBC's 1-based column numbers index the array directly;
        // crearInstancia never reads slot 0.
        this.columna = new int[numColumnasProcedure + 1];
        for (int i = 0; i < columna.length; i++)
            columna[i] = SIN_COLUMNA;
        this.nombreProcedure = nombreProcedure;
        this.tipoObjeto = tipoObjeto;

        Total = new double[100];
    }

    public int getNumeroRegistros(){
        return numRegistros;
    }

    private ResultSet obtenerDatos(String[] params) {
        return SQL.select(con, nombreProcedure, params);
    }

    private ResultSet obtenerDatosRS(String[] params) {
        return SQL.selectRS(con, nombreProcedure, params);
    }

    // Entrega los datos entre las posiciones inicio y inicio+num-1
    // inicio = 1,2,3,...
    // Si num < 0 entrega todos los registros a partir de inicio
    public Vector getRegistros(String params[], int inicio, int num)
    {
        ResultSet rs = null;
        try {
            Vector v = new Vector();
            rs = obtenerDatos(params);
            if (rs==null) return v;
            // cont1 is the number of rows skipped before inicio; for inicio = 1 nothing is
            // skipped. Example with 10 rows, inicio = 3 and num = 2: rows 1 and 2 are skipped, so
            // cont1 = 2.
            int cont3 = 0, cont1 = avanzar(rs,inicio-1);

            Registro r;
            int contReg=0;
            // Continuing the example, rows 3 and 4 are read. A row whose Registro cannot be built
            // is consumed but neither added nor counted.
            for (int k=0; (k < num || num<0) && rs.next(); k++) {
                r = crearInstancia(rs);
                if (r != null) {
                    v.add(r);
                    contReg++;
                }
            }
            // In the example, rows 5 to 10 give cont3 = 6, so numRegistros = 2 + 2 + 6 = 10. That
            // is the full row count minus any rows inside the page that failed to convert.
            cont3 = avanzar(rs,-1); // avanza hasta el final
            numRegistros = cont1+contReg+cont3;
            // The Statement is taken before rs.close() so that it can be closed as well, releasing
            // the call's resources.
            Statement stmt = rs.getStatement();

            rs.close();
            stmt.close();
            return v;
        } catch (Exception e) {
            Log.error("AdmRegistros.getRegistros: " + e);
            cerrar(rs);
            // On any failure an empty Vector comes back, and numRegistros keeps whatever value an
            // earlier call left.
            return new Vector();
        }
    }

    public Vector getRegistrosRS(String params[], int inicio, int num){
        ResultSet rs = null;
        try {
            Vector v = new Vector();
            rs = obtenerDatosRS(params);
            if (rs==null) return v;
            int cont3 = 0, cont1 = avanzar(rs,inicio-1);

            Registro r;
            int contReg=0;
            for (int k=0; (k < num || num<0) && rs.next(); k++) {
                r = crearInstancia(rs);
                if (r != null) {
                    v.add(r);
                    contReg++;
                }
            }
            cont3 = avanzar(rs,-1); // avanza hasta el final
            numRegistros = cont1+contReg+cont3;
            Statement stmt = rs.getStatement();

            rs.close();
            stmt.close();
            return v;
        } catch (Exception e) {
            Log.error("AdmRegistros.getRegistros: " + e);
            cerrar(rs);
            return new Vector();
        }
    }

    // Entrega los datos entre las posiciones inicio y inicio+num-1 + suma los valores de los campos del vector
    // campoTotal del rango
    // inicio = 1,2,3,...
    // Si num < 0 entrega todos los registros a partir de inicio
    public Vector getRegistrosTotal(String params[], int inicio, int num, int[] campoTotal)
    {
        ResultSet rs = null;
        try {
            Vector v = new Vector();
            rs = obtenerDatos(params);
            if (rs==null) return v;
            int k=0,cont3 = 0, cont1 = 0;
            Registro r;
            // Unlike getRegistros, skipped rows are built here so their fields also go into Total.
            // cont1 counts each skipped row even when its Registro could not be built. A negative
            // inicio makes this loop consume every row, leaving the returned Vector empty.
            for (k=0; (k < inicio-1 || inicio < 0) && rs.next(); k++) {
                r = crearInstancia(rs);
                if (r != null)
                    for(int l=0; l < campoTotal.length; l++)
                        Total[l] += r.getDouble(campoTotal[l]);
                cont1++;
            }
            int contReg=0;
            for (k=0; (k < num || num<0) && rs.next(); k++) {
                r = crearInstancia(rs);
                if (r != null) {
                    v.add(r);
                    contReg++;
                    for(int l=0; l < campoTotal.length; l++)
                        Total[l] += r.getDouble(campoTotal[l]);
                }
            }
            // Rows after the page also feed Total, so the sums cover the whole result and not only
            // the returned range.
            while (rs.next()) {
                r = crearInstancia(rs);
                if (r != null)
                    for(int l=0; l < campoTotal.length; l++)
                        Total[l] += r.getDouble(campoTotal[l]);
                cont3++;
            }
            numRegistros = cont1+contReg+cont3;
            Statement stmt = rs.getStatement();

            rs.close();
            stmt.close();

            return v;
        } catch (Exception e) {
            Log.error("AdmRegistros.getRegistros: " + e);
            cerrar(rs);
            return new Vector();
        }
    }

    // Entrega los datos entre las posiciones inicio y inicio+num-1 + suma los valores de los campos del vector
    // campoTotal del rango
    // inicio = 1,2,3,...
    // Si num < 0 entrega todos los registros a partir de inicio
    public Vector getRegistrosTotalRS(String params[], int inicio, int num, int[] campoTotal){
        ResultSet rs = null;
        try {
            Vector v = new Vector();
            rs = obtenerDatosRS(params);
            if (rs==null) return v;
            int k=0,cont3 = 0, cont1 = 0;
            Registro r;
            for (k=0; (k < inicio-1 || inicio < 0) && rs.next(); k++) {
                r = crearInstancia(rs);
                if (r != null)
                    for(int l=0; l < campoTotal.length; l++)
                        Total[l] += r.getDouble(campoTotal[l]);
                cont1++;
            }
            int contReg=0;
            for (k=0; (k < num || num<0) && rs.next(); k++) {
                r = crearInstancia(rs);
                if (r != null) {
                    v.add(r);
                    contReg++;
                    for(int l=0; l < campoTotal.length; l++)
                        Total[l] += r.getDouble(campoTotal[l]);
                }
            }
            while (rs.next()) {
                r = crearInstancia(rs);
                if (r != null)
                    for(int l=0; l < campoTotal.length; l++)
                        Total[l] += r.getDouble(campoTotal[l]);
                cont3++;
            }
            numRegistros = cont1+contReg+cont3;
            Statement stmt = rs.getStatement();

            rs.close();
            stmt.close();

            return v;
        } catch (Exception e) {
            Log.error("AdmRegistros.getRegistros: " + e);
            cerrar(rs);
            return new Vector();
        }
    }

    // Cierra el ResultSet y su Statement cuando la lectura falla
    private void cerrar(ResultSet rs) {
        try {
            if (rs != null) {
                Statement stmt = rs.getStatement();
                rs.close();
                stmt.close();
            }
        } catch (Exception e) {
            Log.error("AdmRegistros.cerrar: " + e);
        }
    }

    /**
     * Calls rs.next() up to l times, or until the end when l is negative. It returns how many rows
     * were actually passed, which is fewer than l when the result runs out.
     */
    private int avanzar(ResultSet rs, int l) throws SQLException {
        int cont=0;
        while ((l<0 || cont < l) && rs.next()) cont++;
        return cont;
    }

    public Registro getRegistro(String params[]){
        // Reads only the first row of the result. Its Registro is returned, or null when there are
        // no rows or that row could not be built.
        Iterator it = getRegistros(params,1,1).iterator();
        if (it.hasNext()) {
            Registro reg = (Registro) it.next();
            if (!it.hasNext()) return reg;
        }
        return null;
    }

    public Registro getRegistroRS(String params[]){
        Iterator it = getRegistrosRS(params,1,1).iterator();
        if (it.hasNext()) {
            Registro reg = (Registro) it.next();
            if (!it.hasNext()) return reg;
        }
        return null;
    }

    public Registro getUnValor(String params[]){
        // Writes the single value into the field mapped to column 1 on the shared prototype
        // itself, so every call returns the same object with that field overwritten.
        tipoObjeto.set(columna[1], SQL.obtenerUnDato(con, nombreProcedure, params));
        return tipoObjeto;
    }

    // Crea un objeto del tipo registro a partir de la fila actual del ResultSet
    private Registro crearInstancia(ResultSet rs) {
        int i=0;
        try {
            // Reflection needs a public no-argument constructor on the prototype's class. If
            // creation fails, the catch returns null and the callers skip the row.
            Registro ret = (Registro) tipoObjeto.getClass().newInstance();
            ResultSetMetaData rsmd = rs.getMetaData();
            int numColumnas = rsmd.getColumnCount();
            for(i=1; i <= numColumnas; i++) {

                // Result columns past the mapped range, or without a mapping, are ignored.
                if (i<columna.length && columna[i] != SIN_COLUMNA) {

                    int tipoColumna = rsmd.getColumnType(i);
                    if (tipoColumna == Types.DATE)
                        ret.set(columna[i], rs.getDate(i));
                    else if (tipoColumna == Types.TIME)
                        ret.set(columna[i], rs.getTime(i));
                    else if (tipoColumna == Types.TIMESTAMP)
                        ret.set(columna[i], rs.getTimestamp(i));
                    else if (tipoColumna == Types.CLOB)
                        ret.set(columna[i], rs.getClob(i));
                    else if (tipoColumna == Types.BLOB)
                        ret.set(columna[i], rs.getBlob(i));
                    else
                        ret.set(columna[i], rs.getString(i));
                }
            }
            // Runs after all fields are set, so postProceso can rely on every mapped value being
            // present.
            ret.postProceso();
            return ret;
        } catch (Exception e) {
            // i identifies the column being copied when the failure happened; 0 means it failed
            // before the column loop.
            Log.error("AdmRegistros.crearInstancia (i="+i+",class="+tipoObjeto.getClass().getName()+"): " + e);
            return null;
        }
    }

    public int getColumnNumber(int campoRegistro){

        // Linear search that returns the lowest column position mapped to the field, so with
        // duplicate mappings only the first is found.
        for(int i = 0; i < columna.length; i++)
            if(columna[i] == campoRegistro)
                return i;
        return SIN_COLUMNA;
    }

    public List getListaBean(String params[]){
        ResultSet rs = null;
        try {
            rs = obtenerDatosRS(params);
            // A missing result gives null here, while a failure below gives an empty Vector;
            // callers must handle both.
            if (rs==null) return null;

            // RowSetDynaClass copies every row into memory, which is what allows the ResultSet and
            // Statement to be closed before getRows is returned.
            RowSetDynaClass rsdc = new RowSetDynaClass(rs);
            Statement stmt = rs.getStatement();
            rs.close();
            stmt.close();
            return rsdc.getRows();

        } catch (Exception e) {
            Log.error("AdmRegistros.getListaBean: " + e);
            cerrar(rs);
            return new Vector();
        }
    }

    private boolean ejecutarProcedimiento(String params[]) {
        return SQL.ejecutarProcedure(con, nombreProcedure, params);
    }

    public boolean ejecutarProcAlmacenado(String params[]) {
        return ejecutarProcedimiento(params);
    }
}
