package hiro.yoshioka.sql.resource;

/**
 * Holder of the constraint nodes under the root; slimUp drops them all, since a slimmed tree keeps
 * tables only.
 */
public class DBConstraintRoot extends DBResource {

	private static final long serialVersionUID = 999910007600000L;

	public DBConstraintRoot(DBRoot root){
		super(root);
	}

	public void slimUp(){
		// Unlike the base slimUp, the children are dropped rather than asked to slim themselves.
		_children.clear();
	}
}
