package com.pelrarex.svscheduler.dr8_5_70;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class Utilities {
	
    static Socket tcpSocket = null;
 	static PrintWriter tcpOut = null;
 	static BufferedReader tcpIn = null;
    
public Utilities() {}

public static void debug(String className, String msg) {
	if (className != null) {
		System.out.println(className + " " + msg);
	} else {
		System.out.println(msg);
	}

}

public static void debug(String msg) {

	System.out.println(msg);

}


/**
 * Each delimiter character ends a field and the text after the last one is always added, so the
 * result has at least one element: "a,,b" with "," gives {"a","","b"}, "a," gives {"a",""}, and ""
 * gives {""}.
 */
public static String[] Split(String splitStr, String delimiter) {
    StringBuffer token = new StringBuffer();
    Vector tokens = new Vector();
    // split on any character contained in delimiter; empty fields are kept
    char[] chars = splitStr.toCharArray();

    for (int i=0; i < chars.length; i++) {
		if (delimiter.indexOf(chars[i]) != -1) {
		    if (token.length() > 0) {
				tokens.addElement(token.toString());
				token.setLength(0);
		    } else {
		    	tokens.addElement("");
		    	token.setLength(0);
		    } 
		} else {
		    token.append(chars[i]);
		}
    }
    if (token.length() > 0) {
    	tokens.addElement(token.toString());
    } else {
    	tokens.addElement("");
    }
    
    String[] splitArray = new String[tokens.size()];
    for (int i=0; i < splitArray.length; i++) {
    	splitArray[i] = (String) tokens.elementAt(i);
    }
    return splitArray;
}	

/**
 * Extracts the text between a start tag and an end tag.
 *
 * @param msgType = 1 for string, = 2 for hex integer, = 3 for integer, = 4 returns null
 * @param msg the text to search
 * @param tag the start marker, or the tag name when term is null
 * @param term the end marker, or null to use &lt;tag&gt; and &lt;/tag&gt;
 * @return the parsed value, or null if the tags are not found
 */
public static Object parseTag(int msgType, String msg, String tag, String term) {
	String strData = null;
	
	Integer rtnValue = new Integer(Integer.MIN_VALUE);
	int intData = 0, hexData = 0;
	String s1 = "", s2 = "";


	if (term != null) {
		s1 = tag;
		s2 = term;
	} else {
		s1 = "<" + tag + ">";
		s2 = "</" + tag + ">";
	}
	
    if (msg.indexOf(s1) != -1 && msg.indexOf(s2) != -1) {
        int ptr1 = msg.indexOf(s1);
        // The end marker is searched only after the start marker, so an end marker that occurs
        // only before the start makes ptr2 -1 and the method returns null.
        int ptr2 = msg.indexOf(s2, ptr1 + s1.length());

        if (ptr2 > ptr1) {
            strData = msg.substring(ptr1 + s1.length(), ptr2);
            if (msgType == 1) {		//  String needed
            	return strData;
            } else if (msgType == 2) {	//  Hexadecimal value needed
            	try {
            		// Base 16, so "ff" gives 255; null or non-hex text gives -1, which cannot be
            		// told apart from a parsed "-1".
            		hexData = Integer.parseInt(strData, 16);
            	} catch (NullPointerException n) {
            		hexData = -1;
            	} catch (NumberFormatException nf) {
            		hexData = -1;
            	}
            	rtnValue = new Integer(hexData);
            	return rtnValue;
            } else if (msgType == 3) {	//  Integer needed
            	try {
            		intData = Integer.parseInt(strData);
            	} catch (NullPointerException n) {
            		intData = -1;
            	} catch (NumberFormatException nf) {
            		intData = -1;
            	}
            	rtnValue = new Integer(intData);
            	return rtnValue;
            } else if (msgType == 4) {
            	return null;
            }
        }       
	}
	return null;
}

public static boolean parseBooleanTag(String msg, String tag, String term) {
	
	String sTag = (String) parseTag(1, msg, tag, term);
	
	// "true" matches in any case, but "ON" must be uppercase and may appear anywhere, so "ONLINE"
	// counts and "on" does not.
	if (sTag != null && (sTag.equalsIgnoreCase("true") || sTag.indexOf("ON") != -1)) {
		return true;
	} else {
		return false;
	}
}

public static int parseIntegerValue(String value) {
	int intValue = 0;
	
	try {
		// Null or non-numeric text gives -1.
		intValue = Integer.parseInt(value);
	} catch (NullPointerException n) {
		intValue = -1;
	} catch (NumberFormatException nf) {
		intValue = -1;
	}
	return intValue;
}

public static boolean parseBooleanValue(String value) {
	boolean boolValue = false;
	
	// Exact, case-sensitive match; value must not be null.
	if (value.equals("true")) {
		boolValue = true;
	}
	return boolValue;
}

}
