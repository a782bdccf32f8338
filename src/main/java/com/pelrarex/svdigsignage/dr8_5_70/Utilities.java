package com.pelrarex.svdigsignage.dr8_5_70;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

/**
 * Static helpers for tagged-string parsing, field splitting and IP fields.
 */
public class Utilities
{
        private static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
        static int errFlg = 0;

    /**
     * A new SimpleDateFormat per call, since that class is not safe to share between threads.
     */
    public static String now()
    {
      Calendar cal = Calendar.getInstance();
      SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
      return sdf.format(cal.getTime());
    }
    public static void debug(int err, String className, String msg)
    {
        // Prints for every level except 0 and 1, so negative levels also print.
        if ((err != 0) && (err != 1))
        {
            if (className != null)
                System.out.println("** " + now() + " " + className + ": " + msg);
            else
                System.out.println("** " + now() + " " + msg);
        }
    }
    public static void debug(int err, String msg)
    {
        if ((err != 0) && (err != 1)){
            System.out.println("** " + now() + " " + msg);
        }
    }

    // Returns the text between <tag> and </tag>, or "" if not found.
    public static String parseStringTag(String msg, String tag)
    {
        String strData = null;

        // build start and end tags
        String s1 = "";
        String s2 = "";
        int ptr1, ptr2;

        // For example, tag "ip" gives markers "<ip>" and "</ip>".
        s1 = (new StringBuffer("<")).append(tag).append(">").toString();
        s2 = (new StringBuffer("</")).append(tag).append(">").toString();


        if ((msg.indexOf(s1) != -1) && (msg.indexOf(s2) != -1)){

            ptr1 = msg.indexOf(s1);
            // Only the first start tag counts, and the end tag is searched after it. For example,
            // "</a><a>x" gives "".
            ptr2 = msg.indexOf(s2, ptr1+s1.length());
            // False when no end tag follows the start tag (ptr2 is -1). Empty content such as
            // "<a></a>" also returns "", the same as a missing tag.
            if (ptr2 > ptr1)
                strData = msg.substring(ptr1+s1.length(), ptr2);
        }
        if (strData != null)
            return strData;
        else
            return "";
    }

    // Returns the text between tag and term (used as literal start/end markers),
    // or between <tag> and </tag> when term is null; "" if not found.
    public static String parseStringTag(String msg, String tag, String term)
    {
        String strData = null;

        // build start and end tags
        String s1 = "";
        String s2 = "";
        int ptr1, ptr2;


        // With a term, both arguments are literal markers. For example, ("<ctl>15</>", "<ctl>",
        // "</>") gives "15".
        if (term != null){
            s1 = tag;
            s2 = term;
        } // if
        else
        {
            s1 = (new StringBuffer("<")).append(tag).append(">").toString();
            s2 = (new StringBuffer("</")).append(tag).append(">").toString();
        } // if

        if ((msg.indexOf(s1) != -1) && (msg.indexOf(s2) != -1)){

            ptr1 = msg.indexOf(s1);
            ptr2 = msg.indexOf(s2, ptr1+s1.length());
            if (ptr2 > ptr1)
                strData = msg.substring(ptr1+s1.length(), ptr2);
        }
        if (strData != null)
            return strData;
        else
            return "";
    }

    // Parses the text between <tag> and </tag> as hex; -1 if missing or invalid.
    public static int parseHexTag(String msg, String tag)
    {
        // For example, "<c>1F</c>" gives 31. A literal "-1" also gives -1, the same as the error
        // value.
        String strData = null;

        // build start and end tags
        String s1 = "";
        String s2 = "";
        int ptr1, ptr2;
        int hexData = 0;

        s1 = (new StringBuffer("<")).append(tag).append(">").toString();
        s2 = (new StringBuffer("</")).append(tag).append(">").toString();


        if ((msg.indexOf(s1) != -1) && (msg.indexOf(s2) != -1)){

            ptr1 = msg.indexOf(s1);
            ptr2 = msg.indexOf(s2, ptr1+s1.length());
            if (ptr2 > ptr1)
            {
                strData = msg.substring(ptr1+s1.length(), ptr2);
                // parseInt takes no "0x" prefix, and values above 7FFFFFFF overflow. Both cases
                // give -1, so "80000000" gives -1.
                try { hexData = Integer.parseInt(strData, 16); }
                catch(NullPointerException e){ hexData = -1;}
                catch (NumberFormatException e) { hexData = -1; }
            } // if (ptr2 > ptr1)
            else { hexData = -1; }
        }
        else { hexData = -1; }
        return hexData;
    }

