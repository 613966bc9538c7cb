/*
 * Marks differences between record tables by setting a difference kind on each cell's pair object,
 * and counts updates, inserts and deletes. A diffConfigure overload must run before diff, since it
 * sets the holders that diff reads and gives every cell a fresh pair object. With no right-hand
 * holder, diff reads each row's Operation code. With two holders, it pairs rows whose key columns
 * are equal, compares them cell by cell, and treats rows left unmatched as deletes on the left and
 * inserts on the right. The sum getters and getDiffInfomation report the last diff run.
 */
package hiro.yoshioka.util;

import hiro.yoshioka.sdh.StringRecordDataHolder;
import hiro.yoshioka.sdh.pair.DifferenceStringData;
import hiro.yoshioka.sdh.pair.FlashStringData;

/**
 * 
 * ResultSetDataHolderの差分
 *
 */
public class DiffToResultSetDataHolder {

	StringRecordDataHolder fLeftTarget;
	StringRecordDataHolder fRightTarget;
	/**
	 * Column indices that identify the same record in the left and right tables; every listed
	 * column must be equal for two rows to pair.
	 */
	int[] fDifferenceKeys;
	/**
	 * Reset by init at the start of each diff; in two-table mode sumUpdate counts differing cells
	 * rather than rows.
	 */
	int sumDelete ;
	int sumInsert ;
	int sumUpdate ;

	public void diffConfigure(StringRecordDataHolder target) {
		this.fLeftTarget = target;
		
		fLeftTarget.setPairAll(new FlashStringData(0));
	}

	public void diffConfigure(StringRecordDataHolder targetLeft, StringRecordDataHolder targetRight, int[] differenceKeys
	) {

		this.fRightTarget = targetRight;
		this.fLeftTarget = targetLeft;
		this.fDifferenceKeys = differenceKeys;
		
		// Every cell starts at kind 1; diff relies on this, because a row whose column 0 is still
		// kind 1 afterwards never matched and is counted as a delete or insert.
		fLeftTarget.setPairAll(new DifferenceStringData(1));
		fRightTarget.setPairAll(new DifferenceStringData(1));
	}
	
	/**
	 * R列の値が連続している2行の差分
	 */
	private void diffEach(int row1,int row2) {
		// Does nothing unless row2's R value is exactly one more than row1's: R 4 and 5 are
		// compared, but 4 and 6 are not. A failure reading R also skips the pair.
		try {
			int r1 = fLeftTarget.getIntDataDefaultZero(row1, "R");
			int r2 = fLeftTarget.getIntDataDefaultZero(row2, "R");
			if( r1 + 1 != r2 ) {
				return;
			}
		}catch(RuntimeException e){
			return;
		}
		
		String[] keys = this.fLeftTarget.getKey();

		// Only columns from index 5 on are compared; each unequal cell is marked kind 3 on both
		// rows, carrying the other row's value.
		for(int i = 5 ; i < keys.length ; i++ ) {
			if( !Util.matchCanNull(this.fLeftTarget.getRow(row1)[i],
					this.fLeftTarget.getRow(row2)[i])) {
				
				((DifferenceStringData)fLeftTarget.getPair(row1, i)).changeKind(this.fLeftTarget.getRow(row2)[i], 3);
				((DifferenceStringData)fLeftTarget.getPair(row2, i)).changeKind(this.fLeftTarget.getRow(row1)[i], 3);
			}
		}
	}

	
	private void init() {
		sumDelete = 0;
		sumInsert = 0;
		sumUpdate = 0;
	}
	
