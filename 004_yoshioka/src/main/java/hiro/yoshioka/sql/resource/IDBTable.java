package hiro.yoshioka.sql.resource;

import java.util.List;

/**
 * Table, view, procedure or function of a schema; its children are its columns (for a procedure,
 * its parameters).
 */
public interface IDBTable extends IDBResource, IAliasExtention {

  /**
   * The implementations cast every child to a column, so only columns may be put under a table.
   */
  IDBColumn[] getColumns();

  boolean isTable();

  boolean isView();

  boolean isProcudeure();

  boolean isFunction();

  // データディクショナリか
  boolean isDictionary();

  /**
   * Completion candidates for "schemaPart.tablePart.columnPart" typed in a column position.
   */
  List getProposal(IDBSchema schema, String schemaPart, String tablePart, String columnPart);

}
