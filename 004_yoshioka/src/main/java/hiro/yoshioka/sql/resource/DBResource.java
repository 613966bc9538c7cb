package hiro.yoshioka.sql.resource;

import hiro.yoshioka.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.graphics.Image;

/**
 * Base of every node of the metadata tree: a parent, a name, a comment, properties and the
 * children, kept in the order they were put. Name and comment tests ignore case.
 */
public abstract class DBResource implements IDBResource, Serializable, Comparable<IDBResource> {

	private static final long serialVersionUID = 99990412365478L;

	/**
	 * Transient; readObject gets it again when a tree is read back.
	 */
	protected transient Log fLogger = LogFactory.getLog(getClass());

	private IDBResource fParent;
	protected String name;
	protected String comment = "";
	protected Properties fProperties;
	private boolean fValid = true;
	/**
	 * Insertion order is what listResources and the proposals follow, e.g. EMP before DEPT. Keys
	 * are matched exactly, so case matters in getResource.
	 */
	protected Map<String, IDBResource> _children = new LinkedHashMap<String, IDBResource>();

	public DBResource(IDBResource parent){
		this.fParent=parent;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		// The logger is transient, so it would be null after deserialisation without this.
		fLogger=LogFactory.getLog(getClass());
	}

	public IDBResource getParent(){
		return fParent;
	}

	/**
	 * The root is found by walking up the parents; a node outside a tree has none.
	 */
	public DBRoot getRoot(){
		if(fParent==null)return null;
		return fParent.getRoot();
	}

	public void setName(String name){
		this.name=name;
	}

	public String getName(){
		return name;
	}

	public String getUName(){
		// The name must be set; a null name throws here and in every name test built on it.
		return getName().toUpperCase();
	}

	public String getComment(){
		return comment;
	}

	public void setComment(String comment){
		this.comment=comment;
	}

	public String getUComment(){
		return StringUtil.nvl(getComment()).toUpperCase();
	}

	public String getNameWithComment(){
		// Charset 0 means the comment is never cut.
		return getNameWithComment(Charset.defaultCharset(), 0);
	}

	/**
	 * e.g. "EMP 【社員】"; the comment is cut to maxSizeForRotation bytes in the charset (0: no
	 * limit), and a node without a comment gives its name alone.
	 */
	public String getNameWithComment(Charset charset, int maxSizeForRotation){
		if(StringUtil.isEmpty(getComment()))return getName();
		return getName() + " 【" + cut(getComment(), charset, maxSizeForRotation) + "】";
	}

	public String getNameWithAsComment(){
		return getNameWithAsComment(Charset.defaultCharset(), 0);
	}

	/**
	 * The comment as an SQL alias, e.g. EMPNO AS "社員番号", cut like getNameWithComment.
	 */
	public String getNameWithAsComment(Charset charset, int maxSizeForRotation){
		if(StringUtil.isEmpty(getComment()))return getName();
		return getName() + " AS \"" + cut(getComment(), charset, maxSizeForRotation) + "\"";
	}

	private static String cut(String text, Charset charset, int max){
		// Zero or a negative max keeps the whole text.
		if(max<=0)return text;
		StringBuilder buf=new StringBuilder();
		for(int i=0;i<text.length();i++){
			buf.append(text.charAt(i));
			// The text is measured after each added character, and the first one that pushes it
			// past max is dropped. e.g. in UTF-8 with max 7, "社員番号" gives "社員", since 6 bytes fit
			// and 9 do not.
			if(buf.toString().getBytes(charset).length>max){
				buf.setLength(buf.length()-1);
				break;
			}
		}
		return buf.toString();
	}

	public boolean startsNameWith(String str){
		// The prefix test ignores case; str must not be null.
		return getUName().startsWith(str.toUpperCase());
	}

	public boolean startsCommentWith(String str){
		return getUComment().startsWith(str.toUpperCase());
	}

	protected boolean containKeyInNameOrComment(String pattern){
		String key=pattern.toUpperCase();
		// A substring anywhere matches here, whereas startsNameWith only tests the prefix.
		return getUName().indexOf(key)>=0 || getUComment().indexOf(key)>=0;
	}

	/**
	 * A node matches on its own name or comment, or when any of its children matches.
	 */
	public boolean contain(String pattern){
		if(containKeyInNameOrComment(pattern))return true;
		// Depth first; the walk stops at the first child whose subtree matches.
		for(Iterator ite=listResources().iterator();ite.hasNext();){
			if(((IDBResource)ite.next()).contain(pattern))return true;
		}
		return false;
	}

	/**
	 * Children whose name or comment starts with the pattern.
	 */
	public List<IDBResource> startsWithResourceLists(String pattern){
		List<IDBResource> list=new ArrayList<IDBResource>();
		for(Iterator ite=listResources().iterator();ite.hasNext();){
			IDBResource resource=(IDBResource)ite.next();
			if(resource.startsNameWith(pattern) || resource.startsCommentWith(pattern))list.add(resource);
		}
		return list;
	}

	/**
	 * A new list of the children, which the caller may change.
	 */
	public List listResources(){
		// A copy, so callers can change it without touching _children.
		return new ArrayList(_children.values());
	}

	public IDBResource[] listArrayResources(){
		return (IDBResource[])listResources().toArray(new IDBResource[0]);
	}

	public void setResources(Map<String, IDBResource> resources){
		// The given map itself becomes the children, so later changes to it show in this node, and
		// its own ordering replaces insertion order.
		this._children=resources;
	}

	public IDBResource getResource(String name){
		return _children.get(name);
	}

	public void putResource(String name, IDBResource resource){
		// A second put under the same name replaces the child, but keeps the earlier position in
		// the order.
		_children.put(name, resource);
	}

	public int childrenNum(){
		return _children.size();
	}

	public boolean hasChildren(){
		return !_children.isEmpty();
	}

	/**
	 * Every child is asked to slim itself.
	 */
	public void slimUp(){
		for(Iterator ite=_children.values().iterator();ite.hasNext();){
			((IDBResource)ite.next()).slimUp();
		}
	}

	public Properties getProperties(){
		return fProperties;
	}

	public void setProperties(Properties props){
		this.fProperties=props;
	}

	public boolean isValid(){
		return fValid;
	}

	public void setValid(boolean valid){
		this.fValid=valid;
	}

	public Image getImage(){
		return null;
	}

	public String getImageString(){
		return "";
	}

	/**
	 * By name, so that sorted sets of columns (DBCrossRefference) can hold them.
	 */
	public int compareTo(IDBResource o){
		// Unlike the other name tests, this ignores no case; it also needs both names set.
		return getName().compareTo(o.getName());
	}

	public String toString(){
		// Default charset, never cut.
		return getNameWithComment();
	}
}
