/*
 * The two marks, UP and DOWN, that a MarkStringData carries.
 */
package hiro.yoshioka.sdh.pair;

public enum MarkType {
	UP, DOWN
}
