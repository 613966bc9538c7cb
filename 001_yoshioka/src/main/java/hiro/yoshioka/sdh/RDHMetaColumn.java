/*
 * Describes one result column: its name, its position, its SQL type (UNKNOWN until set), and
 * not-null and primary-key flags that stay null when they were never set.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.SQLDataType;

public class RDHMetaColumn {
	private String name;
	private int index;
	private SQLDataType type = SQLDataType.UNKNOWN;
	private Boolean notNull;
	private Boolean pk;

	public RDHMetaColumn(String name, int index) {
		this.name = name;
		this.index = index;
	}


	public void setNotNull(Boolean notNull) {
		this.notNull = notNull;
	}

	public Boolean getNotNull() {
		return notNull;
	}

	public void setPk(Boolean pk) {
		this.pk = pk;
	}


	/**
	 * True when the column name contains a percent sign; a null name throws.
	 */
	public boolean isPercent() {
		if(getName().indexOf('%') >= 0) {
			return true;
		}
		return false;
	}

	public Boolean getPk() {
		return pk;
	}

	public void setType(SQLDataType type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public SQLDataType getType() {
		return type;
	}
}
