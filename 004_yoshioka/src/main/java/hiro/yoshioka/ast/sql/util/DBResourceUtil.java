/*
 * Helpers for the DBRoot metadata tree. They deep-copy it through Java serialization and trim the
 * copy, read a serialized DBRoot back from a file, and emit Java source that rebuilds its schemas,
 * tables and columns for tests. Public methods report failures by printing or logging and then
 * return null, or in onlyPureTable possibly an untrimmed copy. The private clone throws instead,
 * and onlyPureTable catches what it throws.
 */
package hiro.yoshioka.ast.sql.util;

import hiro.yoshioka.sql.resource.DBRoot;
import hiro.yoshioka.sql.resource.IDBColumn;
import hiro.yoshioka.sql.resource.IDBSchema;
import hiro.yoshioka.sql.resource.IDBTable;
import hiro.yoshioka.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBResourceUtil {
    /** Logger */
    static Log fLogger = LogFactory.getLog(DBResourceUtil.class);

    /**
     * テーブルのみに絞り込む。
     * 複製したDBRootをslimUpして返す。
     */
    public static DBRoot onlyPureTable(DBRoot pRoot) {
        // slimUp works on the copy, so the caller's root is never altered. If cloning fails the
        // result is null; if slimUp throws, the copy is still returned.
        DBRoot clone = null;

        try {
            clone = clone(pRoot);
            clone.slimUp();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return clone;
    }

    /**
     * テスト用のJavaコードを生成する。
     */
    public static String generateJavaCodeForTest(DBRoot pRoot) {
        // A null root produces an empty string.
        if (pRoot == null) {
            return "";
        }

        StringBuilder buf = new StringBuilder();
        StringUtil.appendln(buf, "DBRoot root = new DBRoot();");

        IDBSchema[] schemas = pRoot.getSchemas();
        StringUtil.appendln(buf, "IDBSchema mschema = null;");
        StringUtil.appendln(buf, "DBTable table = null;");
        StringUtil.appendln(buf, "IDBColumn column = null;");
        StringUtil.appendln(buf, "String[] columns = null;");

        // depth is the indent level given to appendln: 1 for the generated loop body, back to 0
        // afterwards.
        int depth = 0;

        for (IDBSchema schema : schemas) {
            StringUtil.appendln(buf, "mschema = new DBSchema(root);");
            StringUtil.appendln(buf,
                "mschema.setName(\"" + schema.getName() + "\");");
            StringUtil.appendln(buf,
                "root.putResource(mschema.getName(), mschema);");

            // Only the schema equal to the root's default schema gets a setDefaultSchema line.
            if (schema.equals(pRoot.getDefaultSchema())) {
                StringUtil.appendln(buf, "root.setDefaultSchema(mschema);");
            }

            IDBTable[] tables = schema.getTables();

            for (IDBTable table : tables) {
                StringUtil.appendln(buf, "table = new DBTable(mschema);");
                StringUtil.appendln(buf,
                    "table.setName(\"" + table.getName() + "\");");

                // Only entries that report isTable get an explicit type; all others are emitted
                // without a setTableType call.
                if (table.isTable()) {
                    StringUtil.appendln(buf,
                        "table.setTableType(\"TABLE\");");
                }

                StringUtil.appendln(buf, "mschema.putTable(table);");

                IDBColumn[] columns = table.getColumns();
                StringUtil.append(buf, "columns = new String[]{");

                for (IDBColumn column : columns) {
                    StringUtil.append(buf, "\"" + column.getName() + "\",");
                }

                // Drops the trailing comma: columns A and B give {"A","B"}. A single column keeps
                // its comma, {"A",}, which is still a legal Java array initializer; no columns
                // give {}.
                if (columns.length > 1) {
                    buf.setLength(buf.length() - 1);
                }

                StringUtil.appendln(buf, "};");
                // The generated loop gives every column the same VARCHAR2 type, size 10, nullable
                // flag and primary-key flag, with the comment "comment_" plus its index.
                depth = 1;
                StringUtil.appendln(buf, depth,
                    "for (int i = 0; i < columns.length; i++) {");
                StringUtil.appendln(buf, depth,
                    "DBColumn col = new DBColumn(table);");
                StringUtil.appendln(buf, depth, "col.setName(columns[i]);");
                StringUtil.appendln(buf, depth,
                    "col.setComment(\"comment_\" + i);");
                StringUtil.appendln(buf, depth,
                    "col.setDataType(Types.VARCHAR);");
                StringUtil.appendln(buf, depth,
                    "col.setDataTypeString(\"VARCHAR2\");");
                StringUtil.appendln(buf, depth, "col.setSize(10);");
                StringUtil.appendln(buf, depth, "col.setDecimalDigits(0);");
                StringUtil.appendln(buf, depth,
                    "col.setNullable(DatabaseMetaData.attributeNullable);");
                StringUtil.appendln(buf, depth, "col.setPKey(true);");
                StringUtil.appendln(buf, depth,
                    "table.putResource(col.getUName(), col);");
                StringUtil.appendln(buf, "}");

                depth = 0;
            }
        }

        return buf.toString();
    }

    /**
     * ファイルからDBRootを読み込む。
     */
    public static DBRoot loadDBRoot(File pFile) {
        if (fLogger.isInfoEnabled()) {
            fLogger.info("load[" + pFile + "]");
        }

        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        DBRoot ret = null;

        try {
            // The object stream wraps fileIn, and only fileIn is closed in finally.
            fileIn = new FileInputStream(pFile);
            in = new ObjectInputStream(fileIn);
            ret = (DBRoot) in.readObject();

            if (fLogger.isInfoEnabled()) {
                fLogger.info("ret[" + ret + "]");
            }

            return ret;
        } catch (InvalidClassException e) {
            fLogger.fatal("", e);

            return null;
        } catch (Exception e) {
            fLogger.fatal("", e);

            return null;
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    fLogger.fatal("", e);

                    // A return inside finally overrides the earlier return, so a failed close
                    // yields null even after a successful read.
                    return null;
                }
            }
        }
    }

    /**
     * DeepCopy.
     * シリアライズを使って複製する。
     */
    private static DBRoot clone(DBRoot pRoot)
            throws IOException, ClassNotFoundException {
        // Writes the object to an in-memory buffer and reads it back, giving an independent copy
        // of everything serializable. A non-serializable member surfaces as an IOException thrown
        // to the caller.
        ObjectOutputStream out = null;
        ObjectInputStream in = null;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            out = new ObjectOutputStream(bos);
            out.writeObject(pRoot);
            // The flush pushes buffered stream data into bos before toByteArray takes the bytes.
            out.flush();
            in = new ObjectInputStream(new ByteArrayInputStream(
                        bos.toByteArray()));

            return (DBRoot) in.readObject();
        } finally {
            // Both streams are in memory; they are closed input first, then output.
            if (in != null) {
                in.close();
            }

            if (out != null) {
                out.close();
            }
        }
    }
}
