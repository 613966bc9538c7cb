/*
 * Holds the settings of one sequence as plain fields, each with a getter and a setter. Values are
 * stored exactly as given; the numbers stay zero, the flag false and the text null until set.
 */
package hiro.yoshioka.sql.resource;

/**
 * Sequence node; the schema keeps it outside its children, by name.
 */
public class DBSequence extends DBResource implements IDBSequence {

	/**
	 * DBResource is Serializable, so these fields are written with the node and this version is
	 * checked when it is read back.
	 */
	private static final long serialVersionUID = 99993018274655L;
	private int fMin;
	private int fMax;
	private int fIncrement;
	private int fStart;
	private int fCashe;
	private boolean fCycle;
	private String fText;

	public DBSequence(IDBSchema schema){
		super(schema);
	}

	public int getMin(){
		return fMin;
	}
	public void setMin(int min){
		this.fMin=min;
	}
	public int getMax(){
		return fMax;
	}
	public void setMax(int max){
		this.fMax=max;
	}
	public int getIncrement(){
		return fIncrement;
	}
	public void setIncrement(int increment){
		this.fIncrement=increment;
	}
	public int getStart(){
		return fStart;
	}
	public void setStart(int start){
		this.fStart=start;
	}
	public int getCashe(){
		return fCashe;
	}
	public void setCashe(int cashe){
		this.fCashe=cashe;
	}
	public boolean isCycle(){
		return fCycle;
	}
	public void setCycle(boolean cycle){
		this.fCycle=cycle;
	}
	public String getText(){
		return fText;
	}
	public void setText(String text){
		this.fText=text;
	}
}
