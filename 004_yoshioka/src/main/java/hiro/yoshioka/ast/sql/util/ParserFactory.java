/*
 * Abstract factory for SQL parser utilities. createFactory ignores the driver name and returns a
 * WolfParserFactory. The overloads that take a DBRoot return ProposalableParserUtil, which
 * supports completion.
 */
package hiro.yoshioka.ast.sql.util;

import hiro.yoshioka.ast.sql.oracle.util.WolfParserFactory;
import hiro.yoshioka.sql.resource.DBRoot;

import java.io.File;

public abstract class ParserFactory {
    public static ParserFactory createFactory(String pDriver) {
        return new WolfParserFactory();
    }

    public abstract ParserUtil createParserUtil(String pSQL);

    public abstract ParserUtil createParserUtil(File pFile);

    public abstract ProposalableParserUtil createParserUtil(String pSQL,
        DBRoot pDBRoot);

    public abstract ProposalableParserUtil createParserUtil(File pFile,
        DBRoot pDBRoot);
}
