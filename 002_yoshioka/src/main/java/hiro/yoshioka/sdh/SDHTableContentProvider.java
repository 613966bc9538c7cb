/*
 * JFace content provider that hands a table the rows of a StringRecordDataHolder, one
 * StringRecordData[] per element.
 */
package hiro.yoshioka.sdh;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * StringRecordDataHolder の行（StringRecordData[]）を要素として返します。
 */
public class SDHTableContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		return ((StringRecordDataHolder) inputElement).getStringRecordData();
	}
}
