/*
 * Extends an assist, copied by the constructor from a plain ASTAssist, with the proposals built
 * for it. Callers add CompletionProposal objects one at a time and read them back as an array.
 */
package hiro.yoshioka.ast.sql.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.swt.graphics.Image;

/**
 * 補完の種類に、提案するリソースと提案項目を加えたもの。
 */
public class ASTProposalableAssist extends ASTAssist {

	protected Log fLogger = LogFactory.getLog(getClass());

	/** 提案の元になったリソース */
	public List fResourceList = new ArrayList();

	private List<CompletionProposal> fProposalList = new ArrayList<CompletionProposal>();

	public ASTProposalableAssist(ASTAssist assist) {
		super(assist.fAssistType);
		// The keywords are copied into this object's own list, while the column, the table and the
		// back word are shared references.
		fASTSchemaTableColumn = assist.fASTSchemaTableColumn;
		fASTQueryTableExpressionClause = assist.fASTQueryTableExpressionClause;
		fKeyWords.addAll(assist.fKeyWords);
		fBackWord = assist.fBackWord;
	}

	/**
	 * 表の補完に切り替える。
	 */
	public void resetAssistType2Table() {
		fAssistType = 100;
	}

	public void addProposal(CompletionProposal proposal) {
		fProposalList.add(proposal);
	}

	/**
	 * 入力中の語の最後のドットより後をreplacementStringで置き換える提案を加える。
	 */
	public void addProposal(BackWord backWord, String replacementString, Image image, String displayString) {
		// The cursor ends after the inserted text. For "E.NA" the offset is the text length minus
		// 2 and the length is 2, so only NA is replaced.
		addProposal(new CompletionProposal(replacementString, backWord.getReplacementOffset(false),
				backWord.getReplacementLength(false), replacementString.length(), image, displayString, null, null));
	}

	public CompletionProposal[] getProposals() {
		return fProposalList.toArray(new CompletionProposal[fProposalList.size()]);
	}

	/**
	 * 提案を適用した後の文をログに出す。
	 */
	public void dumpCnvText(String sql, BackWord backWord, String replacementString) {
		int offset = backWord.getReplacementOffset(false);
		// The logged text is the SQL up to the replacement offset, then the replacement, then
		// whatever follows the replaced part.
		fLogger.info("cnv[" + sql.substring(0, offset) + replacementString
				+ sql.substring(offset + backWord.getReplacementLength(false)) + "]");
	}

	@Override
	public String toString() {
		return super.toString() + " PROPOSAL[" + fProposalList.size() + "]";
	}
}
