package hiro.yoshioka.util.ref;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReferenceTracker {
	private static Log log = LogFactory.getLog(ReferenceTracker.class);

	/**
	 * One queue is shared by every tracked reference and drained by the handler thread.
	 */
	private static ReferenceQueue queue = new ReferenceQueue();

	/**
	 * Synchronized because callers add entries while the handler thread removes them.
	 */
	static Map<Reference, ReferenceInfo> fTraceReferenceMap = 
		Collections.synchronizedMap(new HashMap<Reference, ReferenceInfo>());

	static {
		// Start reference handler thread.
		Thread handler = new ReferenceHandler();
		// Daemon, so this thread never keeps the JVM alive.
		handler.setPriority(Thread.MAX_PRIORITY);
		handler.setDaemon(true);
		handler.start();
	}
	public static void main(String arg[]){
	}

	private static class ReferenceHandler extends Thread{
		public void run() {
			Reference reference;
			try {
				log.info("ReferenceHandler started...");
				while(true) {
					// Blocks until the garbage collector enqueues a reference.
					reference = queue.remove();
					ReferenceInfo info = 
						fTraceReferenceMap.remove(reference);
					// Every queued reference was put in the map by the trace methods, so the
					// lookup should find its info.
					info.removed();
					// A phantom reference always returns null here; a weak one is cleared before
					// it is enqueued.
					Object o = reference.get();
					log.info("object finalized:" + info);
					if (o != null) {
						reference.clear();
					}
				}
			}
			catch (Exception e) {
				log.fatal("", e);
			}
		}
	}
	/**
	 * Create new PhantomReference and store it to static HashMap 
	 * @param o target referent
	 * @param recordMe whether record "caller class"
	 * @return PhantomReference 
	 */
	public static PhantomReference phantomTrace(Object o, boolean recordMe){
		// The tracker keeps the reference in the map, so it stays reachable until the object is
		// collected.
		PhantomReference ref = new PhantomReference(o, queue);
		fTraceReferenceMap.put(ref, new ReferenceInfo(ReferenceInfo.PHANTOM, o, recordMe));
		return ref;
	}
	/**
	 * Create new PhantomReference and store it to static HashMap 
	 * @param o target referent
	 * @return PhantomReference 
	 */
	public static PhantomReference phantomTrace(Object o){
		return phantomTrace(o, false);	
	}
	/**
	 * Create new WeakReference and store it to static HashMap 
	 * @param o target referent
	 * @return the new WeakReference instance 
	 */
	public static WeakReference weakTrace(Object o){
		WeakReference ref = new WeakReference(o, queue);
		fTraceReferenceMap.put(ref,  new ReferenceInfo(ReferenceInfo.WEAK,o));
		return ref;
	}
	/**
	 * APIs for debug
	 */
	public static void dump() {
		System.out.println("-- ReferenceTracking Object list -----["+
				fTraceReferenceMap.size()+"]");
		
		// The map is locked while it is iterated, so the handler cannot remove entries meanwhile.
		synchronized (fTraceReferenceMap) {
			Iterator ite = fTraceReferenceMap.entrySet().iterator();
			while(ite.hasNext()) {
				Map.Entry entry = (Map.Entry)ite.next();
				System.out.println(entry.getValue());
			}
		}
		System.out.println("------------------------------------------");
	}
}
