/*
 * Turns alert and crawl commands into quoted UPDATE text lines for a signage controller and sends
 * them over TCP from a background thread. processCommand parses an incoming command string and
 * calls showAlert, hideAlert, showCrawl, hideCrawl or updateCrawl, which build the line and append
 * it to requestQueue through addRequest. init starts msgQueThread, which only starts
 * processMsgThread. That thread polls the queue, opens a new connection to port 1234 at
 * SvDigSignage.v_strSignage_IP for each message, sends it and closes the socket. The runThread
 * flag is shared by the thread loop, init, addRequest and dispose.
 */
package com.pelrarex.svdigsignage.dr8_5_70;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

public class XPressSignage{

	/**
	 * Holds the starter thread, not the sending thread; init creates it only while this is null,
	 * and dispose sets it back to null.
	 */
	public msgQueThread processMsgs = null;
	/**
	 * FIFO of outbound lines: filled by addRequest on the caller's thread and drained from index 0
	 * by processMsgThread through removeFromQue.
	 */
	private Vector requestQueue = new Vector();
	/**
	 * Loop condition of processMsgThread; dispose clears it, while init and addRequest set it
	 * again.
	 */
	boolean runThread = true;
	
	Socket tcpSocket = null;
	PrintWriter tcpOut = null;
	BufferedReader tcpIn = null;
	String sXPress_Msg = "";
	String strLastCrawl = "";
	
	String sCreate_Hdr = "";
	String sCreate_Ftr = "";
	String sChange_Hdr = "";
	String sChange_Ftr = "";
	String sCrawl_Hdr = "";
	String sCrawl_Ftr = "";
	
	/**
	 * One slot per crawl number; updateCrawl joins slots 1 to 6, while processCommand may write
	 * any index from 0 to 99.
	 */
	String [] v_strCrawlMsg = new String[100];
	int v_nCurMsg = 0;
	int v_nLastAlert = 0;
	boolean [] v_bCrawl_Active = new boolean[100];
	boolean bResponsePending = false;
	/**
	 * Milliseconds used both as the connect timeout and as the read timeout; 0 selects the connect
	 * without any timeout.
	 */
	int c_nNetworkTimeout = 5000;
	
	boolean tcp_active = false;
	
	/**
	 * Indexed by alert number 1 to 10; index 11 is what showAlert sends for any number outside 1
	 * to 20. Being static, setProperty changes here affect every instance.
	 */
	static String [] sSilentAlertTags = {" ","FDS","WDS","LDS","1DS","2DS","FAS","WAS","LAS","1AS","2AS","CLEAR"};
	/**
	 * showAlert maps alerts 11 to 20 to index alrt-10, so alert 13 reads index 3.
	 */
	static String [] sAudioAlertTags = {" ","FDA","WDA","LDA","1DA","2DA","FAA","WAA","LAA","1AA","2AA","CLEAR"};
	static String [] sCrawlTags = {" ","crawl1","crawl2","crawl3","crawl4","crawl5","crawl6","alertmsg","allclearmsg"};

	String sURL_SpecialChar = "$&+,/:;=?@ \026<>#%{}|\\^~[]<";
	String [] sURL_Encode = {"24","26","2B","2C","2F","3A","3B","3D","3F","40","20","22","3C","3E","23","25","7B","7D","7C","5C","5E","7E","5B","5D","60"};
	
	public void debug(String msg){
		System.out.println("Xpress Handler: " + msg);
	}
	/***********************************************************************************************
	 *Dispose: clears the queue and stops the message thread.
	 ***********************************************************************************************/
	public void dispose() {
		
		requestQueue.clear();
		runThread = false;
		if( processMsgs != null ){
			// Spins until the starter thread ends; that thread only starts processMsgThread and
			// returns, which then stops on its next check of runThread.
			while( processMsgs.isAlive() ){}
			processMsgs = null;
		}
		
	}

