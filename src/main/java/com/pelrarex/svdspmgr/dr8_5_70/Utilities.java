/*
 * Static helpers for timestamped console logging, splitting on a set of characters, and pulling
 * values out from between markers in text. The tag parsers come in pairs. The two-argument form
 * wraps tag as <tag> and </tag>; the three-argument form uses tag and term verbatim as start and
 * end markers when term is non-null. Each parser finds the first start marker and the first end
 * marker after it, and returns a default on any miss: an empty string, -1 or false. getIPNibble
 * and the parse-value methods convert parts of dotted addresses and plain strings in the same way,
 * using -1 for unparseable numbers.
 */
package com.pelrarex.svdspmgr.dr8_5_70;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

public class Utilities
{
    private static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Debug level used by getIPNibble; its extra output prints only when this is 2 or more.
	 */
	static int errFlg = 0;

    /**
     *
     * @return String
     */
    public static String now()
    {
        // Creating the formatter on each call means concurrent callers share no SimpleDateFormat
        // state.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(cal.getTime());
    }

	public static void debug(int err, String className, String msg)
	{
		// Levels 0 and 1 are silent; every other value, negatives included, prints.
		if (err == 0 || err == 1)
    		return;

      // A null className drops the class label, giving "** timestamp message".
      if (className != null)
        System.out.println(new StringBuffer("** ").append(now()).append(" ").append(className).append(": ").append(msg).toString());
      else
        System.out.println(new StringBuffer("** ").append(now()).append(" ").append(msg).toString());
	}

  public static void debug(int err, String msg)
  {
    if (err == 0 || err == 1)
        return;

    System.out.println(new StringBuffer("** ").append(now()).append(" ").append(msg).toString());
  }

    /**
	* Split a string into substrings
	* 
	* Splits a text data based on the splitting characters specified.
	* If no substrings are found the an array with a single element
	* will be returned. If the last character in the character 
	* is the deliminter, then the final element in the returned string
	* will be a blank.
	*
	* @param splitStr The string to be split
	* @param delimiter The delimiting characters
	* 
	* @return Array of strings
	*
	*/
  public static String[] Split(String splitStr, String delimiter)
	{
        StringBuffer token = new StringBuffer();

        Vector tokens = new Vector();
        // Each character in delimiter is a separator on its own, so a delimiter of space plus
        // semicolon splits on either one.
        char[] chars = splitStr.toCharArray();
        for (int i=0; i < chars.length; i++)	
		{
            // A separator always closes a token, even an empty one, so adjacent separators yield
            // empty strings; Split("a,,b,", ",") returns a, empty, b, empty.
            if (delimiter.indexOf(chars[i]) != -1)
            {
                if (token.length() > 0)
                {
                    tokens.addElement(token.toString());
                    token.setLength(0);
                }
                else
                {
                    tokens.addElement("");
                    token.setLength(0);
                }
            }
                else {
                token.append(chars[i]);
            }
        }// END - For loop

        //Add the final element
        if (token.length() > 0)
        {
            tokens.addElement(token.toString());
        }
        else
        {
            // Reached when the input ends with a separator or is empty, which gives a final empty
            // element; an empty input therefore returns one empty string.
            tokens.addElement("");
        }

        //Get the array, then return
        String[] splitArray = new String[tokens.size()];
        for (int i=0; i < splitArray.length; i++)
        {
            splitArray[i] = (String)tokens.elementAt(i);
        }
        return splitArray;
    }

  public static String parseStringTag(String msg, String tag)
  {
    String strData = null;
    String s1 = "";
    String s2 = "";
    // For tag vol the markers are <vol> and </vol>, so parseStringTag("<vol>12</vol>", "vol")
    // returns 12.
    s1 = new StringBuffer("<").append(tag).append(">").toString();
    s2 = new StringBuffer("</").append(tag).append(">").toString();

    // This check only needs both markers to appear somewhere; the end marker actually used is
    // searched for from just after the start marker.
    if (msg.indexOf(s1) != -1 && msg.indexOf(s2) != -1)
    {
        int ptr1 = msg.indexOf(s1);
        int ptr2 = msg.indexOf(s2, ptr1 + s1.length());
        // If the close marker appears only before the open marker, ptr2 is -1 here and the result
        // is empty.
        if (ptr2 > ptr1)
        {
            strData = msg.substring(ptr1 + s1.length(),ptr2);
        }
    }
    // Empty content and a missing tag both return an empty string, so callers cannot tell them
    // apart.
    if (strData != null)
          return strData;
    else
          return "";
  }

