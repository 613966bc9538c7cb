package hiro.yoshioka.sql.resource;

/** Builds small trees for the tests. */
public class Trees {

	public static DBSchema schema(DBRoot root, String name) {
		DBSchema schema = new DBSchema(root);
		schema.setName(name);
		// The schema is registered under its name.
		root.putResource(name, schema);
		return schema;
	}

	/** A table of the given type, put as a procedure when the type says so. */
	public static DBTable table(DBSchema schema, String name, String type, String... columns) {
		DBTable table = new DBTable(schema);
		table.setName(name);
		table.setTableType(type);
		// Only PROCEDURE goes through putProcedure; FUNCTION and VIEW go through putTable.
		if ("PROCEDURE".equals(type)) schema.putProcedure(table);
		else schema.putTable(table);
		for (String c : columns) {
			DBColumn col = new DBColumn(table);
			col.setName(c);
			col.setComment("");
			// Columns are keyed by getUName, in the order given.
			table.putResource(col.getUName(), col);
		}
		return table;
	}
}
