package hiro.yoshioka.sql.resource;

/**
 * Holds a sequence's bounds, step, start value, cache size and cycle flag; every number is an int.
 */
public interface IDBSequence extends IDBResource, ITextExtension {

  public int getMin();
  public void setMin(int string);

  public int getMax();
  public void setMax(int string);

  public int getIncrement();
  public void setIncrement(int string);

  public int getStart();
  public void setStart(int string);

  public int getCashe();
  public void setCashe(int string);

  public boolean isCycle();
  public void setCycle(boolean bool);

}
