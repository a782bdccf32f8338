package com.pelrarex.campussv.dr8_5_70;

import com.amx.duet.da.NetLinxDevice;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

public class Utilities 
{
	private static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Character i of each chars string pairs with entry i of its array, so the string and the
	 * array must keep the same length and order.
	 */
	static String sURL_EncodeChars = ",";
    static String[] sURL_Encode = {
				    					"2C"
									  };
	    
    static String sURL_DecodeChars = ",";
    static String[] sURL_Decode = {
				    					"2C"
									  };

	static int errFlg = 0;

    /*
     * Pipe characters in the command mark where a linebreak should occur;
     * they are replaced with "\r\n" before the text is sent to the display.
     */
    public static String getG5String(String cmd) {
        if (cmd.contains("|")) {
            cmd = cmd.replace("|", "\r\n");
        }
        return cmd;
    }


	/**
	 * Get date-time format of now
	 */
	public static String now()
	{
		// A fresh SimpleDateFormat is built per call, since that class keeps mutable state and is
		// not safe to share.
		Calendar cal 				= Calendar.getInstance();
		SimpleDateFormat sdf 		= new SimpleDateFormat(DATE_FORMAT_NOW);
		return sdf.format(cal.getTime());
	}

	/**
	 * Prints msg together with the class name when err is neither 0 nor 1.
	 */
	public static void debug(int err, String className, String msg)
	{
		if(err != 0 && err != 1)
		{
			if(className != null) {
				System.out.println("** " + now() + " " + className + ": " + msg);
			}
			else {
				System.out.println("** " + now() + " " + msg);
			}
		}
	}

	/**
	 * Prints msg when err is neither 0 nor 1.
	 */
	public static void debug(int err, String msg)
	{
		if(err != 0 && err != 1) 
		{
			System.out.println("** " + now() + " " + msg);
		}
	}	


	

	/**
	 * True only if a TCP connection to port 23 completes within 2000 ms. An empty address returns
	 * false without connecting. The failure path closes and nulls the socket, so the finally block
	 * closes it only once.
	 */
	public static boolean checkIP(String sIPAddr)
	{
		boolean bResult = false;
		Socket socket = null;
		if (sIPAddr.length() > 0)
		{
			try
			{
				socket = new Socket();
				socket.bind(null);
				socket.setSoLinger(false,0);
				socket.setSoTimeout(2000);
				socket.connect(new InetSocketAddress(sIPAddr,23), 2000);
				bResult = true;
			}//End of try
			catch (Exception e){
				try
				{
					if (socket!=null)
					{
    					socket.close();
    					socket = null;
					}//End of if
				}//End of try
				catch(Exception e1)
				{
					System.out.println(" checkIP exception");
				}//End of catch
			}//End of catch
			finally{
				try
				{
					if (socket!=null)
					{
    					socket.close();
    					socket = null;
					}//End of if
				}//End of try
				catch(IOException io){}//End of catch
			}//End of finally

			
			
		}//End of if
		return bResult;
	}//End of checkIP
	
    public static Object parseTag(int msgType, String msg, String tag) 
    {
		return parseTag(msgType, msg, tag, null);
	}

	/**
	 * With a term, tag and term are used verbatim as the delimiters; otherwise the delimiters are
	 * <tag> and </tag>. msgType 1 returns a String; 2 and 3 return an Integer from hex or decimal,
	 * -1 when unparsable. Type 4, any other type, or a missing tag gives null. Example: (3,
	 * "<vol>42</vol>", "vol") returns 42.
	 */
	public static Object parseTag(int msgType, String msg, String tag, String term) 
	{
		String strData = null;
		Integer rtnValue = new Integer(Integer.MIN_VALUE);
		int intData = 0;
		int hexData = 0;
		String startTag = "";
		String endTag = "";
		
		int startPos = 0, endPos = 0;
		
		if(term != null)		// terminator string specified?
		{
			startTag = tag;
			endTag = term;
		}
		else {
			startTag = new StringBuffer("<").append(tag).append(">").toString();
			endTag = new StringBuffer("</").append(tag).append(">").toString();					
		}
		if (msg.indexOf(startTag) != -1 && msg.indexOf(endTag) != -1)
		{
			startPos = msg.indexOf(startTag);
			// The end tag is searched only after the start tag, so a lone closing tag earlier in
			// msg is skipped. An empty body such as "<a></a>" still passes the check below and
			// yields "".
			endPos = msg.indexOf(endTag, (startPos + startTag.length()));
			
			if (endPos > startPos)
			{
				strData = msg.substring(startPos + startTag.length(), endPos);
				switch(msgType)
				{
				case 1: // parse string data from the received data
					return strData;
				case 2:  // parse hex data from the received data
					try
					{
						hexData = Integer.parseInt(strData, 16);
					}//End of try
					catch(NullPointerException e){
						hexData = -1;
					}//End of catch
					catch(NumberFormatException e)
					{
						hexData = -1;
					}//End of catch
					rtnValue = new Integer(hexData);
					return rtnValue;
				case 3:  // parse integer data from the received data
					try
					{
						intData = Integer.parseInt(strData);
					}//End of try
					catch(NullPointerException e){
						intData = -1;
					}//End of catch
					catch(NumberFormatException e)
					{
						intData = -1;
					}//End of catch
					rtnValue = new Integer(intData);
					return rtnValue;
				case 4: // boolean data is not parsed here
					return null;
				}//End of switch
			}//End of if
		}//End of if
		return null;
	}//End of parseTag

