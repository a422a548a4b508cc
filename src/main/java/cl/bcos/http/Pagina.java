/*
 * Base class for page handlers. execute stores the PageContext, borrows a Connection from Pool,
 * runs the subclass's procesar, and hands the connection back on both the success and the failure
 * path. During procesar a subclass fills numbered slots with addResource. The page then reads
 * those slots through typed getters; each turns an empty slot, a wrong type, a bad index or an
 * unallocated array into a RuntimeException carrying a MensajeError message. redirect sends at
 * most one redirect per instance.
 */
package cl.bcos.http;

import cl.bcos.bd.Pool;
import cl.bcos.data.MensajeError;
import cl.bcos.data.OptRegistros;
import cl.bcos.data.Registro;
import cl.bcos.data.TabRegistros;

import java.io.IOException;
import java.sql.Connection;
import java.util.Iterator;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

public abstract class Pagina
{
	private final static Logger Log = Logger.getLogger(Pagina.class);

    /**
     * Set once and never reset, so a second redirect on the same instance does nothing.
     */
    private boolean redirected = false;
    private Object[] objList;
    protected PageContext pc;
    protected Connection con;

    /**
     * With numObjetos of 0 or less objList stays null, so addResource throws NullPointerException
     * and every getter throws its RuntimeException.
     */
    public Pagina(int numObjetos)
    {
    	if (numObjetos > 0)
    		objList = new Object[numObjetos];
    }

    public void execute(PageContext pc) throws Exception
    {
        this.pc = pc;
        // Cleared first so the catch block can tell whether getConnection failed before a
        // connection existed.
        con = null;

        try
        {
            con = Pool.getInstancia().getConnection();
            procesar();
            Pool.getInstancia().free(con);
        }
        catch (Exception exp)
        {
        	// When getConnection itself threw, con is still null; nothing is freed or logged and
        	// the exception is rethrown as is.
        	if (con != null)
        	{
        		Log.error(exp.toString());
        		Pool.getInstancia().free(con);
        	}
            throw exp;
        }
    }

    protected void redirect(String url)
    {
        // The flag is set before sending, so a failed send still blocks later redirects.
        if (redirected)
            return;
        redirected = true;

        try
        {
            ((HttpServletResponse)pc.getResponse()).sendRedirect(url);
			((HttpServletResponse)pc.getResponse()).flushBuffer();
        }
        catch (java.lang.IllegalStateException e)
        {
        }
        catch (IOException e)
        {
        	// An IOException is logged and swallowed; an IllegalStateException (response already
        	// committed) is ignored silently.
        	Log.error(e.toString());
        }
    }

    /**
     * Called by execute with pc and con already set; an exception thrown here still returns the
     * connection to Pool.
     */
    protected abstract void procesar() throws Exception;

    protected void addResource(int idx, Object obj)
    {
    	// idx must lie in 0..numObjetos-1 and is not checked; a second call on the same idx
    	// replaces the earlier object.
    	objList[idx] = obj;
    }

    public boolean hasRedirected()
    {
        return redirected;
    }

    /**
     * The RuntimeException thrown inside try is caught and rebuilt, so null, wrong type, bad index
     * and null objList all surface as one exception with the REG_NULO message.
     */
    public Registro getRegistro(int idx)
    {
    	try
    	{
    		Object o = objList[idx];
    		if (o == null || !(o instanceof Registro))
    			throw new RuntimeException(new MensajeError().getMensajeError(String.valueOf(MensajeError.REG_NULO)));
    		return ((Registro)o);
    	}
    	catch (Exception e)
    	{
    		throw new RuntimeException(new MensajeError().getMensajeError(String.valueOf(MensajeError.REG_NULO)));
    	}
    }

    /**
     * Same pattern as getRegistro, using the OPT_NULO message.
     */
    public OptRegistros getOptRegistros(int idx)
    {
    	try
    	{
    		Object o = objList[idx];
    		if (o == null || !(o instanceof OptRegistros))
    			throw new RuntimeException(new MensajeError().getMensajeError(String.valueOf(MensajeError.OPT_NULO)));
    		return ((OptRegistros)o);
    	}
    	catch (Exception e)
    	{
    		throw new RuntimeException(new MensajeError().getMensajeError(String.valueOf(MensajeError.OPT_NULO)));
    	}
    }

    /**
     * Same pattern, using the TAB_NULO message.
     */
    public TabRegistros getTabRegistros(int idx)
    {
    	try
    	{
    		Object o = objList[idx];
    		if (o == null || !(o instanceof TabRegistros))
    			throw new RuntimeException(new MensajeError().getMensajeError(String.valueOf(MensajeError.TAB_NULO)));
    		return ((TabRegistros)o);
    	}
    	catch (Exception e)
    	{
    		throw new RuntimeException(new MensajeError().getMensajeError(String.valueOf(MensajeError.TAB_NULO)));
    	}
    }

    /**
     * Same pattern, using the STR_NULO message.
     */
    public String getString(int idx)
    {
    	try
    	{
    		Object o = objList[idx];
    		if (o == null || !(o instanceof String))
    			throw new RuntimeException(new MensajeError().getMensajeError(String.valueOf(MensajeError.STR_NULO)));
    		return ((String)o);
    	}
    	catch (Exception e)
    	{
    		throw new RuntimeException(new MensajeError().getMensajeError(String.valueOf(MensajeError.STR_NULO)));
    	}
    }

    /**
     * Same pattern, using the ITE_NULO message.
     */
    public Iterator getIterator(int idx)
    {
    	try
    	{
    		Object o = objList[idx];
    		if (o == null || !(o instanceof Iterator))
    			throw new RuntimeException(new MensajeError().getMensajeError(String.valueOf(MensajeError.ITE_NULO)));
    		return ((Iterator)o);
    	}
    	catch (Exception e)
    	{
    		throw new RuntimeException(new MensajeError().getMensajeError(String.valueOf(MensajeError.ITE_NULO)));
    	}
    }

    /**
     * Accepts a slot of any type, failing only when it is empty or cannot be read.
     */
    public Object getObject(int idx)
    {
    	try
    	{
    		Object o = objList[idx];
    		if (o == null)
    			throw new RuntimeException(new MensajeError().getMensajeError(String.valueOf(MensajeError.ITE_NULO)));
    		return o;
    	}
    	catch (Exception e)
    	{
    		throw new RuntimeException(new MensajeError().getMensajeError(String.valueOf(MensajeError.STR_NULO)));
    	}
    }
}
