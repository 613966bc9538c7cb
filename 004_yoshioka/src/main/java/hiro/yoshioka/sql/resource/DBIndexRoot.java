package hiro.yoshioka.sql.resource;

/**
 * Holder of the index and cross reference nodes under the root; slimUp drops them all, since a slimmed tree keeps
 * tables only.
 */
public class DBIndexRoot extends DBResource {

	private static final long serialVersionUID = 999912982800000L;

	public DBIndexRoot(DBRoot root){
		super(root);
	}

	public void slimUp(){
		// Unlike the base slimUp, the children are dropped, not slimmed one by one.
		_children.clear();
	}
}
