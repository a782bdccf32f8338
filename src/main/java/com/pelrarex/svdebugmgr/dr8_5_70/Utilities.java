/*
 * Static helpers for console debug output gated by a level, for formatted timestamps, and for
 * pulling values that follow a tag out of a message string. Each parse method finds the first
 * occurrence of the tag, skips the tag plus one separator character, and reads up to the next
 * terminator. It then converts that text to a string, a hex or decimal int, or a boolean.
 */
package com.pelrarex.svdebugmgr.dr8_5_70;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Common helper methods for debug output, time stamps and tag parsing. */
public class Utilities {
    
                static Socket tcpSocket = null;
                static PrintWriter tcpOut = null ;
                static BufferedReader tcpIn = null ;
                private static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";

                static int err = 2 ;                         // Debug setting

                // -------------------------------------------------------------------------
                /**
                 * This function reads the current time and returns the time in a String.
                 *
                 * @return String The current time and date as a formatted string.
                 */
    public static String now() {
        // A new SimpleDateFormat is built on each call, and both it and the Calendar use the
        // default time zone.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(cal.getTime());
    }

    public static void debug(int err, String className, String msg) {
        // Prints for err 2 or any other value except 0 and 1; a null className prints the message
        // alone.
        if (!(err == 0 || err == 1)) {
            
            if ( className != null )
              System.out.println(className + " " + msg ) ;
            else
              System.out.println(msg);
        }
    }
    
    public static void debug(int err, String msg) {
        if (!(err == 0 || err == 1)) {
                System.out.println(msg);
        }
    }

                public static String parseStringTag(String msg, String tag, String Term)
                {
                  String strData = null ;

                  // Example: msg "VOL=12;", tag "VOL" and Term ";" give ptr1 = 0, a start of 0+3+1
                  // = 4, ptr2 = 6 and the result "12". A missing tag gives an empty string, and a
                  // missing terminator makes ptr2 -1, so substring throws
                  // StringIndexOutOfBoundsException.
                  if ( msg.indexOf(tag) != -1 ) {
                    int ptr1 = msg.indexOf(tag) ;
                    // The search starts one character past the tag, so the character right after
                    // the tag is skipped whatever it is.
                    int ptr2 = msg.indexOf(Term, ptr1+tag.length()+1) ;
                    strData = msg.substring(ptr1+tag.length()+1, ptr2) ;  
                  }
                  else {
                    strData = "" ;
                  }

                  return ( strData ) ;
                }

                public static int parseHexTag(String msg, String tag, String Term)
                {
                  String parseData = null ;
                  int    intData = 0 ;

                  if ( msg.indexOf(tag) != -1 ) {
                    int ptr1 = msg.indexOf(tag) ;
                    int ptr2 = msg.indexOf(Term, ptr1+tag.length()+1) ;
                    parseData = msg.substring(ptr1+tag.length()+1, ptr2) ;
                    // The text is read as base 16, so "LVL=1F;" gives 31; a missing tag returns
                    // -1, and non-hex text throws NumberFormatException.
                    intData = Integer.parseInt(parseData, 16) ;
                  }
                  else {
                    intData = -1 ;
                  }

                  return ( intData ) ;
                }

                public static int parseIntegerTag(String msg, String tag, String Term)
                {
                  String parseData = null ;
                  int    intData = 0 ;

                  if ( msg.indexOf(tag) != -1 ) {
                    int ptr1 = msg.indexOf(tag) ;
                    int ptr2 = msg.indexOf(Term, ptr1+tag.length()+1) ;
                    parseData = msg.substring(ptr1+tag.length()+1, ptr2) ;
                    // The text is read as a decimal, so "ID=42;" gives 42; a missing tag returns
                    // -1.
                    intData = Integer.parseInt(parseData) ;
                  }
                  else {
                    intData = -1 ;
                  }

                  return ( intData ) ;
                }

                public static boolean parseBooleanTag(String msg, String tag, String Term)
                {
                  String parseData = null ;
                  boolean bFlg = false ;

                  if ( msg.indexOf(tag) != -1 ) {
                    int ptr1 = msg.indexOf(tag) ;
                    int ptr2 = msg.indexOf(Term, ptr1+tag.length()+1) ;
                    parseData = msg.substring(ptr1+tag.length()+1, ptr2) ;
                    // A case-sensitive substring test: text containing true or ON anywhere, such
                    // as ONLINE, gives true; anything else, or a missing tag, gives false.
                    if ( ( parseData.indexOf("true") == -1 ) && ( parseData.indexOf("ON") == -1 ) )
                      bFlg = false ;
                    else
                      bFlg = true ;
                  }

                  return ( bFlg ) ;
                }  
  
    }
