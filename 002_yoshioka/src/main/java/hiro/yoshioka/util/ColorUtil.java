package hiro.yoshioka.util;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ColorUtil {

	private static final Map<ColorNameEnum, Color> fColorMap = new EnumMap<ColorNameEnum, Color>(ColorNameEnum.class);

	private static Display fDisplay;

	/**
	 * Each Color is made once on the current display and reused; the cache starts again when the
	 * display changes.
	 */
	public static synchronized Color getColor(ColorNameEnum name) {
		// Display.getCurrent() is null off the UI thread.
		Display display = Display.getCurrent();
		if (fDisplay != display) {
			// Colours made for the previous display are dropped from the cache.
			fColorMap.clear();
			fDisplay = display;
		}
		Color color = fColorMap.get(name);
		if (color == null) {
			color = name.getColor(display);
			fColorMap.put(name, color);
		}
		return color;
	}
}