    /**
     * Returns "" for a missing tag, so callers cannot tell an absent tag from an empty body.
     */
    public static String parseStringTag(String msg, String tag) 
    {
		String strData = null;
		String startTag = "";
		String endTag = "";
		
		int startPos = 0, endPos = 0;
		
		startTag = new StringBuffer("<").append(tag).append(">").toString();
		endTag = new StringBuffer("</").append(tag).append(">").toString();					
		
		if (msg.indexOf(startTag) != -1 && msg.indexOf(endTag) != -1)
		{
			startPos = msg.indexOf(startTag);
			endPos = msg.indexOf(endTag, (startPos + startTag.length()));
			
			if (endPos > startPos)
			{
				strData = msg.substring(startPos + startTag.length(), endPos);
			}//End of if
		}//End of if
		if(strData != null) {		// valid string?
			return strData;
		}
		else {
			return "";
		}
	}//End of parseStringTag

    public static String parseStringTag(String msg, String tag, String term) 
    {
		String strData = null;
		String startTag = "";
		String endTag = "";
		
		int startPos = 0, endPos = 0;
		if(term != null)		// terminator string specified?
		{
			startTag = tag;
			endTag = term;
		}
		else {
			startTag = new StringBuffer("<").append(tag).append(">").toString();
			endTag = new StringBuffer("</").append(tag).append(">").toString();					
		}
		
		if (msg.indexOf(startTag) != -1 && msg.indexOf(endTag) != -1)
		{
			startPos = msg.indexOf(startTag);
			endPos = msg.indexOf(endTag, (startPos + startTag.length()));
			
			if (endPos > startPos)
			{
				strData = msg.substring(startPos + startTag.length(), endPos);
			}//End of if
		}//End of if
		if(strData != null) {		// valid string?
			return strData;
		}
		else {
			return "";
		}
	}//End of parseStringTag
    
    /**
     * Returns -1 for a missing tag, an empty body or non-hex text, which matches a body of "-1".
     * Example: "<c>ff</c>" gives 255.
     */
    public static int parseHexTag(String msg, String tag) 
    {
		String strData = null;
		String startTag = "";
		String endTag = "";
		
		int hexData = 0;
		
		int startPos = 0, endPos = 0;
		
		startTag = new StringBuffer("<").append(tag).append(">").toString();
		endTag = new StringBuffer("</").append(tag).append(">").toString();					
		
		if (msg.indexOf(startTag) != -1 && msg.indexOf(endTag) != -1)
		{
			startPos = msg.indexOf(startTag);
			endPos = msg.indexOf(endTag, (startPos + startTag.length()));
			
			if (endPos > startPos)
			{
				strData = msg.substring(startPos + startTag.length(), endPos);
				try
				{
					hexData = Integer.parseInt(strData, 16);
				}//End of try
				catch(NullPointerException e){
					hexData = -1;
				}//End of catch
				catch(NumberFormatException e)
				{
					hexData = -1;
				}//End of catch

			}//End of if
			else
			{
				hexData = -1;
			}//End of else
		}//End of if
		else
		{
			hexData = -1;
		}//End of else
		return hexData;

	}//End of parseHexTag

