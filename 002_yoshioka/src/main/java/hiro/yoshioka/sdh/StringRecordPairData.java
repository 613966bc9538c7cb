/*
 * Abstract payload attached to a StringRecordData through setPair, which fills fParent; toString
 * prints "&" plus the hash code.
 */
package hiro.yoshioka.sdh;

import java.io.Serializable;

public abstract class StringRecordPairData implements Serializable {
	private static final long serialVersionUID = -1685994425949535396L;
	/** 作成に使用される自分の親データへの参照 */
	protected StringRecordData fParent;
	
	public abstract StringRecordPairData createCopy();

	@Override
	public String toString() {
		return "&" + hashCode();
	}

}
