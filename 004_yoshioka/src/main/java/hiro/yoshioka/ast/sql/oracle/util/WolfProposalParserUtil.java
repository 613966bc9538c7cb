/*
 * Adapts the generic completion parser to the WolfSQLParser grammar. After a successful parse it
 * runs a null-comparison visitor over the tree. Formatting, error collection, binds and folding
 * each walk the parsed tree with their own visitor and return what that visitor collects. When no
 * parse succeeded, formatting falls back to a regex line breaker. Completion shares one piece of
 * state: createAssist resets and may set forceClip, and getASTEditorTableListHolder later hands
 * that value to the table-list visitor.
 */
package hiro.yoshioka.ast.sql.oracle.util;

import hiro.yoshioka.ast.sql.AbsSQLParser;
import hiro.yoshioka.ast.sql.AbsSimpleNode;
import hiro.yoshioka.ast.sql.IToken;
import hiro.yoshioka.ast.sql.oracle.SimpleNode;
import hiro.yoshioka.ast.sql.oracle.WolfSQLParser;
import hiro.yoshioka.ast.sql.oracle.WolfSQLParserTreeConstants;
import hiro.yoshioka.ast.sql.util.ASTAssist;
import hiro.yoshioka.ast.sql.util.ASTEditorTableListHolder;
import hiro.yoshioka.ast.sql.util.ASTFormatingInfo;
import hiro.yoshioka.ast.sql.util.BindInfo;
import hiro.yoshioka.ast.sql.util.ProposalableParserUtil;
import hiro.yoshioka.sql.resource.DBRoot;
import hiro.yoshioka.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WolfProposalParserUtil extends ProposalableParserUtil {
    /**
     * Becomes true only in the table-completion branch of createAssist, when the whole statement
     * matches PATTERN_WHERE_SPACE. Every createAssist call that has a tree resets it to false.
     */
    boolean forceClip;

    //----------------------------------------------------------------
    //constructor
    //----------------------------------------------------------------
    public WolfProposalParserUtil(File pFile, DBRoot pDBRoot)
            throws FileNotFoundException {
        super(pFile, pDBRoot);
    }

    public WolfProposalParserUtil(String pSQL, DBRoot pDBRoot) {
        super(pSQL, pDBRoot);
    }

    public WolfProposalParserUtil(FileInputStream pInStream, DBRoot pDBRoot) {
        super(pInStream, pDBRoot);
    }

    //----------------------------------------------------------------
    //public method
    //----------------------------------------------------------------
    @Override
    public String getSpecialTokenString() {
        try {
            // No tree was built, so there are no special tokens to collect.
            if (!fParser.nodeCreated()) {
                return "";
            }

            // The visitor is used only after a finished and successful parse; otherwise the raw
            // statement is just broken after keywords.
            if (doneParse && (parseResult == true)) {
                SpecialTokenCollectorVisitor visitor = new SpecialTokenCollectorVisitor();

                return (String) getMySimpleNode().jjtAccept(visitor, null);
            }

            return breakKeyWord(fSQL_Statement);
        } catch (RuntimeException e) {
            return "";
        }
    }

    @Override
    public String getFormattedString(ASTFormatingInfo info) {
        try {
            if (!fParser.nodeCreated()) {
                // Without a tree the statement comes back unchanged, as it also does in the
                // exception path below, so formatting never drops text.
                return fSQL_Statement;
            }

            if (doneParse && (parseResult == true)) {
                CodeFormatingVisitor visitor = new CodeFormatingVisitor();

                return (String) getMySimpleNode().jjtAccept(visitor, info);
            }

            return breakKeyWord(fSQL_Statement);
        } catch (RuntimeException e) {
            e.printStackTrace();

            return fSQL_Statement;
        }
    }

    /**
     * 予約語の後で改行する。
     */
    private String breakKeyWord(String sql) {
        // Matches a keyword at a word boundary followed by at least one space, comma or newline,
        // ignoring case. "ORDER" alone does not match OR, because the D is not a separator.
        Pattern p = Pattern.compile(
            "\\b(SELECT|FROM|UPDATE|INSERT|WHERE|ORDER BY|GROUP BY|AND|OR)([ ,\n]+)",
            Pattern.CASE_INSENSITIVE);
        // CRLF is converted before lone CR so that each Windows line break becomes one LF, not
        // two, before matching.
        sql = sql.replaceAll("\r\n", "\n");
        sql = sql.replaceAll("\r", "\n");

        Matcher m = p.matcher(sql);
        StringBuffer buf = new StringBuffer();

        while (m.find()) {
            // Worked example: "select a from t" becomes "select \n  a from \n  t". The line after
            // this loop then strips the spaces before each newline.
            m.appendReplacement(buf, "$1$2\n  ");
        }

        m.appendTail(buf);
        // The blank-line collapse turns a newline that was already in $2, plus the inserted one,
        // into a single platform line separator.
        sql = buf.toString().replaceAll(" +\n", "\n");
        sql = sql.replaceAll("[\n]+", StringUtil.LINE_SEPARATOR);

        return sql;
    }

    /**
     * getSimpleNode()の結果をSimpleNodeとして返す。
     */
    private SimpleNode getMySimpleNode() {
        // Assumes the base class holds this grammar's SimpleNode; any other node type would raise
        // ClassCastException.
        return(SimpleNode) getSimpleNode();
    }

    //----------------------------------------------------------
    //protected method
    //----------------------------------------------------------
    @Override
    protected ASTAssist createAssistWithBetween() {
        // Tries each source in order: first the between visitor's fLastAssist, then the assist of
        // the last collected node, then a column assist (10) or a table assist (100) built from
        // what the visitor found. Returns null when none of these applies.
        ASTAssist ret = null;

        SimpleNode node = getMySimpleNode();

        if (node == null) {
            return null;
        }

        BetweenSQLNodeVisitor betweenVisitor = new BetweenSQLNodeVisitor();
        // The visitor collects the nodes around the word before the cursor.
        Vector v = (Vector) node.jjtAccept(betweenVisitor,
                fRowColumn.backWord());

        if (fLogger.isInfoEnabled()) {
            fLogger.info("Between::" + v);
        }

        ret = betweenVisitor.fLastAssist;

        // Checking size first keeps lastElement from throwing on an empty result.
        if ((betweenVisitor.fLastAssist == null) && (v.size() > 0)) {
            SimpleNode last = (SimpleNode) v.lastElement();
            ret = last.fASTAssist;

            if (ret == null) {
                if (betweenVisitor.fASTSchemaTableColumn != null) {
                    if (fLogger.isInfoEnabled()) {
                        fLogger.info("fASTSchemaTableColumn::" +
                            betweenVisitor.fASTSchemaTableColumn.infomation());
                    }

                    ret = new ASTAssist(10,
                            betweenVisitor.fASTSchemaTableColumn);
                } else if (betweenVisitor.fASTQueryTableExpressionClause != null) {
                    if (fLogger.isInfoEnabled()) {
                        fLogger.info("t名続き:" +
                            betweenVisitor.fASTQueryTableExpressionClause.infomation());
                    }

                    ret = new ASTAssist(100,
                            betweenVisitor.fASTQueryTableExpressionClause);
                }

                // This runs after the column or table choice, so directly after FROM it replaces
                // either one with a plain table assist that carries no node.
                if (WolfSQLParserTreeConstants.JJTFROM == last.getID()) {
                    if (fLogger.isInfoEnabled()) {
                        fLogger.info("FROMの直後でアシストすべきはテーブルか？::");
                    }

                    ret = new ASTAssist(100);
                }
            }
        }

        if (fLogger.isInfoEnabled()) {
            fLogger.info("ret::" + ret);
        }

        return ret;
    }

    @Override
    protected ASTAssist createAssist(ASTAssist assist) {
        SimpleNode node = getMySimpleNode();

        // Without a tree, the caller's assist is returned untouched.
        if (node == null) {
            return assist;
        }

        // Whether the cursor follows a comma; this is used only for the GROUP BY pattern.
        boolean afterComma = fBackWord.isFollow();
        forceClip = false;

        PastCheckSQLNodeVisitor pastVisitor = new PastCheckSQLNodeVisitor();
        Vector pastNodes = (Vector) getMySimpleNode().jjtAccept(pastVisitor, fRowColumn);

        fLogger.info("【PAST】" + pastNodes);

        // The past-check visitor found no nodes, so completion is not needed and the incoming
        // assist passes through.
        if (pastNodes.isEmpty()) {
            return assist; //直前の処理により補完は不要に
        }

        if (pastVisitor.fAssist != null) {
            return pastVisitor.fAssist;
        }

        // True when the word before the cursor starts with, or follows, one of the
        // table-completion keywords.
        boolean follow = fBackWord.startsWithOrFollow(tableCompletion);

        // The first matching pattern wins, in this order: ORDER BY, then GROUP BY (only after a
        // comma), then DELETE, then general table completion.
        if (matcheClassPattern(pastNodes, ASSIST_COLUMN_PATTERN_ORDER)) {
            fLogger.info("Match:ASSIST_COLUMN_PATTERN_ORDER:" + pastNodes);
            assist = new ASTAssist(10);
        } else if (matcheClassPattern(pastNodes, ASSIST_COLUMN_PATTERN_GROUP) &&
                afterComma) {
            fLogger.info("Match:ASSIST_COLUMN_PATTERN_GROUP:" + pastNodes);
            assist = new ASTAssist(10);
        } else if (matcheClassPattern(pastNodes, ASSIST_TABLE_COMPLETION_DELETE)) {
            if (fLogger.isInfoEnabled()) {
                fLogger.info("Match:ASSIST_TABLE_COMPLETION_DELETE:" + pastNodes);
            }

            assist = new ASTAssist(100);
        } else if (matcheClassPattern(pastNodes, ASSIST_TABLE_COMPLETION)) {
            if (fLogger.isInfoEnabled()) {
                fLogger.info("Match:ASSIST_TABLE_COMPLETION follow[" + follow +
                    "]:" + pastNodes);
            }

            // Line breaks become spaces so the pattern sees the statement as one line. On a match
            // the assist offers columns and forceClip is set for the table-list lookup.
            if (PATTERN_WHERE_SPACE.matcher(getSQLStatement().replaceAll("\r|\n",
                        " ")).matches()) {
                assist = new ASTAssist(10);
                forceClip = true;
            } else if (follow) {
                assist = new ASTAssist(100);
            }

            String keys[] = tableCompletion;

            // Inside a GROUP BY clause only HAVING and ORDER BY are offered, in place of the
            // default keywords.
            if (matcheClassPattern(pastNodes, ".*GroupByClause.*")) {
                keys = new String[] { "HAVING ", "ORDER BY " };
            }

            // The keywords go onto whichever assist this branch ended with, including the caller's
            // own when neither test above held.
            assist.addKeyWords(keys);
        } else {
            fLogger.info("No Match:" + pastNodes);
        }

        return assist;
    }

//----------------------------------------
//public
//----------------------------------------
    @Override
    public AbsSQLParser createParser(StringReader pReader) {
        return new WolfSQLParser(pReader);
    }

//----------------------------------------
//public
//----------------------------------------
    @Override
    public AbsSQLParser createParser(FileInputStream pStream) {
        return new WolfSQLParser(pStream);
    }

//----------------------------------------
//protected
//----------------------------------------
    @Override
    protected List<ASTEditorTableListHolder> getASTEditorTableListHolder() {
        TableListFindSQLNodeVisitor visitor = new TableListFindSQLNodeVisitor();
        // Carries over the forceClip decision from the latest createAssist.
        visitor.forceClipDML = forceClip;

        // Walks from the parser root, keyed by the word before the cursor.
        visitor.visit((SimpleNode) fParser.getRoot(), fRowColumn.backWord());

        System.out.println("getASTEditorTableListHolder[" + visitor.v + "]");

        return visitor.getTableListHolder();
    }

    @Override
    public boolean parse() {
        // Post-processing with the null-comparison visitor happens only when the base parse
        // reports success.
        boolean ret = super.parse();

        if (ret) {
            NullCompareNodeVisitor visitor = new NullCompareNodeVisitor();

            visitor.visit((SimpleNode) fParser.getRoot(), null);
        }

        return ret;
    }

//----------------------------------------
//public
//----------------------------------------
    /**
     * 全エラートークンを返す
     */
    @Override
    public IToken[] getAllErrorTokens() {
        // Gathers the error tokens recorded in the tree; with no tree the result is an empty
        // array.
        if (fParser.nodeCreated()) {
            WolfParserExceptionCollatorSQLNodeVisitor visitor = new WolfParserExceptionCollatorSQLNodeVisitor();
            Vector v = (Vector) visitor.visit((SimpleNode) fParser.getRoot(),
                    null);

            return(IToken[]) v.toArray(new IToken[v.size()]);
        } else {
            return new IToken[0];
        }
    }

    /**
     * バインド変数の情報を返す
     */
    @Override
    public BindInfo[] binds() {
        // With no tree the result is null, not an empty array, so callers must check for it.
        if (!fParser.nodeCreated()) {
            return null;
        }

        // The first table of the statement is passed in for the visitor to use while it collects
        // binds.
        BindCheckSQLNodeVisitor visitor = new BindCheckSQLNodeVisitor(getFirstTable());
        visitor.visit((SimpleNode) getSimpleNode(), null);

        return(BindInfo[]) visitor.v.toArray(new BindInfo[0]);
    }

    /**
     * 折り畳み可能範囲とその説明を返す
     */
    @Override
    public AbsSimpleNode[] getFoldingNodes() {
        // Like binds, this returns null rather than an empty array when no tree exists.
        if (!fParser.nodeCreated()) {
            return null;
        }

        FoldingSQLNodeVisitor visitor = new FoldingSQLNodeVisitor();
        visitor.visit((SimpleNode) getSimpleNode(), null);

        return(AbsSimpleNode[]) visitor.v.toArray(new AbsSimpleNode[0]);
    }
}