    // Parses the text between tag and term (or <tag> and </tag> when term is null)
    // as hex; -1 if missing or invalid.
    public static int parseHexTag(String msg, String tag, String term)
    {
        String strData = null;

        // build start and end tags
        String s1 = "";
        String s2 = "";
        int ptr1, ptr2;
        int hexData = 0;

        if (term != null){
            s1 = tag;
            s2 = term;
        } // if
        else
        {
            s1 = (new StringBuffer("<")).append(tag).append(">").toString();
            s2 = (new StringBuffer("</")).append(tag).append(">").toString();
        } // if

        if ((msg.indexOf(s1) != -1) && (msg.indexOf(s2) != -1)){

            ptr1 = msg.indexOf(s1);
            ptr2 = msg.indexOf(s2, ptr1+s1.length());
            if (ptr2 > ptr1)
            {
                strData = msg.substring(ptr1+s1.length(), ptr2);
                try { hexData = Integer.parseInt(strData, 16); }
                catch(NullPointerException e){ hexData = -1;}
                catch (NumberFormatException e) { hexData = -1; }
            } // if (ptr2 > ptr1)
            else { hexData = -1; }
        }
        else { hexData = -1; }
        return hexData;
    }

    // Parses the text between <tag> and </tag> as decimal; -1 if missing or invalid.
    public static int parseIntegerTag(String msg, String tag)
    {
        String strData = null;

        // build start and end tags
        String s1 = "";
        String s2 = "";
        int ptr1, ptr2;
        int intData = 0;

        s1 = (new StringBuffer("<")).append(tag).append(">").toString();
        s2 = (new StringBuffer("</")).append(tag).append(">").toString();

        if ((msg.indexOf(s1) != -1) && (msg.indexOf(s2) != -1)){

            ptr1 = msg.indexOf(s1);
            ptr2 = msg.indexOf(s2, ptr1+s1.length());
            if (ptr2 > ptr1)
            {
                strData = msg.substring(ptr1+s1.length(), ptr2);
                // parseInt does not trim, so " 15" gives -1. Out-of-range values also give -1.
                try { intData = Integer.parseInt(strData); }
                catch(NullPointerException e){ intData = -1;}
                catch (NumberFormatException e) { intData = -1; }
            } // if (ptr2 > ptr1)
            else { intData = -1; }
        }
        else { intData = -1; }
        return intData;
    }

    // Parses the text between tag and term (or <tag> and </tag> when term is null)
    // as decimal; -1 if missing or invalid.
    public static int parseIntegerTag(String msg, String tag, String term)
    {
        String strData = null;

        // build start and end tags
        String s1 = "";
        String s2 = "";
        int ptr1, ptr2;
        int intData = 0;

        if (term != null){
            s1 = tag;
            s2 = term;
        } // if
        else
        {
            s1 = (new StringBuffer("<")).append(tag).append(">").toString();
            s2 = (new StringBuffer("</")).append(tag).append(">").toString();
        } // if

        if ((msg.indexOf(s1) != -1) && (msg.indexOf(s2) != -1)){

            ptr1 = msg.indexOf(s1);
            ptr2 = msg.indexOf(s2, ptr1+s1.length());
            if (ptr2 > ptr1)
            {
                strData = msg.substring(ptr1+s1.length(), ptr2);
                try { intData = Integer.parseInt(strData); }
                catch(NullPointerException e){ intData = -1;}
                    catch (NumberFormatException e) { intData = -1; }
            } // if (ptr2 > ptr1)
            else { intData = -1; }
        }
        else { intData = -1; }
        return intData;
    }

