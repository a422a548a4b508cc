/*
 * Builds, on first demand, the Proxool connection pools described in a properties bundle, and
 * hands out one shared PoolConexiones. The constructor takes the bundle name from the AMB system
 * property, so it must run before the first getInstancia call. getInstancia calls creaPool while
 * pool is null. creaPool reads NUMERO_CONEXIONES, then for each index reads keys with that index's
 * suffix, registers a Proxool alias from them, and builds the PoolConexiones from index 0 only.
 * The static connection fields are scratch state shared by the loop iterations and cleared after
 * each one.
 */
package cl.bcos.bd;

import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;

import org.apache.log4j.Logger;
import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;

public class Pool
{

 	/**
 	 * Name of the system property whose value selects the environment-specific bundle.
 	 */
 	private final static String AMBIENTE = "AMB";

	private static String ENV;

	/**
	 * Stays empty until a Pool is constructed; creaPool passes it to getBundle as the base name,
	 * so AMB=prod gives "conf.ParamBD-prod".
	 */
	protected static String ARCHIVO_CONF = "";

	private static final Logger Log = Logger.getLogger(Pool.class);

	protected static String nombre = null;
	protected static String urlBD = null;
	protected static String usuarioBD = null;
	protected static String claveBD = null;
	protected static String driver = null;

	protected static PoolConexiones pool = null;

	public Pool() 
	{
		ENV = System.getProperty(AMBIENTE);
		ARCHIVO_CONF = "conf.ParamBD-"+ENV;
	}


	/**
	 * Synchronized so that concurrent first calls build the pools once. Any failure while building
	 * is logged and rethrown as an unchecked exception with no message; if pool was not set, the
	 * next call tries again.
	 */
	public static synchronized PoolConexiones getInstancia() 
	{
		try 
		{
			if (pool == null) 
			{
				creaPool();
			}
	
		} 
		catch (Exception e) 
		{
			Log.error("Base de Datos ABAJO", e);
			throw new RuntimeException();
		}

		return pool;
	}

