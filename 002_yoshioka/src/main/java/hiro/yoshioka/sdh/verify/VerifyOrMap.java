/*
 * An insertion-ordered String-keyed map; putAnyColumn stores text under one fixed key.
 */
package hiro.yoshioka.sdh.verify;

import java.util.LinkedHashMap;

public class VerifyOrMap<K,V>  extends LinkedHashMap<String,Object>  {

	public void putAnyColumn(String text) {
		put( "$AnyColumn$",text );
	}
	
	

}
