/*
 * Static helpers used by the manager: a timestamp, level-gated console logging, extraction of the
 * text between a start and an end marker (as a string, a hex Integer or a decimal Integer), a
 * boolean test on that text, a splitter that keeps empty fields, number and boolean parsing with
 * fixed fallbacks, and a reversible comma escape. The escape pair reads the parallel static tables
 * below, so encode and decode must be changed together.
 */
package com.pelrarex.svfpsmgr.dr8_5_70;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

// ****************************************************************************************************
// Class used to parse out XML tags for parameter settings and extraction.  
// ****************************************************************************************************

public class Utilities
{
    /**
     * Parallel tables: the character at index i of sURL_EncodeChars is written as "%%" plus
     * sURL_Encode[i], so "," becomes "%%2C".
     */
    static String sURL_EncodeChars = ",";
    static String [] sURL_Encode = {"2C"};
    /**
     * Decode side of the same mapping; each code must be exactly two characters, because
     * urlDecode_Msg skips four characters ("%%" plus the code) per match.
     */
    static String sURL_DecodeChars = ",";
    static String [] sURL_Decode = {"2C"};
    static int errFlg = 0;


   private static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";


   /**
    * A new formatter is built on each call, which avoids sharing one SimpleDateFormat (not
    * thread-safe) between callers; the result uses a 24-hour clock.
    */
   public static String now() {
           Calendar cal = Calendar.getInstance();
           SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
           return sdf.format(cal.getTime());
   }

   public static void debug(int err, String clsName, String msg)
   {

      // Levels 0 and 1 are silent; any other value, negatives included, prints with a "** " prefix
      // and the timestamp.
      if(  err==0 || err==1 ) return;

      if( clsName!=null )
        System.out.println( "** "+ now()+" "+clsName+": "+msg );
      else
        System.out.println( "** "+ now()+" "+ msg );
   }

   public static void debug(int err, String msg)
   {  
      if( err==0 || err==1 ) return;
      System.out.println( "** "+ now()+" "+msg );
   }


   public static Object parseTag( int msgType, String msg, String tag ){
     
      // A null terminator makes the tag be wrapped as <tag> and </tag>.
      return parseTag( msgType, msg, tag, null );

   }

   /**
    * Returns null when either marker is missing or msgType is not 1 to 3. Type 1 gives the raw
    * text, 2 a hex Integer, 3 a decimal Integer, and a failed parse gives Integer -1. Example:
    * "<vol>12</vol>" with tag "vol" and type 3 yields 12, and "vol=0A;" with tag "vol=", term ";"
    * and type 2 yields 10.
    */
   public static Object parseTag( int msgType, String msg, String tag, String term ){

       String strData = null;
       Integer rtnValue = new Integer( Integer.MIN_VALUE );
       int intData = 0;
       int hexData = 0;
       String s1 = "", s2="";
       Object rtnObject = null;
       int ptr1 = 0, ptr2 = 0;

       if( term!=null ){
         s1 = tag;
         s2 = term;
       } else {
         s1 = "<"+tag+">";
         s2 = "</"+tag+">";
       }

        if( msg.indexOf( s1 )!=-1 && msg.indexOf( s2 )!=-1 ) 
        {
          // Extract string data
          ptr1 = msg.indexOf( s1 );
          // The end marker is searched only after the first start marker, so text whose only end
          // marker comes before the start gives -1 and is rejected below.
          ptr2 = msg.indexOf( s2, (ptr1+s1.length() ) );

          if( ptr2 > ptr1 )
          {
             // Empty content such as "<a></a>" gives "", which type 1 returns as is and types 2
             // and 3 turn into -1.
             strData = msg.substring( (ptr1+s1.length()), ptr2 );
                 
             switch( msgType )
             {
                 case 1:
                    rtnObject = strData;
                    break;                      
                 case 2:
                    // Hex.
                    try{
                        // No prefix or spaces are accepted: "1F" gives 31, while "0x1F" or " 1F"
                        // gives -1, and a literal "-1" cannot be told apart from a failure.
                        hexData = Integer.parseInt( strData, 16 );
                         
                    } catch( NullPointerException e1 ) {
                        hexData = -1;
                    } catch( NumberFormatException e2 ) {
                        hexData = -1;
                    }
                    rtnValue = new Integer( hexData );
                    rtnObject = rtnValue;
                    break;

                 case 3:
                    // Integer  
                    try{
                        intData = Integer.parseInt( strData );
                    } catch( NullPointerException e1 ) {
                        intData = -1;
                    } catch( NumberFormatException e2 ) {
                        intData = -1;
                    }
                    rtnValue = new Integer( intData );
                    rtnObject = rtnValue;
                    break;
                 case 4:
                    break;
              }
              
          }
       } 

      return rtnObject;

   }

   /**
    * True only when the tagged text contains "true" or "ON" as a case-sensitive substring, so
    * "ONLINE" counts and "TRUE" does not; a missing or misordered tag gives false.
    */
   public static boolean parseBooleanTag( String msg, String tag ){

       String strData = null;
       String s1 = "", s2="";
       boolean bFlg = false;

       s1 = "<"+tag+">";
       s2 = "</"+tag+">";

        // Extract string data
        if( msg.indexOf( s1 )!=-1 && msg.indexOf( s2 )!=-1 ) 
        {

          int ptr1 = msg.indexOf( s1 );
          int ptr2 = msg.indexOf( s2, (ptr1+s1.length() ) );

          if( ptr2 > ptr1 )
          {
             strData = msg.substring( (ptr1+s1.length()), ptr2 );
                 
             if( strData.indexOf("true")!=-1 || strData.indexOf("ON")!=-1 ) 
               bFlg = true;
             else
               bFlg = false;
                     
          } else {
             bFlg = false;
          }

      }

      return bFlg;
   }

