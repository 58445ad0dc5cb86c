/*
 * Plain string scanning for digits and for simple XML-like tags. Each tag is found by its first
 * occurrence, with no real XML parsing, and failures come back as "".
 */
package com.quaralia.frame.core.util;

public class StringUtil {
	public static String extractDigits(String input) {
		if (input == null)
			return "";

		char[] chars = input.toCharArray();
		StringBuffer sb = new StringBuffer();

		for (char c : chars) {
			// Character.isDigit also accepts non-ASCII digits; for example, "a1-b2" gives "12".
			if (Character.isDigit(c))
				sb.append(c);
		}
		return sb.toString();
	}

	public static String getTagContent(String data, String tagName) {
		if (data == null || tagName == null) {
			return "";
		} else {
			try {
				String tag1 = "<" + tagName + ">";
				String tag2 = "</" + tagName + ">";
				int tagIndex = data.indexOf(tag1);
				// For "<a>12</a>" with tag "a": tag1 is at 0, beginIndex is 3 and endIndex is 5,
				// giving "12". If the closing tag is missing, endIndex is -1, substring throws,
				// and "" is returned.
				int beginIndex = tagIndex + tag1.length();
				int endIndex = data.indexOf(tag2);
				return data.substring(beginIndex, endIndex);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
	}

	public static String stripCdata(String data) {
		// Removes every CDATA marker anywhere in the text, not only at the ends; data must be
		// non-null.
		data = data.replace("<![CDATA[", "");
		data = data.replace("]]>", "");
		return data;
	}

	public static String wrapTag(String data, String tagName) {
		try {
			String tag1 = "<" + tagName + ">";
			String tag2 = "</" + tagName + ">";
			String tagContent = getTagContent(data, tagName);
			return tag1 + tagContent + tag2;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getTagElement(String data, String tagName) {
		try {
			String tag1 = "<" + tagName + ">";
			String tag2 = "</" + tagName + ">";
			int beginIndex = data.indexOf(tag1);
			// For "<a>12</a>" this returns the whole element, from index 0 to index 9.
			int endIndex = data.indexOf(tag2) + tag2.length();
			return data.substring(beginIndex, endIndex);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getCdataTagContent(String input, String tagName) {
		return stripCdata(getTagContent(input, tagName));
	}
}
