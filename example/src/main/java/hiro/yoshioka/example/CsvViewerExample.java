package hiro.yoshioka.example;

import hiro.yoshioka.sdh.CDHTableViewer;
import hiro.yoshioka.sdh.CSVRecordDataHolder;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the CSV file named on the command line in an editable CDHTableViewer (DEL marks rows,
 * Ctrl+C copies the selected rows, Ctrl+V pastes them from the clicked row on); on closing, prints
 * the rows as CSV.
 */
public class CsvViewerExample {
	public static void main(String[] args) {
		// The CSV path is required as the first argument.
		CSVRecordDataHolder cdh = new CSVRecordDataHolder(new File(args[0]), null, null, true);
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText(args[0]);
		shell.setLayout(new FillLayout());
		final CDHTableViewer viewer = new CDHTableViewer(shell);
		viewer.setInputAdjustDatum(cdh);
		// The viewer binds no keys: its host calls the operations.
		viewer.getTable().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// MOD1 is Ctrl, or Command on macOS; letter key codes are lower case.
				if ((e.stateMask & SWT.MOD1) != 0 && e.keyCode == 'c') {
					viewer.doOperation(CDHTableViewer.COPY);
				} else if ((e.stateMask & SWT.MOD1) != 0 && e.keyCode == 'v') {
					viewer.doOperation(CDHTableViewer.PASTE);
				}
			}
		});
		shell.setSize(640, 400);
		shell.open();
		// Standard SWT loop; it ends once the shell is closed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
		// Printed after the loop so edits made in the viewer are included; the data holder is no
		// widget and outlives the display.
		System.out.print(cdh.toCSV(cdh.getCsvConfig(), false));
	}
}