    public static int parseHexTag(String msg, String tag, String term) 
    {
		String strData = null;
		String startTag = "";
		String endTag = "";
		
		int hexData = 0;
		
		int startPos = 0, endPos = 0;
		
		if(term != null)		// terminator string specified?
		{
			startTag = tag;
			endTag = term;
		}
		else {
			startTag = new StringBuffer("<").append(tag).append(">").toString();
			endTag = new StringBuffer("</").append(tag).append(">").toString();					
		}
		if (msg.indexOf(startTag) != -1 && msg.indexOf(endTag) != -1)
		{
			startPos = msg.indexOf(startTag);
			endPos = msg.indexOf(endTag, (startPos + startTag.length()));
			
			if (endPos > startPos)
			{
				strData = msg.substring(startPos + startTag.length(), endPos);
				try
				{
					hexData = Integer.parseInt(strData, 16);
				}//End of try
				catch(NullPointerException e){
					hexData = -1;
				}//End of catch
				catch(NumberFormatException e)
				{
					hexData = -1;
				}//End of catch

			}//End of if
			else
			{
				hexData = -1;
			}//End of else
		}//End of if
		else
		{
			hexData = -1;
		}//End of else
		return hexData;

	}//End of parseHexTag
    
    /**
     * Returns -1 for a missing tag or non-numeric text, so a body of "-1" reads the same as a
     * failure.
     */
    public static int parseIntegerTag(String msg, String tag) 
    {
		String strData = null;
		String startTag = "";
		String endTag = "";
		
		int intData = 0;
		
		int startPos = 0, endPos = 0;
		
		startTag = new StringBuffer("<").append(tag).append(">").toString();
		endTag = new StringBuffer("</").append(tag).append(">").toString();					
		
		if (msg.indexOf(startTag) != -1 && msg.indexOf(endTag) != -1)
		{
			startPos = msg.indexOf(startTag);
			endPos = msg.indexOf(endTag, (startPos + startTag.length()));
			
			if (endPos > startPos)
			{
				strData = msg.substring(startPos + startTag.length(), endPos);
				try
				{
					intData = Integer.parseInt(strData);
				}//End of try
				catch(NullPointerException e){
					intData = -1;
				}//End of catch
				catch(NumberFormatException e)
				{
					intData = -1;
				}//End of catch

			}//End of if
			else
			{
				intData = -1;
			}//End of else
		}//End of if
		else
		{
			intData = -1;
		}//End of else
		return intData;
	}//End of parseIntegerTag

    public static int parseIntegerTag(String msg, String tag, String term) 
    {
		String strData = null;
		String startTag = "";
		String endTag = "";
		
		int intData = 0;
		
		int startPos = 0, endPos = 0;
		
		if(term != null)		// terminator string specified?
		{
			startTag = tag;
			endTag = term;
		}
		else {
			startTag = new StringBuffer("<").append(tag).append(">").toString();
			endTag = new StringBuffer("</").append(tag).append(">").toString();					
		}

		if (msg.indexOf(startTag) != -1 && msg.indexOf(endTag) != -1)
		{
			startPos = msg.indexOf(startTag);
			endPos = msg.indexOf(endTag, (startPos + startTag.length()));
			
			if (endPos > startPos)
			{
				strData = msg.substring(startPos + startTag.length(), endPos);
				try
				{
					intData = Integer.parseInt(strData);
				}//End of try
				catch(NullPointerException e){
					intData = -1;
				}//End of catch
				catch(NumberFormatException e)
				{
					intData = -1;
				}//End of catch

			}//End of if
			else
			{
				intData = -1;
			}//End of else
		}//End of if
		else
		{
			intData = -1;
		}//End of else
		return intData;
	}//End of parseIntegerTag
    
    /**
     * True whenever the body contains "true" or "ON" anywhere, case-sensitively. "ONLINE" is true
     * and "on" is false. A missing tag gives false.
     */
    public static boolean parseBooleanTag(String msg, String tag) 
    {
		String strData = null;
		String startTag = "";
		String endTag = "";
		
		boolean bFlg = false;
		
		int startPos = 0, endPos = 0;
		
		startTag = new StringBuffer("<").append(tag).append(">").toString();
		endTag = new StringBuffer("</").append(tag).append(">").toString();					
		
		if (msg.indexOf(startTag) != -1 && msg.indexOf(endTag) != -1)
		{
			startPos = msg.indexOf(startTag);
			endPos = msg.indexOf(endTag, (startPos + startTag.length()));
			
			if (endPos > startPos)
				{
					strData = msg.substring(startPos + startTag.length(), endPos);
					if(strData.indexOf("true") != -1 || strData.indexOf("ON") != -1)
						{
							bFlg = true;
						}//End of if
					else
						{
							bFlg = false;
						}//End of else
					
				}//End of if
				else
				{
					bFlg = false;
				}//End of else
		}//End of if
		return bFlg;
	}//End of parseBooleanTag

