/*
 * The edit states a row can take, each with a lowercase text and a mark; toString gives, for
 * example, "UPDATE(*)", but just "NO_EDITION" for the state without a mark.
 */
package hiro.yoshioka.sdh;

public enum HeaderType {
	INSERT("insert", "+"),
	DELETE("delete", "-"),
	UPDATE("update", "*"),
	NO_EDITION("no_edition", ""),
	;

	private String text;
	private String mark;

	HeaderType(String text, String mark) {
		this.text = text;
		this.mark = mark;
	}

	public String getMark() {
		return mark;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		if (NO_EDITION.equals(this))
			return this.text.toUpperCase();
		return this.text.toUpperCase() + "(" + this.mark + ")";
	}
}
