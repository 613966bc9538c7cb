/*
 * Turns an abstract syntax tree visitor over the Oracle SQL grammar nodes into a single-hook
 * dispatcher. Each typed visit overload forwards its node and data argument straight to the
 * abstract doJob method and returns whatever doJob returns, so a subclass writes its logic once
 * against SimpleNode instead of once per node type. No child nodes are walked here; any recursion
 * into the tree, and any use of the data argument, belongs to doJob or to a subclass that
 * overrides a particular overload. The only state is a per-instance logger and three
 * package-private fields that this class leaves untouched.
 */
package hiro.yoshioka.ast.sql.oracle.util;

import hiro.yoshioka.ast.sql.oracle.ASTAbcFunction;
import hiro.yoshioka.ast.sql.oracle.ASTAddColumnOptions;
import hiro.yoshioka.ast.sql.oracle.ASTAggregateFunction;
import hiro.yoshioka.ast.sql.oracle.ASTAlter;
import hiro.yoshioka.ast.sql.oracle.ASTAlterMulti;
import hiro.yoshioka.ast.sql.oracle.ASTAlterSession;
import hiro.yoshioka.ast.sql.oracle.ASTAlterSessionSetClause;
import hiro.yoshioka.ast.sql.oracle.ASTAlterSimple;
import hiro.yoshioka.ast.sql.oracle.ASTAlterTable;
import hiro.yoshioka.ast.sql.oracle.ASTAnalyticClause;
import hiro.yoshioka.ast.sql.oracle.ASTAnalyze;
import hiro.yoshioka.ast.sql.oracle.ASTAnySomeAll;
import hiro.yoshioka.ast.sql.oracle.ASTAssignmentExpr;
import hiro.yoshioka.ast.sql.oracle.ASTAssignmentStatementSub;
import hiro.yoshioka.ast.sql.oracle.ASTAssignmentStatements;
import hiro.yoshioka.ast.sql.oracle.ASTAtID;
import hiro.yoshioka.ast.sql.oracle.ASTBuiltInFunctionExpression;
import hiro.yoshioka.ast.sql.oracle.ASTCaseExression;
import hiro.yoshioka.ast.sql.oracle.ASTCharactorFunction;
import hiro.yoshioka.ast.sql.oracle.ASTCoalesce;
import hiro.yoshioka.ast.sql.oracle.ASTColumnConstraint;
import hiro.yoshioka.ast.sql.oracle.ASTColumnRefConstraint;
import hiro.yoshioka.ast.sql.oracle.ASTComment;
import hiro.yoshioka.ast.sql.oracle.ASTCompareEqualableOperator;
import hiro.yoshioka.ast.sql.oracle.ASTCompareOperator;
import hiro.yoshioka.ast.sql.oracle.ASTCompoundCondition;
import hiro.yoshioka.ast.sql.oracle.ASTCompoundExpression;
import hiro.yoshioka.ast.sql.oracle.ASTCondition;
import hiro.yoshioka.ast.sql.oracle.ASTConditionElement;
import hiro.yoshioka.ast.sql.oracle.ASTConditionR1;
import hiro.yoshioka.ast.sql.oracle.ASTConditionR2;
import hiro.yoshioka.ast.sql.oracle.ASTConditionR3;
import hiro.yoshioka.ast.sql.oracle.ASTConstraintState;
import hiro.yoshioka.ast.sql.oracle.ASTConvertFunction;
import hiro.yoshioka.ast.sql.oracle.ASTCount;
import hiro.yoshioka.ast.sql.oracle.ASTCreate;
import hiro.yoshioka.ast.sql.oracle.ASTCreateFunction;
import hiro.yoshioka.ast.sql.oracle.ASTCreateProcedure;
import hiro.yoshioka.ast.sql.oracle.ASTCreateTable;
import hiro.yoshioka.ast.sql.oracle.ASTCreateTrigger;
import hiro.yoshioka.ast.sql.oracle.ASTCreateUser;
import hiro.yoshioka.ast.sql.oracle.ASTDDL;
import hiro.yoshioka.ast.sql.oracle.ASTDML;
import hiro.yoshioka.ast.sql.oracle.ASTDOL;
import hiro.yoshioka.ast.sql.oracle.ASTDateTimeFunction;
import hiro.yoshioka.ast.sql.oracle.ASTDecodeExpression;
import hiro.yoshioka.ast.sql.oracle.ASTDefineColumn;
import hiro.yoshioka.ast.sql.oracle.ASTDeleteStatement;
import hiro.yoshioka.ast.sql.oracle.ASTDml_eventClause;
import hiro.yoshioka.ast.sql.oracle.ASTDml_eventClauseUnit1;
import hiro.yoshioka.ast.sql.oracle.ASTDrop;
import hiro.yoshioka.ast.sql.oracle.ASTEXISTSCondition;
import hiro.yoshioka.ast.sql.oracle.ASTExplainPlan;
import hiro.yoshioka.ast.sql.oracle.ASTExpr;
import hiro.yoshioka.ast.sql.oracle.ASTExprComp;
import hiro.yoshioka.ast.sql.oracle.ASTExpressionList;
import hiro.yoshioka.ast.sql.oracle.ASTFlashBackClause;
import hiro.yoshioka.ast.sql.oracle.ASTForUpdateClause;
import hiro.yoshioka.ast.sql.oracle.ASTForUpdateClauseElement;
import hiro.yoshioka.ast.sql.oracle.ASTForeignKeyClause;
import hiro.yoshioka.ast.sql.oracle.ASTFrom;
import hiro.yoshioka.ast.sql.oracle.ASTFullType;
import hiro.yoshioka.ast.sql.oracle.ASTFunction;
import hiro.yoshioka.ast.sql.oracle.ASTGrant;
import hiro.yoshioka.ast.sql.oracle.ASTGroupByClause;
import hiro.yoshioka.ast.sql.oracle.ASTGroupComparisonCondition;
import hiro.yoshioka.ast.sql.oracle.ASTGroupComparisonConditionList;
import hiro.yoshioka.ast.sql.oracle.ASTHierarchicalQueryClause;
import hiro.yoshioka.ast.sql.oracle.ASTHint;
import hiro.yoshioka.ast.sql.oracle.ASTIDDot;
import hiro.yoshioka.ast.sql.oracle.ASTIdentifier;
import hiro.yoshioka.ast.sql.oracle.ASTIndexOrgTableClause;
import hiro.yoshioka.ast.sql.oracle.ASTInsertColumns;
import hiro.yoshioka.ast.sql.oracle.ASTInsertStatement;
import hiro.yoshioka.ast.sql.oracle.ASTInterval;
import hiro.yoshioka.ast.sql.oracle.ASTJoinType;
import hiro.yoshioka.ast.sql.oracle.ASTJoinedTable;
import hiro.yoshioka.ast.sql.oracle.ASTLIKECondition;
import hiro.yoshioka.ast.sql.oracle.ASTLiteral;
import hiro.yoshioka.ast.sql.oracle.ASTLoggingClause;
import hiro.yoshioka.ast.sql.oracle.ASTLoopStatement;
import hiro.yoshioka.ast.sql.oracle.ASTMaxMinSum;
import hiro.yoshioka.ast.sql.oracle.ASTMembershipCondition;
import hiro.yoshioka.ast.sql.oracle.ASTMembershipConditionList;
import hiro.yoshioka.ast.sql.oracle.ASTMiscellaneousFunction;
import hiro.yoshioka.ast.sql.oracle.ASTModifyColumnOptions;
import hiro.yoshioka.ast.sql.oracle.ASTModifyColumnOptionsSub;
import hiro.yoshioka.ast.sql.oracle.ASTNULLCondition;
import hiro.yoshioka.ast.sql.oracle.ASTNumberLiteral;
import hiro.yoshioka.ast.sql.oracle.ASTNvl;
import hiro.yoshioka.ast.sql.oracle.ASTOperator;
import hiro.yoshioka.ast.sql.oracle.ASTOrderByClause;
import hiro.yoshioka.ast.sql.oracle.ASTOrderByElement;
import hiro.yoshioka.ast.sql.oracle.ASTPLSQLStatement;
import hiro.yoshioka.ast.sql.oracle.ASTPhysicalAttributesClause;
import hiro.yoshioka.ast.sql.oracle.ASTPhysicalPropertiesClause;
import hiro.yoshioka.ast.sql.oracle.ASTPreColumnsClause;
import hiro.yoshioka.ast.sql.oracle.ASTPseudoColumn;
import hiro.yoshioka.ast.sql.oracle.ASTQueryTableExpressionClause;
import hiro.yoshioka.ast.sql.oracle.ASTRangeCondition;
import hiro.yoshioka.ast.sql.oracle.ASTRank;
import hiro.yoshioka.ast.sql.oracle.ASTRecordsPerBlockClause;
import hiro.yoshioka.ast.sql.oracle.ASTReferencesClause;
import hiro.yoshioka.ast.sql.oracle.ASTRelationalList;
import hiro.yoshioka.ast.sql.oracle.ASTRelationalListWithIO;
import hiro.yoshioka.ast.sql.oracle.ASTRelationalProperties;
import hiro.yoshioka.ast.sql.oracle.ASTRelationalPropertiesIO;
import hiro.yoshioka.ast.sql.oracle.ASTReturningClause;
import hiro.yoshioka.ast.sql.oracle.ASTRevoke;
import hiro.yoshioka.ast.sql.oracle.ASTRowNumber;
import hiro.yoshioka.ast.sql.oracle.ASTSchemaTableColumn;
import hiro.yoshioka.ast.sql.oracle.ASTSegmentAttributesClause;
import hiro.yoshioka.ast.sql.oracle.ASTSelectBase;
import hiro.yoshioka.ast.sql.oracle.ASTSelectBaseAndUnion;
import hiro.yoshioka.ast.sql.oracle.ASTSelectColumns;
import hiro.yoshioka.ast.sql.oracle.ASTSelectColumnsElement;
import hiro.yoshioka.ast.sql.oracle.ASTSelectIntoStatement;
import hiro.yoshioka.ast.sql.oracle.ASTSelectSecond;
import hiro.yoshioka.ast.sql.oracle.ASTSelectThird;
import hiro.yoshioka.ast.sql.oracle.ASTSetClause;
import hiro.yoshioka.ast.sql.oracle.ASTSetClauseElement;
import hiro.yoshioka.ast.sql.oracle.ASTSimpleComparisonCondition;
import hiro.yoshioka.ast.sql.oracle.ASTSimpleComparisonConditionList;
import hiro.yoshioka.ast.sql.oracle.ASTSimpleExpression;
import hiro.yoshioka.ast.sql.oracle.ASTSingleRowFunction;
import hiro.yoshioka.ast.sql.oracle.ASTSize;
import hiro.yoshioka.ast.sql.oracle.ASTStart;
import hiro.yoshioka.ast.sql.oracle.ASTStorageClause;
import hiro.yoshioka.ast.sql.oracle.ASTSub_program_body;
import hiro.yoshioka.ast.sql.oracle.ASTSubquery;
import hiro.yoshioka.ast.sql.oracle.ASTTableCompressionClause;
import hiro.yoshioka.ast.sql.oracle.ASTTableConstraint;
import hiro.yoshioka.ast.sql.oracle.ASTTablePropertiesClause;
import hiro.yoshioka.ast.sql.oracle.ASTTableRefference;
import hiro.yoshioka.ast.sql.oracle.ASTTruncate;
import hiro.yoshioka.ast.sql.oracle.ASTUnionPart;
import hiro.yoshioka.ast.sql.oracle.ASTUpdateStatement;
import hiro.yoshioka.ast.sql.oracle.ASTUserFunction;
import hiro.yoshioka.ast.sql.oracle.ASTUsingIndexClause;
import hiro.yoshioka.ast.sql.oracle.ASTValueClause;
import hiro.yoshioka.ast.sql.oracle.ASTValueClauses;
import hiro.yoshioka.ast.sql.oracle.ASTWhereClause;
import hiro.yoshioka.ast.sql.oracle.ASTWindowingClause;
import hiro.yoshioka.ast.sql.oracle.ASTtableIDDot;
import hiro.yoshioka.ast.sql.oracle.ASTtableIdentifier;
import hiro.yoshioka.ast.sql.oracle.SimpleNode;
import hiro.yoshioka.ast.sql.oracle.WolfSQLParserVisitor;