    // True if the text between <tag> and </tag> contains "true" or "ON".
    public static boolean parseBooleanTag(String msg, String tag)
    {
        String strData = null;

        // build start and end tags
        String s1 = "";
        String s2 = "";
        int ptr1, ptr2;
        boolean bFlg = false;

        s1 = (new StringBuffer("<")).append(tag).append(">").toString();
        s2 = (new StringBuffer("</")).append(tag).append(">").toString();


        if ((msg.indexOf(s1) != -1) && (msg.indexOf(s2) != -1)){

            ptr1 = msg.indexOf(s1);
            ptr2 = msg.indexOf(s2, ptr1+s1.length());
            if (ptr2 > ptr1)
            {
                strData = msg.substring(ptr1+s1.length(), ptr2);
                // This is a case-sensitive substring test. "untrue" and "ONLINE" give true, while
                // "TRUE" and "on" give false.
                if ((strData.indexOf("true") != -1) || (strData.indexOf("ON") != -1))
                {
                    bFlg = true;
                } else {  bFlg = false; }
            } // if (ptr2 > ptr1)
            else { bFlg = false; }
        }
        return bFlg;
    }

    // True if the text between tag and term (or <tag> and </tag> when term is null)
    // contains "true" or "ON".
    public static boolean parseBooleanTag(String msg, String tag, String term)
    {
        String strData = null;

        // build start and end tags
        String s1 = "";
        String s2 = "";
        int ptr1, ptr2;
        boolean bFlg = false;

        if (term != null){
            s1 = tag;
            s2 = term;
        } // if
        else
        {
            s1 = (new StringBuffer("<")).append(tag).append(">").toString();

            s2 = (new StringBuffer("</")).append(tag).append(">").toString();

        } // if

        if ((msg.indexOf(s1) != -1) && (msg.indexOf(s2) != -1)){

            ptr1 = msg.indexOf(s1);
            ptr2 = msg.indexOf(s2, ptr1+s1.length());
            if (ptr2 > ptr1)
            {
                strData = msg.substring(ptr1+s1.length(), ptr2);
                if ((strData.indexOf("true") != -1) || (strData.indexOf("ON") != -1))
                {
                    bFlg = true;
                } else {  bFlg = false; }
            } // if (ptr2 > ptr1)
            else { bFlg = false; }
        }
        return bFlg;
    }

    //-----------------------------------------------------------------------------
    // Split string into fields using delimiter and return an array of fields.
    //-----------------------------------------------------------------------------
    public static String[] Split(String splitStr, String delimiter)
    {
      StringBuffer token = new StringBuffer();
      Vector tokens = new Vector();

      // split the string at every occurance of a delimiter character
      char [] chars = splitStr.toCharArray();
      for (int i=0; i < chars.length; i++)
      {
        if (delimiter.indexOf(chars[i]) != -1)
        {
          // Both branches add a field, so adjacent delimiters yield empty fields and there is
          // always one more field than there are delimiters.
          if (token.length() > 0)
          {
            tokens.addElement(token.toString());
            token.setLength(0);
          } // if ( token.length() > 0
          else
          {
            tokens.addElement("");
            token.setLength(0);
          } // else
        } // if (delimiter.indexOf(chars[i]) != -1)
        else
        {
          token.append(chars[i]);
        } // else
      } // for loop

      // add the remaining token value (or an empty field) to the vector
      if (token.length() > 0) { tokens.addElement(token.toString()); }
      else { tokens.addElement(""); }

      String [] splitArray = new String[tokens.size()];
      for (int i=0; i < splitArray.length; i++)
      {
        splitArray[i] = (String)tokens.elementAt(i);
      }
      return splitArray;
    } // Split()

