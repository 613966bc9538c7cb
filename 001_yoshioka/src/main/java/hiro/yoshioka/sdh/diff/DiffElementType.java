package hiro.yoshioka.sdh.diff;

/**
 * Kind of difference a cell holds after a diff.
 */
public enum DiffElementType {
	/**
	 * CHANGE cells also carry the other side's value in DifferenceStringData.
	 */
	NO_CHANGE, ADDITION, DELETION, CHANGE
}
