package com.pelrarex.campussv.siteConfig.dr8_5_70;

import com.pelrarex.campussv.dr8_5_70.SvRooms;
import com.pelrarex.campussv.dr8_5_70.Utilities;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 
 * <code>ProcessAminoReboot</code> runs as a thread that reboots an Amino STB
 * if it answers on its telnet port.
 *
 */
public class ProcessAminoReboot implements Runnable {

	/**
	 * Runs on its own thread, started by go, and reboots the set-top box only if its telnet port
	 * accepts a connection.
	 */
	static String myClassName = "ProcessAminoReboot";
	Thread t;
	boolean bThreadActive;
	String curIPAddr = "";
	int curCmd = 0;
	String testURL = "";
	String streamURL = "";
	static final int TIMER_INTERVAL = 90000;
	static int err = 2;
	
	/**
	 * <code>debug</code> prints the debug information if err >= 2
	 * @param msg The information to display
	 **/
	public static void debug(String msg) {
		if (err >= 2) {
	      Utilities.debug(err, myClassName, msg);
		}
	}
	
	/**
	 * <code>sendAminoCommand</code> sends The command to reboot the Amino
	 * @param ipAddr The IP Address of the Amino STB.
	 * 
	 */
	public void sendAminoCommand(String ipAddr) {
		if(ipAddr.length()>0){
			debug("Send Reboot to Amino at: " + ipAddr);
			
			// The address is only checked and logged; it is not passed to sendAminoMsg.
			AminoFunctions.sendAminoMsg("reboot");               	
		}  
	}
	
	/**
	 * <code>checkIP</code> checks to see if the connect to Amino is present
	 * @param sIPAddr The IP Address of the Amino STB.
	 * @return Returns if it could connect to Amino Telnet
	 * 
	 */
	public boolean checkIP(String sIPAddr) {
		Socket socket = null;
		boolean bResult = false;
		if(sIPAddr.length()>0){
			try {             
				socket = new Socket();
				socket.bind(null);
				socket.setSoLinger(false,0);
				socket.setSoTimeout(2000);
				// A connection to port 23 within 2 seconds counts as reachable. The socket is
				// closed in finally either way.
				socket.connect(new InetSocketAddress(sIPAddr, 23),2000);
				bResult = true;
			} catch(Exception e) {
				if (socket != null) {
					try {
						socket.close();
						socket = null;
					} catch (Exception socketNotClosed) {
						System.out.println(" checkIP exception");
					}
				}
			} finally {
				try {
		            if (socket != null) {
		            	socket.close();
		             	socket = null;
		            }
		        } catch (IOException e) {
		            // IGNORE
		        }
			}    
		}  
		
		System.out.println("End: checkIP. Result: " + bResult);
		return bResult;
	}
	
	/**
	 * <code>run</code> executes the thread that reboots the Amino if it can be reached.
	 * 
	 */
	public void run() {
		debug(" Start Thread to Process Amino Reboot.");
		if (checkIP(curIPAddr)) {
			AminoFunctions.aminoReboot(curIPAddr);
		} else {
			// checkIP returns false for an empty address without connecting, so this branch also
			// covers a missing address.
			if (curIPAddr == null || curIPAddr.equals("") || curIPAddr.equals("0.0.0.0")) {
				debug("IP: " + curIPAddr + " must be a common zone or there is no Amino STB.");
			} else {
				debug("Amino at IP: " + curIPAddr + " must be offline. Check IP Failed.");
			}
		}
		debug("Process Amino Reboot is complete.");
	}
	
	/**
	 * <code>go</code> starts the thread that reboots the Amino at the given address.
	 * 
	 */
	public void go (SvRooms svRm, String ipAddr) {
		// The address is set before the thread starts, so run reads it.
		this.curIPAddr = ipAddr;
		debug(" Process Amino Reboot Thread.");
		
		t = new Thread(this); 
        t.start(); 
	}
	
	public void stop() {
		AminoFunctions.cleanupAminoConn();
	}
}