  public static String parseStringTag(String msg, String tag, String term)
  {
    String strData = null;
    String s1 = "";
    String s2 = "";

    // With term set, the markers are used verbatim: parseStringTag("lvl=5;", "lvl=", ";") finds
    // "lvl=" at 0 and ";" at 5, and returns substring(4, 5), which is 5.
    if(term != null)
    {
        //assume that the tag is the start tag and term is the prescribed end tag
        s1 = tag;
        s2 = term;
    }
    else
    {
        //assume tag is the root and it is to be used for both tags
        s1 = new StringBuffer("<").append(tag).append(">").toString();
        s2 = new StringBuffer("</").append(tag).append(">").toString();
    }

    if (msg.indexOf(s1) != -1 && msg.indexOf(s2) != -1)
    {
        int ptr1 = msg.indexOf(s1);
        int ptr2 = msg.indexOf(s2, ptr1 + s1.length());
        if (ptr2 > ptr1)
        {
            strData = msg.substring(ptr1 + s1.length(),ptr2);
        }
    }
    if (strData != null)
          return strData;
    else
          return "";
  }

    public static int parseHexTag(String msg, String tag)
    {
        String strData = null;
        String s1 = "";
        String s2 = "";
        int hexData = 0;

        s1 = new StringBuffer("<").append(tag).append(">").toString();
        s2 = new StringBuffer("</").append(tag).append(">").toString();

        if (msg.indexOf(s1) != -1 && msg.indexOf(s2) != -1)
        {
            int ptr1 = msg.indexOf(s1);
            int ptr2 = msg.indexOf(s2, ptr1 + s1.length());
            if (ptr2 > ptr1)
            {
                strData = msg.substring(ptr1 + s1.length(),ptr2);

                try
                {
                    // Parsed as base 16, so ff gives 255; empty or non-hex content gives -1, the
                    // same value that content reading -1 produces.
                    hexData = Integer.parseInt(strData, 16);
                }
                catch (NullPointerException e)
                {
                    hexData = -1;
                }
                catch (NumberFormatException e)
                {
                    hexData = -1;
                }
            }
            else
                hexData = -1;
        }
        else
            hexData = -1;

        return hexData;
    }

    public static int parseHexTag(String msg, String tag, String term)
    {
        String strData = null;
        String s1 = "";
        String s2 = "";
        int hexData = 0;

        if(term != null)
        {
            //assume that the tag is the start tag and term is the prescribed end tag
            s1 = tag;
            s2 = term;
        }
        else
        {
            //assume tag is the root and it is to be used for both tags
            s1 = new StringBuffer("<").append(tag).append(">").toString();
            s2 = new StringBuffer("</").append(tag).append(">").toString();
        }

        if (msg.indexOf(s1) != -1 && msg.indexOf(s2) != -1)
        {
            int ptr1 = msg.indexOf(s1);
            int ptr2 = msg.indexOf(s2, ptr1 + s1.length());
            if (ptr2 > ptr1)
            {
                strData = msg.substring(ptr1 + s1.length(),ptr2);

                try
                {
                    // Same hex rules as the two-argument form, with the markers chosen from tag
                    // and term.
                    hexData = Integer.parseInt(strData, 16);
                }
                catch (NullPointerException e)
                {
                    hexData = -1;
                }
                catch (NumberFormatException e)
                {
                    hexData = -1;
                }
            }
            else
                hexData = -1;
        }
        else
            hexData = -1;

        return hexData;
    }

