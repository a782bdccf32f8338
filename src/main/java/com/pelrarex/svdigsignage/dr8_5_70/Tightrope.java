/*
 * Turns alert and crawl commands into XML remote-command messages for a signage server and
 * delivers them one at a time over TCP. processCommand parses an incoming command string and calls
 * the show, hide and update builders. Each builder assembles a message in the shared sTRMS_Msg
 * field between the headers and footers set by init, then appends it to requestQueue; showCrawl
 * skips this when it finds nothing to show. init also starts msgQueThread, which starts
 * processMsgThread, and that loop hands each queued message to sendTCPMsg. sendTCPMsg opens a
 * fresh connection through openTCPConn, writes one line, waits for a reply and closes the
 * connection. init must run before any builder, or messages go out without their header and
 * footer.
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

public class Tightrope {

	/**
	 * Holds the thread started by init, and its null check is what stops init from starting a
	 * second sender.
	 */
	public msgQueThread processMsgs = null;
	/**
	 * FIFO of complete XML messages, filled by the builders and drained by processMsgThread
	 * through removeFromQue.
	 */
	private Vector requestQueue = new Vector();
	/**
	 * Polled by processMsgThread on each pass; setting it false ends that loop after its current
	 * sleep.
	 */
	boolean 		runThread = true;		

	Socket 			tcpSocket = null;
	PrintWriter 	tcpOut = null;
	BufferedReader 	tcpIn = null;
	/**
	 * Scratch buffer shared by every builder, each of which overwrites it from a header, so two
	 * builders running at once on different threads would mix their text.
	 */
	String 			sTRMS_Msg = "";
	String 			strLastCrawl = "";
    String 			sCreate_Hdr = "";
    String 			sCreate_Ftr = "";
    String 			sChange_Hdr = "";
    String 			sChange_Ftr = "";
    String 			sCrawl_Hdr = "";
    String 			sCrawl_Ftr = "";
	
    /**
     * Last text saved by updateCrawl for each crawl slot; showCrawl(0) reads slots 1 to 6, and 100
     * entries leave room for slot 99.
     */
    String 			v_strCrawlMsg[] = new String[100]; 
    int 			v_nCurMsg = 0;
    /**
     * Alert number most recently shown, or 0 when none; processCommand uses it to turn the
     * previous alert off.
     */
    int				v_nLastAlert = 0;
    boolean 		v_bCrawl_Active[] = new boolean[100]; 
	boolean 		bResponsePending = false;
	/**
	 * Milliseconds used by openTCPConn for both the connect and the read timeout; 0 selects the
	 * untimed connect instead.
	 */
	int 			c_nNetworkTimeout = 5000;
	/**
	 * True while sendTCPMsg runs; processMsgThread does not take a new message from the queue
	 * while it is set.
	 */
	boolean			tcp_active = false;
	
	
	/**
	 * Index 0 is a placeholder so that alert numbers 1 to 10 index directly, and index 11 is the
	 * tag used for any other number. setProperty may replace entries 1 to 10, and because the
	 * arrays are static the change affects every instance.
	 */
	static String 	sSilentAlertTags[] = {" ","firedrill","weatherdrill","lockdrill","user1drill","user2drill","firealert","weatheralert","lockalert","user1alert","user2alert","allclear"}; 
	static String 	sAudioAlertTags[] =  {" ","firedrillaudio","weatherdrillaudio","lockdrillaudio","user1drillaudio","user2drillaudio","firealertaudio","weatheralertaudio","lockalertaudio","user1alertaudio","user2alertaudio","allclear"}; 
	/**
	 * Indices 1 to 6 are the regular crawls and 7 and 8 the alert and all-clear crawls; index 0 is
	 * what updateCrawl falls back to for an unmatched number.
	 */
	static String 	sCrawlTags[] =   {" ","crawl1","crawl2","crawl3","crawl4","crawl5","crawl6","alertmsg","allclearmsg"};
	

	/**
	 * Prints only when SvDigSignage.err is 2 or more.
	 */
	public void debug(String msg) {
		if (SvDigSignage.err >= 2)
			System.out.println("TRMS Handler: " + msg);
	}

	/**
	 * Replaces the five XML special characters so that crawl text can sit inside an element; for
	 * example A<B becomes A&lt;B, and null becomes an empty string.
	 */
	private static String escapeXml(String text) {
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Drops pending messages and signals the loop to stop, then spins until processMsgs has ended
	 * before clearing the reference, so a later init can start a fresh thread.
	 */
	public void dispose() {
		requestQueue.clear();
		runThread = false;
		if(processMsgs!= null) {
			while(processMsgs.isAlive())
			{
				
			}
			processMsgs = null;
		}
	}
	
	
//---------------------------------------------------------------------------------------	
	public boolean openTCPConn(String tcpAddress, int tcpPort) {
		// Starts true, and any exception flips it, which triggers the cleanup in finally.
		boolean 	bFound = true;
		int 		timeout = c_nNetworkTimeout;			
		try { 
			// Open TCP connection to Message Server  
			if( timeout == 0)
			{
				// With no timeout, the connect blocks until the operating system gives up.
				tcpSocket = new Socket();
			    tcpSocket.bind(null);
			    tcpSocket.connect(new InetSocketAddress(tcpAddress,tcpPort));                          
			}
			else
			{
				// With the default 5000 ms, the connect and each later readLine give up after 5
				// seconds instead of blocking, and turning linger off lets close return at once.
				tcpSocket = new Socket();
			    tcpSocket.bind(null);
			    tcpSocket.setSoLinger(false,0);
			    tcpSocket.setSoTimeout(timeout);
			    tcpSocket.connect(new InetSocketAddress(tcpAddress,tcpPort),timeout); 			
			}
			if (tcpSocket != null){ 
				// Autoflush is on, so each println reaches the socket immediately rather than
				// waiting in a buffer.
				tcpOut = new PrintWriter(tcpSocket.getOutputStream(), true);
				tcpIn = new BufferedReader(new InputStreamReader(tcpSocket.getInputStream()));
			} 
		}catch (UnknownHostException e) {
			debug("Error: Don't know about host: " + tcpAddress);
			bFound = false;
		}catch (IOException e) {
			debug("Error: Couldn't get I/O for the connection to: " + tcpAddress);
			bFound = false;
		}
		catch (Exception e) { 
			debug("Error on TCP Open.");
			bFound = false;
		} 
		finally{ 
			// On failure this closes whatever was opened and nulls the fields, so that no
			// half-open connection is left behind.
			if (bFound == false){        
				if(tcpOut != null) {
					try {
						tcpOut.close();
						tcpOut = null;
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
				if(tcpIn != null)	{
					try {
						tcpIn.close();
						tcpIn = null;
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
				if(tcpSocket != null)	{
					try {
						tcpSocket.close();
						tcpSocket = null;
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}   
		return (bFound);        
	}

//------------------------------------------------------------ 
	public boolean sendTCPMsg(String tcpAddress, int tcpPort, String tcpMsg) {
		String fromServer = "";
		boolean bMsgSent = false;
		long currentTime = System.currentTimeMillis();
		long maxTime = currentTime + 5000; 
		boolean bWaiting = true;
		tcp_active = true;
		boolean bFound = openTCPConn(tcpAddress, tcpPort); 
		if (bFound) {
			try {
				if(tcpOut != null) {
					debug(" Sent to TRMS: " + tcpMsg);
					tcpOut.println(tcpMsg);
					bMsgSent = true;
					// The clock is checked only between lines, so a blocking readLine can stretch
					// the wait by up to the socket timeout.
					while( bWaiting && currentTime < maxTime) {
						try {
							if(tcpIn != null) {
								fromServer = tcpIn.readLine();
								debug("Rcvd from TRMS - " + fromServer);
								if (fromServer.indexOf("/Description") != -1) {
									bWaiting = false;
								}
							}
						}
						catch (IOException e) {
							debug("IOException Error on TCP Send.");
							bWaiting = false;
						}
						currentTime = System.currentTimeMillis();
					}
				}
				else {
					debug(" tcpOut not defined.");
				}
			}
			catch (NullPointerException e) { 
				e.printStackTrace();
			}  
			catch (Exception e) { 
				e.printStackTrace();
			}   
			finally{ 
				// Each message gets its own connection; closing it here means the next send
				// reconnects from scratch.
				if(tcpOut != null) {
					try {
						tcpOut.close();
						tcpOut = null;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(tcpIn != null) {
					try {
						tcpIn.close();
						tcpIn = null;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(tcpSocket != null) {
					try {
						tcpSocket.close();
						tcpSocket = null;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			} 
		}  
		tcp_active = false;
		return(bMsgSent);        
	}

//---------------------------------------------------------------------------------------
	 public static class processMsgThread extends Thread {
		 
		final Tightrope owner;
		
		 public processMsgThread(Tightrope owner) {
		        super("processMsgThread");
		        this.owner = owner;
		    }
		 
		public void run() {
			String 	msg = "";
			int 	cnt = 0;
			boolean bMsgSent = true;
			
			while(owner.runThread) {
				// check to see if anything is in the request Queue to process
				if((!owner.requestQueue.isEmpty() && !owner.tcp_active) || bMsgSent == false) {
					if(bMsgSent) {
						msg = owner.removeFromQue();
						cnt = 0;
					}
					else {
						cnt++;
						if(cnt >= 3) {
							bMsgSent = true;
							msg = owner.removeFromQue();
							cnt = 0;
						}
					}
					// check if anything in the queue to send; if it was empty then don't.
					if(msg != null) {
						// The destination address comes from SvDigSignage, and the port is fixed.
						bMsgSent = owner.sendTCPMsg(SvDigSignage.v_strSignage_IP, 56906, msg);
					}
					else {
						// The queue was empty, so nothing is pending and the retry state resets.
						bMsgSent = true;
						cnt = 0;
					}
				}
				try {
					Thread.sleep(400);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}  
	};
	 //end of processMsgs Thread 
	 
//---------------------------------------------------------------------------------------
	static class msgQueThread extends Thread {
		final Tightrope owner;
		
        msgQueThread(Tightrope owner) {
            this.owner = owner;
        }		 
		 
		public void run() { 
			new processMsgThread(owner).start();			
		};
		
	} 
	 
//---------------------------------------------------------------------------------------
	public void showAlert(int alrt) 
	
	{
		// Alerts 1 to 10 use the silent tag at the same index, and 11 to 20 use the audio tag ten
		// lower (13 gives index 3). Any other number, including 0 and 99, uses the tag at silent
		// index 11; the message turns that page On.
		sTRMS_Msg = sChange_Hdr;
		
		// Build Tag Statement
		sTRMS_Msg += "<SelectBulletinTags>";
		
		if(1 <= alrt && alrt <= 10) {					// Silent Alerts
			sTRMS_Msg += "<Tag>" + sSilentAlertTags[alrt] + "</Tag>";
		}
		else if(11 <= alrt && alrt <= 20) {				// Audio Alerts
			sTRMS_Msg += "<Tag>" + sAudioAlertTags[alrt-10] + "</Tag>";
		}
		else {											// Default to allclear alert
			sTRMS_Msg += "<Tag>" + sSilentAlertTags[11] + "</Tag>";
		}
		sTRMS_Msg += "</SelectBulletinTags>";
		
		// Build Status Statement
		sTRMS_Msg += "<Status>On</Status>";
		sTRMS_Msg += sChange_Ftr;
		
		addRequest(sTRMS_Msg);				
	}
	//---------------------------------------------------------------------------------------
	 
	public void hideAlert(int alrt) 
	
	{
		// Uses the same tag mapping as showAlert but with status Off, so hideAlert(n) undoes
		// showAlert(n).
		sTRMS_Msg = sChange_Hdr;
		
		// Build Tag Statement
		sTRMS_Msg += "<SelectBulletinTags>";
		
		if(1 <= alrt && alrt <= 10) {					// Silent Alerts
			sTRMS_Msg += "<Tag>" + sSilentAlertTags[alrt] + "</Tag>";
		}
		else if(11 <= alrt && alrt <= 20) {				// Audio Alerts
			sTRMS_Msg += "<Tag>" + sAudioAlertTags[alrt-10] + "</Tag>";
		}
		else {											// Default to allclear alert
			sTRMS_Msg += "<Tag>" + sSilentAlertTags[11] + "</Tag>";
		}
		sTRMS_Msg += "</SelectBulletinTags>";
		
		// Build Status Statement
		sTRMS_Msg += "<Status>Off</Status>";
		sTRMS_Msg += sChange_Ftr;
		
		addRequest(sTRMS_Msg);
		
		
	}
	//---------------------------------------------------------------------------------------
	 
	public void updateCrawl(int crawl, String msg) 
	
	{
		// ptr stays 0 for any number that no branch matches, so the text is saved in slot 0 and
		// the message carries the placeholder tag at index 0.
		int 	ptr = 0;
		
		// Figure out which crawl tag to update
		if(21 <= crawl && crawl <= 30) {		// Pseudo value for all clear msg
			ptr = 7;
		}
		else if(31 <= crawl && crawl <= 40) {		// Pseudo value for crawl string alert msg
			ptr = 7;
		}
		else if(1 <= crawl && crawl <= 6) {	// regular crawls
			ptr = crawl; 
		}
		else if (crawl == 8 || crawl == 99)	// Special All Clear crawls
			ptr = crawl;
		
		if (ptr >= 0) {
			// This saved text is what showCrawl(0) checks later, and deleteCrawl stores an empty
			// string here so that the slot is skipped.
			v_strCrawlMsg[ptr] = msg;		// Save Crawl Message for showing crawls later
		}
		
		// Build Create Statement
		sTRMS_Msg = sCrawl_Hdr;
		
		// Build Tag Statement
		sTRMS_Msg += "<SelectBulletinTags>";
		// Slot 99 has no tag entry, so crawl 99 keeps its text in slot 99 but is sent with the tag
		// at index 8.
		sTRMS_Msg += "<Tag>" + sCrawlTags[ptr == 99 ? 8 : ptr] + "</Tag>";
		sTRMS_Msg += "</SelectBulletinTags>";
		
		// Build Text Statement
		sTRMS_Msg += "<CrawlText>" + escapeXml(msg) + "</CrawlText>";
		
		// Build Zone Set Statement
		sTRMS_Msg += "<ZoneSet><ZoneName>Crawl</ZoneName>";
		sTRMS_Msg += "</ZoneSet>";
		
		// Build Layout Statement
		sTRMS_Msg += "<AlwaysOn>true</AlwaysOn>";
		sTRMS_Msg += sCrawl_Ftr;
		
		// Sent as a create command; because the queue is FIFO, the server gets it before any
		// status change queued afterwards.
		addRequest(sTRMS_Msg);				// Create New Crawl
		
	}
	//---------------------------------------------------------------------------------------
	 
	public void showCrawl(int crawl) 
	
	{
		boolean bDisplayCrawl = false;

        
		sTRMS_Msg = sChange_Hdr;
		
		// Build Tag Statement
		sTRMS_Msg += "<SelectBulletinTags>";
		// Uses the same mapping as updateCrawl, except that 8 and 99 both use tag 8, and any
		// unmatched number, such as 0, falls to the combined case below.
		if(21 <= crawl && crawl <= 30) {					// Pseudo value for all clear msg
			sTRMS_Msg += "<Tag>" + sCrawlTags[7] + "</Tag>";
		}
		else if(31 <= crawl && crawl <= 40) {				// Pseudo value for crawl string alert msg
			sTRMS_Msg += "<Tag>" + sCrawlTags[7] + "</Tag>";
		}
		else if(1 <= crawl && crawl <= 6) {				// regular crawls
			sTRMS_Msg += "<Tag>" + sCrawlTags[crawl] + "</Tag>";
		}
		else if(crawl == 8 || crawl == 99) {			// Special All Clear crawls
			sTRMS_Msg += "<Tag>" + sCrawlTags[8] + "</Tag>";
		}
		else {											// Default to Crawl1 + Crawl2 + Crawl3 + Crawl4 + Crawl5 + Crawl6
			// Only crawls whose saved text is non-empty are listed; for example, if slots 2 and 5
			// hold text, the message turns on crawl2 and crawl5.
			if(v_strCrawlMsg[1] != null && v_strCrawlMsg[1].length() > 0 ) {
				sTRMS_Msg += "<Tag>" + sCrawlTags[1] + "</Tag>";
				bDisplayCrawl = true;
			}
			
			if(v_strCrawlMsg[2] != null && v_strCrawlMsg[2].length() > 0 ) {
				sTRMS_Msg += "<Tag>" + sCrawlTags[2] + "</Tag>";
				bDisplayCrawl = true;
			}
			
			if(v_strCrawlMsg[3] != null && v_strCrawlMsg[3].length() > 0 ) {
				sTRMS_Msg += "<Tag>" + sCrawlTags[3] + "</Tag>";
				bDisplayCrawl = true;
			}
			
			if(v_strCrawlMsg[4] != null && v_strCrawlMsg[4].length() > 0 ) {
				sTRMS_Msg += "<Tag>" + sCrawlTags[4] + "</Tag>";
				bDisplayCrawl = true;
			}
			
			if(v_strCrawlMsg[5] != null && v_strCrawlMsg[5].length() > 0 ) {
				sTRMS_Msg += "<Tag>" + sCrawlTags[5] + "</Tag>";
				bDisplayCrawl = true;
			}
			
			if(v_strCrawlMsg[6] != null && v_strCrawlMsg[6].length() > 0 ) {
				sTRMS_Msg += "<Tag>" + sCrawlTags[6] + "</Tag>";
				bDisplayCrawl = true;
			}
			// When slots 1 to 6 hold no saved text, the buffer is cleared and nothing is queued.
			if(bDisplayCrawl == false){
				sTRMS_Msg = "";
				return;
			}
		}	
		
		sTRMS_Msg += "</SelectBulletinTags>";
		
		// Build Status Statement
		sTRMS_Msg += "<Status>On</Status>";
		sTRMS_Msg += sChange_Ftr;
		
		addRequest(sTRMS_Msg);				// Update Crawl
		
		
	}
	 
	//---------------------------------------------------------------------------------------
	 
	public void hideCrawl(int crawl) 
	
	{
		// Unlike showCrawl, this matches 7 directly, and its default turns off all six regular
		// crawls whatever text is saved.
		sTRMS_Msg = sChange_Hdr;
		
		// Build Tag Statement
		sTRMS_Msg += "<SelectBulletinTags>";
		if(21 <= crawl && crawl <= 30) {					// Pseudo value for all clear msg
			sTRMS_Msg += "<Tag>" + sCrawlTags[7] + "</Tag>";
		}
		else if(31 <= crawl && crawl <= 40) {				// Pseudo value for crawl string alert msg
			sTRMS_Msg += "<Tag>" + sCrawlTags[7] + "</Tag>";
		}
		else if(1 <= crawl && crawl <= 6) {				// regular crawls
			sTRMS_Msg += "<Tag>" + sCrawlTags[crawl] + "</Tag>";
		}
		else if(crawl == 8 || crawl == 99) {			// Special All Clear crawls
			sTRMS_Msg += "<Tag>" + sCrawlTags[8] + "</Tag>";
		}
		else if(crawl == 7) {			// Alert msg crawl
			sTRMS_Msg += "<Tag>" + sCrawlTags[crawl] + "</Tag>";
		}
		else {											// Default to Crawl1 + Crawl2 + Crawl3 + Crawl4 + Crawl5 + Crawl6
			sTRMS_Msg += "<Tag>" + sCrawlTags[1] + "</Tag>";
			sTRMS_Msg += "<Tag>" + sCrawlTags[2] + "</Tag>";
			sTRMS_Msg += "<Tag>" + sCrawlTags[3] + "</Tag>";
			sTRMS_Msg += "<Tag>" + sCrawlTags[4] + "</Tag>";
			sTRMS_Msg += "<Tag>" + sCrawlTags[5] + "</Tag>";
			sTRMS_Msg += "<Tag>" + sCrawlTags[6] + "</Tag>";
		}	
		
		sTRMS_Msg += "</SelectBulletinTags>";
		
		// Build Status Statement
		sTRMS_Msg += "<Status>Off</Status>";
		sTRMS_Msg += sChange_Ftr;
		
		addRequest(sTRMS_Msg);				// Update Crawl
		
		
	}
	 
	//---------------------------------------------------------------------------------------
	public void init() {
		// Initialize the Protocol Headers and Footers for TRMS communication.
		sChange_Hdr = "";
		// Each header carries the XML declaration, the root element and the login fields, and the
		// matching footer closes them, so builders only supply the body in between.
		sChange_Hdr += "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		sChange_Hdr += "<CarouselCommand xmlns=\"http://www.trms.com/CarouselRemoteCommand\">\n";
		sChange_Hdr += "<ChangePageStatus><UserName>admin</UserName><Password>PASSWORD_PLACEHOLDER</Password>\n";
		sChange_Ftr = "</ChangePageStatus></CarouselCommand>\n"; 

		// Crawl messages use a create command rather than a status change.
		sCrawl_Hdr = "";
		sCrawl_Hdr += "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		sCrawl_Hdr += "<CarouselCommand xmlns=\"http://www.trms.com/CarouselRemoteCommand\">\n";
		sCrawl_Hdr += "<CreateCrawl><UserName>admin</UserName><Password>PASSWORD_PLACEHOLDER</Password>\n";
		sCrawl_Ftr = "</CreateCrawl></CarouselCommand>\n"; 

		// Initialize Send Message Thread
		runThread = true;
		try {
			// Because of this null check, a repeated INIT command rebuilds the headers but starts
			// no second sender.
			if(processMsgs == null) {
				processMsgs = new msgQueThread(this);
				processMsgs.start();
			}
		}
		catch (Exception e) {
			System.out.println(" Error on Tightrope Init. processMsgs is: " + processMsgs.isAlive());
			e.printStackTrace();
		}
		
	}    // end of Init

//---------------------------------------------------------------------------------------
	// THis method adds the MsgString to the request Queue.
	public void addRequest(String msg) {
		// Called on the caller's thread while processMsgThread removes entries from the same
		// Vector.
		requestQueue.add(msg);
	}
	
//---------------------------------------------------------------------------------------
	// This method returns the next msgString from top of the request queue and removes it from the queue
	public String removeFromQue() {
		String 	msg;
		// Get the message string off of the queue
		if (!requestQueue.isEmpty()) {
			// Taking index 0 gives FIFO order; a null return means the queue was empty, which the
			// sender treats as nothing to send.
			msg = (String)requestQueue.get(0);
			requestQueue.remove(0);
			if (msg == null) {
				debug(" removeFromQue in null!!!");
			}
			return msg;
		}
		return null;
	    
	}
	
//---------------------------------------------------------------------------------------
	public void processCommand(String rcvCmd) {
		String 	v_strMsg = "";
		int		nAlertPtr = 0;
		int		nCrawlPtr = 0;
		
		// Commands are matched by substring in this order, so a string containing several keywords
		// is handled only by the first match.
		if (rcvCmd.indexOf("INIT") != -1) {
			debug("Cmd Received: Initialize Interface()");
			init();
		}
		else if (rcvCmd.indexOf("sendAlert") != -1) {
			v_strMsg = Utilities.parseStringTag(rcvCmd, "sendAlert", "<//>");
			nAlertPtr = Utilities.parseIntegerTag(v_strMsg, "<alert>", "</>");
			debug("Cmd Received: sendAlert Rcvd - Alert Ptr = " + nAlertPtr);
			// Need to clear the small alert popups on the signs first
			if(nAlertPtr != 99)
				hideCrawl(0);						// Hide the regular crawls
			hideCrawl(7);						// Hide Alert Msg Crawl
			hideCrawl(8);						// Hide All Clear Msg Crawl
			// Messages are queued as crawl hides, then the new alert On, then the previous alert
			// Off, so the old alert is turned off only after the new one is on.
			showAlert(nAlertPtr);
			// Skipped when the same alert is sent twice, so a repeated alert does not turn itself
			// off.
			if(v_nLastAlert != 0 && v_nLastAlert != nAlertPtr)				// Hide the last alert, if there was one.
				hideAlert(v_nLastAlert);
			if(nAlertPtr == 99) {						// Special case for silent all clear
				if(v_nLastAlert != 0 && v_nLastAlert != 99)				// Hide the last alert, if there was one.
					hideAlert(v_nLastAlert);
				v_nLastAlert = 99;
			}
			else {
				// Kept so that deleteAlert can hide it; the value 99 also tells deleteAlert to
				// restore the crawls.
				v_nLastAlert = nAlertPtr;			// Save alert for subsequent hiding.
			}
		}
		else if (rcvCmd.indexOf("deleteAlert") != -1) {
			v_strMsg = Utilities.parseStringTag(rcvCmd, "deleteAlert", "<//>");
			nAlertPtr = Utilities.parseIntegerTag(v_strMsg, "<alert>", "</>");
			debug("Cmd Received: deleteAlert Rcvd - Alert Ptr = " + nAlertPtr);
			// Hides the remembered alert, not nAlertPtr, which is only logged. With nothing shown,
			// v_nLastAlert is 0 and this queues an Off for the tag at index 11. v_nLastAlert is
			// not reset, so a second deleteAlert repeats the same hide.
			hideAlert(v_nLastAlert);			// Hide the last alert, if there was one.
			// After the silent all-clear (99), the all-clear crawl is removed and the regular
			// crawls with saved text come back.
			if(v_nLastAlert == 99) {
				hideCrawl(8);					// Hide All Clear Msg Crawl
				showCrawl(0);						// Show the regular crawls again
			}
		}
		else if (rcvCmd.indexOf("sendCrawl") != -1) {
			v_strMsg = Utilities.parseStringTag(rcvCmd, "sendCrawl", "<//>");
			nCrawlPtr = Utilities.parseIntegerTag(v_strMsg, "<crawl>", "</>");
			String sMsg = Utilities.parseStringTag(v_strMsg, "<msg>", "</>");
			debug("Cmd Received: sendCrawl Rcvd - Crawl Ptr = " + nCrawlPtr + " Msg is: " + sMsg);

			// The create command is queued before the On command, so the text exists on the server
			// before it is shown.
			updateCrawl(nCrawlPtr, sMsg);
			showCrawl(nCrawlPtr);
			
		}
		else if (rcvCmd.indexOf("deleteCrawl") != -1) {
			v_strMsg = Utilities.parseStringTag(rcvCmd, "deleteCrawl", "<//>");
			nCrawlPtr = Utilities.parseIntegerTag(v_strMsg, "<crawl>", "</>");
			debug("Cmd Received: deleteCrawl Rcvd - Crawl Ptr = " + nCrawlPtr);
			// Empty text clears the saved slot so that showCrawl(0) will skip it, and then the
			// crawl is turned off.
			updateCrawl(nCrawlPtr, "");
			hideCrawl(nCrawlPtr);											// Hide the crawl
		}
	}
	
	
	public void setProperty(String key, String value) {
		int	alrt;
		String sCmd1 = "";
		String sCmd2 = "";
		
		// The value has the form number|silentTag|audioTag; for example, 3|lockA|lockB sets silent
		// tag 3 to lockA and audio tag 3 to lockB. Numbers outside 1 to 10 and empty parts leave
		// the tags unchanged, and a non-numeric number throws, which the catch prints.
		if (key.indexOf("defineAlertCmd") >= 0) {
			String params[] = Utilities.Split(value,"|");
			try {
				alrt = 0;
				if(params.length >= 3) {
					if (params[0] != null) {
						alrt = Integer.parseInt(params[0]);
					}
					if(alrt >= 1 && alrt <= 10) {
						if (params[1] != null) {
							sCmd1 = params[1];
							if(sCmd1.length() > 0)
								sSilentAlertTags[alrt] = sCmd1;
						}
						if (params[2] != null) {
							sCmd2 = params[2];
							if(sCmd2.length() > 0)
								sAudioAlertTags[alrt] = sCmd2;
						}
					}
				}
			}
			catch (Exception e) { 
				e.printStackTrace();
			}
		}
	}

}	// end of Class
