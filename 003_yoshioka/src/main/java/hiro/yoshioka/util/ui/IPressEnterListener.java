/*
 * Callback that receives a text string when Enter is pressed.
 */
package hiro.yoshioka.util.ui;

public interface IPressEnterListener {
	public void pressEnter(String text);
}
