/*
 * A clipboard transfer that accepts only ResultSetDataHolder objects and otherwise reuses the
 * conversion it inherits, under its own registered type name and id; callers share the single
 * instance from getInstance.
 */
package hiro.yoshioka.sdh;

/**
 * ResultSetDataHolder をシリアライズしてクリップボードで運びます。
 */
public class ResultSetDataHolderTransfer extends CSVDataHolderTransfer {
	private static final String TYPE_NAME = "ResultSetDataHolder";

	/**
	 * Registered once when the class loads, so the id stays the same for every call to getTypeIds.
	 */
	private static final int TYPE_ID = registerType(TYPE_NAME);

	private static final ResultSetDataHolderTransfer fInstance = new ResultSetDataHolderTransfer();

	protected ResultSetDataHolderTransfer() {
	}

	public static ResultSetDataHolderTransfer getInstance() {
		return fInstance;
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	@Override
	protected boolean validate(Object object) {
		return object instanceof ResultSetDataHolder;
	}
}
