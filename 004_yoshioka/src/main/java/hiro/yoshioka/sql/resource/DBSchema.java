/*
 * Holds one database schema's contents. Table-like entries (tables, views, procedures, functions)
 * are kept as children under prefixed keys, while triggers and sequences sit in two name-keyed
 * maps of their own. Lookups, filtered arrays and the text search walk these stores, and
 * listResources merges all three. slimUp drops triggers, sequences, procedures and functions. The
 * default and current checks compare this object with what the root reports.
 */
package hiro.yoshioka.sql.resource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DBSchema extends DBResource implements IDBSchema {

  private static final long serialVersionUID = 9999204848887L;

  /**
   * Insertion-ordered and keyed by trigger name; a second trigger with the same name replaces the
   * first but keeps its original position, so getTriggers returns them in first-added order.
   */
  protected Map<String, IDBTrigger> fTriggerMap = new LinkedHashMap<String, IDBTrigger>();

  /**
   * Same rules as the trigger map, applied to sequences.
   */
  protected Map<String, IDBSequence> fSequenceMap = new LinkedHashMap<String, IDBSequence>();

  public DBSchema(DBRoot root) {
    super(root);
  }

  /**
   * The prefix keeps a table and a procedure with the same name under distinct keys: putTable of
   * EMP uses TABLE#EMP, while putProcedure of EMP uses PROCEDURE#EMP. getTable and getProcedure
   * rebuild the same keys, so lookups need the exact case.
   */
  public void putTable(IDBTable table) {
    putResource("TABLE#" + table.getName(), table);
  }

  public void putProcedure(IDBTable table) {
    putResource("PROCEDURE#" + table.getName(), table);
  }

  public String[] getTableNames() {
    ArrayList list = new ArrayList();
    // Only the children: listResources would also return the triggers and sequences.
    List resources = super.listResources();
    for (Iterator ite = resources.iterator(); ite.hasNext();) {
      IDBTable t = (IDBTable) ite.next();
      // Only entries flagged as procedures are skipped; every other child contributes its name.
      if (t.isProcudeure()) {
        continue;
      }
      list.add(t.getName());
    }
    return (String[]) list.toArray(new String[list.size()]);
  }

  public IDBTrigger getTrigger(String name) {
    return fTriggerMap.get(name);
  }

  public IDBTrigger[] getTriggers() {
    return fTriggerMap.values().toArray(new IDBTrigger[0]);
  }

  public void putTrigger(IDBTrigger trigger) {
    fTriggerMap.put(trigger.getName(), trigger);
  }

  public IDBSequence getSequence(String name) {
    return fSequenceMap.get(name);
  }

  public IDBSequence[] getSequences() {
    return fSequenceMap.values().toArray(new IDBSequence[0]);
  }

  public void putSequence(IDBSequence sequence) {
    fSequenceMap.put(sequence.getName(), sequence);
  }

  // 全てのテーブル取得
  public IDBTable[] getTables() {
    ArrayList list = new ArrayList();
    for (Iterator ite = _children.values().iterator(); ite.hasNext();) {
      IDBTable t = (IDBTable) ite.next();
      // Views are returned alongside tables; an entry with neither flag is left out.
      if (t.isTable() || t.isView()) {
        list.add(t);
      }
    }
    return (IDBTable[]) list.toArray(new IDBTable[list.size()]);
  }

  public IDBTable[] getProcedures() {
    ArrayList list = new ArrayList();
    listResources();
    for (Iterator ite = _children.values().iterator(); ite.hasNext();) {
      IDBTable t = (IDBTable) ite.next();
      if (t.isProcudeure()) {
        list.add(t);
      }
    }
    return (IDBTable[]) list.toArray(new IDBTable[list.size()]);
  }

  public IDBTable[] getFunctions() {
    ArrayList list = new ArrayList();
    listResources();
    for (Iterator ite = _children.values().iterator(); ite.hasNext();) {
      IDBTable t = (IDBTable) ite.next();
      if (t.isFunction()) {
        list.add(t);
      }
    }
    return (IDBTable[]) list.toArray(new IDBTable[list.size()]);
  }

  /**
   * Checks the schema's own name and comment, then each child, then each trigger, and stops at the
   * first match; sequences are not searched.
   */
  public boolean contain(String pattern) {
    if (containKeyInNameOrComment(pattern)) {
      return true;
    }
    for (Iterator ite = _children.values().iterator(); ite.hasNext();) {
      if (((IDBTable) ite.next()).contain(pattern)) {
        return true;
      }
    }
    IDBTrigger[] triggers = getTriggers();
    for (int i = 0; i < triggers.length; i++) {
      if (triggers[i].contain(pattern)) {
        return true;
      }
    }
    return false;
  }

  public List listResources() {
    List list = super.listResources();
    // Triggers are appended after the inherited entries, then sequences; the size checks only skip
    // empty additions.
    if (fTriggerMap.size() > 0) {
      list.addAll(fTriggerMap.values());
    }
    if (fSequenceMap.size() > 0) {
      list.addAll(fSequenceMap.values());
    }
    return list;
  }

  // テーブル、無ければプロシージャを取得
  public IDBResource getResource(Object name) {
    // The cast means a non-String key fails with ClassCastException. A table wins over a procedure
    // of the same name: with both EMP entries present, the table is returned.
    IDBResource ret = getTable((String) name);
    if (ret == null) {
      return getProcedure((String) name);
    }
    return ret;
  }

  // テーブル取得
  public IDBTable getTable(String name) {
    return getTable(name, false);
  }

  // テーブル取得
  public IDBTable getTable(String name, boolean deep) {
    IDBResource ret = super.getResource("TABLE#" + name);
    // The fallback scans every child flagged as a table, comparing names case-insensitively, so
    // getTable("emp", true) finds a table stored as TABLE#EMP. With several matches, the last one
    // in iteration order wins, and views are never matched here.
    if (ret == null && deep) {
      for (Iterator ite = _children.values().iterator(); ite.hasNext();) {
        IDBTable t = (IDBTable) ite.next();
        if (t.isTable() && t.getName().equalsIgnoreCase(name)) {
          ret = t;
        }
      }
    }
    return (IDBTable) ret;
  }

  // プロシージャ取得
  public IDBTable getProcedure(String name) {
    return (IDBTable) super.getResource("PROCEDURE#" + name);
  }

  // スリムアップ
  public void slimUp() {
    // Triggers and sequences are dropped outright. Among children, procedures and functions are
    // removed through the iterator, which avoids a ConcurrentModificationException, and each
    // remaining entry is slimmed in turn.
    fTriggerMap.clear();
    fSequenceMap.clear();
    // プロシージャ削除
    for (Iterator ite = _children.values().iterator(); ite.hasNext();) {
      IDBTable t = (IDBTable) ite.next();
      if (t.isProcudeure() || t.isFunction()) {
        ite.remove();
      } else {
        t.slimUp();
      }
    }
  }

  // 最初の文字列で始まるものをリストアップ
  public List getResourceListStartsWith(String tableNameString) {
    ArrayList list = new ArrayList();
    for (Iterator ite = _children.entrySet().iterator(); ite
        .hasNext();) {
      Map.Entry entry = (Map.Entry) ite.next();
      IDBTable t = (IDBTable) entry.getValue();
      // Matching is delegated to each child's startsNameWith; results keep the children's
      // iteration order, and an empty list means nothing matched.
      if (t.startsNameWith(tableNameString)) {
        list.add(t);
      }
    }
    return list;
  }

  // 現在、デフォルトのスキーマなのか
  public String getCurrentDefaultString() {
    // Four outcomes: default and current together give the two-marker string, otherwise the single
    // marker for whichever holds, and an empty string when neither does.
    if (isDefault()) {
      if (isCurrent()) {
        return "ⒹⒸ";
      }
      return "Ⓓ";
    }
    if (isCurrent()) {
      return "Ⓒ";
    }
    return "";
  }

  public boolean isDefault() {
    DBRoot root = getRoot();
    // A schema without a root is neither default nor current; otherwise equality with the root's
    // default schema decides.
    if (root == null) {
      return false;
    }
    return this.equals(root.getDefaultSchema());
  }

  public boolean isCurrent() {
    DBRoot root = getRoot();
    if (root == null) {
      return false;
    }
    return this.equals(root.getCurrentSchema());
  }

  /**
   * Display text is the name with its comment, as getNameWithComment builds it.
   */
  public String toString() {
    return getNameWithComment();
  }

}
