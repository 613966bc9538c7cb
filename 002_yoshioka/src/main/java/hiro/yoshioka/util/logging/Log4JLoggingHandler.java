/*
 * Routes Log4J root-logger events into an SWT styled text widget, coloured by level. The
 * constructor attaches an inner appender to the root logger, which formats each event, picks
 * colours by level name and writes on the widget's UI thread.
 */
package hiro.yoshioka.util.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.swt.widgets.Display;

public 	class Log4JLoggingHandler extends AbsMyLoggingHandler {

	private static Logger log4JLogger ;
	MyAppender appender ;
	private PatternLayout patternLayout ;
	
	/**
	 * コンストラクタ
	 */
	public Log4JLoggingHandler() {
		super();
		
		log4JLogger = Logger.getRootLogger();
		
		log4JLogger.addAppender(new MyAppender());
	}

	@Override
	public void setLevel(String level) {
		// Level.toLevel falls back to DEBUG when the name is not recognised.
		log4JLogger.setLevel(Level.toLevel(level));
	}
	@Override
	public String getLevel() {
		return log4JLogger.getLevel().toString();
	}


class MyAppender extends WriterAppender {

	/* （非 Javadoc）
	 * @see org.apache.log4j.WriterAppender#append(org.apache.log4j.spi.LoggingEvent)
	 */
	public void append(LoggingEvent loggingEvent) {
		
		if(styledText == null) return;
		
		if (this.layout == null) {
			patternLayout = new PatternLayout("%d{HH:mm:ss} %5p %c{1} [%m]%n");
			this.layout = patternLayout;
		}
		
		String text = this.layout.format(loggingEvent);
		
		String key = loggingEvent.getLevel().toString();
		
		if (styledText.isDisposed()) return;
		
		// Colour keys are the level name plus _F or _B, e.g. WARN_F and WARN_B.
		StyledTextData stp =new StyledTextData(styledText, fColorMap.get(key +"_F"), fColorMap.get(key +"_B"), text);
		
		Display display = styledText.getDisplay();
		// SWT widgets may only be touched from their display thread, so other threads queue the
		// write without waiting.
		if(display.getThread() == Thread.currentThread()) {
			consoleWrite(stp);
		}else {
			display.asyncExec(new StyledTextRunnable(stp));
		}
	}
	
}

}
