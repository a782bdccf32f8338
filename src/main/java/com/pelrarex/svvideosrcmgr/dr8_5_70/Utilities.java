/*
 * Static helpers for console logging, a timestamp, and pulling values out of tag-delimited text
 * such as "<dev>5001</dev>". Each parser finds the first opening marker, then the first closing
 * marker after it, and converts the text between them. Absent markers give defaults: "" for
 * strings, -1 for numbers and false for booleans. The variants with a term argument use tag and
 * term as literal start and end markers instead of building <tag> and </tag>.
 */
package com.pelrarex.svvideosrcmgr.dr8_5_70;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utilities {

	static Socket tcpSocket = null;	
	static PrintWriter tcpOut = null;
	static BufferedReader tcpIn = null;
	
	/**
	 * SimpleDateFormat pattern used by now().
	 */
	private static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Formats the current local time with a new formatter on each call.
	 */
	public static String now() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		return sdf.format(cal.getTime());
	}
	

	/**
	 * A null className prints msg alone; otherwise the name and msg are joined by one space.
	 */
	public static void debug(String className, String msg){
		if(className!=null)
			System.out.println(className + " " + msg);
		else
			System.out.println(msg);									  	
	}	
	
	public static void debug(String msg){
    	System.out.println(msg);
	}
	
	/**
	 * msgType picks the result: 1 gives the raw String, 2 an Integer parsed as hex, 3 an Integer
	 * parsed as decimal, and 4 null. For example, (3, "<btn>7</btn>", "btn", null) gives 7.
	 */
	public static Object parseTag(int msgType, String msg, String tag, String term) {
		String strData = null;
		Integer rtnValue = new Integer(Integer.MIN_VALUE);
		int intData = 0;
		int hexData = 0;
		String s1 = "";
		String s2 = "";
		int ptr1 = 0;
		int ptr2 = 0;
		
		
		// Populate tag end points: explicit delimiters, or brackets. Example <station_id> </station_id>
		if(term != null) {
			s1 = tag;
			s2 = term;
		} else {
			s1 = "<" + tag + ">";
			s2 = "</" + tag + ">";
		}
			
		// Both markers must occur somewhere; the closing one is then searched only after the end
		// of the opening one.
		if ((msg.indexOf(s1)!=-1) && (msg.indexOf(s2)!=-1)) {
		
			ptr1 = msg.indexOf(s1);
			// For "<btn>7</btn>", ptr1 is 0 and the search starts at 5, so ptr2 is 6 and the text
			// is "7".
			ptr2 = msg.indexOf(s2,ptr1 + s1.length());
		
			// ptr2 is -1 when the closing marker occurs only before the opening one; then every
			// msgType falls through to the final return null.
			if (ptr2 > ptr1) {
				strData = msg.substring(ptr1 + s1.length(), ptr2);
				switch(msgType) {
				case 1:
					return strData;
				case 2:
					try {
						// "1F" gives 31; empty or non-hex text gives -1.
						hexData = Integer.parseInt(strData, 16);
					} catch(NullPointerException e) {
						hexData = -1;
					} catch(NumberFormatException e) {
						hexData = -1;
					}
					rtnValue = new Integer(hexData);
					return(rtnValue);
				case 3:
					try {
						intData = Integer.parseInt(strData);
					} catch(NullPointerException e) {
						intData = -1;
					} catch(NumberFormatException e) {
						intData = -1;
					}
					rtnValue = new Integer(intData);
					return(rtnValue);
				case 4:
					return (null);
				} 
			}
		} else {
			switch(msgType) {
			case 1:
				return "";
			case 2:
					rtnValue = new Integer(-1);
				return(rtnValue);
			case 3:
				rtnValue = new Integer(-1);
				return(rtnValue);
			case 4:
				return (null);
			}
		}
		// Also reached for msgType values other than 1 to 4.
		return(null);
	}
	
	/**
	 * Returns the text between the first <tag> and the next </tag>, or "" if either is missing.
	 */
	public static String parseStringTag(String msg, String tag) {
		String strData = null;
		String s1 = "";
		String s2 = "";
		
		s1 = "<" + tag + ">";
		s2 = "</" + tag + ">";
		
		if ((msg.indexOf(s1)!=-1) && (msg.indexOf(s2)!=-1)) {
		
			int ptr1 = msg.indexOf(s1);
			int ptr2 = msg.indexOf(s2,ptr1 + s1.length());
		
			if (ptr2 > ptr1) {
				strData = msg.substring(ptr1 + s1.length(), ptr2);
			}
		}
		if(strData != null) {
			return(strData);
		}else {
			return("");
		}
	}
	
	/**
	 * With term set, e.g. tag "id=" and term ";" on "id=42;x", the result is "42".
	 */
	public static String parseStringTag(String msg, String tag, String term) {
		String strData = null;
		String s1 = "";
		String s2 = "";
		
		if(term != null) {
			s1 = tag;
			s2 = term;
		} else {
			s1 = "<" + tag + ">";
			s2 = "</" + tag + ">";
		}
		
		if ((msg.indexOf(s1)!=-1) && (msg.indexOf(s2)!=-1)) {
		
			int ptr1 = msg.indexOf(s1);
			int ptr2 = msg.indexOf(s2,ptr1 + s1.length());
		
			if (ptr2 > ptr1) {
				strData = msg.substring(ptr1 + s1.length(), ptr2);
			}
		}
		if(strData != null) {
			return(strData);
		}else {
			return("");
		}
	}
	
	/**
	 * "ff" gives 255; a missing tag or bad text gives -1, which cannot be told apart from a
	 * literal "-1".
	 */
	public static int parseHexTag(String msg, String tag) {
		String strData = null;
		String s1 = "";
		String s2 = "";
		int hexData = 0;
		
		s1 = "<" + tag + ">";
		s2 = "</" + tag + ">";
		
		if ((msg.indexOf(s1)!=-1) && (msg.indexOf(s2)!=-1)) {
		
			int ptr1 = msg.indexOf(s1);
			int ptr2 = msg.indexOf(s2,ptr1 + s1.length());
		
			if (ptr2 > ptr1) {
				strData = msg.substring(ptr1 + s1.length(), ptr2);
				try {
					hexData = Integer.parseInt(strData, 16);
				} catch(NullPointerException e) {
					hexData = -1;
				} catch(NumberFormatException e) {
					hexData = -1;
				}
			} else {
				hexData = -1;
			}
		} else {
			hexData = -1;
		}
		return(hexData);
	}
	
	/**
	 * Same as parseHexTag, but term, when non-null, makes tag and term literal markers.
	 */
	public static int parseHexTag(String msg, String tag, String term) {
		String strData = null;
		String s1 = "";
		String s2 = "";
		int hexData = 0;
		
		if(term != null) {
			s1 = tag;
			s2 = term;
		} else {
			s1 = "<" + tag + ">";
			s2 = "</" + tag + ">";
		}
		
		if ((msg.indexOf(s1)!=-1) && (msg.indexOf(s2)!=-1)) {
		
			int ptr1 = msg.indexOf(s1);
			int ptr2 = msg.indexOf(s2,ptr1 + s1.length());
		
			if (ptr2 > ptr1) {
				strData = msg.substring(ptr1 + s1.length(), ptr2);
				try {
					hexData = Integer.parseInt(strData, 16);
				} catch(NullPointerException e) {
					hexData = -1;
				} catch(NumberFormatException e) {
					hexData = -1;
				}
			} else {
				hexData = -1;
			}
		} else {
			hexData = -1;
		}
		return(hexData);
	}
	
	/**
	 * "<id>3</id>" gives 3; empty or non-numeric text or a missing tag gives -1.
	 */
	public static int parseIntegerTag(String msg, String tag) {
		String strData = null;
		String s1 = "";
		String s2 = "";
		int intData = 0;
		
		s1 = "<" + tag + ">";
		s2 = "</" + tag + ">";
		
		if ((msg.indexOf(s1)!=-1) && (msg.indexOf(s2)!=-1)) {
		
			int ptr1 = msg.indexOf(s1);
			int ptr2 = msg.indexOf(s2,ptr1 + s1.length());
		
			if (ptr2 > ptr1) {
				strData = msg.substring(ptr1 + s1.length(), ptr2);
				try {
					intData = Integer.parseInt(strData);
				} catch(NullPointerException e) {
					intData = -1;
				} catch(NumberFormatException e) {
					intData = -1;
				}
			} else {
				intData = -1;
			}
		} else {
			intData = -1;
		}
		return(intData);
	}
	
	/**
	 * Decimal counterpart of the term variant of parseHexTag, with the same -1 defaults.
	 */
	public static int parseIntegerTag(String msg, String tag, String term) {
		String strData = null;
		String s1 = "";
		String s2 = "";
		int intData = 0;
		
		
		if(term != null) {
			s1 = tag;
			s2 = term;
		} else {
			s1 = "<" + tag + ">";
			s2 = "</" + tag + ">";
		}
			
		if ((msg.indexOf(s1)!=-1) && (msg.indexOf(s2)!=-1)) {
		
			int ptr1 = msg.indexOf(s1);
			int ptr2 = msg.indexOf(s2,ptr1 + s1.length());
		
			if (ptr2 > ptr1) {
				strData = msg.substring(ptr1 + s1.length(), ptr2);
				try {
					intData = Integer.parseInt(strData);
				} catch(NullPointerException e) {
					intData = -1;
				} catch(NumberFormatException e) {
					intData = -1;
				}
			} else {
				intData = -1;
			}
		} else {
			intData = -1;
		}
		return(intData);
	}
	
	public static boolean parseBooleanTag(String msg, String tag) {
		String strData = null;
		String s1 = "";
		String s2 = "";
		boolean bFlg= false;

		s1 = "<" + tag + ">";
		s2 = "</" + tag + ">";
		
		//find beginning character position of boolean data --> <tag>****</tag>
		if ((msg.indexOf(s1)!=-1) && (msg.indexOf(s2)!=-1)) {
			int ptr1 = msg.indexOf(s1);
			int ptr2 = msg.indexOf(s2,ptr1 + s1.length());
			if (ptr2 > ptr1) {
				strData = msg.substring(ptr1 + s1.length(), ptr2);
				// This is a case-sensitive substring test: "true", "ON" and "CONTROL" all give
				// true, while "on" and "True" give false.
				if((strData.indexOf("true")!=-1) || (strData.indexOf("ON")!=-1)) {
					bFlg = true;
				} else 
					bFlg = false;
			}else
				bFlg = false;
		}
		return(bFlg);
	}

	/**
	 * Same rule as the two-argument form, with literal markers when term is non-null.
	 */
	public static boolean parseBooleanTag(String msg, String tag, String term) {
		String strData = null;
		String s1 = "";
		String s2 = "";
		boolean bFlg= false;

		
		if(term != null) {
			s1 = tag;
			s2 = term;
		} else {
			s1 = "<" + tag + ">";
			s2 = "</" + tag + ">";
		}
		//find beginning character position of boolean data --> <tag>****</tag>
		if ((msg.indexOf(s1)!=-1) && (msg.indexOf(s2)!=-1)) {
			int ptr1 = msg.indexOf(s1);
			int ptr2 = msg.indexOf(s2,ptr1 + s1.length());
			if (ptr2 > ptr1) {
				strData = msg.substring(ptr1 + s1.length(), ptr2);
				if((strData.indexOf("true")!=-1) || (strData.indexOf("ON")!=-1)) {
					bFlg = true;
				} else 
					bFlg = false;
			}else
				bFlg = false;
		}
		return(bFlg);
	}

	/**
	 * null or non-numeric input gives -1, so a real "-1" looks like a failure.
	 */
	public static int parseIntegerValue(String value){
		int intValue = 0;
		try {
			intValue = Integer.parseInt(value);
		} catch(NullPointerException e) {
			intValue = -1;
		} catch(NumberFormatException e) {
			intValue = -1;
		}
		return intValue;
	}
	
	public static boolean parseBooleanValue(String value){
		// Only the exact lowercase "true" is true; a null value throws NullPointerException.
		if(value.equals("true"))
			return true;
		else
			return false;
		
	}
}
