package com.pelrarex.campussv.vision2.dr8_5_70;

import com.pelrarex.campussv.dr8_5_70.Utilities;

public class Vision2Utilities {
	/**
	 * Debug tracing in parseGradeInfo runs only when this is 2 or more, and it starts at 0.
	 */
	static int err = 0;

	/**
	 * Collects the text inside each FONT element of the P paragraphs after "Grade Level" and joins
	 * the pieces with ", ". For example, "Grade Level<P><FONT
	 * size=2>5</FONT></P><P><FONT>6</FONT></P>" gives "5, 6".
	 */
	public static String parseGradeInfo(String msg) {

		int startTag = 0;
		int endTag = 0;
		int startField = 0;
		int endField = 0;
		String sInfo = "";

		if (err >= 2)
			Utilities.debug(err, "parseGradeInfo Begin");

		startField = msg.indexOf("Grade Level");

		while (true) {
			// get next field
			startTag = msg.toUpperCase().indexOf("<P>", startField);
			
			if (startTag == -1)
				break;

			startTag = msg.toUpperCase().indexOf("<FONT", startField);
			endTag = msg.indexOf(">", startTag);
			endField = msg.toUpperCase().indexOf("</FONT>", endTag);

			if (sInfo.length() > 0)
				sInfo += ", "
						+ msg.substring(endTag + 1, endField);
			else
				sInfo += msg.substring(endTag + 1, endField);

			// The next paragraph is searched for from this paragraph's closing tag onward.
			startField = msg.toUpperCase().indexOf("</P>", endTag);
			if (startField == -1)
				break;
		}

		if (err >= 2)
			Utilities.debug(err, "parseGradeInfo End");
		return sInfo;
	}

	/**
	 * Works like parseGradeInfo, but starts from "Subject" and does no tracing.
	 */
	public static String parseSubjectInfo(String msg) {

		int startTag = 0;
		int endTag = 0;
		int startField = 0;
		int endField = 0;
		String sInfo = "";

		startField = msg.indexOf("Subject");
		while (true) {
			// get next field
			startTag = msg.toUpperCase().indexOf("<P>", startField);
			
			if (startTag == -1)
				break;

			startTag = msg.toUpperCase().indexOf("<FONT", startField);
			endTag = msg.indexOf(">", startTag);
			endField = msg.toUpperCase().indexOf("</FONT>", endTag);

			if (sInfo.length() > 0)
				sInfo += ", "
						+ msg.substring(endTag + 1, endField);
			else
				sInfo += msg.substring(endTag + 1, endField);

			startField = msg.toUpperCase().indexOf("</P>", endTag);
			if (startField == -1)
				break;
		}

		return sInfo;
	}

	/**
	 * 
	 * @param msg
	 *            - The substring to be parsed
	 * @param nFieldNum
	 *            - The nth response from Library server <Library Details> <entry>
	 *            <col1> </col1> <col2> </col2> </entry> <entry> (nth) <col1>
	 *            </col1> <col2> </col2> </entry> </Library Details>
	 * @param nCol
	 *            - the column number (1 or 2) to be extracted
	 *            <col1> </col1> or <col2> </col2>
	 * @return value of the column
	 */
	public static String parseUserInfo(String msg, int nFieldNum, int nCol) {
		int startField = 0;
		int startTag = 0;
		int endTag = 0;
		String sInfo = "";
		int i = 0;

		if (msg.indexOf("Library Details") != -1) {
			startField = msg.indexOf("<Library Details>");
			startTag = msg.indexOf("<entry>", startField);

			// Skips nFieldNum entries, so 0 selects the first entry and 2 selects the third.
			while (i < nFieldNum) {
				endTag = msg.indexOf("</entry>", startTag);
				startTag = msg.indexOf("<entry>", endTag);
				i++;
			}
			// get the column
			if (nCol == 1) {
				startField = startTag;
				startTag = msg.indexOf("<col1>", startField);

				// get the contents
				if (startTag != -1) {
					endTag = msg.indexOf("</col1>", startTag);
					// 6 is the length of "<col1>", so only the text between the tags is returned.
					sInfo = msg.substring(startTag + 6, endTag);
				}
			} else if (nCol == 2) {
				startField = startTag;
				startTag = msg.indexOf("<col2>", startField);

				// get the contents
				if (startTag != -1) {
					endTag = msg.indexOf("</col2>", startTag);
					sInfo = msg.substring(startTag + 6, endTag);
				}
			}
		}
		// Returns "" when msg lacks "Library Details", when nCol is neither 1 nor 2, or when the
		// column tag is not found.
		return sInfo;
	}
}
