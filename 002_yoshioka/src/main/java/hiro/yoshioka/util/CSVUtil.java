package hiro.yoshioka.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import com.orangesignal.csv.Csv;
import com.orangesignal.csv.CsvConfig;
import com.orangesignal.csv.handlers.StringArrayListHandler;

public class CSVUtil {

	/**
	 * The first line decides: a tab in it makes a tab-separated config, otherwise comma. Cells may be
	 * double-quoted, with doubled quotes inside; empty lines are skipped, also when the holder loads
	 * with this config.
	 */
	public static CsvConfig parseCsvConfig(String text) {
		// With CR LF the CR stays in firstLine; it does not affect the tab test, e.g. "a\tb\r\nc"
		// is tab-separated.
		int end = text.indexOf('\n');
		String firstLine = end < 0 ? text : text.substring(0, end);
		CsvConfig config = createConfig(firstLine.indexOf('\t') >= 0 ? '\t' : ',');
		config.setIgnoreEmptyLines(true);
		return config;
	}

	private static CsvConfig createConfig(char separator) {
		// Quote and escape are both '"', so a quote inside a quoted cell is written twice.
		return new CsvConfig(separator, '"', '"', false, false);
	}

	public static String[][] split(String text, CsvConfig config) {
		try {
			// OrangeSignal 2.2.1 stops at an empty line ending in CR LF when it skips empty lines
			// itself, so they are read as empty records and dropped here.
			CsvConfig reading = config.clone();
			reading.setIgnoreEmptyLines(false);
			List<String[]> lines = Csv.load(new StringReader(text), reading, new StringArrayListHandler());
			if (config.isIgnoreEmptyLines()) {
				lines.removeIf(CSVUtil::isEmptyRecord);
			}
			// After a final line break the reader gives one more record, of one empty cell; it is
			// dropped.
			int size = lines.size();
			// Only one trailing empty record is dropped.
			if (size > 0 && (text.endsWith("\n") || text.endsWith("\r")) && isEmptyRecord(lines.get(size - 1))) {
				size--;
			}
			return lines.subList(0, size).toArray(new String[size][]);
		} catch (IOException e) {
			// StringReader I/O errors become unchecked.
			throw new IllegalArgumentException(e);
		}
	}

	private static boolean isEmptyRecord(String[] record) {
		// A null or empty single cell counts as empty; the line "," gives two empty cells and is
		// kept.
		return record.length == 0 || (record.length == 1 && StringUtil.isEmpty(record[0]));
	}

	/**
	 * Tab-separated lines as spreadsheets put cells on the clipboard: a double-quoted cell may hold
	 * tabs, line breaks and doubled quotes.
	 */
	public static String[][] splitByTAB_quoteDouble(String text) {
		return split(text, createConfig('\t'));
	}
}
