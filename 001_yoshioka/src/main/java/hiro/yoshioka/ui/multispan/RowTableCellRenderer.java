/*
 * Swing renderer that paints result-set cells. Selected cells take the table's selection colors,
 * unselected empty cells take nullColor, and other cells alternate between rowColor and the table
 * background. When the table reports diff support, a cell whose pair is a DifferenceStringData is
 * then recolored by its kind, overriding both the selection and row colors. The table is cast to
 * SimaTable and its model to ResultSetTableModel, so the renderer only works with those.
 */
package hiro.yoshioka.ui.multispan;

import hiro.yoshioka.sdh.StringRecordData;
import hiro.yoshioka.sdh.StringRecordDataHolder;
import hiro.yoshioka.sdh.diff.DiffElementType;
import hiro.yoshioka.sdh.pair.DifferenceStringData;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class RowTableCellRenderer extends DefaultTableCellRenderer {
  
  private static final Color DEFAULT_ODD_ROW_COLOR = new Color(216,230,152);
  private Color rowColor = DEFAULT_ODD_ROW_COLOR;
  private Color nullColor = new Color(146,181,169);
  
  public RowTableCellRenderer() {
    super();
    setOpaque(true);
    setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
  }

  public Component getTableCellRendererComponent(JTable table,
      Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {

    super.getTableCellRendererComponent(table, value, isSelected,
        hasFocus, row, column);

    // 選択された場合は背景色/文字色を選択されたものにする
    if (isSelected) {
      setForeground(table.getSelectionForeground());
      setBackground(table.getSelectionBackground());
      // 選択以外の場合
    }
    else {

      // Returns early, so empty cells skip diff coloring and alignment. Selected empty cells do
      // not take this path.
      if (value == null || value.toString().length() == 0) {
        setBackground(nullColor);
        return this;
      }
      
      setForeground(table.getForeground());
      // row % 2 == 1 puts rowColor on indexes 1, 3, 5 and so on, which are the second, fourth and
      // later alternate rows.
      setBackground(row %2 == 1 ? rowColor  : table.getBackground());
    }

    boolean supportDiff = ((SimaTable)table).supportDiff();
    StringRecordDataHolder rdh = ((ResultSetTableModel)table.getModel()).rdh;
    
    // この列のセルが編集されたかどうか？
    StringRecordData[] datum = rdh.getStringRecordRow(row);
    
    if (supportDiff &&  (datum[column].getPair() instanceof DifferenceStringData) ) {
      DifferenceStringData d = (DifferenceStringData)datum[column].getPair();
      
      // Kinds not listed here, such as NO_CHANGE, keep the selection or row color set above.
      switch (d.fDifferenceKind) {
      case ADDITION:
        setBackground(Color.MAGENTA);
        break;
        
      case CHANGE:
        setBackground(Color.RED);
        break;
        
      case DELETION:
        setBackground(Color.LIGHT_GRAY);
        break;
        
      default:
        break;
      }
    }

    // セルの中活用寄せを設定
    setHorizontalAlignment(value instanceof Number ?
        SwingConstants.RIGHT : SwingConstants.LEFT);

    return this;
  }

  /**
   * Color for empty cells; null falls back to green.
   * 
   * @param c
   */
  public void setNullColor(Color c) {
    if (c == null)
      c = Color.GREEN;
    nullColor = c;
  }

  /**
   * DEFAULT #D8E698
   * 
   * @param c
   */
  public void setOddRowColor(Color c) {
    if (c == null)
      c = DEFAULT_ODD_ROW_COLOR;
    rowColor = c;
  }
}