import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Abstract base for visitors: a concrete subclass has to supply doJob, and may override any single
 * visit overload to give one node type its own handling while every other type keeps the shared
 * doJob path. Since no method here holds state between calls, one instance can be reused across
 * trees as long as the subclass's own fields allow it.
 */
public abstract class DefaultSQLNodeVisitor implements WolfSQLParserVisitor{

	/**
	 * Created per instance from getClass(), so the logger is named after the concrete subclass
	 * rather than this base class; it is protected so subclasses can write to it without building
	 * their own.
	 */
	protected Log log = LogFactory.getLog(this.getClass());

	/**
	 * _line, _column and v are package-private, so they can be reached only from this package.
	 * Nothing in this class reads or writes them.
	 */
	int _line;
	int _column;
	Vector v = new Vector();

	/**
	 * Single hook that receives every node passed to a visit overload in this class, already
	 * widened to SimpleNode, so the concrete node type is not known statically here and must be
	 * recovered with instanceof or getClass() if it matters. The value returned becomes the result
	 * of the visit call unchanged, and data arrives exactly as the caller passed it.
	 */
	public abstract Object doJob(SimpleNode node, Object data);
	/**
	 * Catch-all for callers whose reference is only typed SimpleNode: Java chooses the overload
	 * from the static argument type at compile time, so such a call lands here even when the
	 * runtime object is a more specific node. Overriding this method alone does not redirect the
	 * typed overloads below, because they call doJob directly rather than this method.
	 */
	public Object visit(SimpleNode node, Object data) {
		return doJob(node, data);
	}

