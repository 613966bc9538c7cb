/*
 * Carries a CSVRecordDataHolder through SWT drag-and-drop or the clipboard under one registered
 * type, using Java serialization. javaToNative writes the object to bytes for ByteArrayTransfer,
 * and nativeToJava reads the bytes back into an object. Callers share the single instance returned
 * by getInstance, since the constructor is protected.
 */
package hiro.yoshioka.sdh;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

/**
 * CSVRecordDataHolder をシリアライズしてクリップボードで運びます。
 */
public class CSVDataHolderTransfer extends ByteArrayTransfer {
	private static final String TYPE_NAME = "CSVRecordDataHolder";

	/**
	 * registerType runs once, when the class loads, and gives the platform id that getTypeIds
	 * reports.
	 */
	private static final int TYPE_ID = registerType(TYPE_NAME);

	private static final CSVDataHolderTransfer fInstance = new CSVDataHolderTransfer();

	protected Log fLogger = LogFactory.getLog(getClass());

	protected CSVDataHolderTransfer() {
	}

	public static CSVDataHolderTransfer getInstance() {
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
		return object instanceof CSVRecordDataHolder;
	}

	@Override
	public void javaToNative(Object object, TransferData transferData) {
		// DND.error throws an SWTException, so the wrong kind of object or an unsupported type
		// never reaches serialization.
		if (!validate(object) || !isSupportedType(transferData)) {
			DND.error(DND.ERROR_INVALID_DATA);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		} catch (IOException e) {
			fLogger.error("", e);
			return;
		}
		super.javaToNative(bytes.toByteArray(), transferData);
	}

	@Override
	public Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		// The platform holds no data of this type.
		if (bytes == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			fLogger.error("", e);
			return null;
		}
	}
}
