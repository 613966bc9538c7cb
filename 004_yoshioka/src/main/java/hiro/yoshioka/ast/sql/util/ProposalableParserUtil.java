/*
 * Builds SQL content-assist proposals for an editor by combining a parse of the statement text
 * with a tree of database resources (schemas, tables, columns, aliases). getASTAssist runs the
 * subclass's context detection through getASTAssist1. If a syntax tree was built,
 * setProposalResource fills proposals from the resource tree. Otherwise the words before the
 * cursor are matched against table-introducing keywords. Keyword proposals are appended last.
 * Shared state comes from the superclass (parser, back word, cursor position, statement text,
 * logger) plus fDBRoot, which may be null; every resource lookup here returns early in that case,
 * and keyword proposals are still added.
 */
package hiro.yoshioka.ast.sql.util;

import hiro.yoshioka.ast.sql.IQueryTableExpression;
import hiro.yoshioka.ast.sql.ISchemaTableColumn;
import hiro.yoshioka.ast.sql.IToken;
import hiro.yoshioka.ast.sql.RowColumn;
import hiro.yoshioka.sql.resource.DBRoot;
import hiro.yoshioka.sql.resource.IDBColumn;
import hiro.yoshioka.sql.resource.IDBResource;
import hiro.yoshioka.sql.resource.IDBSchema;
import hiro.yoshioka.sql.resource.IDBTable;
import hiro.yoshioka.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.swt.graphics.Image;

abstract public class ProposalableParserUtil extends ParserUtil{

	/**
	 * Keywords after which a table name is expected; only consulted by
	 * createAssistTableOnNodeUncreated, when the parser produced no node tree.
	 */
	private final static String[] ASSIST_TABLE_NAMES = new String[]{"FROM","UPDATE","DELETE","INTO"};

	/**
	 * These patterns match a space-separated chain of AST node names, e.g. an UPDATE path ending
	 * in a table identifier.
	 */
	protected String ASSIST_TABLE_COMPLETION_UPDATE = ".*UpdateStatement.*ASTQueryTableExpressionClause ASTIdentifier.*"; //$NON-NLS-1$
	protected String ASSIST_TABLE_COMPLETION_SELECT = ".*ASTSelectBase.*ASTFrom.*ASTQueryTableExpressionClause.*ASTtableIdentifier.*"; //$NON-NLS-1$
	protected String ASSIST_TABLE_COMPLETION_DELETE = ".*DeleteStatement.*ASTQueryTableExpressionClause.*ASTtableIdentifier.*"; //$NON-NLS-1$
	/**
	 * Joins the UPDATE and SELECT table patterns into one alternation group.
	 */
	protected String ASSIST_TABLE_COMPLETION = "("+ ASSIST_TABLE_COMPLETION_UPDATE + "|" + ASSIST_TABLE_COMPLETION_SELECT+")";
	protected String ASSIST_COLUMN_PATTERN_SELECT = ".*ASTSelectColumnsElement ASTExpr ASTExprComp ASTSimpleExpression ASTSchemaTableColumn ASTIdentifier"; //$NON-NLS-1$
	protected String ASSIST_COLUMN_PATTERN_ORDER = ".*ASTOrderByElement.*ASTIdentifier";
	protected String ASSIST_COLUMN_PATTERN_GROUP = ".*ASTGroupByClause.*ASTIdentifier";

	protected String[] tableCompletion = new String[]{"WHERE","GROUP BY","ORDER BY","AND","OR"};

