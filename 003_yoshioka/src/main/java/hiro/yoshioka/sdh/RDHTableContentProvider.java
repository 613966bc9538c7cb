/*
 * Casts the viewer input to StringRecordDataHolder and returns its record rows. On any
 * RuntimeException, such as a wrong input type, it prints the trace and returns null.
 */
package hiro.yoshioka.sdh;

/** StringRecordDataHolder の行データを要素として返す contentProvider. */
public class RDHTableContentProvider extends SDHTableContentProvider {

	@Override
	public Object[] getElements(Object element) {
		try {
			return ((StringRecordDataHolder) element).getStringRecordData();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}
}