    public static int parseIntegerTag(String msg, String tag)
    {
        String strData = null;
        String s1 = "";
        String s2 = "";
        int intData = 0;

        s1 = new StringBuffer("<").append(tag).append(">").toString();
        s2 = new StringBuffer("</").append(tag).append(">").toString();

        if (msg.indexOf(s1) != -1 && msg.indexOf(s2) != -1)
        {
            int ptr1 = msg.indexOf(s1);
            int ptr2 = msg.indexOf(s2, ptr1 + s1.length());
            if (ptr2 > ptr1)
            {
                strData = msg.substring(ptr1 + s1.length(),ptr2);

                try
                {
                    // Decimal parse; -1 stands for a missing tag, empty or non-numeric content,
                    // and also a literal -1 value.
                    intData = Integer.parseInt(strData);
                }
                catch (NullPointerException e)
                {
                    intData = -1;
                }
                catch (NumberFormatException e)
                {
                    intData = -1;
                }
            }
            else
                intData = -1;
        }
        else
          intData = -1;

        return intData;
    }

    public static int parseIntegerTag(String msg, String tag, String term)
    {
        String strData = null;
        String s1 = "";
        String s2 = "";
        int intData = 0;

        if(term != null)
        {
            //assume that the tag is the start tag and term is the prescribed end tag
            s1 = tag;
            s2 = term;
        }
        else
        {
            //assume tag is the root and it is to be used for both tags
            s1 = new StringBuffer("<").append(tag).append(">").toString();
            s2 = new StringBuffer("</").append(tag).append(">").toString();
        }

        if (msg.indexOf(s1) != -1 && msg.indexOf(s2) != -1)
        {
            int ptr1 = msg.indexOf(s1);
            int ptr2 = msg.indexOf(s2, ptr1 + s1.length());
            if (ptr2 > ptr1)
            {
                strData = msg.substring(ptr1 + s1.length(),ptr2);

                try
                {
                    // Same decimal rules as the two-argument form, using the markers chosen above.
                    intData = Integer.parseInt(strData);
                }
                catch (NullPointerException e)
                {
                    intData = -1;
                }
                catch (NumberFormatException e)
                {
                    intData = -1;
                }
            }
            else
                intData = -1;
        }
        else
          intData = -1;

        return intData;
    }

    public static boolean parseBooleanTag(String msg, String tag)
    {
        String strData = null;
        String s1 = "";
        String s2 = "";
        boolean bFlg = false;

        s1 = new StringBuffer("<").append(tag).append(">").toString();
        s2 = new StringBuffer("</").append(tag).append(">").toString();

        if (msg.indexOf(s1) != -1 && msg.indexOf(s2) != -1)
        {
            int ptr1 = msg.indexOf(s1);
            int ptr2 = msg.indexOf(s2, ptr1 + s1.length());
            if (ptr2 > ptr1)
            {
                strData = msg.substring(ptr1 + s1.length(),ptr2);
                // Case-sensitive substring test: content containing true or ON anywhere, such as
                // ONLINE, yields true, while on or TRUE yields false.
                if (strData.indexOf("true") != -1 || strData.indexOf("ON") != -1)
                    bFlg = true;
                else
                    bFlg = false;
            }
            else
             bFlg = false;
        }

        // A missing marker leaves the initial false.
        return bFlg;
    }

    public static boolean parseBooleanTag(String msg, String tag, String term)
    {
        String strData = null;
        String s1 = "";
        String s2 = "";
        boolean bFlg = false;

        if(term != null)
        {
            //assume that the tag is the start tag and term is the prescribed end tag
            s1 = tag;
            s2 = term;
        }
        else
        {
            //assume tag is the root and it is to be used for both tags
            s1 = new StringBuffer("<").append(tag).append(">").toString();
            s2 = new StringBuffer("</").append(tag).append(">").toString();
        }

        if (msg.indexOf(s1) != -1 && msg.indexOf(s2) != -1)
        {
            int ptr1 = msg.indexOf(s1);
            int ptr2 = msg.indexOf(s2, ptr1 + s1.length());
            if (ptr2 > ptr1)
            {
                strData = msg.substring(ptr1 + s1.length(),ptr2);
                // Same substring test as the two-argument form.
                if (strData.indexOf("true") != -1 || strData.indexOf("ON") != -1)
                    bFlg = true;
                else
                    bFlg = false;
            }
            else
               bFlg = false;

        }

        return bFlg;
    }

