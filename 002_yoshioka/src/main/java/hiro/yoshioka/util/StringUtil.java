/*
 * Small static helpers for null-safe strings, lenient int parsing, SQL quote doubling and text
 * building with the platform line separator.
 */
package hiro.yoshioka.util;

public class StringUtil {
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static String nvl(String text) {
		return text == null ? "" : text;
	}

	public static int parseIntNoneException(String text, int defaultValue) {
		try {
			// Null text fails on trim and, like non-numeric text, falls back to defaultValue; " 12
			// " gives 12.
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/** Doubles the single quotes, for a value put between quotes in SQL. */
	public static String cnv2SQLEscape(String text) {
		return text.replace("'", "''");
	}

	public static void append(StringBuilder buf, String text) {
		buf.append(text);
	}

	public static void appendln(StringBuilder buf, String text) {
		buf.append(text).append(LINE_SEPARATOR);
	}

	public static void appendln(StringBuilder buf, int depth, String text) {
		// Indents with one tab per level: depth 2 and "x" append "\t\tx" plus the separator.
		for (int i = 0; i < depth; i++) {
			buf.append('\t');
		}
		appendln(buf, text);
	}
}
