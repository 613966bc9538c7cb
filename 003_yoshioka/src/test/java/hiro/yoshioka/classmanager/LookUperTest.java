/*
 * Checks that LookUper.closeContext does nothing while no context exists, whether built with or
 * without settings, and calls close once a context is set.
 */
package hiro.yoshioka.classmanager;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;

import org.junit.Test;

public class LookUperTest {

	@Test
	public void closeContextOnlyClosesAnExistingContext() throws Exception {
		new LookUper().closeContext();
		LookUper l = new LookUper("f", "t3://h:1", "u", "p");
		l.closeContext();
		final List<String> calls = new ArrayList<String>();
		// The proxy records each method name called on it and returns null, so the test sees
		// exactly one close.
		l.ctx = (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class },
			(p, m, a) -> {
				calls.add(m.getName());
				return null;
			});
		l.closeContext();
		assertEquals("[close]", calls.toString());
	}
}
