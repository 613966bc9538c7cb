/*
 * Top of the resource tree for one connection. The user constructor adds three fixed child nodes
 * (indexes, constraints, dictionary) keyed by name alongside the schemas, and listResources hides
 * those nodes while they are empty. Schema lookups fall back from the named schema to the current
 * schema, then the default schema, then a schema named after the upper-cased user. Connection
 * properties decide the database version, outer-join support and Oracle detection. A transient map
 * keeps aliases per table.
 */
package hiro.yoshioka.sql.resource;

import hiro.yoshioka.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBRoot extends DBResource {

	/**
	 * Finds the first run of digits, a dot and digits in a version text.
	 */
	static final Pattern VERSION_PATTERN=Pattern.compile("\\d+[.]\\d+");
	
	private static final long serialVersionUID = 99992512026049888L;
	private static final double DEFAULT_DATABASE_VERSION=0d;
	
	private static final IDBColumn[] DEFAULT_COLUMNS=new DBColumn[0];
	

	private DBIndexRoot fIndexRoot;
	private DBConstraintRoot fDBConstraintRoot;
	private DBDictionaryRoot fDBDictionaryRoot;
	/**
	 * Upper-cased user name, or "" for null; used as the last schema key in getDefaultSchema.
	 */
	public final String fResourceCaptionUser;
	private IDBSchema fDefaultSchema;
	private IDBSchema fCurrentSchema;
	/**
	 * Not serialized, and created lazily by addAlias, so each reader checks it for null first.
	 */
	private transient HashMap<IDBTable,Set<String>> aliasList;
	
	/**
	 * The cast picks the String constructor; a bare null would be ambiguous with DBRoot(DBRoot).
	 */
	public DBRoot(){this((String)null);}
	public DBRoot(String user){
		super(null);

		if(user==null)fResourceCaptionUser="";
		else fResourceCaptionUser=user.toUpperCase();

		// Each helper root is registered under its own name in _children, the same map that holds
		// the schemas.
		fIndexRoot=new DBIndexRoot(this);
		fIndexRoot.setName("INDEXES");
		putResource(fIndexRoot.getName(), fIndexRoot);

		fDBConstraintRoot=new DBConstraintRoot(this);
		fDBConstraintRoot.setName("CONSTRAINT");
		putResource(fDBConstraintRoot.getName(), fDBConstraintRoot);

		fDBDictionaryRoot=new DBDictionaryRoot(this);
		fDBDictionaryRoot.setName("Dictionary");
		putResource(fDBDictionaryRoot.getName(), fDBDictionaryRoot);

	}
	
	/**
	 * version as double. 
	 * ex 10.2.0.5.0 return 10.2
	 */
	public double getDatabaseVersion(){
		// For "Release 11.2.0" the first match is "11.2", giving 11.2. A text with no dotted pair,
		// such as "8", gives 0.0, as do missing properties or a missing entry.
		if(fProperties==null)return DEFAULT_DATABASE_VERSION;
		String ver=fProperties.getProperty("DatabaseProductVersion");
		try{
			if(StringUtil.isEmpty(ver))return DEFAULT_DATABASE_VERSION;
			Matcher m=VERSION_PATTERN.matcher(ver);
			if(!m.find())return DEFAULT_DATABASE_VERSION;
			return Double.parseDouble(m.group());
		}catch(NumberFormatException e){
			return DEFAULT_DATABASE_VERSION;
		}
	}
	
	public void clearAlias(){
		if(aliasList!=null)aliasList.clear();
	}
	
	/**
	 * Returns a new array each call, and an empty array when no aliases are recorded.
	 */
	public String[] getAlias(IDBTable table){		
		if(aliasList==null)return new String[0];
		Set<String> list=aliasList.get(table);
		if(list==null)return new String[0];
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * The HashSet stores a repeated alias once; tables are keyed by their own equals and hashCode.
	 */
	public void addAlias(IDBTable table,String alias){
		if(aliasList==null)aliasList=new HashMap<IDBTable,Set<String>>();
		Set<String> list=aliasList.get(table);
		if(list==null){list=new HashSet<String>();aliasList.put(table,list);}
		list.add(alias);
	}
	
	
	public DBRoot getRoot(){return this;}
	
	public boolean supportJoin(){
		if(fProperties==null)return false;
		String outerJoins=fProperties.getProperty("OuterJoins");
		if("true".equalsIgnoreCase(outerJoins))return true;
		return false;
	}

	/**
	 * This constructor creates no index, constraint or dictionary root, so their getters return
	 * null on such an instance.
	 */
	public DBRoot(DBRoot root){
		super(root);

		this.fResourceCaptionUser="";
	}

	/**
	 * The schema is stored even when it is not a child; the result only tells whether it is
	 * already a direct child.
	 */
	public boolean setDefaultSchema(IDBSchema schema){
		this.fDefaultSchema=schema;
		return _children.containsValue(schema);
	}

	public IDBSchema getDefaultSchema(){
		// Logs at info level on every call.
		fLogger.info("fDefaultSchema[" + fDefaultSchema + "]");
		if(fDefaultSchema!=null)return fDefaultSchema;
		else{
			fLogger.info("fResourceCaptionUser[" + fResourceCaptionUser + "]");
			return (IDBSchema)getResource(fResourceCaptionUser);
		}
	}

	public DBIndexRoot getDBIndexRoot() {
		return fIndexRoot;
	}
	public DBDictionaryRoot getDBDictionaryRoot() {
		return fDBDictionaryRoot;
	}
	public DBConstraintRoot getDBConstraintRoot() {
		return fDBConstraintRoot;
	}

	
	public IDBTable getProcedureOrFunction(String schema,String table){
		// An unknown schema name falls back to the current schema; if that also yields null, a
		// warning is logged and null returned.
		IDBSchema ischema=(IDBSchema)getResource(schema);
		if(ischema==null){
			ischema=getCurrentSchema();
		}
		if(ischema==null){
			if(fLogger.isWarnEnabled())fLogger.warn("ischema[" + ischema + "]" + "schema[" + schema + "] TABLE[" + table + "]");
			return null;
		}
		return ischema.getProcedure(table);		
	}
	
	public IDBTable getTable(String schema,String table){
		IDBSchema ischema=(IDBSchema)getResource(schema);
		if(ischema==null){
			ischema=getCurrentSchema();
		}
		if(ischema==null){
			if(fLogger.isWarnEnabled())fLogger.warn("ischema[" + ischema + "]" + "schema[" + schema + "] TABLE[" + table + "]");
			return null;
		}
		return ischema.getTable(table);
	}
	
	public IDBColumn getColumn(String schema,String table,String column){
		IDBSchema ischema=(IDBSchema)getResource(schema);
		if(ischema==null){
			ischema=getCurrentSchema();
		}
		if(ischema==null){
			if(fLogger.isWarnEnabled())fLogger.warn("ischema[" + ischema + "]" + "schema[" + schema + "] TABLE[" + table + "]");
			return null;
		}
		// The column is looked up by name among the table's children; both an unknown table and an
		// unknown column give null.
		IDBTable t= ischema.getTable(table);
		if(t==null){
			if(fLogger.isWarnEnabled())fLogger.warn("ischema[" + ischema + "]" + "schema[" + schema + "] TABLE[" + table + "]");
			return null;
		}
		else return (IDBColumn)t.getResource(column);
	}
	
	
	public List listResources(){
		ArrayList list=new ArrayList();		
		for(Iterator ite=_children.entrySet().iterator();ite.hasNext();){
			DBResource resource=(DBResource)((Map.Entry)ite.next()).getValue();
			// Schemas are always listed; the three helper roots are skipped only while they have
			// no children.
			if((resource instanceof DBIndexRoot || resource instanceof DBConstraintRoot || resource instanceof DBDictionaryRoot ) &&
			!resource.hasChildren())
				continue;
			list.add(resource);
		}
		return list;
	}

	public boolean contain(String pattern){
		// Always true, so the root matches every search pattern.
		return true;
	}

	public IDBSchema[] getSchemas(){
		ArrayList list=new ArrayList();		
		for(Iterator ite=_children.entrySet().iterator();ite.hasNext();){
			DBResource resource=(DBResource)((Map.Entry)ite.next()).getValue();
			if(resource instanceof IDBSchema)list.add(resource);
		}

		return (IDBSchema[])list.toArray(new IDBSchema[list.size()]);
	}

	public List getSchemaListStartsWith(final String schemaNameString) {

		ArrayList list=new ArrayList();		
		for(Iterator ite=_children.entrySet().iterator();ite.hasNext();){
			DBResource resource=(DBResource)((Map.Entry)ite.next()).getValue();
			// Prefix test through the inherited startsNameWith; helper roots are excluded because
			// they are not IDBSchema.
			if(resource instanceof IDBSchema && resource.startsNameWith(schemaNameString)){
				list.add(resource);
			}
		}
		return list;
	}

	public boolean isOracle() {
		Properties prop=getProperties();
		if(prop!=null){
			// Requires the product name to be exactly "Oracle", ignoring case.
			return "Oracle".equalsIgnoreCase(prop.getProperty("DatabaseProductName"));
		}
		return false;
	}

	/**
	 * 現在のスキマのオブジェクト取得用
	 */
	public IDBSchema getCurrentSchema() {
		// With no current schema set, falls through to getDefaultSchema and its user-name
		// fallback, so the result can still be null.
		if(this.fCurrentSchema==null){
			if(fLogger.isWarnEnabled())fLogger.warn("nothing current schema call default schema...");
			return getDefaultSchema();
		}
		return this.fCurrentSchema;
	}
	public void setCurrentSchema(IDBSchema schema) {
		this.fCurrentSchema=schema;
	}
		
	public void slimUp(){
		// Calls slimUp on each direct child in turn.
		for (Iterator ite = this._children.values().iterator();ite.hasNext();) {
			IDBResource resource =(IDBResource)ite.next();
			resource.slimUp();
		}
	}
}