	/**
	 * Open the TCP Connection.
	 * @param tcpAddress - String - The address 
	 * @param tcpPort - int - The Port
	 * @return boolean
	 */
	public boolean openTCPConn(String tcpAddress, int tcpPort){

		debug("Begin: openTCPConn");
		boolean bFound = true;
		int timeout = c_nNetworkTimeout;
		
		try {

			// Both branches bind to an ephemeral local port before connecting; only the timeout
			// branch also sets linger off and a read timeout.
			if( timeout == 0 ){
				tcpSocket = new Socket();
				tcpSocket.bind(null);	
				tcpSocket.connect(new InetSocketAddress( tcpAddress, tcpPort));				
			}else{
				tcpSocket = new Socket();
				tcpSocket.bind(null);				
				tcpSocket.setSoLinger(false,0);
				tcpSocket.setSoTimeout(timeout);
				tcpSocket.connect(new InetSocketAddress( tcpAddress, tcpPort), timeout);
			}
			
			if(tcpSocket != null){
				// Autoflush is on, so each println in sendTCPMsg is pushed out at once.
				tcpOut = new PrintWriter(tcpSocket.getOutputStream(), true);
		        tcpIn = new BufferedReader(new InputStreamReader(tcpSocket.getInputStream()));
			}
		} catch (UnknownHostException e) {
		    debug("Error: Don't know about host: " + tcpAddress);
		    bFound = false;
		} catch (IOException e) {
		    debug("Error: Couldn't get I/O for the connection to: " +  tcpAddress);
		    bFound = false;
		}catch (Exception e) {
		    debug("Error on TCP Open.");
		    bFound = false;		    
		}finally{
			
	        // On any failure, whatever was already opened is closed and nulled, so sendTCPMsg
	        // later sees a null tcpOut instead of a half-open stream.
	        if( !bFound ){
		        if( tcpOut != null ){
		        	try{	
			        	tcpOut.close();
			        	tcpOut = null;
		        	}catch( Exception e1){
		        		e1.printStackTrace();
		        	}
		        }
		        if( tcpIn != null ){
		        	try{	
			        	tcpIn.close();
			        	tcpIn = null;
		        	}catch(Exception e1){
		        		e1.printStackTrace();
		        	}
		        }
		        if( tcpSocket != null ){
		        	try{	
			        	tcpSocket.close();
			        	tcpSocket = null;
		        	}catch( Exception e1){
		        		e1.printStackTrace();
		        	}
		        }		        		        		        
	        }
		}
		debug("End: openTCPConn");
		
		return bFound;
		
	}
	
	/**
	 * Send a message over the open TCP Connection.
	 * @param tcpMsg - String - the message to send to the XPress Signage Controller.
	 * @return none
	 */	
	public void sendTCPMsg(String tcpMsg){

		debug("Begin: sendTCPMsg");
		try{
	        if( tcpOut != null ){	
	    	  // The message gets an explicit CR LF, and println then adds the platform line
	    	  // separator after it.
	    	  tcpOut.println(tcpMsg + '\r' + '\n');
	   		  debug( " " + SvDigSignage.v_strSignage_IP + " Sent to XPress Signage: " + tcpMsg );	//optionally log the info
	   		  
	        }else{
	    	  debug(" tcpOut not defined.");	//optionally log the error	        
	        }
		}catch( NullPointerException npe ){
			npe.printStackTrace();	//optionally log the error						
		}catch( Exception e ){
			e.printStackTrace();			
		}
		
		debug("End: sendTCPMsg");
	
	}

	public static class processMsgThread extends Thread{
	    
		final XPressSignage owner;
	    public processMsgThread( XPressSignage xp){
	    	super("processMsgThread");
	    	owner = xp;
	    }
	    public void run(){
	    	
	    	System.out.println("Begin: processMsgThread.");
	    	String msg = "";
	    	int cnt = 0;
	    	boolean isConnected = false;
	    	boolean bMsgSent = true;
	    	
	    	// Outer loop polls the queue once a second until runThread is cleared.
	    	while( owner.runThread){
	    	
		    	if( owner.requestQueue != null && !owner.requestQueue.isEmpty() ){
		    		
					// Each message gets its own connection to port 1234, which is closed again
					// after the send. If the connection cannot be opened, bMsgSent drops and the
					// same message is tried again on the next pass, also when it was the last one.
					while( ( !owner.requestQueue.isEmpty() || !bMsgSent ) && owner.runThread ){
						
						// After a failed connect, bMsgSent is false and the same message is
						// retried. Trace: attempt 1 fails, cnt becomes 1 and attempt 2 runs, then
						// cnt becomes 2 and attempt 3 runs; at cnt 3 the message is dropped and
						// the next one is taken. Each message therefore gets up to three attempts,
						// 500 ms apart.
						if( bMsgSent ){
							msg = owner.removeFromQue();
							cnt = 0;
						}else{
							cnt++;
							if( cnt >= 3 ){
								bMsgSent = true;
								msg = owner.removeFromQue();
								cnt = 0;								
							}
						}
						// removeFromQue returns null once the queue is empty, including right
						// after a failed last message is dropped, and that ends the inner loop.
						if( msg == null ) break;
				        isConnected = owner.openTCPConn(SvDigSignage.v_strSignage_IP, 1234);
				        bMsgSent = isConnected;
				        if( isConnected ){
							owner.sendTCPMsg( msg );
				        
					        // The streams and socket are closed after every send, so each message
					        // needs a fresh openTCPConn.
					        if( owner.tcpOut != null ){
					        	try{
						        	owner.tcpOut.close();
						        	owner.tcpOut = null;
					        	}catch( Exception e ){
					        		e.printStackTrace();
					        	}
					        }
					        if( owner.tcpIn != null ){
					        	try{
						        	owner.tcpIn.close();
						        	owner.tcpIn = null;
					        	}catch( Exception e ){
					        		e.printStackTrace();
					        	}
					        }
					        if( owner.tcpSocket != null ){
					        	try{
						        	owner.tcpSocket.close();
						        	owner.tcpSocket = null;
					        	}catch( Exception e ){
					        		e.printStackTrace();
					        	}
					        }
				        }
				        try{
				        	// A 500 ms gap follows every attempt, whether it succeeded or failed.
				        	Thread.sleep(500);
						}catch( Exception e ){
							e.printStackTrace();
						}				        
					}
		    	}
		    	
		    	try{
		    		Thread.sleep(1000);
				}catch( Exception e ){
					e.printStackTrace();
				}
	    	}
	    	System.out.println("End: processMsgThread.");	
	    }
	}

	
	/**
	 * Exists only to start processMsgThread; the started thread is kept nowhere, so runThread is
	 * the only way to stop it.
	 */
	static class msgQueThread extends Thread{
		
