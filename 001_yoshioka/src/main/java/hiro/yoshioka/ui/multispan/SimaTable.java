package hiro.yoshioka.ui.multispan;

import javax.swing.JTable;

/**
 * JTable drawing every cell with RowTableCellRenderer: striped rows, and diff colours when
 * supportDiff is set.
 */
public class SimaTable extends JTable {
  
  /**
   * Read each time a cell is rendered, so a change takes effect at the next paint.
   */
  private boolean supportDiff;

  public SimaTable(ResultSetTableModel model) {
    super(model);
    setDefaultRenderer(Object.class, new RowTableCellRenderer());
  }

  public boolean supportDiff() {
    return supportDiff;
  }

  public void setSupportDiff(boolean supportDiff) {
    this.supportDiff = supportDiff;
  }
}
