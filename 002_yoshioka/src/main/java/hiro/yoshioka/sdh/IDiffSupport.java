/*
 * A getter and setter pair for one boolean that switches difference support on or off.
 */
package hiro.yoshioka.sdh;

/**
 * DiffSupport.
 */
public interface IDiffSupport {

	boolean supportDiff();

	void setSupportDiff(boolean support);

}
