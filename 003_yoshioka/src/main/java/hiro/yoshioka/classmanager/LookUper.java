/*
 * Holds naming-context settings (factory, provider URL, user, password) with built-in defaults
 * that the four-argument constructor replaces, and closes the context in ctx either on
 * closeContext or at finalization.
 */
package hiro.yoshioka.classmanager;

import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LookUper {
    private static Log log = LogFactory.getLog(LookUper.class);
    Context ctx;

    private String _factory = "weblogic.jndi.WLInitialContextFactory";
    private String _url = "t3://localhost:7001";
    private String _user = "weblogic";
    private String _pass = "weblogic";

	public LookUper() throws NamingException {
	}

	public LookUper(String factory,String url,String user,String pass) throws NamingException{
		this();
		this._factory = factory;
		this._url = url;
		this._user = user;
		this._pass = pass;
	}
	public void closeContext() throws NamingException {
		if(ctx != null){
			log.warn("Context close!");
			ctx.close();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Closes the context here too, for the case where closeContext was never called; a null
		// ctx is skipped.
		if(ctx != null){
			log.warn("Context close! in finalize");
			ctx.close();
		}
		super.finalize();
	}
}
