package com.pelrarex.campussv.classes.dr8_5_70;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Vector;

/**
 * Queues message URLs and sends each one as an HTTP GET from a background worker thread, oldest
 * first.
 */
public class CPIComms {
	
	
	public sendMsgQueThread processSendMsgs = null;
	/**
	 * FIFO order: addSendMsg appends at the end and removeFromSendMsgQue takes index 0.
	 */
	private Vector<String> sendMsgQueue = new Vector<String>();  // Holds any MSG's to be sent to the CPI
	String v_strLastMsg = "";
	/**
	 * Pause between polls of the queue once it has been drained.
	 */
	int tlLoopTime = 2000;                     // Number of milliseconds that the thread.sleep will use.
	/**
	 * The worker loops only while this is true; dispose clears it and addSendMsg sets it again.
	 */
	volatile boolean bSendOK = true;

	public void debug(String str){
		System.out.println(str);
	}

	/**
	 * Function dispose. This is used to clean up anything that is part of the object.
	 */
	public void dispose()
	{
		// The queue is emptied before the flag drops, so the worker leaves its inner loop after
		// the current send.
		sendMsgQueue.clear();
		bSendOK = false;
		if (processSendMsgs != null){
			while (processSendMsgs.isAlive()){}
			// Resetting to null lets the next addSendMsg start a new launcher.
			processSendMsgs = null;
		}
	}

	/**
	 * Function checkHost. This will try to connect to port 80 of the given host.
	 * Returns a true if the connection succeeds.
	 */
	public static boolean checkHost(String sIPAddr)
	{
		boolean bResult = false;
		Socket socket = null;

		// An empty host returns false without opening a socket.
		if (sIPAddr.length() > 0) {
			try{
				socket = new Socket();
				socket.bind(null);
				socket.setSoLinger(false, 0);
				socket.setSoTimeout(2000);
				// Only port 80 is probed, with a two second limit, whatever port the URL names.
				socket.connect((new InetSocketAddress(sIPAddr,80)),2000);
				bResult = true;
			}
			catch (Exception e){
				try
				{
					if (socket != null)
					{
						socket.close();
						socket = null;
					}
				}
				catch (Exception eDR)
				{
					System.out.println(" checkIP exception");
				}
			}
			finally {
				try
				{
					if (socket != null)
					{
						// The socket is always closed, so the result only tells whether the
						// connection succeeded.
						socket.close();
						socket = null;
					}
				}
				catch (IOException e){}
			}
		}
		return bResult;
	}

	public void processResponse(String str){
		// Hook for processing a response received from a URL send.
	}

	/*
	 * This method will take the passed message an Send it using a URL command to the CPI.
	 */
	public void sendCPIURL(String msg) throws IOException {
		String sUrl = "";
		StringBuffer fromServer = new StringBuffer("");
		String inputLine;
		// Reading stops once five seconds have passed since this call began, e.g. started at t, no
		// line is added after t+5000.
		long currentTime = System.currentTimeMillis();
		long maxTime = currentTime + 5000;
		sUrl = msg;
		URL url = null;
		HttpURLConnection conn = null;
		
		try	{
		url = new URL(sUrl);
		// An unreachable host is skipped without any request being made.
		if (checkHost(url.getHost())){
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(5000);
			
			switch (conn.getResponseCode()){
				case HttpURLConnection.HTTP_OK:
					InputStreamReader is = new InputStreamReader(conn.getInputStream());
					BufferedReader in=new BufferedReader(is);
					inputLine = in.readLine();
					while (inputLine != null){
						if (currentTime < maxTime){
							fromServer.append(inputLine);
							currentTime = System.currentTimeMillis();
							inputLine = in.readLine();
							try {
								// Reading ends at the line holding the closing pageManager tag,
								// and that line is kept. At end of stream inputLine is null and
								// the catch ends the loop.
								if (inputLine.indexOf("</pageManager>") != -1) {
									fromServer.append(inputLine);
									break;
								}
							}
							catch (Exception e)	{
								break;
							}
						}
						else
							break;
					}
					break;
				case HttpURLConnection.HTTP_BAD_REQUEST:
					System.out.println("HTTP Error 400");
					break;
				default:
					System.out.println("bad response: " + conn.getResponseCode());
					break;
				}
			}
		}
		catch (NoRouteToHostException except) {
			System.out.println("GetURL Socket Exception Error.");
		}
		catch (SocketException except) {
			System.out.println("GetURL Socket Exception Error.");
		}
		catch (Exception except) {
			System.out.println("*** GetURL Exception Error.");
		}
		finally {
			if (conn != null){
				try{
					conn.disconnect();
					conn = null;
				}
				catch (RuntimeException e) {
					System.out.println(" RuntimeException.on closing CONN.");
				}
			}
			if (url != null){
				try{
					url = null;
				}
				catch (RuntimeException e) {
					System.out.println(" RuntimeException. on setting URL to Null");
				}
			}
		}
	} //end sendCPIURL()