	/**
	 * Case-insensitive, and matches text that ends in WHERE followed by whitespace, at most one
	 * word and optional trailing whitespace, e.g. "select * from t where id ".
	 */
	protected Pattern PATTERN_WHERE_SPACE = Pattern.compile(".*WHERE\\s+\\w*\\s*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

	/** DB内のリソースを保持するツリー部 */
	DBRoot fDBRoot;

	abstract public String getFormattedString(ASTFormatingInfo util);
	abstract public String getSpecialTokenString();

	/**
	 * The assist comes from createAssistWithBetween, or from createAssist on a fresh ASTAssist(0)
	 * when that returns null. After a parser exception, a key assist gets the parser's expected
	 * tokens. An assist that found nothing is replaced by ASTAssist(1000) carrying those tokens.
	 */
	public ASTAssist getASTAssist1() {
		try{
			ASTAssist assist = createAssistWithBetween();
			if( assist == null ){
				assist = new ASTAssist(0);
				assist = createAssist(assist);
			}

			if(this.fParser.hasException()){
				if(assist.isKey())
					assist.setExpedtedTokens(getExpectedTokens());
				if(assist.isNothing()){
					assist = new ASTAssist(1000) ;
					assist.setExpedtedTokens(getExpectedTokens());
				}
			}
			assist.setBackWord(fBackWord);
			return assist;
		}catch(Throwable e){
			if(this.fLogger.isInfoEnabled())
				this.fLogger.info("",e);
			ASTAssist assist = new ASTAssist(0);
			if(this.fParser.hasException()){
				assist = new ASTAssist(1000) ;
				assist.setExpedtedTokens(getExpectedTokens());
			}
			return assist;
		}
	}

	abstract protected ASTAssist createAssistWithBetween();
	abstract protected ASTAssist createAssist(ASTAssist assist) ;

	/**
	 * All three constructors hand the source to ParserUtil and keep the resource tree, which may
	 * be null.
	 */
	public ProposalableParserUtil(File file, DBRoot root) throws FileNotFoundException {
		super(file);
		this.fDBRoot = root;
	}

	public ProposalableParserUtil(String string, DBRoot root) {
		super(string);
		this.fDBRoot = root;
	}

	public ProposalableParserUtil(FileInputStream fileInputStream, DBRoot root) {
		super(fileInputStream);
		this.fDBRoot = root;
	}

	/**
	 * ドット以降の解析に出てきたエイリアスをクリアします。
	 */
	public void clearAlias(){
		if(this.fDBRoot != null)
			this.fDBRoot.clearAlias();
	}

	/**
	 * @see hiro.yoshioka.ast.sql.util.ParserUtil#parse()
	 */
	@Override
	public boolean parse() {
		// Only the first call parses; later calls just log and return the cached parseResult.
		// Aliases are cleared first because the parser is given the resource tree and aliases from
		// an earlier parse would otherwise remain.
		if(!doneParse){
			doneParse = true;
			try{
				if(this.fDBRoot != null)
					this.fDBRoot.clearAlias();
				if(this.fLogger.isInfoEnabled()){
					this.fLogger.info("froot="+fDBRoot);
				}
				parseResult = fParser.parse(this.fDBRoot);
				// A parse that returns true but builds no node tree still counts as a failure, and
				// so does any Throwable thrown by the parser.
				parseResult = parseResult && fParser.nodeCreated();
			}catch(Throwable e){
				if(this.fLogger.isDebugEnabled()){
					this.fLogger.debug("",e);
				}
				parseResult = false;
			}
		}
		if(this.fLogger.isInfoEnabled())
			fLogger.info("Parsing result["+parseResult+"]");
		return parseResult;
	}

	/**
	 * Without a node tree there is a fallback. If the current word is empty, the word at the
	 * previous cursor position is checked with an empty prefix, so "FROM |" lists every table of
	 * the current schema. Otherwise the word before the current one is checked with the current
	 * word as prefix, so "FROM EM" lists tables starting with EM.
	 */
	public ASTAssist getASTAssist(){
		ASTProposalableAssist assist = new ASTProposalableAssist(getASTAssist1());
		if(this.fParser.nodeCreated()){
			setProposalResource(assist);
		}else{
			String lastWord = this.getBackWord().getLastWord();
			if(StringUtil.isEmpty(lastWord)){
				RowColumn back = this.fRowColumn.back();
				if(back != null){
					createAssistTableOnNodeUncreated(this.getBackWordAt(back).getLastWord(),assist,"");
				}
			}else{
				BackWord bw = this.getBackWord().getNextBackWord();
				createAssistTableOnNodeUncreated(bw.getLastWord(),assist,lastWord);
			}
		}
		String[] keys = assist.getKeyWords(fBackWord);
		for(int i = 0;i<keys.length;i++){
			String keyword = keys[i]+" ";
			// Each keyword gets a trailing space, replaces the back word's range, and leaves the
			// cursor just after that space.
			CompletionProposal comp = new CompletionProposal(keyword,this.fBackWord.getReplacementOffset(true),this.fBackWord.getReplacementLength(true),keyword.length());
			assist.addProposal(comp);
		}
		if(fLogger.isInfoEnabled())
			fLogger.info("assist last::"+assist);
		return assist;
	}

	/**
	 * Compared upper-cased, so "from" matches FROM. Without a resource tree nothing is proposed.
	 */
	private void createAssistTableOnNodeUncreated(String lastOrTheNextWord,ASTProposalableAssist assist,String backWord) {
		if(this.fDBRoot == null){return;}
		// A match adds the current schema's resources starting with backWord and switches the
		// assist to table mode; at most one entry can match because the names differ.
		for(String target :ASSIST_TABLE_NAMES){
			if(lastOrTheNextWord.toUpperCase().equals(target)){
				createTableProposal(
						assist,
						this.fDBRoot.getCurrentSchema().startsWithResourceLists(backWord),
						" ");
				assist.resetAssistType2Table();
			}
		}
	}

	abstract protected List<ASTEditorTableListHolder> getASTEditorTableListHolder();

	@SuppressWarnings("unchecked")
	private void setProposalResource(ASTProposalableAssist assist) {
		if(fLogger.isInfoEnabled())
			fLogger.info("assist="+assist);
		if(this.fDBRoot == null){return;}

		// Column context: each table of each holder contributes proposals, which are qualified
		// with the table alias when the holder has several tables.
		if(assist.isColumn()){ // 列部にあるようだ
			List<ASTEditorTableListHolder> tableList = getASTEditorTableListHolder();
			if(tableList != null){
				for(ASTEditorTableListHolder holder:tableList){

					ISchemaTableColumn column = assist.fASTSchemaTableColumn;
					if(column != null){
						if(fLogger.isInfoEnabled())
							fLogger.info("列名アシスト Info="+column.infomation());
						Iterator<IDBTable> ite = holder.iterator();
						while(ite.hasNext()){
							IDBTable table = ite.next();
							// Tables whose alias starts with the typed text are offered as
							// "alias.", and the table's columns are filtered by the schema, table
							// and column strings of the parsed node.
							if(table.hasAlias() && table.getAlias().startsWith(column.getColumnString())){
								createAliasProposal(assist, table);
							}
							IDBSchema schema = this.fDBRoot.getCurrentSchema();
							List proposalList = table.getProposal(schema,column.getSchemaString(),column.getTableString(),column.getColumnString());
							if(fLogger.isInfoEnabled()){
								fLogger.info("list="+proposalList);
							}
							createColumnProposal(assist, proposalList," ",holder.hasMultiTable(),column.containDot());
						}
					}else{
						// A null holder ends the whole method, not just this holder.
						if(holder == null){return ;}
						Iterator ite = holder.iterator();
						while(ite.hasNext()){
							IDBTable table = (IDBTable)ite.next();
							fLogger.debug("table="+table);
							IDBSchema schema = this.fDBRoot.getCurrentSchema();
							String[] parts = this.fBackWord.getWords(BackWord.LEVEL_COLUMN);
							fLogger.info("schema["+schema+"] parts:0["+parts[0]+"] parts1:["+parts[1]+"] parts2:["+parts[2]+"]");
							// After a trailing dot, a third word equal to this table's alias is
							// blanked, so getProposal gets an empty column prefix and lists every
							// column of that table.
							if((fBackWord.endOfDot) && (table.getAlias().equalsIgnoreCase(parts[2]))){
								parts[2]="";
							}
							List proposalList = table.getProposal(schema,parts[0],parts[1],parts[2]);
							createColumnProposal(assist, proposalList," ",holder.hasMultiTable(),fBackWord.hasDot);
						}
					}
				}
			}
		}else if(assist.isTable()){
			fLogger.debug("assist.fASTQueryTableExpressionClause=["+assist.fASTQueryTableExpressionClause+"]");
			IQueryTableExpression tableExpression = assist.fASTQueryTableExpressionClause;

			// Without a table-expression node the back words are used instead. After a trailing
			// dot, every table of the current schema (empty words[0]) or of the schema named by
			// words[0] is proposed. Otherwise tables are filtered by the prefix words[1], and with
			// no schema word, matching schemas are also offered with a "." suffix.
			if(tableExpression == null){
				String[] words = fBackWord.getWords(BackWord.LEVEL_TABLE);
				System.out.println("words[0]="+words[0]);
				System.out.println("words[1]="+words[1]);
				System.out.println("fBackWord.endOfDot:"+fBackWord.endOfDot);
				System.out.println("fBackWord.lastWord:["+fBackWord.getLastWord()+"]");
				if(fBackWord.endOfDot){
					if(StringUtil.isEmpty(words[0])){
						createTableProposal(
								assist,
								this.fDBRoot.getCurrentSchema().startsWithResourceLists(""),
								" ");
					}else{
						IDBResource res = this.fDBRoot.getResource(words[0]);
						if(res != null && res instanceof IDBSchema){
							createTableProposal(assist,res.startsWithResourceLists(""),

									" ");
						}
					}

				}else{
					if(StringUtil.isEmpty(words[0])){
						IDBSchema schema = this.fDBRoot.getCurrentSchema();
						createTableProposal(assist,schema.startsWithResourceLists(words[1]),
								" ");
						createSchemaProposal(assist,this.fDBRoot.startsWithResourceLists(words[1]),".");
					}else{
						IDBResource res = this.fDBRoot.getResource(words[0]);
						if(res != null && res instanceof IDBSchema){
							createTableProposal(assist,res.startsWithResourceLists(words[1]),
									" ");
						}
					}
				}
			}else{
				fLogger.debug("ASTQueryTableExpressionClause Info="+tableExpression.infomation());
				// A qualified name only searches the named schema. An unqualified one searches the
				// current schema's tables, and matching schemas are added to fResourceList without
				// proposal entries of their own.
				if(tableExpression.getSchemaString().length() > 0){
		            IDBSchema schema = (IDBSchema)this.fDBRoot.getResource(tableExpression.getSchemaString());
		            if(schema != null){
		            	createTableProposal(assist,
		            			schema.getResourceListStartsWith(tableExpression.getTableNameString()),
		            			" ");
		            }
				}else{
					createTableProposal(assist,
							this.fDBRoot.getCurrentSchema().getResourceListStartsWith(tableExpression.getTableNameString()),
							" ");
					assist.fResourceList.addAll(this.fDBRoot.getSchemaListStartsWith(tableExpression.getTableNameString()));
				}
				fLogger.debug("assist.fProposalList="+assist.fResourceList);
			}

		}
	}

	/**
	 * The cast holds because getASTAssist in this class always returns an ASTProposalableAssist.
	 */
	public ASTProposalableAssist getASTProposalableAssist(){
		return (ASTProposalableAssist)this.getASTAssist();
	}

	/**
	 * エイリアスの提案項目を作成します。
	 *
	 * @param assist
	 * @param info
	 */
	private void createAliasProposal(ASTProposalableAssist assist, IDBTable info) {
		// The replacement ends in a dot so choosing it goes straight on to column completion, e.g.
		// alias E gives "E.".
		assist.fResourceList.add(info);
		String replacementString = info.getAlias()+".";
		assist.addProposal(fBackWord,replacementString,info.getImage(),info.toString());
		if(fLogger.isInfoEnabled()){assist.dumpCnvText(fSQL_Statement,fBackWord,replacementString);}
	}

	/**
	 * 列の提案項目を作成します。
	 *
	 * @param assist
	 * @param list
	 */
	@SuppressWarnings("unchecked")
	private void createColumnProposal(ASTProposalableAssist assist, List list,String sufix,boolean multi,boolean containDot) {
		// Every list entry goes into fResourceList, including entries later skipped as unexpected
		// types.
		assist.fResourceList.addAll(list);
		IDBResource info = null;
		String displayString = null;
		IDBTable table = null;
		Image img = null;
		for(int i = 0;i<list.size();i++){
			info = (IDBResource)list.get(i);
			displayString = info.toString();
			String replacementString = info.getName()+sufix;

			if (info instanceof IDBColumn){
				IDBColumn column = (IDBColumn)info;
				img = column.getImage();
				replacementString=column.getProposalString()+sufix;
				// With several tables, the display becomes "column-table", and unless a dot was
				// already typed the table's non-empty alias is prefixed. For example, alias E,
				// column ID and suffix " " give "E.ID ".
				if(multi){
					table = (IDBTable)info.getParent();
					displayString = info + "-" + table;
					if((!containDot) && table.getAlias().length()>0){
						replacementString=table.getAlias()+"."+replacementString;
					}
				}
			}else if(info instanceof IDBTable || info instanceof IDBSchema){
				img = info.getImage();
			}else{
				fLogger.error("想定外の型"+info);
	    		continue;
			}
    		System.out.println("rep["+replacementString+"]");
    		assist.addProposal(fBackWord,replacementString,img,displayString);
    		if(fLogger.isInfoEnabled()){assist.dumpCnvText(fSQL_Statement,fBackWord,replacementString);}
		}
	}

	/**
	 * 表の提案項目を作成します。表に別名が存在する場合は
	 * 別名を採用します。
	 * @param assist
	 * @param table
	 * @param suffix
	 */
	private void createTableProposal(ASTProposalableAssist assist, IDBTable table,String suffix) {
		// The table is recorded in fResourceList before its proposal is added.
		assist.fResourceList.add(table);
		String replacementString = table.getName()+suffix;
		if(table.hasAlias()){
			replacementString = table.getAlias()+suffix;
		}
		assist.addProposal(fBackWord,replacementString,table.getImage(),table.toString());
		if(fLogger.isInfoEnabled()){assist.dumpCnvText(fSQL_Statement,fBackWord,replacementString);}
	}

	@SuppressWarnings("unchecked")
	private void createSchemaProposal(ASTProposalableAssist assist, List list,String suffix) {
		// The whole list goes into fResourceList, but only IDBSchema entries become proposals.
		assist.fResourceList.addAll(list);
		IDBSchema info = null;
		for(int i = 0;i<list.size();i++){
			IDBResource obj = (IDBResource)list.get(i);
			if(obj instanceof IDBSchema){
				info = (IDBSchema)obj;
				// The suffix is "." from the caller, so choosing a schema leaves "SCHEMA." ready
				// for table completion.
				String replacementString = info.getName()+suffix;
        		assist.addProposal(fBackWord,replacementString,info.getImage(),info.toString());
            	if(fLogger.isInfoEnabled()){
            		assist.dumpCnvText(fSQL_Statement,fBackWord,replacementString);
            	}
			}
		}
	}

	/**
	 * 表の提案項目を作成します。表に別名が存在する場合は
	 * 別名を採用します。プロシージャとディクショナリは除外します。
	 * @param assist
	 * @param list
	 * @param suffix
	 */
	@SuppressWarnings("unchecked")
	private void createTableProposal(ASTProposalableAssist assist, List list,String suffix) {
		// fResourceList receives the full list, while procedures, dictionaries and non-table
		// entries get no proposal.
		assist.fResourceList.addAll(list);
		IDBTable info = null;
		for(int i = 0;i<list.size();i++){
			IDBResource obj = (IDBResource)list.get(i);
			if(obj instanceof IDBTable){
				info = (IDBTable)obj;
				fLogger.debug("table["+i+"]["+info+"]");
				if(info.isProcudeure()
						|| info.isDictionary()
				){continue;}
				String replacementString = info.getName()+suffix;
				if(info.hasAlias()){
					replacementString = info.getAlias()+suffix;
				}
				// A failure on one table prints the stack trace and dumps parser state, then the
				// loop continues with the next entry.
				try{
					assist.addProposal(fBackWord,replacementString,info.getImage(),info.toString());
					if(fLogger.isInfoEnabled()){
						assist.dumpCnvText(fSQL_Statement,fBackWord,replacementString);
					}
				}catch(Throwable e){
					e.printStackTrace();
					dump();
				}
			}
		}

	}

	abstract public IToken[] getAllErrorTokens();

}