	/**
	 * Handler for the root node type; like the rest, it neither descends into children nor
	 * inspects data, so a visit started here processes only the root unless doJob recurses.
	 */
	public Object visit(ASTStart node, Object data) {
		return doJob(node, data);
	}

	public Object visit(ASTExplainPlan node, Object data) {
		return doJob(node, data);
	}

	/**
	 * The DML, DDL and DOL statement nodes all go through the same hook; a subclass that must tell
	 * them apart inside doJob has to test the node's runtime class, because the static type is
	 * dropped on the call.
	 */
	public Object visit(ASTDML node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTDDL node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTDOL node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTAnalyze node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTComment node, Object data){
		return doJob(node, data);
	}

	/**
	 * Create and its more specific forms further down, such as CreateTable and CreateUser, are
	 * separate overloads, so overriding this one affects only nodes whose static type at the call
	 * site is ASTCreate.
	 */
	public Object visit(ASTCreate node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTDrop node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTTruncate node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTGrant node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTRevoke node, Object data){
		return doJob(node, data);
	}


	/**
	 * To give one statement kind its own behaviour while keeping the default for the rest,
	 * override just this overload and call super.visit or doJob from it when the shared handling
	 * is still wanted.
	 */
	public Object visit(ASTCreateTable node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTCreateUser node, Object data){
		return doJob(node, data);
	}