	protected static void creaPool() throws Exception 
	{
		// sufijoDB is "" for the first pool and "_1", "_2", ... for the others, so URL_BD is read
		// as URL_BD, then URL_BD_1, and so on.
		String sufijoDB = "";
		String nombrePool = "";
		String baseDatosDefault = "conexionDefault";
		PropertyResourceBundle prb = (PropertyResourceBundle) PropertyResourceBundle
				.getBundle(ARCHIVO_CONF);

		// Stays at one pool when NUMERO_CONEXIONES is missing or is not a number.
		int NumeroConecciones = 1;

		try 
		{
			NumeroConecciones = Integer.parseInt(prb.getString("NUMERO_CONEXIONES")); 
		} 
		catch (Exception e) 
		{
		}

		for (int i = 0; i < NumeroConecciones; i++) 
		{
			if (i > 0) 
			{
				sufijoDB = "_" + i;
			}

			try 
			{
				// The first pool may omit NOMBRE_POOL and falls back to "conexionDefault"; a later
				// index with no name of its own is skipped entirely.
				nombrePool = "conexionDefault";
				try 
				{
					nombrePool = prb.getString("NOMBRE_POOL" + sufijoDB);
				} 
				catch (MissingResourceException e) 
				{
					if (!sufijoDB.equals("")) 
					{
						Log.error("No existen parametros de conexi\ufffdn : "
								+ e.getMessage());
						continue;
					}
				}

				// Only index 0's name becomes the default alias given to PoolConexiones; later
				// iterations keep that value.
				baseDatosDefault = (i == 0) ? nombrePool : baseDatosDefault;

				// A missing URL, user, password or driver key logs an error and skips this index.
				// For index 0 this means pool is never created, and getInstancia returns null.
				urlBD = prb.getString("URL_BD" + sufijoDB);
				usuarioBD = prb.getString("USUARIO_BD" + sufijoDB);
				claveBD = prb.getString("CLAVE_BD" + sufijoDB);
				driver = prb.getString("DRIVER_BD" + sufijoDB);
			} 
			catch (Exception e) 
			{
				Log.error("No existen parametros de conexi\ufffdn : "
						+ e.getMessage());
				continue;
			}

			Properties proxoolProps = null;
			String url = null;
			try 
			{
				proxoolProps = new Properties();
				// Proxool alias URL of the form proxool.<name>:<driver>:<jdbc url>, which
				// ProxoolFacade parses to create the pool under <name>.
				url = "proxool." + nombrePool + ":" + driver + ":" + urlBD;

				proxoolProps.setProperty("user", usuarioBD);
				proxoolProps.setProperty("password", claveBD);
				// Each optional tuning key is copied into its proxool.* property only when
				// present; a missing key leaves Proxool's default in place.
				try 
				{
					String houseKeepingSleepTime = prb.getString("HOUSE-KEEPING-SLEEP-TIME" + sufijoDB);
					proxoolProps.setProperty("proxool.house-keeping-sleep-time", houseKeepingSleepTime);
				} 
				catch (MissingResourceException e) 
				{
				}

				try 
				{
					String houseKeepingTestSql = prb.getString("HOUSE-KEEPING-TEST-SQL" + sufijoDB);
					proxoolProps.setProperty("proxool.house-keeping-test-sql", houseKeepingTestSql);
				} 
				catch (MissingResourceException e) 
				{
				}
				try 
				{
					String maximumConnectionCount = prb.getString("MAXIMUM-CONNECTION-COUNT" + sufijoDB);
					proxoolProps.setProperty("proxool.maximum-connection-count", maximumConnectionCount);
				} 
				catch (MissingResourceException e) 
				{
				}
				try 
				{
					String minimumConnectionCount = prb.getString("MINIMUM-CONNECTION-COUNT" + sufijoDB);
					proxoolProps.setProperty("proxool.minimum-connection-count", minimumConnectionCount);
				} 
				catch (MissingResourceException e) 
				{
				}
				try 
				{
					String maximumConnectionLifetime = prb.getString("MAXIMUM-CONNECTION-LIFETIME" + sufijoDB);
					proxoolProps.setProperty("proxool.maximum-connection-lifetime", maximumConnectionLifetime);
				} 
				catch (MissingResourceException e) 
				{
				}
				try 
				{
					String simultaneousBuildThrottle = prb.getString("SIMULTANEOUS-BUILD-THROTTLE" + sufijoDB);
					proxoolProps.setProperty("proxool.simultaneous-build-throttle", simultaneousBuildThrottle);
				}
				 catch (MissingResourceException e) 
				{
				}

				try 
				{
					String recentlyStartedThreshold = prb.getString("RECENTLY-STARTED-THRESHOLD" + sufijoDB);
					proxoolProps.setProperty("proxool.recently-started-threshold", recentlyStartedThreshold);
				}
				 catch (MissingResourceException e) 
				{
				}
				try 
				{
					String overloadWithoutRefusalLifetime = prb.getString("OVERLOAD-WITHOUT-REFUSAL-LIFETIME" + sufijoDB);
					proxoolProps.setProperty("proxool.overload-without-refusal-lifetime", overloadWithoutRefusalLifetime);
				}
				 catch (MissingResourceException e) 
				{
				}
				try 
				{
					String maximumActiveTime = prb.getString("MAXIMUM-ACTIVE-TIME" + sufijoDB);
					proxoolProps.setProperty("proxool.maximum-active-time", maximumActiveTime);
				}
				 catch (MissingResourceException e) 
				{
				}
				try 
				{
					String verbose = prb.getString("VERBOSE" + sufijoDB);
					proxoolProps.setProperty("proxool.verbose", verbose);
				}
				 catch (MissingResourceException e) 
				{
				}
				try 
				{
					String trace = prb.getString("TRACE" + sufijoDB);
					proxoolProps.setProperty("proxool.trace", trace);
				} 
				catch (MissingResourceException e) 
				{
				}
				try 
				{
					String fatalSqlException = prb.getString("FATAL-SQL-EXCEPTION" + sufijoDB);
					proxoolProps.setProperty("proxool.fatal-sql-exception", fatalSqlException);
				} catch (MissingResourceException e) {
				}
				try {
					String prototypeCount = prb.getString("PROTOTYPE-COUNT"
							+ sufijoDB);
					proxoolProps.setProperty("proxool.prototype-count",
							prototypeCount);
				} catch (MissingResourceException e) {
				}

				try {
					// A failed registration is only logged, so the loop goes on and, at index 0,
					// PoolConexiones is still built.
					ProxoolFacade.registerConnectionPool(url, proxoolProps);
				} catch (ProxoolException e) {
					Log.error("No se pudo registrar el pool " + nombrePool, e);
				}

				// Only the first pool's settings are kept in PoolConexiones; the other pools are
				// reached by alias through getConnection(nombre).
				if (i == 0)
					pool = new PoolConexiones(urlBD, usuarioBD, claveBD,
							baseDatosDefault);

			} catch (Exception e) {
				throw e;
			}
			// Clears the shared static fields so that values from this index cannot carry over
			// into the next one.
			nombrePool = null;
			urlBD = null;
			usuarioBD = null;
			claveBD = null;
			driver = null;
		}
	}
}
