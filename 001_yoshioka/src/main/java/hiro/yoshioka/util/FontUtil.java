package hiro.yoshioka.util;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Font information
 *
 */
public class FontUtil {
	static FontRegistry registry;

	/**
	 * Get font
	 * @param fnE
	 * @return
	 */
	public static synchronized Font getFont(FontNameEnum fnE){
		return getRegistry().get(fnE.name());
	}

	/**
	 * Changes the font size of the composite (minimum size 6).
	 */

	public static synchronized boolean chageFontSize(Composite targetComposite, int changeToSize){
		//Argument check
		if(targetComposite == null || changeToSize < 6){
			return false;
		}
		// Only the first FontData entry is read and changed, so the key and the new height come
		// from fD[0] alone.
		FontData[] fD = targetComposite.getFont().getFontData();
		if(fD == null || fD.length < 1){
			return false;
		}

		//Key name connection
		String keyName = fD[0].name + "-" + fD[0].style + "-" + changeToSize;

		//Acquisition of font (FontRegistry.get falls back on the default font for an unknown key)
		Font newFont = getRegistry().hasValueFor(keyName) ? registry.get(keyName) : null;
		if(newFont == null){
			//change
			fD[0].setHeight(changeToSize);

			//Create
			registry.put(keyName, fD);
			newFont = registry.get(keyName);
		}

		//Correspond object
		targetComposite.setFont(newFont);

		//finish
		return true;
	}

	/**
	 * Lazily creates the registry and registers every FontNameEnum font
	 * 
	 * @return
	 */
	public static final synchronized FontRegistry getRegistry(){
		// Built once and then reused. Display.getCurrent only returns a display on the UI thread,
		// so the first call must come from that thread.
		if(registry == null){
			registry = new FontRegistry();

			Display device = Display.getCurrent();

			for (FontNameEnum fne : FontNameEnum.values()) {
				// Each enum font is created here, and only its FontData is copied into the
				// registry.
				Font f = fne.getFont(device);

				registry.put(fne.name()
						, f.getFontData());
				f.dispose();
			}
		}

		return registry;
	}
}