		final XPressSignage owner;
	    msgQueThread( XPressSignage xp ){ 
	    	owner = xp;
	    }
	    
	    public void run(){
	    	

			new processMsgThread( owner ).start();
	    		    
	    }
	    
	}

	/**
	 * Alerts 1 to 10 pick a silent tag and 11 to 20 an audio tag; any other value, 0 or 99 for
	 * instance, sends index 11 of the silent table.
	 */
	public void showAlert(int alrt) {
		debug("Begin: ShowAlert. alert = " + alrt);		
		String outBoundMsg = "";
		
		if( 1 <= alrt && alrt <= 10 ){
	        outBoundMsg = "UPDATE \"menu\" " + "\"" + sSilentAlertTags[alrt] + "\"";
		}else if( 11 <= alrt && alrt <= 20 ){
	        outBoundMsg = "UPDATE \"menu\" " + "\"" + sAudioAlertTags[alrt-10] + "\"";
		}else{
	        outBoundMsg = "UPDATE \"menu\" " + "\"" + sSilentAlertTags[11] + "\"";			
		}

		addRequest( outBoundMsg );		
		System.out.println("End: showAlert");				
	}

	public void hideAlert(int alrt) {
		debug("Begin: HideAlert. alert = " + alrt);		
		
		String outBoundMsg = "";
		
		// Only 99 queues anything: it switches the menu back to DEFAULT, and every other value is
		// ignored.
		if( alrt == 99 ){
	        outBoundMsg = "UPDATE \"menu\" " + "\"" + "DEFAULT" + "\"";
			addRequest( outBoundMsg );		
		}
		System.out.println("End: hideAlert");						
	}

	public void updateCrawl(int crawl, String msg ) {
		
		debug("Begin: UpdateCrawl. crawl = " + crawl + " Msg = " + msg );		
		
		String outBoundMsg = "";
		
		// Slots 1 to 6 are merged into one DEFAULT update, with each non-null slot followed by
		// five spaces and null slots skipped. For example, slot 1 "A" and slot 3 "B" give "A     B
		// ".
		if( crawl >= 1 && crawl <= 6 ){
			
			v_strCrawlMsg[crawl] = msg;
			this.sXPress_Msg = "";
			for(int i=1; i<=6; i++){
				if( v_strCrawlMsg[i] != null ){
					this.sXPress_Msg += v_strCrawlMsg[i] + "     ";
				}else{
					this.sXPress_Msg += "";
				}
			}			
			
	        outBoundMsg = "UPDATE \"DEFAULT\" \""+ this.sXPress_Msg +"\"";
	        
			addRequest( outBoundMsg );		
			
		}else if( crawl == 8  ){ //all clear text
			this.sXPress_Msg = "";
			if( msg.length() > 0 ){
				this.sXPress_Msg += msg + "     ";
			}else{
				this.sXPress_Msg += " " ;				
			}
	        outBoundMsg = "UPDATE \"ALLCLEARTEXT\" \"" + this.sXPress_Msg + "\"";
			addRequest( outBoundMsg );		
		
		}else{
			
			// Every other crawl number, 0 or 7 for instance, goes to "CRAWL" plus that number; msg
			// must be non-null here and in the branch above, because length() is called on it.
			this.sXPress_Msg = "";
			if( msg.length() > 0 ){
				this.sXPress_Msg += msg + "     ";
			}else{
				this.sXPress_Msg += " " ;				
			}
			
	        outBoundMsg = "UPDATE \"CRAWL" + crawl + "\" " + "\"" + this.sXPress_Msg + "\"";
			addRequest( outBoundMsg );		
		}
		System.out.println("End: updateCrawl");		
		
	}

