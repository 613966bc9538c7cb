/*
 * Marks each cell of one or two StringRecordDataHolder tables with a DiffElementType and counts
 * updates, inserts and deletes. A caller first calls one diffConfigure overload, which stores the
 * tables and gives every cell a fresh pair. The caller then calls diff, which rewrites those pairs
 * and the three sums that the getters and getDiffInfomation read. With two tables, rows are paired
 * by their match-key columns. With one table, each row's Operation column chooses the kind.
 */
package hiro.yoshioka.sdh.diff;

import hiro.yoshioka.sdh.StringRecordDataHolder;
import hiro.yoshioka.sdh.pair.DifferenceStringData;
import hiro.yoshioka.sdh.pair.FlashStringData;
import hiro.yoshioka.util.Util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DiffToResultSetDataHolder {

  public static enum REMARK_STAMP {
    STRUCT, VALUE;

    public boolean isStruct() {
      return REMARK_STAMP.STRUCT.equals(this);
    }
  };

  protected Log fLogger = LogFactory.getLog(getClass());
  /**
   * Column indexes that must all be equal for a left row and a right row to be paired. An empty
   * array pairs every row with every row.
   */
  int[] fDifferenceKeys;

  StringRecordDataHolder fLeftTarget;
  StringRecordDataHolder fRightTarget;

  int sumDelete;
  int sumInsert;
  int sumUpdate;

  /**
   * Only stored and returned here; diff does not read it.
   */
  private REMARK_STAMP remark = REMARK_STAMP.VALUE;
  /**
   * False by default. It applies to key matching and to the cell compare in match, but not to
   * diffEach.
   */
  private boolean case_insensitive;

  public void diffConfigure(StringRecordDataHolder target) {

    fLeftTarget = target;

    // FlashStringData is a DifferenceStringData, so the casts in diff work on these cells.
    fLeftTarget.setPairAll(new FlashStringData(DiffElementType.NO_CHANGE));

  }

  public StringRecordDataHolder getLeftTarget() {
    return fLeftTarget;
  }

  public StringRecordDataHolder getRightTarget() {
    return fRightTarget;
  }

  public void diffConfigure(StringRecordDataHolder targetLeft, StringRecordDataHolder targetRight, int[] matchKeys) {

    fRightTarget = targetRight;
    fLeftTarget = targetLeft;

    fDifferenceKeys = matchKeys;

    // Only logs the key column names. A bad index is swallowed here and shows up later as
    // unmatched rows in matchDifferenceKeys.
    try {

      String[] leftHeader = fLeftTarget.getKey();
      String[] rightHeader = fRightTarget.getKey();

      for (int m : matchKeys) {
        fLogger.debug(" LEFT DIFF COLUMN[" + leftHeader[m] + "]");
        fLogger.debug(" RIGHT DIFF COLUMN[" + rightHeader[m] + "]");
      }
    } catch (Exception e) {
    }

    // Every cell starts as ADDITION, and diff turns matched rows to CHANGE or NO_CHANGE. Rows
    // whose column 0 is still ADDITION afterwards are the unmatched ones.
    fLeftTarget.setPairAll(new DifferenceStringData(DiffElementType.ADDITION));
    fRightTarget.setPairAll(new DifferenceStringData(DiffElementType.ADDITION));
  }

  public void setCase_insensitive(boolean case_insensitive) {
    this.case_insensitive = case_insensitive;
  }

  
  /**
   * Compares a U row with the next row only when the next row's R value is one higher, e.g. R 7
   * followed by R 8; an unreadable R ends the call without marks. Columns 0 to 4 are skipped. Each
   * later column that differs is marked CHANGE on both rows, each cell holding the other row's
   * value.
   */
  private void diffEach(int row1, int row2) {

    try {
      int r1 = fLeftTarget.getIntDataDefaultZero(row1, "R");
      int r2 = fLeftTarget.getIntDataDefaultZero(row2, "R");

      if ((r1 + 1) != r2) {
        return;
      }
      
    } catch (RuntimeException e) {
      return;
    }

    String[] keys = this.fLeftTarget.getKey();

    for (int i = 5; i < keys.length; i++) {

      if (!Util.matchCanNull(fLeftTarget.getRow(row1)[i], fLeftTarget.getRow(row2)[i])) {
        ((DifferenceStringData)fLeftTarget.getPair(row1, i)).changeKind(fLeftTarget.getRow(row2)[i], DiffElementType.CHANGE);
        ((DifferenceStringData)fLeftTarget.getPair(row2, i)).changeKind(fLeftTarget.getRow(row1)[i], DiffElementType.CHANGE);
      }
    }
  }

  private void init() {
    this.sumDelete = 0;
    this.sumInsert = 0;
    this.sumUpdate = 0;
  }

  public void diff() {
    init();

    // Without a right target each row carries its own operation (I/U/D)
    if (fRightTarget == null) {

      // Column 3's pair receives the kind. Any Operation other than I, U or D is printed to
      // standard output and counts toward no sum.
      for (int i = 0; i < fLeftTarget.getRowCount(); i++) {

        String operation = fLeftTarget.getStringData(i, "Operation");

        if ("I".equals(operation)) {
          ((DifferenceStringData)fLeftTarget.getPair(i, 3)).changeKind(DiffElementType.ADDITION);
          sumInsert++;

        } else if ("U".equals(operation)) {
          ((DifferenceStringData)fLeftTarget.getPair(i, 3)).changeKind(DiffElementType.CHANGE);

          // The bound check keeps the last row from reading past the end.
          if ((i+1) < fLeftTarget.getRowCount()) {
            diffEach(i,(i+1));            
          }
          
          sumUpdate++;

        } else if ("D".equals(operation)) {
          ((DifferenceStringData)fLeftTarget.getPair(i, 3)).changeKind(DiffElementType.DELETION);
          sumDelete++;

        } else {
          System.out.println("bagu???????????? [" + operation + "]");
        }

      }

      return;
    }

    // ir stays 0, so every left row is tested against every right row. A left row that matches
    // several right rows is marked once per match.
    int ir = 0;
    for (int i = 0; i < fLeftTarget.getRowCount(); i++) {

      for (int j = ir; j < fRightTarget.getRowCount(); j++) {

        if (matchDifferenceKeys(i, j)) {
          match(fLeftTarget.getKey(), i, j);
        }
      }

    }

    // match sets column 0 to NO_CHANGE for every paired row, so ADDITION left there means the row
    // had no partner. Unpaired left rows count as deletes and unpaired right rows as inserts.
    for (int i = 0; i < fLeftTarget.getRowCount(); i++) {
      if (((DifferenceStringData)fLeftTarget.getPair(i, 0)).fDifferenceKind == DiffElementType.ADDITION) {
        sumDelete++;
      }
    }

    for (int i = 0; i < fRightTarget.getRowCount(); i++) {
      if (((DifferenceStringData)fRightTarget.getPair(i, 0)).fDifferenceKind == DiffElementType.ADDITION) {
        sumInsert++;
      }
    }
  }

  public int getSumDelete() {
    return sumDelete;
  }

  public int getSumInsert() {
    return sumInsert;
  }

  public int getSumUpdate() {
    return sumUpdate;
  }

  public void setRemarks(REMARK_STAMP remark) {
    this.remark = remark;
  }

  public REMARK_STAMP getRemarks() {
    return remark;
  }

  public String getDiffInfomation() {
    // Example: 2 updates, 0 inserts and 1 delete give Update:002 Insert:000 Delete:001. %03d pads
    // to three digits but does not cut longer numbers.
    if ((sumDelete == 0) && (sumInsert == 0) && (sumUpdate == 0)) {
      return "No Deifference";
    }

    return String.format("Update:%03d Insert:%03d Delete:%03d", sumUpdate, sumInsert, sumDelete);
  }

  /**
   * Rewrites every column of a paired row: differing cells get CHANGE plus the other side's value,
   * and the others get NO_CHANGE. sumUpdate grows once per differing column, so one pair differing
   * in 3 columns adds 3. The result is always true.
   */
  private boolean match(String[] mkeys, int thisIndex, int targetIndex) {

    for (int i = 0; i < mkeys.length; i++) {

      // column 0 is never compared; it is always marked as unchanged
      if (i != 0 && !Util.matchCanNull(fLeftTarget.getRow(thisIndex)[i], fRightTarget.getRow(targetIndex)[i], case_insensitive)) {
        ((DifferenceStringData)fLeftTarget.getPair(thisIndex, i)).changeKind(fRightTarget.getRow(targetIndex)[i],
            DiffElementType.CHANGE);
        ((DifferenceStringData)fRightTarget.getPair(targetIndex, i)).changeKind(fLeftTarget.getRow(thisIndex)[i],
            DiffElementType.CHANGE);

        sumUpdate++;
      } else {
        ((DifferenceStringData)fLeftTarget.getPair(thisIndex, i)).changeKind(DiffElementType.NO_CHANGE);
        ((DifferenceStringData)fRightTarget.getPair(targetIndex, i)).changeKind(DiffElementType.NO_CHANGE);
      }

    }
    return true;
  }

  /**
   * True only when all key columns match. Any exception, such as an index past a row's end or no
   * keys configured, is printed and counts as no match.
   */
  private boolean matchDifferenceKeys(int thisIndex, int targetIndex) {

    try {

      for (int i = 0; i < fDifferenceKeys.length; i++) {
        String left = fLeftTarget.getRow(thisIndex)[fDifferenceKeys[i]];
        String right = fRightTarget.getRow(targetIndex)[fDifferenceKeys[i]];

        boolean ret = Util.matchCanNull(left, right, case_insensitive);

        if (fLogger.isTraceEnabled()) {
          fLogger.trace(String.format("  ROW[LEFT:%03d RIGHT:%03d][%s][%s][%b]", thisIndex, targetIndex, left, right, ret));
        }

        if (!ret) {
          return false;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  public String toString() {
    return getDiffInfomation();
  }
}
