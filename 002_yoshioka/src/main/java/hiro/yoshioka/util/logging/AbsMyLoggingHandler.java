/*
 * Base for log handlers that print into a StyledText console with one colour set per log level.
 * setStyledText has to run first, since it stores the console and fills the colour map. Writing
 * goes through consoleWrite, and StyledTextRunnable packages one write as a Runnable; subclasses
 * supply the level handling.
 */
package hiro.yoshioka.util.logging;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * ログを書き込むコンソール（StyledText）。fColorMap はログレベルごとの文字色 "&lt;LEVEL&gt;_F" と背景色
 * "&lt;LEVEL&gt;_B" を持ちます。
 */
public abstract class AbsMyLoggingHandler {

	protected StyledText styledText;

	protected Map<String, Color> fColorMap = new HashMap<String, Color>();

	/**
	 * Attaches the console; the level colours are taken from its display.
	 */
	public void setStyledText(StyledText styledText) {
		this.styledText = styledText;
		Display display = styledText.getDisplay();
		// Only FATAL gets a background entry; lookups of other "_B" keys in the HashMap give null.
		fColorMap.put("FATAL_F", display.getSystemColor(SWT.COLOR_WHITE));
		fColorMap.put("FATAL_B", display.getSystemColor(SWT.COLOR_RED));
		fColorMap.put("ERROR_F", display.getSystemColor(SWT.COLOR_RED));
		fColorMap.put("WARN_F", display.getSystemColor(SWT.COLOR_DARK_YELLOW));
		fColorMap.put("INFO_F", display.getSystemColor(SWT.COLOR_BLUE));
		fColorMap.put("DEBUG_F", display.getSystemColor(SWT.COLOR_DARK_GREEN));
		fColorMap.put("TRACE_F", display.getSystemColor(SWT.COLOR_DARK_GRAY));
	}

	/**
	 * Appends the text in its colours; a null colour keeps the console's own.
	 */
	protected void consoleWrite(StyledTextData data) {
		// Writes aimed at a console already disposed are dropped.
		if (data.fText.isDisposed()) {
			return;
		}
		// The offset is taken before appending so the style covers just the new text: with 10
		// characters present, appending "abc" styles 10 to 12.
		int start = data.fText.getCharCount();
		data.fText.append(data.fString);
		// The target widget comes from data, not from the styledText field.
		data.fText.setStyleRange(new StyleRange(start, data.fString.length(), data.fFg, data.fBg));
	}

	public abstract void setLevel(String level);

	public abstract String getLevel();

	/**
	 * UI スレッドで consoleWrite を行います。
	 */
	protected class StyledTextRunnable implements Runnable {
		private StyledTextData fData;

		public StyledTextRunnable(StyledTextData data) {
			fData = data;
		}

		public void run() {
			consoleWrite(fData);
		}
	}
}