	public void showCrawl(int crawl, String msg )  {
		
		debug("Begin: ShowCrawl. crawl = " + crawl + " Msg = " + msg);		
		this.updateCrawl( crawl, msg );
		System.out.println("End: showCrawl");		
		
	}


	public void hideCrawl(int crawl)  {

		debug("Begin: HideCrawl. crawl = " + crawl);		
		
		// Passing "" makes slots 1 to 6 hold an empty string, which still adds five spaces in the
		// DEFAULT join; other crawl numbers send a single space.
		this.updateCrawl( crawl, "" );
		System.out.println("End: hideCrawl");		
		
	}


	public void init() {
		
		debug("init");		
		runThread = true;				
		
		try{
			// After dispose has nulled processMsgs, a later init starts a fresh pair of threads.
			if( processMsgs == null ){
				processMsgs  = new msgQueThread(this);
				if( !processMsgs.isAlive()){
					processMsgs.start();
					
				}
			}
		}catch( Exception e ){
			System.out.println(" Error on XPress Signage Init. processMsgs is: " + processMsgs.isAlive());
			e.printStackTrace();
		}
		
	}



	/*****************************************************************************************************
	 * addRequest - This method controls the writing to the request queue. 
	 * @msg - String - the message to queue
	 */
	public void addRequest(String msg){
		
		System.out.println("Begin: addRequest");
		requestQueue.add(msg);
		
		// Only sets the flag; if no processMsgThread is running, the message waits until init
		// starts one.
		runThread = true;
		
		System.out.println("End: addRequest");		
	}
	
	/**
	 * removeFromQue  
	 * @return String
	 */
	public String removeFromQue(){
		
		System.out.println("removeFromQue");		
		
		// Returns and removes the head entry; it returns null when the queue is empty.
		if( !requestQueue.isEmpty() ){
			debug( "XPress Player (DigSignage): **** Remove from Queue " );			
			String msg = (String)requestQueue.get(0);
			requestQueue.remove(0);
			
			if( msg == null ){
				debug("========================================");
				debug(" removeFromQue in null!!!");				
				debug("========================================");
			}
			
			return msg;
		}else{
			debug("**** Queue was empty ");
			return null;
		}
		
		
	}
	