  //Takes a string with an IP Address and extracts an integer from the respective nibble of the IP Address
  //For instance 1.2.3.4 -> nibble = 1 would extract 1 as an integer
  public static int getIPNibble(String ipAddr, int nibble)
  {
      String parseData = "";
      int ipNibble = 0;
      int ptr2 = 0;
      try
      {
          // Nibble values outside 1 to 4 match no case and return 0.
          switch(nibble)
          {
                case 1: //X.0.0.0
                {
                    int ptr1 = ipAddr.indexOf(".");
                    parseData = ipAddr.substring(0, ptr1);
                    try
                    {
                        ipNibble = Integer.parseInt(parseData);
                    }
                    catch (NullPointerException e)
                    {
                        ipNibble = -1;
                    }
                    catch (NumberFormatException e)
                    {
                        ipNibble = -1;
                    }
                    break;
                }
                case 2:  //0.X.0.0
                {
                    int ptr1 = ipAddr.indexOf(".");
                    ptr1++;
                    ptr2 = ipAddr.indexOf(".", ptr1);//Skip past first dot and find next one!
                    parseData = ipAddr.substring(ptr1, ptr2);
                    try
                    {
                        ipNibble = Integer.parseInt(parseData);
                    }
                    catch (NullPointerException e)
                    {
                        ipNibble = -1;
                    }
                    catch (NumberFormatException e)
                    {
                        ipNibble = -1;
                    }
                    break;
                }
                case 3:  //0.0.X.0
                {
                    int ptr1 = ipAddr.indexOf(".");
                    ptr1++;
                    ptr2 = ipAddr.indexOf(".", ptr1);//Skip past first dot and find next one!
                    ptr2++;
                    ptr1 = ipAddr.indexOf(".", ptr2);//Skip past second dot and find next one!
                    parseData = ipAddr.substring(ptr2, ptr1);
                    try
                    {
                        ipNibble = Integer.parseInt(parseData);
                    }
                    catch (NullPointerException e)
                    {
                        ipNibble = -1;
                    }
                    catch (NumberFormatException e)
                    {
                        ipNibble = -1;
                    }
                    break;
                }
                case 4:  //0.0.0.X
                {
                    int ptr1 = ipAddr.indexOf(".");
                    ptr1++;
                    ptr2 = ipAddr.indexOf(".", ptr1);//Skip past first dot and find next one!
                    ptr2++;
                    ptr1 = ipAddr.indexOf(".", ptr2);//Skip past second dot and find next one!
                    ptr1++;
                    // Takes everything after the third dot, so trailing text such as ":80" makes
                    // the parse fail and gives -1.
                    parseData = ipAddr.substring(ptr1);
                    try
                    {
                        ipNibble = Integer.parseInt(parseData);
                    }
                    catch (NullPointerException e)
                    {
                        ipNibble = -1;
                    }
                    catch (NumberFormatException e)
                    {
                        ipNibble = -1;
                    }
                    break;
                }
          }
      } catch (Exception e)
        {
            // A missing dot makes indexOf return -1 and substring throw, as does a null address;
            // both end up here, and the method then returns 0, not -1.
            System.out.println(new StringBuffer("getIPNibble Exception. Error parsing IP Addr = ").append(ipAddr).append(" Nibble = ").append(nibble).toString());
            e.printStackTrace();
        }
        if (errFlg >= 2)
          debug(errFlg, new StringBuffer(" nibble = ").append(ipNibble).toString());
      return ipNibble;
  }

  public static int parseIntegerValue(String value)
  {
      int intValue = 0;
      try
      {
          // Null or non-numeric input gives -1, the same result as a parsed -1.
          intValue = Integer.parseInt(value);
      }
      catch (NullPointerException e)
      {
          intValue = -1;
      }
      catch (NumberFormatException e)
      {
          intValue = -1;
      }
      return intValue;
  }

  public static boolean parseBooleanValue(String value)
  {
      // Exact, case-sensitive match, so any other text gives false; value must not be null.
      if(value.equals("true"))
          return true;
      else
          return false;
  }
}
