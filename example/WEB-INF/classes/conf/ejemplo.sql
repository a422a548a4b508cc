-- The example's database, run by every new connection: the table is made and filled only when it
-- is not there yet, and the functions and the procedure likewise.
CREATE TABLE IF NOT EXISTS CUENTA (CODIGO VARCHAR(10) PRIMARY KEY, NOMBRE VARCHAR(40), MONTO DECIMAL(12,2), FECHA DATE)
AS SELECT * FROM (VALUES ('01', 'Caja', 1500.5, DATE '2026-01-15'),
                         ('02', 'Banco', 200000, DATE '2026-02-01'),
                         ('03', 'Ahorro', -30, DATE '2026-03-31'),
                         ('04', 'Fondo', 10, DATE '2026-04-30'));

-- The rows whose code is desde or after, as a cursor.
CREATE ALIAS IF NOT EXISTS CUENTAS AS $$
import java.sql.*;
@CODE
ResultSet cuentas(Connection con, String desde) throws SQLException
{
    PreparedStatement ps = con.prepareStatement(
        "SELECT CODIGO, NOMBRE, MONTO, FECHA FROM CUENTA WHERE CODIGO >= ? ORDER BY CODIGO");
    ps.setString(1, desde);
    return ps.executeQuery();
}
$$;

-- The sum of their amounts, one value.
CREATE ALIAS IF NOT EXISTS TOTAL_CUENTAS AS $$
import java.sql.*;
@CODE
String totalCuentas(Connection con, String desde) throws SQLException
{
    PreparedStatement ps = con.prepareStatement("SELECT SUM(MONTO) FROM CUENTA WHERE CODIGO >= ?");
    ps.setString(1, desde);
    ResultSet rs = ps.executeQuery();
    return rs.next() ? rs.getString(1) : null;
}
$$;

-- Deletes the row of a code.
CREATE ALIAS IF NOT EXISTS BORRAR_CUENTA AS $$
import java.sql.*;
@CODE
void borrarCuenta(Connection con, String codigo) throws SQLException
{
    PreparedStatement ps = con.prepareStatement("DELETE FROM CUENTA WHERE CODIGO = ?");
    ps.setString(1, codigo);
    ps.executeUpdate();
}
$$;