	public void processCommand(String rcvCmd) {
		
		System.out.println("Begin: processCommand");		
		
		String v_strMsg = "";
		int nAlertPtr = 0;
		int nCrawlPtr = 0;
		
		System.out.println("XPress processCmd: " + rcvCmd);
		
		// Commands are matched by substring in this order. "deleteCrawlText" contains
		// "deleteCrawl", so its branch must be checked first.
		if( rcvCmd.indexOf("INIT") != -1 ){
			
			debug("Cmd Received: Initialize Interface()");
			init();
			
		}else if( rcvCmd.indexOf("sendAlert") != -1){
				
			v_strMsg = Utilities.parseStringTag( rcvCmd, "sendAlert", "<//>" );
			nAlertPtr = Utilities.parseIntegerTag( v_strMsg, "<alert>", "</>" );
			debug( "Cmd Received: sendAlert Rcvd - Alert Ptr = " + nAlertPtr );
			showAlert( nAlertPtr );
			
			// v_nLastAlert remembers the most recent alert number so that a later 99 can refer to
			// the previous alert.
			if( nAlertPtr == 99){
				
				if( v_nLastAlert != 0 && v_nLastAlert != 99 ){
					hideAlert( v_nLastAlert );					
				}
				v_nLastAlert = 99;
				
			}else{
				
				v_nLastAlert = nAlertPtr;				
				
			}
			
		}else if( rcvCmd.indexOf("deleteAlert") != -1){
			
			v_strMsg = Utilities.parseStringTag( rcvCmd, "deleteAlert", "<//>" );
			nAlertPtr = Utilities.parseIntegerTag( v_strMsg, "<alert>", "</>" );
			debug( "Cmd Received: deleteAlert Rcvd - Alert Ptr = " + nAlertPtr );
			hideAlert( nAlertPtr );
			
		}else if( rcvCmd.indexOf("setCrawlText") != -1){
			
			v_strMsg = Utilities.parseStringTag( rcvCmd, "setCrawlText", "<//>" );
			nCrawlPtr = Utilities.parseIntegerTag( v_strMsg, "<crawl>", "</>" );
			String sMsg = Utilities.parseStringTag( v_strMsg, "<msg>", "</>" );
			debug("Cmd Received: setCrawlText Rcvd - Crawl Ptr = " + nCrawlPtr + " Msg is: " + sMsg);
			// Only stores the text; nothing is queued until a later updateCrawl for a slot from 1
			// to 6 rebuilds DEFAULT.
			if( isValidCrawlPtr( nCrawlPtr ) ){
				v_strCrawlMsg[nCrawlPtr] = sMsg;
			}else{
				debug("Crawl Ptr out of range: " + nCrawlPtr);
			}
			
		}else if( rcvCmd.indexOf("deleteCrawlText") != -1){
			
			v_strMsg = Utilities.parseStringTag( rcvCmd, "deleteCrawlText", "<//>" );
			nCrawlPtr = Utilities.parseIntegerTag( v_strMsg, "<crawl>", "</>" );
			debug("Cmd Received: deleteCrawlText Rcvd - Crawl Ptr = " + nCrawlPtr);
			if( isValidCrawlPtr( nCrawlPtr ) ){
				// Stores "" rather than null, so the slot still adds five spaces when DEFAULT is
				// rebuilt.
				v_strCrawlMsg[nCrawlPtr] = "";
			}else{
				debug("Crawl Ptr out of range: " + nCrawlPtr);
			}
			
		}else if( rcvCmd.indexOf("sendCrawl") != -1){
			
			v_strMsg = Utilities.parseStringTag( rcvCmd, "sendCrawl", "<//>" );
			nCrawlPtr = Utilities.parseIntegerTag( v_strMsg, "<crawl>", "</>" );
			String sMsg = Utilities.parseStringTag( v_strMsg, "<msg>", "</>" );
			debug("Cmd Received: sendCrawl Rcvd - Crawl Ptr = " + nCrawlPtr + " Msg is: " + sMsg );
			showCrawl( nCrawlPtr, sMsg );
			
		}else if( rcvCmd.indexOf("deleteCrawl") != -1){
			
			v_strMsg = Utilities.parseStringTag( rcvCmd, "deleteCrawl", "<//>" );
			nCrawlPtr = Utilities.parseIntegerTag( v_strMsg, "<crawl>", "</>" );
			debug("Cmd Received: deleteCrawl "   + "Rcvd - Crawl Ptr = " + nCrawlPtr);
			hideCrawl( nCrawlPtr );
			
		}
		
		System.out.println("End: processCommand");		
				
	}

	private boolean isValidCrawlPtr(int nCrawlPtr){
		// Accepts 0 to 99, the bounds of v_strCrawlMsg.
		return nCrawlPtr >= 0 && nCrawlPtr < v_strCrawlMsg.length;
	}

	
	/** Property Functions
	 * @param key - String of the key
	 * @param value - String of the value 
	 *   
	 * @return void
	 */
	public void setProperty(String key, String value) {
		
		// value is split by Utilities.Split on "|" into alert, silent tag and audio tag. For
		// example, "3|X|Y" sets both index 3 entries, an empty part keeps the existing tag, and
		// alerts outside 1 to 10 are ignored. A non-numeric alert throws a NumberFormatException,
		// which is caught and printed.
		if( key.indexOf("defineAlertCmd") >= 0 ){
			String [] params = Utilities.Split(value, "|");
			int alrt = 0;
			String sCmd1 ="";
			String sCmd2 = "";
			
			try{
				
				if( params.length >= 3){
					
					if( params[0] != null ){
						alrt = Integer.parseInt( params[0] );
					}
					if( alrt >= 1 && alrt <= 10 ){
						
						if( params[1] != null ){
							sCmd1 = params[1];
							if( sCmd1.length() > 0 ){
								sSilentAlertTags[alrt] = sCmd1;
							}
						}
						if( params[2] != null ){
							sCmd2 = params[2];						
							if( sCmd2.length() > 0 ){
								sAudioAlertTags[alrt] = sCmd2;
							}
						}
					}
					
				}
				
			}catch( Exception e ){
				e.printStackTrace();
			}
			
		}
		
	}
	
	
}