  //-----------------------------------------------------------------------
  // Parse IP Address and extract the numeric field at position nibble (1-4),
  // fields being separated by '.' character.
  //-----------------------------------------------------------------------
    public static int getIPNibble(String ipAddr, int nibble)
    {
        String parseData = "";
        int ipNibble = 0;
        int ptr1 = 0;
        int ptr2 = 0;
        try
        {
            // A nibble outside 1 to 4 matches no case and returns 0.
            switch(nibble)
            {
                case 1:
                   ptr1 = ipAddr.indexOf(".");        // find first '.'
                   parseData = ipAddr.substring(0, ptr1);
                   try { ipNibble = Integer.parseInt(parseData); }
                   catch(NullPointerException e){ ipNibble = -1;}
                   catch(NumberFormatException e){ ipNibble = -1;}
                   break;
                case 2:
                   ptr1 = ipAddr.indexOf(".");   // find first '.'
                   ptr1 = ptr1 + 1;  // goto character beyond
                   ptr2 = ipAddr.indexOf(".", ptr1);  // find second '.'
                   parseData = ipAddr.substring(ptr1, ptr2);
                   try { ipNibble = Integer.parseInt(parseData); }
                   catch(NullPointerException e){ ipNibble = -1;}
                   catch(NumberFormatException e){ ipNibble = -1;}
                   break;
                case 3:
                   ptr1 = ipAddr.indexOf(".");   // find first '.'
                   ptr1 = ptr1 + 1;
                   ptr2 = ipAddr.indexOf(".", ptr1);  // find second '.'
                   ptr2 = ptr2 + 1;
                   // ptr1 now marks the third dot, and ptr2 marks the start of field 3.
                   ptr1 = ipAddr.indexOf(".", ptr2); // find third '.'
                   parseData = ipAddr.substring(ptr2, ptr1);
                   try { ipNibble = Integer.parseInt(parseData); }
                   catch(NullPointerException e){ ipNibble = -1;}
                   catch(NumberFormatException e){ ipNibble = -1;}
                   break;
                case 4:
                   ptr1 = ipAddr.indexOf(".");   // find first '.'
                   ptr1 = ptr1 + 1;  // goto character beyond
                   ptr2 = ipAddr.indexOf(".", ptr1);  // find second '.'
                   ptr2 = ptr2 + 1;  // goto character beyond
                   ptr1 = ipAddr.indexOf(".", ptr2);  // find third '.'
                   ptr1 = ptr1 + 1;  // goto character beyond
                   // Field 4 runs to the end of the string, so "1.2.3.4.5" gives "4.5", and that
                   // returns -1.
                   parseData = ipAddr.substring(ptr1); // get last nibble to the end
                   try { ipNibble = Integer.parseInt(parseData); }
                   catch(NullPointerException e){ ipNibble = -1;}
                   catch(NumberFormatException e){ ipNibble = -1;}
                   break;
                } // switch (nibble)
            } // try
            catch (Exception e)
            {
                // Too few dots make substring throw. The trace is printed and 0 is returned,
                // unlike the -1 for a non-numeric field.
                if (errFlg >= 2){
                    System.out.println("getIPNibble Exception. Error parsing IP Addr = "+ipAddr+" Nibble = "+nibble);
                }
                e.printStackTrace();
            } // catch
            if (errFlg >= 2){
                Utilities.debug(2, " nibble = " + ipNibble);
            }
            return(ipNibble);
        } // getIPNibble()
      //-----------------------------------------------------------------------------
    // Parse value, convert to number, return number and handle exception
    //-----------------------------------------------------------------------------
    public static int parseIntegerValue(String value) {
        int intValue = 0;

        // Null or non-numeric input gives -1, the same as a parsed "-1".
        try { intValue = Integer.parseInt(value); }
        catch(NullPointerException e){ intValue = -1;}
        catch (NumberFormatException e) { intValue = -1; }

        return intValue;
    }
  //-----------------------------------------------------------------------------
    // Parse value, convert to boolean (true only for "true")
    //-----------------------------------------------------------------------------
    public static boolean parseBooleanValue(String value) {
        boolean bFlg = false;

        // value must not be null. The match is exact and case-sensitive, so "TRUE" gives false.
        if (value.equals("true"))
        {
            bFlg = true;
        } else {  bFlg = false; }

        return bFlg;
    }
}