	public void diff() {

		// Counters are cleared here, so repeated diff calls do not accumulate totals.
		init();
		if( fRightTarget == null) {
			for(int i = 0 ; i < fLeftTarget.getRowCount() ; i++ ) {
				String operation = fLeftTarget.getStringData(i,"Operation");

				if("I".equals(operation)) {
					((DifferenceStringData)fLeftTarget.getPair( i ,3)).changeKind(1);
					sumInsert++;
				}else if("U".equals(operation)) {
					((DifferenceStringData)fLeftTarget.getPair( i ,3)).changeKind(3);
					// A U row is compared with the following row only when one exists, so the last
					// row is never passed on with a row past the end.
					if(i + 1 < this.fLeftTarget.getRowCount()) {
						diffEach(i,i+1);
					}
					sumUpdate++;
				}else if("D".equals(operation)) {
					((DifferenceStringData)fLeftTarget.getPair( i ,3)).changeKind(2);
					sumDelete++;
				}else {
					System.out.println("bagu???????????? [" + operation + "]");
				}
			}
			
			return;
		}
		
		//比較ロジック
		//キーが一致しているもの
		int ir = 0;
		// ir stays 0, so every left row is tested against every right row. A left row whose keys
		// equal several right rows is compared with each one and adds to sumUpdate each time.
		for(int i = 0 ; i < fLeftTarget.getRowCount() ; i++ ) {
			for( int j = ir ; j < fRightTarget.getRowCount() ; j++ ) {
			
				if( matchDifferenceKeys(i,j)) {
					match(fLeftTarget.getKey(),i,j);
				}
			}
		}
		
		//DELETEか
		for(int i = 0 ; i < fLeftTarget.getRowCount() ; i++ ) {
			
			// Column 0 is set to kind 0 only by match, so a kind still at 1 means no right row had
			// equal keys.
			if( ((DifferenceStringData)fLeftTarget.getPair(i,0)).fDifferenceKind == 1) {
				sumDelete++;
			}
		}
		
		//INSERTか
		for(int i = 0 ; i < fRightTarget.getRowCount() ; i++ ) {
			
			// Same test on the right side: a right row no left row matched counts as an insert.
			if( ((DifferenceStringData)fRightTarget.getPair(i,0)).fDifferenceKind == 1) {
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
	
	/**
	 * Example: 2 updates, 1 insert and 0 deletes give "Update:002 Insert:001 Delete:000"; all zero
	 * gives the fixed message instead.
	 */
	public String getDiffInfomation() {
		if( sumDelete == 0  && sumInsert == 0 && sumUpdate == 0) {
			return "No Deifference";
		}
		return String.format("Update:%03d Insert:%03d Delete:%03d",sumUpdate,sumInsert,sumDelete);
	}
	

	
	
	//キーが一致したレコードの各列を比較する
	private boolean match(String[] mkeys,int thisIndex,int targetIndex) {
		// Column 0 (ROW, the position) is never compared; every other column is, key columns too.
		// sumUpdate counts differing cells, not rows: one pair differing in two columns adds 2.
		for(int i = 0 ; i < mkeys.length ; i++ ) {
			// Equal cells, and column 0 in every case, get kind 0 on both sides; an unequal cell
			// gets kind 3 on both sides with the opposite value.
			if( i == 0 || Util.matchCanNull(fLeftTarget.getRow(thisIndex)[i],
					fRightTarget.getRow(targetIndex)[i])) {
				((DifferenceStringData)fLeftTarget.getPair(thisIndex,i)).changeKind(0);
				((DifferenceStringData)fRightTarget.getPair(targetIndex,i)).changeKind(0);
			}else {
				((DifferenceStringData)fLeftTarget.getPair(thisIndex,i)).changeKind(fRightTarget.getRow(targetIndex)[i],3);
				((DifferenceStringData)fRightTarget.getPair(targetIndex,i)).changeKind(fLeftTarget.getRow(thisIndex)[i],3);
				sumUpdate++;
			}
		}
		
		return true;
	}

	//キーが一致しているか
	private boolean matchDifferenceKeys(int thisIndex,int targetIndex) {
		// Any exception, such as a null key array or an index past the row, is printed and the
		// pair does not match. An empty key array matches every pair.
		try {
			for(int i = 0 ; i < fDifferenceKeys.length ; i++ ) {
				
				String left = fLeftTarget.getRow(thisIndex)[fDifferenceKeys[i]] ;
				String right = fRightTarget.getRow(targetIndex)[fDifferenceKeys[i]] ;
				boolean ret = Util.matchCanNull(left,right);
				// One line per key column tested, e.g. "ROW[LEFT:002 RIGHT:010][a][a][true]", so a
				// large table prints rows times columns lines.
				System.out.println(String.format("ROW[LEFT:%03d RIGHT:%03d][%s][%s][%b]"
						, thisIndex, targetIndex
						, left
						, right
						, ret
						));
				// The first unequal key column ends the test; later columns are not read.
				if( !ret  ) {
					return false;
				}
				
			}
			return true;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
