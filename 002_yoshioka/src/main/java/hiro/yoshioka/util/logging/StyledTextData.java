/*
 * Bundles a StyledText widget, optional foreground and background colors, and message text for one
 * console write.
 */
package hiro.yoshioka.util.logging;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;

public class StyledTextData {
	StyledText fText;
	Color fFg;
	Color fBg;
	String fString;
	public StyledTextData(StyledText text, Color fg, Color bg, String string) {
		fText= text;
		if (fg != null)
			fFg= fg;
		if (bg != null)
			fBg= bg;
		fString= string;
	}
}