	/**
	 * Alter nodes and their variants (AlterSimple, AlterMulti, and AlterSession and AlterTable
	 * near the end) each have their own overload, and all of them currently yield doJob's result.
	 */
	public Object visit(ASTAlter node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTAlterSimple node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTRecordsPerBlockClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTAlterMulti node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTAddColumnOptions node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTModifyColumnOptions node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTModifyColumnOptionsSub node, Object data){
		return doJob(node, data);
	}

	/**
	 * Column definition nodes pass through untouched; whatever doJob returns, including null, is
	 * handed back as the visit result with no wrapping or check.
	 */
	public Object visit(ASTDefineColumn node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTColumnRefConstraint node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTReferencesClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTFullType node, Object data){
		return doJob(node, data);
	}

	/**
	 * SELECT-related nodes start here; because this class never walks children, a visitor that
	 * needs the columns, FROM or WHERE parts of a query has to reach them itself from doJob or
	 * from an override.
	 */
	public Object visit(ASTSelectBase node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTForUpdateClause node, Object data){
		return doJob(node, data);
	}

	/**
	 * Subqueries are dispatched like any other node, so a recursive doJob will meet nested queries
	 * through this overload when it visits the children of a condition or table reference.
	 */
	public Object visit(ASTSubquery node, Object data){
		return doJob(node, data);
	}