    public static boolean parseBooleanTag(String msg, String tag, String term) 
    {
		String strData = null;
		String startTag = "";
		String endTag = "";
		
		boolean bFlg = false;
		
		int startPos = 0, endPos = 0;
		
		if(term != null)		// terminator string specified?
		{
			startTag = tag;
			endTag = term;
		}
		else {
			startTag = new StringBuffer("<").append(tag).append(">").toString();
			endTag = new StringBuffer("</").append(tag).append(">").toString();					
		}

		if (msg.indexOf(startTag) != -1 && msg.indexOf(endTag) != -1)
		{
			startPos = msg.indexOf(startTag);
			endPos = msg.indexOf(endTag, (startPos + startTag.length()));
			
			if (endPos > startPos)
				{
					strData = msg.substring(startPos + startTag.length(), endPos);
					if(strData.indexOf("true") != -1 || strData.indexOf("ON") != -1)
						{
							bFlg = true;
						}//End of if
					else
						{
							bFlg = false;
						}//End of else
					
				}//End of if
				else
				{
					bFlg = false;
				}//End of else
		}//End of if
		return bFlg;
	}//End of parseBooleanTag

	/**
	 * Each character of delimiter is a separator on its own. Adjacent or trailing separators
	 * produce empty strings: "a..b." with "." gives ["a", "", "b", ""], and "" gives [""].
	 */
	public static String[] Split(String splitStr, String delimiter)
	{
		StringBuffer token = new StringBuffer();
		Vector tokens = new Vector();
	
		char[] chars = splitStr.toCharArray();
		for (int i=0; i < chars.length; i++)
		{
			if (delimiter.indexOf(chars[i]) != -1)
			{
				if (token.length() > 0){
					tokens.addElement(token.toString());
					token.setLength(0);				
				}else{
					tokens.addElement("");
					token.setLength(0);
				}
			}
			else
			{
				token.append(chars[i]);
			}
		}
		if (token.length() > 0)
		{
			tokens.addElement(token.toString());
		}
		else
		{
			tokens.addElement("");
		}
	
		String[] splitArray = new String[tokens.size()];
	
		for (int i=0; i < splitArray.length; i++)
		{
			splitArray[i] = (String)tokens.elementAt(i);
		}
		
		return splitArray;
	}//End of Split
	
	/**
	 * Replaces each character in sURL_EncodeChars with "%%" plus its code. Example: "a,b" becomes
	 * "a%%2Cb". The search resumes one past the replacement point, so a code must never contain
	 * the character it replaces, or the loop never ends.
	 */
	public static String urlEncode_Msg(String msg)
	{
	    String encoded = "";
	    String rcvMsg = msg;
	    int j = 0;
	    for (int i = 0; i < sURL_EncodeChars.length(); i++)
			{
			    j = 0;
			    while (rcvMsg.indexOf(sURL_EncodeChars.charAt(i), j) >= 0)
		    	{
					j = rcvMsg.indexOf(sURL_EncodeChars.charAt(i), j);
					if (j > 0)
					{
					    encoded = rcvMsg.substring(0, j) + "%%" + sURL_Encode[i] + rcvMsg.substring(j + 1, rcvMsg.length());
					}//End of if
					else
					{
					    encoded = "%%" + sURL_Encode[i] + rcvMsg.substring(j + 1, rcvMsg.length());
					}//End of else
					
					rcvMsg = encoded;
					j++;
		    	}//End of while
		    }//End of for loop
	    return rcvMsg;
	}//End of urlEncode_Msg
	
	
	/**
	 * Reverses urlEncode_Msg. The j + 4 skip assumes every marker is exactly "%%" plus two code
	 * characters. Text with no "%%" is returned unchanged.
	 */
	public static String urlDecode_Msg(String msg)
	{
	    String decoded = "";
	    String rcvMsg = msg;
	    int j = 0;
	    if (rcvMsg.indexOf("%%") >= 0)
	    	{
			    for (int i = 0; i < sURL_Decode.length; i++)
					{
					    j = 0;
					    while (rcvMsg.indexOf("%%" + sURL_Decode[i]) >= 0)
				    	{
							j = rcvMsg.indexOf("%%" + sURL_Decode[i], j);
							if (j > 0)
							{
							    decoded = rcvMsg.substring(0, j) + sURL_DecodeChars.charAt(i) + rcvMsg.substring(j + 4, rcvMsg.length());
							}//End of if
							else
							{
							    decoded = sURL_DecodeChars.charAt(i) + rcvMsg.substring(j + 4, rcvMsg.length());
							}//End of else
							
							rcvMsg = decoded;
							j++;
				    	}//End of while
				    }//End of for loop
	    	}//End of if
	    return rcvMsg;
	}//End of urlDecode_Msg
	
