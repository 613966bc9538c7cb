/*
 * Sends log4j events from the root logger to a StyledText console, formatting each event and
 * choosing colors from the map by level name plus an "_F" or "_B" suffix.
 */
package hiro.yoshioka.util.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.swt.widgets.Display;

public class Log4JLoggingHandler extends AbsMyLoggingHandler {

	private static Logger log4JLogger;

	MyAppender appender;

	private PatternLayout patternLayout;

	public Log4JLoggingHandler() {
		super();
		log4JLogger = Logger.getRootLogger();
		// Each construction adds another appender to the shared root logger.
		log4JLogger.addAppender(new MyAppender());
	}

	@Override
	public void setLevel(String level) {
		// Level.toLevel falls back to DEBUG for an unrecognized name.
		log4JLogger.setLevel(Level.toLevel(level));
	}

	@Override
	public String getLevel() {
		return log4JLogger.getLevel().toString();
	}

	class MyAppender extends WriterAppender {

		public void append(LoggingEvent loggingEvent) {
			if (layout == null) {
				// The layout is built on the first event and reused after that.
				patternLayout = new PatternLayout("%d{HH:mm:ss} %5p %c{1} [%m]%n");
				layout = patternLayout;
			}
			String message = layout.format(loggingEvent);
			String levelName = loggingEvent.getLevel().toString();
			// Events that arrive after the widget is disposed are dropped.
			if (!styledText.isDisposed()) {
				StyledTextData data = new StyledTextData(styledText, fColorMap.get(levelName + "_F"),
						fColorMap.get(levelName + "_B"), message);
				Display display = styledText.getDisplay();
				// SWT widgets may only be touched on the display thread, so other threads queue
				// the write with asyncExec.
				if (display.getThread() == Thread.currentThread()) {
					consoleWrite(data);
				} else {
					display.asyncExec(new StyledTextRunnable(data));
				}
			}
		}
	}

	
}
