package hiro.yoshioka.sdh;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the first digit sequence with a precompiled pattern.
 */
public class Snippet96 {
	// 数字の並びを探す正規表現
	private static final Pattern DIGIT_PATTERN = Pattern.compile("\\d+");

	public static void main(String[] args) {
		// find() must return true before group() can be read; here it matches "5".
		Matcher m = DIGIT_PATTERN.matcher("[5,6]");
		System.out.println("found: " + m.find());
		System.out.println(m.group());
	}
}
