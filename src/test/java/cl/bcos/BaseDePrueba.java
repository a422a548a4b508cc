/*
 * Creates, once per JVM, the CUENTA table with four fixed rows and four H2 aliases on the default
 * pool, and gives each test case a pooled connection that is opened before the case and freed
 * after it. A static flag, checked under synchronization, guards preparar, so test classes that
 * call it from @BeforeClass or @Before share one schema. admCuentas builds an AdmRegistros that
 * maps result columns 1 to 4 onto field indexes 0 to 3. H2 runs the static methods through the
 * aliases and passes the calling connection as their first argument.
 */
package cl.bcos;

import cl.bcos.bd.Pool;
import cl.bcos.bd.PoolConexiones;
import cl.bcos.data.AdmRegistros;
import cl.bcos.data.Registro;
import cl.bcos.data.Tipos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;

/**
 * Creates the Pool from conf/ParamBD-prueba.properties and, once, the tests' table, functions and
 * procedure on the default pool. The static methods below are the H2 aliases. A test that extends
 * it runs each case with a connection of the default pool in con.
 */
public class BaseDePrueba
{
    /**
     * Field indexes in Registro follow the column order of CONSULTA, so column n lands in field
     * n-1.
     */
    public static final int CODIGO = 0;
    public static final int NOMBRE = 1;
    public static final int MONTO = 2;
    public static final int FECHA = 3;

    /**
     * A row of CUENTA.
     */
    public static class Cuenta extends Registro
    {
        public Cuenta()
        {
            // Four fields, one per column; only MONTO and FECHA are given a formatting type.
            super(4);
            setTipoCampo(MONTO, Tipos.Dinero);
            setTipoCampo(FECHA, Tipos.Fecha);
        }
    }

    /**
     * Body of the CUENTAS function, and also used directly as query text by the tests of the RS
     * variants.
     */
    public static final String CONSULTA = "SELECT CODIGO, NOMBRE, MONTO, FECHA FROM CUENTA WHERE CODIGO >= ? ORDER BY CODIGO";

    /**
     * Without this flag a second call would run CREATE TABLE again and fail because CUENTA already
     * exists.
     */
    private static boolean creada = false;

    protected Connection con;

    @Before
    public void abrir() throws Exception
    {
        preparar();
        // preparar has to run first, because it is what constructs the Pool.
        con = Pool.getInstancia().getConnection();
    }

    @After
    public void cerrar()
    {
        PoolConexiones.free(con);
    }

    /** CUENTAS(?) or a query, every column mapped to its field of Cuenta. */
    protected AdmRegistros admCuentas(String procedure)
    {
        AdmRegistros adm = new AdmRegistros(con, procedure, 4, new Cuenta());
        adm.setColumna(1, CODIGO);
        adm.setColumna(2, NOMBRE);
        adm.setColumna(3, MONTO);
        adm.setColumna(4, FECHA);
        return adm;
    }

    public static synchronized void preparar() throws SQLException
    {
        if (creada)
            return;
        // Set before the Pool is constructed.
        System.setProperty("AMB", "prueba");
        // The new instance is not kept here; it is reached afterwards through Pool.getInstancia().
        new Pool();

        Connection con = Pool.getInstancia().getConnection();
        Statement st = con.createStatement();
        st.execute("CREATE TABLE CUENTA (CODIGO VARCHAR(10), NOMBRE VARCHAR(40), MONTO DECIMAL(12,2), FECHA DATE)");
        // Codes 01 to 04, so a query from "02" matches three rows. The MONTO values add up to
        // 201480.5. Row 02's name holds <, > and &, which the escaping tests rely on. Row 03 has a
        // negative amount.
        st.execute("INSERT INTO CUENTA VALUES ('01', 'Caja', 1500.5, DATE '2026-01-15'),"
                + " ('02', 'Banco <Sur> & Co', 200000, DATE '2026-02-01'),"
                + " ('03', 'Ahorro', -30, DATE '2026-03-31'),"
                + " ('04', 'Fondo', 10, DATE '2026-04-30')");
        // Tests pass these alias names, such as "CUENTAS(?)", as the procedure text.
        st.execute("CREATE ALIAS CUENTAS FOR \"cl.bcos.BaseDePrueba.cuentas\"");
        st.execute("CREATE ALIAS NOMBRE_CUENTA FOR \"cl.bcos.BaseDePrueba.nombreCuenta\"");
        st.execute("CREATE ALIAS BORRAR_CUENTA FOR \"cl.bcos.BaseDePrueba.borrarCuenta\"");
        st.execute("CREATE ALIAS FALLA FOR \"cl.bcos.BaseDePrueba.falla\"");
        st.close();
        PoolConexiones.free(con);
        // Set only after every statement above has succeeded.
        creada = true;
    }

    public static ResultSet cuentas(Connection con, String desde) throws SQLException
    {
        // The statement stays open, because closing it would also close the ResultSet that H2
        // returns as the function's rows.
        PreparedStatement ps = con.prepareStatement(CONSULTA);
        ps.setString(1, desde);
        return ps.executeQuery();
    }

    public static String nombreCuenta(Connection con, String codigo) throws SQLException
    {
        PreparedStatement ps = con.prepareStatement("SELECT NOMBRE FROM CUENTA WHERE CODIGO = ?");
        ps.setString(1, codigo);
        ResultSet rs = ps.executeQuery();
        // Returns null when no row has that code.
        return rs.next() ? rs.getString(1) : null;
    }

    public static void borrarCuenta(Connection con, String codigo) throws SQLException
    {
        PreparedStatement ps = con.prepareStatement("DELETE FROM CUENTA WHERE CODIGO = ?");
        ps.setString(1, codigo);
        ps.executeUpdate();
    }

    public static ResultSet falla(Connection con, String codigo) throws SQLException
    {
        // Always throws, so tests can check how a function that fails is handled.
        throw new SQLException("falla a proposito");
    }
}
