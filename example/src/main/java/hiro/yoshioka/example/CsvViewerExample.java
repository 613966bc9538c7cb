package hiro.yoshioka.example;

import hiro.yoshioka.sdh.CSVRecordDataHolder;
import hiro.yoshioka.sdh.RDHTableViewer;

import java.io.File;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the CSV file named on the command line in an editable RDHTableViewer (DEL marks rows,
 * Ctrl+C / Ctrl+V copy and paste as the viewer offers); on closing, prints the rows as CSV.
 */
public class CsvViewerExample {
	public static void main(String[] args) {
		CSVRecordDataHolder cdh = new CSVRecordDataHolder(new File(args[0]), null, null, true);
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText(args[0]);
		shell.setLayout(new FillLayout());
		RDHTableViewer viewer = new RDHTableViewer(shell);
		viewer.setInputAdjustDatum(cdh);
		shell.setSize(640, 400);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
		System.out.print(cdh.toCSV(cdh.getCsvConfig(), false));
	}
}