	/**
	 * processSendMsgThread class.
	 * This class is used to pull MSGs from the send queue and send them as URL requests to the CPI
	 *
	 */
	public static class processSendMsgThread extends Thread {
		final CPIComms owner;

		/**
		 * processSendMsgThread constructor.
		 * Constructs the thread for the given CPIComms owner.
		 */
		public processSendMsgThread(CPIComms obj){
			super("processSendMsgThread");
			owner = obj;
		}

		/**
		 * Method run. Loops the process while the bSendOK flag is set.
		 */
		public void run() {
			String str = "";
			
			// Each pass drains the queue with 200 ms between sends, then waits tlLoopTime. The
			// flag is checked between sends.
			while (owner.bSendOK){
				str = "";
				if (owner.sendMsgQueue != null){
					if (!owner.sendMsgQueue.isEmpty()){
						while (!owner.sendMsgQueue.isEmpty() && owner.bSendOK){
							str = owner.removeFromSendMsgQue();
							try {
								owner.sendCPIURL(str);
							} catch (IOException e1) {
								System.out.println(" Error on Get CPI URL");
								e1.printStackTrace();
							}
							
							try {
								Thread.sleep(200);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				else {
					owner.debug(" Msg Que is null. ");
				}

				try {
					Thread.sleep(owner.tlLoopTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * sendMsgQueThread class.
	 * This is used to start the thread to send any messages in the send queue.
	 */
	public static class sendMsgQueThread extends Thread {
		final CPIComms owner;

		/**
		 * Constructs the thread for the given CPIComms owner.
		 */
		public sendMsgQueThread(CPIComms obj) {
			super();
			owner = obj;
		}

		/**
		 * Method run. Starts the thread that processes the send queue.
		 */
		public void run() {
			// This thread only starts the worker and then ends.
			Thread pSendMsgsThread = new processSendMsgThread(owner);
			pSendMsgsThread.start();
		}

	}

	/**
	 * This adds a msg to end of the send queue.
	 */
	public void addSendMsg(String msg){
		sendMsgQueue.add(msg);
		bSendOK = true;
		// Only one launcher is created per CPIComms until dispose resets it.
		if (processSendMsgs == null){
			processSendMsgs = new sendMsgQueThread(this);
			processSendMsgs.start();
		}
	}

	/**
	 * Function to remove the top item in the que and return
	 * the string that was stored in the que.
	 */
	public String removeFromSendMsgQue() {
		if (!sendMsgQueue.isEmpty()){
			String str = sendMsgQueue.get(0);
			sendMsgQueue.remove(0);
			if (str == null){
				debug("========================================");
				debug(" removeFromSendQue in null!!!");
				debug("========================================");
			}
			return str;
		}
		else{
			debug("**** Send Queue was empty ");
		}
		// An empty queue gives null, as does a null entry.
		return null;
	}

}
