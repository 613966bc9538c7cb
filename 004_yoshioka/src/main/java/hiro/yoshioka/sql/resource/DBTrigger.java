package hiro.yoshioka.sql.resource;

/**
 * Trigger node; the schema keeps it outside its children, by name.
 */
public class DBTrigger extends DBResource implements IDBTrigger {

	private static final long serialVersionUID = 99994756102368L;
	/**
	 * Null until setText is called.
	 */
	private String fText;

	public DBTrigger(IDBSchema schema){
		super(schema);
	}

	public String getText(){
		return fText;
	}

	public void setText(String text){
		this.fText=text;
	}
}
