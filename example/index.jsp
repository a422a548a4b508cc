<%@ page import="cl.bcos.bd.Pool, cl.bcos.data.AdmRegistros, cl.bcos.data.OptRegistros, cl.bcos.data.Registro, cl.bcos.data.TabRegistros, cl.bcos.data.Tipos, cl.bcos.http.Pagina, java.util.Iterator" %>
<%!
    // Campos de una cuenta
    public static final int CODIGO = 0;
    public static final int NOMBRE = 1;
    public static final int MONTO = 2;
    public static final int FECHA = 3;

    public static class Cuenta extends Registro
    {
        public Cuenta()
        {
            super(4);
            setTipoCampo(MONTO, Tipos.Dinero);
            setTipoCampo(FECHA, Tipos.Fecha);
        }
    }

    // Recursos de la pagina
    public static final int TABLA = 0;
    public static final int OPCIONES = 1;
    public static final int TOTAL = 2;

    public static class Cuentas extends Pagina
    {
        public Cuentas()
        {
            super(3);
        }

        // Las columnas del cursor de CUENTAS(?) en los campos de Cuenta
        private AdmRegistros cuentas()
        {
            AdmRegistros adm = new AdmRegistros(con, "CUENTAS(?)", 4, new Cuenta());
            adm.setColumna(1, CODIGO);
            adm.setColumna(2, NOMBRE);
            adm.setColumna(3, MONTO);
            adm.setColumna(4, FECHA);
            return adm;
        }

        protected void procesar() throws Exception
        {
            HttpServletRequest req = (HttpServletRequest) pc.getRequest();

            if (req.getParameter("borrar") != null)
            {
                TabRegistros borrar = new TabRegistros();
                borrar.setContext(new AdmRegistros(con, "BORRAR_CUENTA(?)", 0, new Cuenta()));
                borrar.executeProcedure(new String[] {req.getParameter("borrar")});
                redirect("index.jsp");
                return;
            }

            String[] desde = {req.getParameter("desde") == null ? "" : req.getParameter("desde")};

            TabRegistros tabla = new TabRegistros();
            tabla.setContext(cuentas());
            tabla.execute(desde);
            addResource(TABLA, tabla);

            OptRegistros opciones = new OptRegistros(cuentas());
            opciones.setCodigoNombre(CODIGO, NOMBRE);
            opciones.execute(desde, req.getParameter("codigo"));
            addResource(OPCIONES, opciones);

            AdmRegistros total = new AdmRegistros(con, "TOTAL_CUENTAS(?)", 1, new Cuenta());
            total.setColumna(1, MONTO);
            addResource(TOTAL, total.getUnValor(desde));
        }
    }

    public void jspInit()
    {
        new Pool();
        Pool.getInstancia();
    }
%>
<%
    Cuentas pagina = new Cuentas();
    pagina.execute(pageContext);

    if (!pagina.hasRedirected())
    {
%>
<html>
<head><title>Cuentas</title></head>
<body>
<form action="index.jsp">
  <select name="codigo"><%= pagina.getOptRegistros(OPCIONES).getOptions() %></select>
  <input type="submit" value="Elegir">
</form>
<table border="1">
  <tr><th>C&oacute;digo</th><th>Nombre</th><th>Monto</th><th>Fecha</th><th></th></tr>
<%
        Iterator it = pagina.getTabRegistros(TABLA).getRegistros();
        while (it.hasNext())
        {
            Registro r = (Registro) it.next();
%>
  <tr><td><%= r.campo(CODIGO) %></td><td><%= r.campo(NOMBRE) %></td><td><%= r.campo(MONTO) %></td><td><%= r.campo(FECHA) %></td><td><a href="index.jsp?borrar=<%= r.get(CODIGO) %>">Borrar</a></td></tr>
<%
        }
%>
</table>
<p>Total: <%= pagina.getRegistro(TOTAL).campo(MONTO) %></p>
</body>
</html>
<%
    }
%>
