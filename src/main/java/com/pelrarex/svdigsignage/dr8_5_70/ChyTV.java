package com.pelrarex.svdigsignage.dr8_5_70;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * Sends alert and crawl commands to the ChyTV player at SvDigSignage.v_strSignage_IP. Nothing in
 * the code fixes this player's wire format, so it is XPressSignage's: one line
 * UPDATE "name" "text" per connection to TCP port 1234. Callers only queue the lines; a worker
 * thread sends them in the order they were queued. A line whose connection fails is tried again,
 * three times in all, and then dropped.
 */
public class ChyTV {

	private Vector requestQueue = new Vector();
	boolean runThread = true;
	Thread processMsgs = null;

	String [] v_strCrawlMsg = new String[7];

	/** Index 0 is a placeholder, so alert numbers 1 to 10 index these directly; 11 is the clear tag. */
	static String [] sSilentAlertTags = {" ","FDS","WDS","LDS","1DS","2DS","FAS","WAS","LAS","1AS","2AS","CLEAR"};
	static String [] sAudioAlertTags = {" ","FDA","WDA","LDA","1DA","2DA","FAA","WAA","LAA","1AA","2AA","CLEAR"};

	public void debug(String msg) {
		if (SvDigSignage.err >= 2)
			System.out.println("ChyTV Handler: " + msg);
	}

	public void init() {
		runThread = true;
		// Only one worker per instance.
		if (processMsgs == null) {
			processMsgs = new Thread("ChyTV processMsgThread") {
				public void run() {
					sendQueued();
				}
			};
			processMsgs.start();
		}
	}

	/** Clears the queue; the worker stops on its next check of runThread. */
	public void dispose() {
		requestQueue.clear();
		runThread = false;
		processMsgs = null;
	}

	void sendQueued() {
		String msg = null;
		int cnt = 0;
		while (runThread) {
			if (msg == null) {
				msg = removeFromQue();
				cnt = 0;
			}
			if (msg != null) {
				if (sendTCPMsg(SvDigSignage.v_strSignage_IP, 1234, msg) || ++cnt >= 3)
					msg = null;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	boolean sendTCPMsg(String tcpAddress, int tcpPort, String tcpMsg) {
		Socket tcpSocket = new Socket();
		try {
			tcpSocket.connect(new InetSocketAddress(tcpAddress, tcpPort), SvDigSignage.c_nNetworkTimeout);
			PrintWriter tcpOut = new PrintWriter(tcpSocket.getOutputStream(), true);
			tcpOut.println(tcpMsg + '\r' + '\n');
			debug(tcpAddress + " Sent to ChyTV: " + tcpMsg);
			return !tcpOut.checkError();
		} catch (IOException e) {
			debug("Error: Couldn't get I/O for the connection to: " + tcpAddress);
			return false;
		} finally {
			try {
				tcpSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void addRequest(String msg) {
		requestQueue.add(msg);
	}

	public String removeFromQue() {
		if (!requestQueue.isEmpty())
			return (String)requestQueue.remove(0);
		return null;
	}

	/** 1 to 10 silent, 11 to 20 audio (alrt-10); any other value, including 99, is CLEAR. */
	public void showAlert(int alrt) {
		String tag = sSilentAlertTags[11];
		if (1 <= alrt && alrt <= 10)
			tag = sSilentAlertTags[alrt];
		else if (11 <= alrt && alrt <= 20)
			tag = sAudioAlertTags[alrt-10];
		addRequest("UPDATE \"menu\" \"" + tag + "\"");
	}

	/** As XPressSignage: only the all clear (99) is taken down, back to the DEFAULT menu. */
	public void hideAlert(int alrt) {
		if (alrt == 99)
			addRequest("UPDATE \"menu\" \"DEFAULT\"");
	}

	/**
	 * Crawls 1 to 6 go together as the DEFAULT crawl, each stored text followed by five spaces;
	 * 8 is ALLCLEARTEXT; any other number is CRAWL plus the number. An empty text is sent as " ".
	 */
	public void updateCrawl(int crawl, String msg) {
		String sMsg = "";
		if (crawl >= 1 && crawl <= 6) {
			v_strCrawlMsg[crawl] = msg;
			for (int i = 1; i <= 6; i++) {
				if (v_strCrawlMsg[i] != null)
					sMsg += v_strCrawlMsg[i] + "     ";
			}
			addRequest("UPDATE \"DEFAULT\" \"" + sMsg + "\"");
		} else {
			sMsg = msg.length() > 0 ? msg + "     " : " ";
			addRequest("UPDATE \"" + (crawl == 8 ? "ALLCLEARTEXT" : "CRAWL" + crawl) + "\" \"" + sMsg + "\"");
		}
	}

	public void processCommand(String rcvCmd) {
		String v_strMsg = "";
		int nAlertPtr = 0;
		int nCrawlPtr = 0;

		if (rcvCmd.indexOf("sendAlert") != -1) {
			v_strMsg = Utilities.parseStringTag(rcvCmd, "sendAlert", "<//>");
			nAlertPtr = Utilities.parseIntegerTag(v_strMsg, "<alert>", "</>");
			debug("Cmd Received: sendAlert Rcvd - Alert Ptr = " + nAlertPtr);
			showAlert(nAlertPtr);
		} else if (rcvCmd.indexOf("deleteAlert") != -1) {
			v_strMsg = Utilities.parseStringTag(rcvCmd, "deleteAlert", "<//>");
			nAlertPtr = Utilities.parseIntegerTag(v_strMsg, "<alert>", "</>");
			debug("Cmd Received: deleteAlert Rcvd - Alert Ptr = " + nAlertPtr);
			hideAlert(nAlertPtr);
		} else if (rcvCmd.indexOf("sendCrawl") != -1) {
			v_strMsg = Utilities.parseStringTag(rcvCmd, "sendCrawl", "<//>");
			nCrawlPtr = Utilities.parseIntegerTag(v_strMsg, "<crawl>", "</>");
			String sMsg = Utilities.parseStringTag(v_strMsg, "<msg>", "</>");
			debug("Cmd Received: sendCrawl Rcvd - Crawl Ptr = " + nCrawlPtr + " Msg is: " + sMsg);
			updateCrawl(nCrawlPtr, sMsg);
		} else if (rcvCmd.indexOf("deleteCrawl") != -1) {
			v_strMsg = Utilities.parseStringTag(rcvCmd, "deleteCrawl", "<//>");
			nCrawlPtr = Utilities.parseIntegerTag(v_strMsg, "<crawl>", "</>");
			debug("Cmd Received: deleteCrawl Rcvd - Crawl Ptr = " + nCrawlPtr);
			updateCrawl(nCrawlPtr, "");
		}
	}

	/** defineAlertCmd "n|silentTag|audioTag", n from 1 to 10; an empty part keeps the tag. */
	public void setProperty(String key, String value) {
		if (key.indexOf("defineAlertCmd") >= 0) {
			String [] params = Utilities.Split(value, "|");
			try {
				if (params.length >= 3) {
					int alrt = Integer.parseInt(params[0]);
					if (alrt >= 1 && alrt <= 10) {
						if (params[1] != null && params[1].length() > 0)
							sSilentAlertTags[alrt] = params[1];
						if (params[2] != null && params[2].length() > 0)
							sAudioAlertTags[alrt] = params[2];
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
