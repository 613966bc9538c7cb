/*
 * Declares a schema's view of its contents: filtered arrays of tables, procedures and functions,
 * named lookup and storage of triggers and sequences, and default/current status checks.
 */
package hiro.yoshioka.sql.resource;

import java.util.List;

public interface IDBSchema extends IDBResource {

  IDBTable[] getTables();

  IDBTable[] getProcedures();

  IDBTrigger[] getTriggers();

  IDBSequence getSequence(String name);

  IDBSequence[] getSequences();

  void putSequence(IDBSequence sequence);

  IDBTable[] getFunctions();

  /**
   * DBSchema resolves this by exact key only.
   */
  IDBTable getTable(String tableNameAtFromIndex);

  IDBTrigger getTrigger(String name);

  IDBTable getProcedure(String name);

  void putTable(IDBTable t);

  void putProcedure(IDBTable t);

  void putTrigger(IDBTrigger trigger);

  // この物は現在と、デフォルトのものなのか閲覧系メソッド
  String getCurrentDefaultString();

  boolean isDefault();

  boolean isCurrent();

  List getResourceListStartsWith(String tableNameString);

}
