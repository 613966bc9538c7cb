package hiro.yoshioka.sql.resource;

import hiro.yoshioka.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Table node: its kind is the JDBC table type ("TABLE", "VIEW", ...) or "PROCEDURE" /
 * "FUNCTION", and its columns are children keyed by their upper-cased names. Aliases live in the
 * root's alias list.
 */
public class DBTable extends DBResource implements IDBTable {

	private static final long serialVersionUID = 99997730514282L;
	/**
	 * Shared by every table. Static fields are never serialised, so it must be set again at run
	 * time.
	 */
	public static transient Image image;
	private String fTableType;

	public DBTable(IDBResource parent){
		super(parent);
	}

	public void setTableType(String type){
		this.fTableType=type;
	}

	public boolean isTable(){
		// The type test is exact and case-sensitive. A table with no type set is none of the four
		// kinds.
		return "TABLE".equals(fTableType);
	}

	public boolean isView(){
		return "VIEW".equals(fTableType);
	}

	public boolean isProcudeure(){
		return "PROCEDURE".equals(fTableType);
	}

	public boolean isFunction(){
		return "FUNCTION".equals(fTableType);
	}

	/**
	 * Dictionary views are kept under the root's dictionary holder.
	 */
	public boolean isDictionary(){
		// The test rests on the parent alone, so a table can be put in a schema and still count as
		// a dictionary view.
		return getParent() instanceof DBDictionaryRoot;
	}

	public IDBColumn[] getColumns(){
		// Every child must be an IDBColumn, or the array copy throws ArrayStoreException.
		return (IDBColumn[])listResources().toArray(new IDBColumn[0]);
	}

	public void addAlias(String alias){
		// Unlike getAllAlias, this needs the table to be in a tree; getRoot gives null otherwise.
		getRoot().addAlias(this, alias);
	}

	/**
	 * A table outside a tree has none.
	 */
	public String[] getAllAlias(){
		DBRoot root=getRoot();
		return root==null?new String[0]:root.getAlias(this);
	}

	/**
	 * The first alias, or "" when the table has none.
	 */
	public String getAlias(){
		String[] aliases=getAllAlias();
		return aliases.length==0?"":aliases[0];
	}

	public boolean hasAlias(){
		return getAlias().length()>0;
	}

	public String getUAlias(){
		return getAlias().toUpperCase();
	}

	/**
	 * The columns whose name or comment starts with columnPart; none when schemaPart names another
	 * schema or tablePart neither this table's name nor one of its aliases. Empty parts are not
	 * compared. The schema (the current one) is not needed: a table is named by its own schema.
	 */
	public List getProposal(IDBSchema schema, String schemaPart, String tablePart, String columnPart){
		IDBResource parent=getParent();
		// A table with no parent matches only an empty schemaPart.
		if(!StringUtil.isEmpty(schemaPart) && (parent==null || !schemaPart.equalsIgnoreCase(parent.getName()))){
			return new ArrayList();
		}
		// Table name and aliases are compared ignoring case.
		if(!StringUtil.isEmpty(tablePart) && !tablePart.equalsIgnoreCase(getName()) && !isAlias(tablePart)){
			return new ArrayList();
		}
		// An empty columnPart is a prefix of every name, so all columns come back in their order.
		return startsWithResourceLists(StringUtil.nvl(columnPart));
	}

	private boolean isAlias(String word){
		String[] aliases=getAllAlias();
		for(int i=0;i<aliases.length;i++){
			if(aliases[i].equalsIgnoreCase(word))return true;
		}
		return false;
	}

	public Image getImage(){
		return image;
	}
}
