/*
 * Describes one foreign-key relation: the referenced primary-key columns and the referencing
 * foreign-key columns, each held in a sorted set. The update and delete rules are DatabaseMetaData
 * importedKey codes, turned into names for display. Columns enter only through putPkColumn and
 * putFkColumn, because the generic putResource always throws.
 */
package hiro.yoshioka.sql.resource;

import java.sql.DatabaseMetaData;
import java.util.Iterator;
import java.util.TreeSet;

public class DBCrossRefference extends DBResource {

	private static final long serialVersionUID = 999962784216L;
	public DBCrossRefference(DBIndexRoot indexRoot) {super(indexRoot);}
	/**
	 * TreeSet orders the columns and drops any column that compares equal to one already present.
	 */
	public TreeSet<IDBColumn> pkList =new TreeSet<IDBColumn>();
	public TreeSet<IDBColumn> fkList= new TreeSet<IDBColumn>();

	public void putPkColumn(IDBColumn indexResource){
		pkList.add(indexResource);
	}

	public void putFkColumn(IDBColumn indexResource){
		fkList.add(indexResource);
	}
	public void putResource(String key,IDBResource child){
		throw new RuntimeException("use putFkColumn method");
	}

	/**
	 * Matches on column name and parent name, both compared with case-sensitive equals, rather
	 * than on object identity.
	 */
	boolean isPk(IDBColumn column){
		for(Iterator ite=pkList.iterator();ite.hasNext();){
			IDBColumn col=(IDBColumn)ite.next();
			if(col.getName().equals(column.getName())
			   && col.getParent().getName().equals(column.getParent().getName()))return true;
		}
		return false;
	}
	/**
	 * Tries the relation's own name and comment first, then every child returned by listResources,
	 * each cast to IDBColumn.
	 */
	public boolean contain(String pattern){
		if(containKeyInNameOrComment(pattern))return true;
		for(Iterator ite=listResources().iterator();ite.hasNext();){
			IDBColumn column=(IDBColumn)ite.next();
			if(column.contain(pattern))return true;
		}
		return false;
	}

	private int updateRule;
	private int deleteRule;
	public void setUpdateRule(int rule){
		this.updateRule=rule;
	}
	public void setDeleteRule(int rule){
		this.deleteRule=rule;
	}
	
	/**
	 * Codes outside the five importedKey constants give "unKnown"; getUpdateRuleString below maps
	 * the same way.
	 */
	public String getDeleteRuleString(){
		switch(deleteRule){
		case DatabaseMetaData.importedKeyCascade:return "importedKeyCascade";
		case DatabaseMetaData.importedKeyRestrict:return "importedKeyRestrict";
		case DatabaseMetaData.importedKeySetNull:return "importedKeySetNull";
		case DatabaseMetaData.importedKeyNoAction:return "importedKeyNoAction";
		case DatabaseMetaData.importedKeySetDefault:return "importedKeySetDefault";
		default:return "unKnown";
		}
	}
	public String getUpdateRuleString(){
		switch(updateRule){
		case DatabaseMetaData.importedKeyCascade:return "importedKeyCascade";
		case DatabaseMetaData.importedKeyRestrict:return "importedKeyRestrict";
		case DatabaseMetaData.importedKeySetNull:return "importedKeySetNull";
		case DatabaseMetaData.importedKeyNoAction:return "importedKeyNoAction";
		case DatabaseMetaData.importedKeySetDefault:return "importedKeySetDefault";
		default:return "unKnown";
		}
	}

	/**
	 * Example output: "FK1:[a, b] ⇒[c, d] U[importedKeyCascade] D[importedKeyNoAction]", where the
	 * bracketed lists are the toString of each column set.
	 */
	public String toString(){
		return name + ":" + pkList + " ⇒" + fkList + " U[" + getUpdateRuleString() + "] D[" + getDeleteRuleString() + "]";
	}
	public int getDeleteRule() {
		return deleteRule;
	}
	public int getUpdateRule() {
		return updateRule;
	}

}
