/*
 * Declares the common contract for every node in the resource tree: naming and comments in several
 * display forms, prefix and substring matching, properties, a validity flag, an image, and a keyed
 * set of child resources with a parent link.
 */
package hiro.yoshioka.sql.resource;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.graphics.Image;

public interface IDBResource {

  // カラム
  public final static int IDB_COLUMN = 0;

  // テーブル
  public final static int IDB_TABLE = 1;

  // ビュー
  public final static int IDB_VIEW = 2;

  // シノニム
  public final static int IDB_SYNONYM = 3;

  // プロシージャ
  public final static int IDB_PROCEDURE = 4;

  // スキーマ
  public final static int IDB_SCHEMA = 5;

  void setName(String name);

  DBRoot getRoot();

  // スリムアップ
  void slimUp();

  String getName();

  String getNameWithComment();

  String getNameWithComment(Charset charset, int maxSizeForRotation);

  String getNameWithAsComment();

  String getNameWithAsComment(Charset charset,
      int maxSizeForRotation);

  String getUName();

  boolean startsNameWith(String tableNameString);

  // 名前とコメントが マッチあるか
  List<IDBResource> startsWithResourceLists(String pattern);

  boolean startsCommentWith(String str);

  Properties getProperties();

  void setProperties(Properties props);

  boolean isValid();

  void setValid(boolean valid);

  Image getImage();

  String getComment();

  String getUComment();

  String getImageString();

  void setComment(String comment);

  IDBResource[] listArrayResources();

  void setResources(Map<String, IDBResource> resources);

  /**
   * Keys are plain strings chosen by the caller; DBSchema passes prefixed keys such as TABLE#EMP.
   */
  IDBResource getResource(String name);

  void putResource(String name, IDBResource table);

  IDBResource getParent();

  int childrenNum();

  // 名前かコメントが含まれているか
  boolean contain(String pattern);

}
