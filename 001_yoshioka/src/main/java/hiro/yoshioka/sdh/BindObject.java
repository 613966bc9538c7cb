/*
 * Pairs one value to bind into a PreparedStatement with the SQL type of its column. The Object
 * constructor stores the value as given, while the String constructor parses the text through
 * SQLUtil into a typed object chosen by the column type, or leaves it null.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.SQLDataType;
import hiro.yoshioka.util.SQLUtil;

/**
 * SQL実行の<code>PrepareStatement</code>の<code>bind</code>作業用データの構造.
 * 
 */
public class BindObject {

    /**
     * 対象となるオブジェクト.
     */
    public Object target;

    /**
     * 対象となるオブジェクトの型.
     */
    public SQLDataType type;

    /**
     * コンストラクタ.
     * 
     * @param target_ 対象となるオブジェクト
     * @param colType このオブジェクトがセットされれるカラムの型
     */
    public BindObject(Object target_, SQLDataType colType) {
        target = target_;
        type = colType;
    }

    /**
     * コンストラクタ.
     * 
     * @param target_ 対象となる文字列 null可
     * @param colType このオブジェクトがセットされれるカラムの型
     */
    public BindObject(String target_, SQLDataType colType) {
        // The type is set before the null check, so a null value still carries its column type.
        type = colType;
        if (target_ == null) {
            target = null;
        } else {
            // The type must not be null when the text is non-null, because a switch on a null enum
            // throws NullPointerException.
            switch (colType) {
            case SMALLINT:
                target = SQLUtil.getShort(target_);
                break;
            case INTEGER:
                target = SQLUtil.getInteger(target_);
                break;
            case NUMERIC:
            case DECIMAL:
            case FLOAT:
            case REAL:
            case DOUBLE:
            // BIGINT is parsed to BigDecimal like the decimal types, not to a Long.
            case BIGINT:
                target = SQLUtil.getBigDecimal(target_);
                break;
            case DATE:
                target = SQLUtil.getDate(target_);
                break;
            case TIME:
                target = SQLUtil.getTime(target_);
                break;
            case TIMESTAMP:
                target = SQLUtil.getTimeStamp(target_);
                break;
            case BIT:
            case BOOLEAN:
                target = SQLUtil.getBoolean(target_);
                break;
            default:
                // For any other type, empty text is stored as null, so "" binds as null, while
                // non-empty text is kept unchanged.
                if (target_.length() == 0)
                    target = null;
                else
                    target = target_;
                break;
            }
        }
    }

    @Override
    public String toString() {
        return " TAR{" + this.target + "} TYPE{" + this.type + "} ";
    }
}
