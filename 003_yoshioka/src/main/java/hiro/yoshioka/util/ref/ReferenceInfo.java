/*
 * Records an object tracked through a weak or phantom reference: creation time, hash code, text,
 * class and, optionally, the caller stack, and renders them as a report line. removed() turns the
 * start time into a lifetime, which toString then prints instead of the current age.
 */
package hiro.yoshioka.util.ref;

import hiro.yoshioka.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

class ReferenceInfo{
	/**
	 * ReferenceInfo type phantom
	 */
	public static String PHANTOM = "PHANTOM";
	/**
	 * ReferenceInfo type weak
	 */
	public static String WEAK = "WEAK";
	private long fTime;
	int fHashCode;
	String fText;
	Class fClazz;
	List<StackTraceElement> fStackTraceElementList = new ArrayList<StackTraceElement>();
	private boolean fRemoved;
	private String type;
	protected ReferenceInfo(String type, Object o) {
		this(type, o, false);
	}
	/**
	 * With a null object, the hash code stays 0 and the class and text stay null.
	 */
	protected ReferenceInfo(String type, Object o, boolean recordMe) {
		fTime = System.currentTimeMillis();
		this.type = type;		
		if (o!=null) {
			fHashCode = o.hashCode();
			fText = o.toString();
			fClazz = o.getClass(); 
		}
		if (recordMe) {
			inferCaller();	
		}
	}
	private void inferCaller(){
		StackTraceElement[] stack = new Throwable().getStackTrace();
		for (int ix = 0; ix < stack.length; ix++) {
			StackTraceElement stackTraceElement = stack[ix];
			String cname = stackTraceElement.getClassName();
			// Frames whose class name contains the reference package prefix are skipped, so the
			// list keeps only outside callers.
			if(cname.indexOf("hiro.yoshioka.util.ref.Reference") < 0) {
				fStackTraceElementList.add(stackTraceElement);	
			}
		}
	}
	public void removed() {
		fTime = System.currentTimeMillis() - fTime;
		fRemoved = true;	
	}
	public String toString(){
		StringBuilder buf = new StringBuilder();
		// Types are compared by identity, so only the PHANTOM and WEAK constants themselves get a
		// prefix.
		if ( type == PHANTOM) {
			buf.append("[PHANTOM]Call finalizer ");
		} else if ( type == WEAK) {
			buf.append("[WEAK]lost referent ");
		}
		buf.append(" HASH-CD/ALIVED-TIME/INFO[").append(Integer.toHexString(fHashCode));
		buf.append("/");
		if (fRemoved) {
			buf.append(fTime);
		} else {
			buf.append(System.currentTimeMillis() - fTime);
		}
		buf.append("/").append(fClazz);
		// At most three stack frames are printed.
		for (int i = 0; i < fStackTraceElementList.size() && i< 3 ; i++) {
			buf.append(StringUtil.LINE_SEPARATOR).append("  stack : ").
				append(i).append(" [").append(fStackTraceElementList.get(i)).append("]");	
		}

		return  buf.toString();
	} 
}