	/**
	 * This method parses the IP address and returns the specified number in the IP that is
	 * sent as an argument. For example, getIPNibble("192.168.22.11",3) returns 22
	 
	 @param (String)ipAddr: string value showing IP address
	 @param (int)nibble: value showing nibble whose value needs to be returned.
	 
	 @return (int)ipNibble: int value showing IP nibble of a particular IP address
	 
	 Note: IP start from left and hence for getIPNibble("192.168.22.11",1), the resultant ipNibble is 192
	 */
	
	public static int getIPNibble(String ipAddr,int nibble)
	{
	    String[] parseData = new String[4];
	    int ipNibble = -1;
	    int nib;
	    
	    // The octet number is 1-based. A number past the last octet returns -1. Zero or a negative
	    // number throws ArrayIndexOutOfBoundsException, and a non-numeric octet throws
	    // NumberFormatException.
	    nib = nibble - 1;
	    
	    parseData = Utilities.Split(ipAddr,".");
	    
	    if(nib < parseData.length)
	    {
	        ipNibble = Integer.parseInt(parseData[nib]);
	    }//End of if
	    return ipNibble;
	}//End of getIPNibble
	
	/**
	* This method sets the feedback of a button channel on the touch panel.
	
	@param (NetLinxDevice)nd - netlinx device object for which touch panels are connected.
	@param (int)ch - channel number of the button
	@param (boolean)state - either true or false; true - 1, false - 0
	 */
	public static void updateBtnFeedback(NetLinxDevice nd, int ch, boolean state) {
		
		// A null device is ignored, so callers may pass one before the panel is bound.
		if(nd != null) {
			CampusSV.tpComms.changeTPChannel(nd,ch,state);
		}
	}
	
	/**
	 * Optionally unlatch all the buttons in the array, then latch the one sent as argument.
	 * @param nd - netlinx device object for which touch panels are connected.
	 * @param (int[])btns - array of channel numbers of the latched
	 * @param (int)onBtn - value of the button which needs to be on
	 * @param (boolean)onOff - boolean showing other buttons except onBtn to turn off or not
	 *  */
	public static void exclusiveBtnFbk(NetLinxDevice nd, int btns[], int onBtn, boolean onOff) {
		
		// Clearing runs before latching, so onBtn ends up on even when it is also listed in btns.
		// An onBtn of 0 latches nothing.
		if(onOff) {
			for(int i=0;i<btns.length;i++) {
				updateBtnFeedback(nd, btns[i], false);
			}
		}
		
		if(onBtn != 0) {
			updateBtnFeedback(nd, onBtn, true);
		}
	}
	
	public static void clearBtnFbk(NetLinxDevice nd, int btns[]) {
       		
		// Each channel is cleared along with eleven offset copies: 14 to 70 and 280 to 350, in
		// steps of 14.
		for(int i=0;i<btns.length;i++) {
			updateBtnFeedback(nd, btns[i], false);
	       	updateBtnFeedback(nd, btns[i]+14, false);
	       	updateBtnFeedback(nd, btns[i]+28, false);
	       	updateBtnFeedback(nd, btns[i]+42, false);
	       	updateBtnFeedback(nd, btns[i]+56, false);
	       	updateBtnFeedback(nd, btns[i]+70, false);
	       	updateBtnFeedback(nd, btns[i]+280, false);
	       	updateBtnFeedback(nd, btns[i]+294, false);
	       	updateBtnFeedback(nd, btns[i]+308, false);
	       	updateBtnFeedback(nd, btns[i]+322, false);
	       	updateBtnFeedback(nd, btns[i]+336, false);
	       	updateBtnFeedback(nd, btns[i]+350, false);
		}
	}
	
	/**
	* This method converts the string to integer.
	
	@param (String)value: value which needs to be converted to integer.
	
	@return (int)intValue: resultant integer
	 */
	
	public static int parseIntegerValue(String value) {
		
    	// Null and non-numeric input both give -1, the same as the text "-1".
    	int intValue = 0;
    	
    	try {
    		intValue = Integer.parseInt(value);
    	}
    	catch(NullPointerException e) {
    		intValue = -1;
    	}
    	catch(NumberFormatException e) {
    		intValue = -1;
    	}
        return intValue;
	}
	/**
	* This method converts the string to boolean value.
	
	@param (String)string value to be converted
	
	@return (boolean)result
	*/
	
	public static boolean parseBooleanValue(String value) {
		
		// Only the exact, case-sensitive "true" is true. A null value throws NullPointerException.
		boolean result = false;
		
		if(value.equals("true")) {
			result = true;
		}
		return result;
	}
}
