package hiro.yoshioka.sql.resource;

/**
 * Holder of the data dictionary views under the root; slimUp drops them all, since a slimmed
 * tree keeps tables only.
 */
public class DBDictionaryRoot extends DBResource {

	private static final long serialVersionUID = 999912229000000L;

	public DBDictionaryRoot(DBRoot root){
		super(root);
	}

	public void slimUp(){
		// Unlike the base slimUp, the dictionary views are dropped, not slimmed one by one.
		_children.clear();
	}
}
