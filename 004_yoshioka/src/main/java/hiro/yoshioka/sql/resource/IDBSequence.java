/*
 * Declares a sequence resource with paired getters and setters for its minimum, maximum,
 * increment, start, Cashe value and cycle flag; it also extends ITextExtension.
 */
package hiro.yoshioka.sql.resource;

public interface IDBSequence extends IDBResource, ITextExtension {

  public int getMin();
  public void setMin(int min);

  public int getMax();
  public void setMax(int max);

  public int getIncrement();
  public void setIncrement(int increment);

  public int getStart();
  public void setStart(int start);

  public int getCashe();
  public void setCashe(int cashe);

  public boolean isCycle();
  public void setCycle(boolean cycle);

}
