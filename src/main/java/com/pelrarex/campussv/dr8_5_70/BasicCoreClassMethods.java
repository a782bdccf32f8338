/*
 * Provides shared plumbing for a controlled device: sendToDevice routes each message by mode,
 * sending IR commands straight to dvControlDev and putting other messages on an "ip" or a "serial"
 * SvQueue. processQueue matches the queue name and starts a launcher thread, which in turn starts
 * a worker that drains that queue. The serial worker writes each string to dvControlDev. The IP
 * worker opens a new TCP connection to port 80 of myIPAddr per message, writes an HTTP GET line,
 * waits for a reply line containing OK and then closes the connection. init must run first to
 * create both queues, and the socket, reader and writer are instance fields shared by openTCPConn,
 * sendTCPMsg and the IP worker.
 */
package com.pelrarex.campussv.dr8_5_70;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.tools.lang.dr8_5_70.ClassName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/*
 * BasicCoreClassMethods.java
 */

public class BasicCoreClassMethods implements IDataListener, IButtonListener,
		IQueue {

	String myClassName = ClassName.getClassName(this);
	NetLinxDevice myPanel;
	NetLinxDevice dvControlDev;
	
	public serialMsgQueThread processSerialMsg = null;
	public ipMsgThread processIPMsg = null;
  	
	String myIPAddr = "";

	/**
	 * With both flags false (the defaults) sendToDevice uses the serial queue; when both are set,
	 * isIR takes precedence over isIP.
	 */
	boolean isIR = false;
	boolean isIP = false;

	// Error Levels
	int err = 0; // Off

	// ===============================================================================
	public void debug(String msg) {
		// Logs only at level 2 and above.
		if (err >= 2)
			Utilities.debug(err, myClassName, msg);
	}

	// ===============================================================================
	public void init() {
		// processQueue dispatches only on the names "ip" and "serial", the same names given here.
		ipQueue = new SvQueue(this, "ip");
		serialQueue = new SvQueue(this, "serial");
	}

	// ===============================================================================
	// Serial Communication with NetLinx Devices
	// ===============================================================================
	SvQueue serialQueue = null;
  	// ===============================================================================
	// Handle the Message Queues for Sending Serial Msgs
	// ===============================================================================
	public static class GetNextSerialMsgThread extends Thread {
		final BasicCoreClassMethods methods;
		
		public GetNextSerialMsgThread(BasicCoreClassMethods methods) { 
			super("GetNextSerialMsgThread");
			this.methods = methods;
		}
	
		// ========================================================================
		public void run() {
			String sendMsg = "";
			// Drains until empty, writing each string unchanged to dvControlDev with no pause
			// between messages; dvControlDev must be set before the serial queue is processed.
			while (!methods.serialQueue.isQueueEmpty()) {
					sendMsg = (String) methods.serialQueue.getAndRemoveFirstFromQueue();
					methods.debug(new StringBuffer("Pull Msg from Queue: ").append(sendMsg).toString());
					methods.dvControlDev.sendString(sendMsg);
			}
		}
	}
	
	// ===============================================================================
	// Handle the Message Queues for Serial Msgs
	// ===============================================================================
  	static class serialMsgQueThread extends Thread {
  	
  		final BasicCoreClassMethods methods;
  		
  		serialMsgQueThread(BasicCoreClassMethods methods) {
  			this.methods = methods;
  		}
  		
  		public void run() {
    		// Only starts the draining worker and returns.
    		GetNextSerialMsgThread serialQueRunner = new GetNextSerialMsgThread(methods);
    		serialQueRunner.start();
    	}
  	}
  	
	// ===============================================================================
	// IP Communication
	// ===============================================================================
	SvQueue ipQueue = null;
	/**
	 * Hold the single current connection; openTCPConn replaces them, and the IP worker closes them
	 * after each message.
	 */
	Socket tcpSocket = null;
	PrintWriter tcpOut = null;
	BufferedReader tcpIn = null;
	
  	// ===============================================================================
	public boolean openTCPConn(String tcpAddress, int tcpPort, int timeout) {
		// Returns true only if connecting and creating both streams succeed; any exception is
		// logged and yields false, leaving the fields as far as they had got.
		boolean bFound = true;
		try {
			// A zero timeout uses the plain constructor, which connects with no connect or read
			// time limit.
			if (timeout == 0) {
				tcpSocket = new Socket(tcpAddress, tcpPort);
			} else {
				tcpSocket = new Socket();
				// bind(null) lets the system pick an ephemeral local port and address before
				// connecting.
				tcpSocket.bind(null);
				tcpSocket.setSoLinger(false, 0); 	// Make sure we are not waiting
				// The same value, in milliseconds, serves as the read timeout for readLine in
				// sendTCPMsg and as the connect timeout below.
				tcpSocket.setSoTimeout(timeout);	// Allow only {nTimeout} to connect
				tcpSocket.connect(new InetSocketAddress(tcpAddress, tcpPort), timeout); 
			}
			
			// Autoflush is on, so each println in sendTCPMsg goes out at once.
			tcpOut = new PrintWriter(tcpSocket.getOutputStream(), true);
			tcpIn = new BufferedReader(new InputStreamReader(tcpSocket.getInputStream()) );
		} catch (Exception e) {
			debug("Error on TCP Open.");
			bFound = false;
		}
		return bFound;
	}

	// ===============================================================================
	public void sendTCPMsg(String sendMsg, String getResp) {
		String fromServer = "";
		boolean bWaiting = true;
		try {
			// msg format is:  "GET <url> http/1.1\n\n"
			tcpOut.println(sendMsg);
			// Reads lines until one contains getResp, e.g. "OK" matches a status line ending in
			// 200 OK; an IOException, including a read timeout set by setSoTimeout, ends the wait,
			// and any other exception is logged by the outer catch.
			while (bWaiting) {
				try {
					fromServer = tcpIn.readLine();
				} catch (IOException e) {
					debug("IOException Error on TCP Send.");
					bWaiting = false;
				}
		        if ( fromServer.indexOf(getResp) != -1  ) bWaiting = false;
			}
		} catch (Exception e) {
			debug(new StringBuffer("Error on TCP Send: ").append(e).toString());
		}
	}

  	// ===============================================================================
	// Handle the Message Queues for Sending IP Msgs
	// ===============================================================================
	public static class ProcessIPMsgThread extends Thread {
		final BasicCoreClassMethods methods;
		
		public ProcessIPMsgThread(BasicCoreClassMethods methods) { 
			super("ProcessIPMsgThread");
			this.methods = methods;
		}
	
		// ========================================================================
		public void run() {
			boolean bFound = false;
			String rcvdCmd = "";
			String sTCPMsg = "";
			
			// Each message is removed before the connection attempt, so a failed open drops it
			// without retry.
			while (!methods.ipQueue.isQueueEmpty()) {
					rcvdCmd = (String) methods.ipQueue.getAndRemoveFirstFromQueue();
					// Example: path /status becomes "GET /status http/1.1" followed by two
					// newlines, and println then appends one more line separator.
					sTCPMsg = new StringBuffer("GET ").append(rcvdCmd).append(" http/1.1\n\n").toString();
					
					if (methods.err >= 2)
						Utilities.debug(methods.err, methods.myClassName, new StringBuffer("Send to IP: ").append(methods.myIPAddr).append(". Msg = ").append(sTCPMsg).toString());

					// Opens one new connection per message, using CampusSV.c_nNetworkTimeout as
					// both the connect and the read timeout.
					bFound = methods.openTCPConn(methods.myIPAddr, 80, CampusSV.c_nNetworkTimeout);
					if (bFound) {
						methods.sendTCPMsg(sTCPMsg, "OK");
						try {
							// Writer, reader and socket are closed after every message, whether or
							// not the OK line arrived.
							methods.tcpOut.close();
							methods.tcpIn.close();
							methods.tcpSocket.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					
			}
		}
	}  	
	
	// ===============================================================================
	// Handle the Message Queues (One for each Thread)
	// ===============================================================================
  	static class ipMsgThread extends Thread {
  		
  		final BasicCoreClassMethods methods;
  		
  		ipMsgThread(BasicCoreClassMethods methods) {
  			this.methods = methods;
  		}
  		public void run() {
    		// Only starts the draining worker and returns.
    		ProcessIPMsgThread ipMsgQueRunner = new ProcessIPMsgThread(methods);
    		ipMsgQueRunner.start();
    	}
  	}  	  	

	// ===============================================================================
  	public void addToSerialMsgQue( String msg )
	{
		// Add the request to the queue
		serialQueue.addRequestToQueue(msg);
	}
  	
  	// ===============================================================================
	public void addtoIPMsgQue( String ipAddr, String msg )
	{
		// Add the request to the queue
		ipQueue.addRequestToQueue(msg);
	}	
  	
	// ===============================================================================
	public void sendToDevice( String msg )
	{
		// With no device nothing is sent in any mode, including IP mode, which does not itself use
		// dvControlDev.
		if ( dvControlDev == null ) return;
		if ( isIR ) {
			// IR commands bypass both queues and go out immediately.
			dvControlDev.sendCommand(msg);
		} else if ( isIP ) {
			// The ipAddr argument is not stored with the message; the IP worker reads myIPAddr at
			// the moment it sends.
			addtoIPMsgQue( myIPAddr, msg );
		} else {
			addToSerialMsgQue( msg );
		}
	}

	// ===============================================================================
	public void sendTPCommand( String msg )
	{
		if (myPanel != null) myPanel.sendCommand(msg);
	}
	
	// ===============================================================================
	public void defineControlPanel( NetLinxDevice cTP ) 
	{
		// Create an (enumerated) virtual device from the name of the device in the panel's system
		myPanel = new NetLinxDevice( cTP.getDPS(), true );
		myPanel.notifyOnline();
		myPanel.initialize();
		myPanel.addDataListener(this);
		myPanel.addButtonListener(this);
	}
	
	// ===============================================================================	
	// METHOD: IButtonListener.handleButtonEvent
	// NOTES:  Handle the Button Events for this panel
	// ===============================================================================	
	public void handleButtonEvent( Event evt )
	{
		// Every button event is ignored.
		switch ( evt.type ) {
		default:	// We are not interested in any
		}		
	}
	
	// ===============================================================================	
	// METHOD: IDataListener.handleDataEvent
	// NOTES:  Handle the events coming from this panel
	// ===============================================================================	
	public void handleDataEvent( Event evt )
	{
		String rcvCmd;
		
		debug( "Handle Data Event." );
		// String (32) and command (64) events are only logged; nothing is parsed or acted on.
		switch ( evt.type  ) {
		case 32: // Received a string
			String rcvMsg = new String( ( byte [ ] ) evt.dataValue );
			debug( new StringBuffer("String Event. Msg = ").append(rcvMsg ).toString() );
			break;
			
		case 64: // Received a command
			rcvCmd = new String( ( byte [ ] ) evt.dataValue );
			debug( new StringBuffer("Command Event. Msg = ").append( rcvCmd ).toString() );

			break;

		default:
		}		
	}
	
	// ===============================================================================	
	public void processQueue( String queueName )
	{
		// Any other name starts nothing, and a null name throws because equals is called on it;
		// each call starts a new launcher and replaces the stored reference.
		if (queueName.equals("ip")) {
			// Process the ip queue
			processIPMsg = new ipMsgThread( this );
			processIPMsg.start();
		} else if (queueName.equals("serial")) {
			// Process the serial queue
			processSerialMsg = new serialMsgQueThread(this);
			processSerialMsg.start();
		}
	}
}