   /**
    * Same test with optional literal markers; a null term behaves like the two-argument version.
    */
   public static boolean parseBooleanTag( String msg, String tag, String term ){

       String strData = null;
       String s1 = "", s2="";
       boolean bFlg = false;

       if( term!=null ){
         s1 = tag;
         s2 = term;
       } else {
         s1 = "<"+tag+">";
         s2 = "</"+tag+">";
       }

       // Extract string data
       if( msg.indexOf( s1 )!=-1 && msg.indexOf( s2 )!=-1 )
       {

          int ptr1 = msg.indexOf( s1 );
          int ptr2 = msg.indexOf( s2, (ptr1+s1.length() ) );

          if( ptr2 > ptr1 )
          {
             strData = msg.substring( (ptr1+s1.length()), ptr2 );

             if( strData.indexOf("true")!=-1 || strData.indexOf("ON")!=-1 )
               bFlg = true;
             else
               bFlg = false;
          } else
             bFlg = false;
       }

       return bFlg;
   }


  /**
   * Every character of delimiter separates fields, and empty fields are kept: "a,,b" gives
   * ["a","","b"], "a," gives ["a",""], and "" gives [""], so the result always has at least one
   * element.
   */
  public static String[] Split( String splitStr, String delimiter ) 
  {
    StringBuffer token = new StringBuffer();
    Vector tokens = new Vector();

    char[] chars = splitStr.toCharArray();
    
    for( int i = 0; i < chars.length; i++) 
    {
      
      if( delimiter.indexOf(chars[i]) != -1 ) 
      {
    
        // A delimiter with nothing collected before it (a leading or doubled delimiter) records an
        // empty field.
        if( token.length() > 0 ) 
        {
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

    // Flushes the text after the last delimiter, or adds an empty field when the input ends with a
    // delimiter.
    if( token.length() > 0 ) {
      tokens.addElement(token.toString());

    } else
      tokens.addElement("");

    String[] splitArray = new String[tokens.size()];

    for( int i = 0; i < splitArray.length; i++) {
      splitArray[i] = (String)tokens.elementAt(i);
    }
    
    return(splitArray);

  }

  public static int parseIntegerValue( String value )
  {
     int intValue = 0;

     try{
       // Null or non-numeric input gives -1, the same result as a real "-1".
       intValue = Integer.parseInt( value );
     } catch( NullPointerException e1 ) {
        intValue = -1;
     } catch( NumberFormatException e2 ) {
        intValue = -1;
     }

    return( intValue );

  }
  
  public static boolean parseBooleanValue( String value )
  {
     // Exact, case-sensitive match; a null value throws NullPointerException.
     if( value.equals("true") ) return( true );

     return( false );

  }


  /**
   * Replaces every occurrence of each listed character with "%%" plus its code, so "a,b" becomes
   * "a%%2Cb". The search resumes one past the inserted "%%", which only terminates because no code
   * contains a character it replaces.
   */
  public static String urlEncode_Msg( String msg ){

    String encoded = "", rcvMsg = msg;
    int j = 0;

    for( int i = 0; i<sURL_EncodeChars.length(); i++ ) 
    {
      j = 0;

      while( rcvMsg.indexOf( (int)sURL_EncodeChars.charAt(i), j ) >= 0 )
      {
        j = rcvMsg.indexOf( (int)sURL_EncodeChars.charAt(i), j);

        if( j > 0 ) 
          encoded = rcvMsg.substring( 0, j ) + "%%"+sURL_Encode[i] + rcvMsg.substring( j + 1, rcvMsg.length() );
        else
          encoded = "%%"+sURL_Encode[i] + rcvMsg.substring( j + 1, rcvMsg.length() );

      
        rcvMsg = encoded;
        j++;
      }
    }

    return( rcvMsg );

  }

  public static String urlDecode_Msg( String msg ){

    String decoded = "", rcvMsg = msg;
    int j = 0;

    // Input without "%%" is returned untouched; otherwise each "%%" plus code is replaced by its
    // character, so "a%%2Cb" becomes "a,b".
    if( rcvMsg.indexOf("%%") >= 0 ) {

       for( int i = 0; i < sURL_Decode.length; i++ ) 
       {
          j = 0;

          while( rcvMsg.indexOf( "%%"+sURL_Decode[i] ) >= 0 ) 
          {
            j = rcvMsg.indexOf( "%%"+sURL_Decode[i], j);

            if( j > 0 ) 
              decoded = rcvMsg.substring( 0, j ) + sURL_DecodeChars.charAt(i) + 
                                               rcvMsg.substring( j + 4, rcvMsg.length() );
            else
              decoded = "" + sURL_DecodeChars.charAt(i) + 
                                               rcvMsg.substring( j + 4, rcvMsg.length() );

      
            rcvMsg = decoded;
            j++;
        }
       }
      
    } else
       return( msg );

                                              
    
    return( rcvMsg );
  }






}
