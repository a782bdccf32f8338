/*
 * Splits text at every literal occurrence of a delimiter, keeping empty pieces.
 */
package com.pelrarex.util;

import java.util.ArrayList;

/**
 * String helpers shared by the utility classes.
 */
public class Util {

	/**
	 * Splits text at every occurrence of the literal delimiter.
	 * "org.abc.def" split at "." gives [org, abc, def]; text without the delimiter gives
	 * one element. Null text or an empty delimiter gives null.
	 */
	public static ArrayList stringSplit(String text, String delimiter) {
		if (text == null || delimiter == null || delimiter.length() == 0) {
			return null;
		}
		ArrayList parts = new ArrayList();
		int start = 0;
		int next;
		// "a,,b" at "," gives [a, "", b], and a trailing delimiter adds a trailing empty string.
		while ((next = text.indexOf(delimiter, start)) != -1) {
			parts.add(text.substring(start, next));
			start = next + delimiter.length();
		}
		parts.add(text.substring(start));
		return parts;
	}
}