	public Object visit(ASTUnionPart node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTFrom node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTHint node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTSelectColumns node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTSelectColumnsElement node, Object data){
		return doJob(node, data);
	}

	/**
	 * Table reference, joined table and join type nodes share the hook; no join structure is
	 * interpreted at this level.
	 */
	public Object visit(ASTTableRefference node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTJoinedTable node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTJoinType node, Object data){
		return doJob(node, data);
	}


	public Object visit(ASTQueryTableExpressionClause node, Object data){
		return doJob(node, data);
	}

	/**
	 * UPDATE statement nodes and their SET and RETURNING parts below arrive at doJob one call at a
	 * time, each with the same data object the caller supplied, so any accumulation across parts
	 * must happen inside that object or in subclass fields.
	 */
	public Object visit(ASTUpdateStatement node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTSetClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTSetClauseElement node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTReturningClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTDeleteStatement node, Object data){
		return doJob(node, data);
	}


	/**
	 * INSERT statement nodes, their column lists and VALUES clauses are forwarded in the same way;
	 * nothing here checks that columns and values match in number.
	 */
	public Object visit(ASTInsertStatement node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTInsertColumns node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTValueClauses node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTValueClause node, Object data){
		return doJob(node, data);
	}

	/**
	 * Where, hierarchical query, group-by and order-by clause nodes are routed identically, so
	 * doJob sees the clause node itself and must decide whether to look at its children.
	 */
	public Object visit(ASTWhereClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTHierarchicalQueryClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTGroupByClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTOrderByClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTOrderByElement node, Object data){
		return doJob(node, data);
	}

	/**
	 * Condition-related overloads begin here and run through CompoundCondition; each returns
	 * doJob's result, so an evaluator or collector built on this class has all of them handled by
	 * one implementation.
	 */
	public Object visit(ASTConditionElement node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTSimpleComparisonCondition node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTGroupComparisonCondition node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTMembershipCondition node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTRangeCondition node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTNULLCondition node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTEXISTSCondition node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTLIKECondition node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTSimpleComparisonConditionList node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTGroupComparisonConditionList node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTMembershipConditionList node, Object data){
		return doJob(node, data);
	}

	/**
	 * Condition and the R1, R2 and R3 variants are distinct node types with distinct overloads,
	 * even though here they behave the same.
	 */
	public Object visit(ASTCondition node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTConditionR1 node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTConditionR2 node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTConditionR3 node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTAnySomeAll node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTCompoundCondition node, Object data){
		return doJob(node, data);
	}

	/**
	 * Expression nodes from here on, including operators, identifiers and literals, follow the
	 * same pattern, so a subclass that formats or collects expressions needs only doJob unless a
	 * type must be special-cased.
	 */
	public Object visit(ASTExpr node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTExprComp node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTDecodeExpression node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTExpressionList node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTUserFunction node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTSimpleExpression node, Object data){
		return doJob(node, data);
	}

	/**
	 * Column references qualified by schema or table, and the AtID and IDDot nodes below, reach
	 * doJob as separate node instances; joining the parts into a dotted name is left to the
	 * subclass.
	 */
	public Object visit(ASTSchemaTableColumn node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTAtID node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTIDDot node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTPseudoColumn node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTCompoundExpression node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTOperator node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTBuiltInFunctionExpression node, Object data){
		return doJob(node, data);
	}

	/**
	 * Function nodes, from the general and single-row forms through the aggregate, analytic and
	 * windowing ones, are all handed to doJob without looking at arguments or the function name.
	 */
	public Object visit(ASTFunction node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTSingleRowFunction node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTCaseExression node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTNvl node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTCharactorFunction node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTConvertFunction node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTAggregateFunction node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTAnalyticClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTWindowingClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTRowNumber node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTRank node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTCount node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTMaxMinSum node, Object data){
		return doJob(node, data);
	}

