/*
 * Declares what a column entry exposes: its owning table, data type code and text, size and
 * decimal digits, flags for type families and parameter kinds, primary-key marking, and a
 * completion string.
 */
package hiro.yoshioka.sql.resource;

import java.nio.charset.Charset;
import java.util.ArrayList;

public interface IDBColumn extends IDBResource {

  /**
   * Interface fields are implicitly public static final, so the explicit final on the other
   * constants adds nothing.
   */
  String PKEY = "pkey";

  final String TYPE = "type";

  final String SIZE = "size";

  // not null 属性
  final String NOTNULL = "notnull";

  // 所属テーブル
  IDBTable getTable();

  // データタイプ取得
  int getDataType();

  void setDataTypeString(String str);

  String getNameWithAsComment(Charset charset);

  String getDataTypeString();

  // サイズ取得
  int getSize();

  // 小数点以下桁数
  int getDecimalDigits();

  // カラム種別を取得
  short getColumnType();

  // not null属性ありか無しか? プライマリーキーもこれ
  boolean isNotNull();

  boolean isDate();

  boolean isTime();

  boolean isTimeStamp();

  boolean isBlob();

  boolean isBinary();

  boolean isIndex();

  boolean isNumeric();

  boolean isBigDecimal();

  boolean isString();

  boolean isIndexColumn();

  boolean isColumnOut();

  boolean isColumnIn();

  boolean isColumnInOut();

  boolean isColumnReturn();

  // プライマリーキーを設定する
  void setPKey(ArrayList pkeys);

  boolean isPkey();

  void setPKey(boolean bool);

  // 補完文字列を取得する。
  String getProposalString();

  int getMaxColumnNameLength();

  void setMaxColumnNameLength(int max);

}
