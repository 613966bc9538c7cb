package hiro.yoshioka.util;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;

public class Util {

	private static Clipboard fClipboard;

	private static Display fDisplay;

	/**
	 * Two nulls match; a null and a value do not.
	 */
	public static boolean matchCanNull(String a, String b) {
		return matchCanNull(a, b, false);
	}

	public static boolean matchCanNull(String a, String b, boolean ignoreCase) {
		if (a == null || b == null) {
			return a == b;
		}
		// ignoreCase applies only when both are non-null.
		return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	/**
	 * One Clipboard for the current display, made again when the display changes.
	 */
	public static synchronized Clipboard getClipboard() {
		Display display = Display.getCurrent();
		// A new Clipboard is made when the old one is disposed or the current display differs.
		if (fClipboard == null || fClipboard.isDisposed() || fDisplay != display) {
			fDisplay = display;
			fClipboard = new Clipboard(display);
		}
		return fClipboard;
	}
}