	/**
	 * Leaf-like nodes such as identifiers, literals and number literals are dispatched the same
	 * way; whether they carry token text is up to the node classes and is not read here.
	 */
	public Object visit(ASTIdentifier node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTLiteral node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTNumberLiteral node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTCompareOperator node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTCompareEqualableOperator node, Object data){
		return doJob(node, data);
	}

	/**
	 * Relational property, constraint, storage and physical attribute nodes used by table DDL
	 * begin here and continue through the table properties clause, all forwarded unchanged.
	 */
	public Object visit(ASTRelationalList node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTRelationalProperties node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTTableConstraint node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTColumnConstraint node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTForeignKeyClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTConstraintState node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTUsingIndexClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTStorageClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTSize node, Object data){
		return doJob(node, data);
	}

	/**
	 * This overload sits among the DDL clause handlers even though it concerns the FOR UPDATE
	 * element; the order of methods has no effect, since Java overload selection depends only on
	 * parameter types.
	 */
	public Object visit(ASTForUpdateClauseElement node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTPhysicalAttributesClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTLoggingClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTPhysicalPropertiesClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTTableCompressionClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTSegmentAttributesClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTMiscellaneousFunction node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTCoalesce node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTTablePropertiesClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTDml_eventClauseUnit1 node, Object data){
		return doJob(node, data);
	}

	/**
	 * Function, procedure and subprogram body nodes from PL/SQL definitions use the same dispatch,
	 * so PL/SQL sources can be visited with the same subclass as plain SQL.
	 */
	public Object visit(ASTCreateFunction node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTCreateProcedure node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTSub_program_body node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTRelationalListWithIO node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTRelationalPropertiesIO node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTPreColumnsClause node, Object data){
		return doJob(node, data);
	}

	/**
	 * Trigger creation nodes and their DML event clauses are forwarded unchanged; doJob receives
	 * the clause node, not the list of events.
	 */
	public Object visit(ASTCreateTrigger node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTDml_eventClause node, Object data){
		return doJob(node, data);
	}

	/**
	 * tableIDDot and tableIdentifier are node types of their own, separate from IDDot and
	 * Identifier, and a subclass that overrides one pair must override the other to get matching
	 * behaviour.
	 */
	public Object visit(ASTtableIDDot node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTtableIdentifier node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTFlashBackClause node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTInterval node, Object data){
		return doJob(node, data);
	}

	/**
	 * SelectBaseAndUnion, SelectSecond and SelectThird are further SELECT node types that still
	 * reach the shared hook, so a doJob that handles SelectBase does not automatically see them as
	 * the same type.
	 */
	public Object visit(ASTSelectBaseAndUnion node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTSelectSecond node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTSelectThird node, Object data){
		return doJob(node, data);
	}

	public Object visit(ASTAbcFunction node, Object data) {
		return doJob(node, data);
	}

	public Object visit(ASTDateTimeFunction node, Object data) {
		return doJob(node, data);
	}

	/**
	 * PL/SQL statement nodes (assignment statements, loops, SELECT INTO) are dispatched without
	 * executing or validating anything; the data object is the only channel for passing context
	 * into doJob.
	 */
	public Object visit(ASTAssignmentStatements node, Object data) {
		return doJob(node, data);
	}

	public Object visit(ASTAssignmentStatementSub node, Object data) {
		return doJob(node, data);
	}

	public Object visit(ASTPLSQLStatement node, Object data) {
		return doJob(node, data);
	}

	public Object visit(ASTLoopStatement node, Object data) {
		return doJob(node, data);
	}

	public Object visit(ASTAssignmentExpr node, Object data) {
		return doJob(node, data);
	}

	public Object visit(ASTSelectIntoStatement node, Object data) {
		return doJob(node, data);
	}

	public Object visit(ASTIndexOrgTableClause node, Object data) {
		return doJob(node, data);
	}

	public Object visit(ASTAlterSession node, Object data) {
		return doJob(node, data);
	}

	public Object visit(ASTAlterSessionSetClause node, Object data) {
		return doJob(node, data);
	}

	/**
	 * Last typed overload; like the others it passes node and data through unchanged and returns
	 * doJob's value, so adding a node type means adding another one-line forward of this shape.
	 */
	public Object visit(ASTAlterTable node, Object data) {
		return doJob(node, data);
	}



}
