/*
 * Declares alias operations: reading one or all aliases, adding one, and checking for any.
 */
package hiro.yoshioka.sql.resource;

public interface IAliasExtention {

  String getAlias();

  String[] getAllAlias();

  void addAlias(String alias);

  boolean hasAlias();

  String getUAlias();

}
