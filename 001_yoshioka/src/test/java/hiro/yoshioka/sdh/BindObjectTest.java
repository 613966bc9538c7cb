/*
 * Checks that BindObject turns a string into the Java value its SQL type needs, and stores that
 * value in target.
 */
package hiro.yoshioka.sdh;

import static hiro.yoshioka.util.SQLDataType.*;
import static org.junit.Assert.assertEquals;
import hiro.yoshioka.util.SQLDataType;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.Test;

public class BindObjectTest {
	@Test
	public void targetFromString() {
		// Each case is type, input and expected target. For example, BIGINT "5" becomes a
		// BigDecimal, TIMESTAMP "20200102" becomes midnight of that day, and an empty string gives
		// null for VARCHAR and DECIMAL alike.
		Object[][] cases = { { SMALLINT, "7", (short) 7 }, { INTEGER, "12", 12 }, { BIGINT, "5", new BigDecimal(5) },
				{ DATE, "2020-01-02", Date.valueOf("2020-01-02") }, { TIME, "1:2:3", Time.valueOf("01:02:03") },
				{ TIMESTAMP, "20200102", Timestamp.valueOf("2020-01-02 00:00:00") }, { BIT, "0", false }, { BOOLEAN, "t", true },
				{ VARCHAR, "a", "a" }, { VARCHAR, "", null }, { DECIMAL, "", null }, { DATE, null, null } };
		for (Object[] c : cases)
			assertEquals(c[0] + ":" + c[1], c[2], new BindObject((String) c[1], (SQLDataType) c[0]).target);
	}
}
