/*
 * Runs a background worker that visits every room in the shared room map and talks to each room's
 * device over a Telnet-style TCP connection on port 23. Depending on the command, it reads the
 * device's MAC address and serial number, or it scripts a reboot or a connection-settings dialog.
 * The go methods mark which rooms are enabled for update, wait for any earlier worker to end, set
 * the command and start a new thread running run. The connection helpers share the static socket,
 * reader and writer fields, so openTCPConn must succeed before any send method uses them, and each
 * caller closes them afterward. Clearing bThreadActive lets stop and go end a running pass.
 */
package com.pelrarex.campussv.siteConfig.dr8_5_70;

import com.amx.core.master.SystemConfig;
import com.pelrarex.campussv.dr8_5_70.CampusSV;
import com.pelrarex.campussv.dr8_5_70.SvRooms;
import com.pelrarex.campussv.dr8_5_70.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;

public class ProcessNetlinxSiteConfig implements Runnable {
	static String myClassName = ProcessNetlinxSiteConfig.class.getSimpleName();
	Thread t;
	/**
	 * Cleared by go and stop to end the worker. run checks it before each room and between passes,
	 * so once it is cleared the thread finishes and the wait loops in go and stop can return.
	 */
	boolean bThreadActive;
	/**
	 * These static fields hold one device session at a time for all instances; openTCPConn sets
	 * them, and the send methods read from and write to them.
	 */
	public static Socket    tcpSocket        = null;
	public static PrintWriter     tcpOut           = null;
	public static BufferedReader  tcpIn            = null;
	
	SvRooms curSvRm;
	/**
	 * Set by go: 0 reads MAC and serial number, 1 runs the reboot sequence (step 0), and 2 runs
	 * the touch panel steps 2 and 3.
	 */
	int curCmd = 0;
	String customMsg = "";
	
	/**
	 * Debug level; debug forwards a message only while this is at least 2, and it starts at 2.
	 */
	static int err = 2;

	public static void debug(String msg) {
		if (err >= 2) {
			Utilities.debug(err, myClassName, msg);			
		}
	}
	
	/**
	 * Reads the next character of a prompt the device is expected to send. A closed connection
	 * throws, so no prompt loop waits on it forever.
	 */
	private static int readPromptChar() throws IOException {
		int c = tcpIn.read();
		if (c == -1) {
			throw new IOException("Connection closed before prompt.");
		}
		return c;
	}

	/**
	 * Connects, sends a blank line, then reads up to the device's '>' prompt so that later
	 * commands start from a fresh prompt. A timeout of 0 means no connect or read timeout; any
	 * other value is used in milliseconds for both. Returns true only if both the connect and the
	 * prompt read succeed; on failure the socket is closed and set to null.
	 */
	private static boolean openTCPConn(String tcpAddress, int tcpPort, int timeout) {
		boolean bFound = true;
		StringBuffer fromServer = new StringBuffer("");
		int c = 0;
		
		try {
			// Open connection
			if (timeout == 0)
			{
				tcpSocket = new Socket();
				tcpSocket.bind(null);
				tcpSocket.connect(new InetSocketAddress(tcpAddress, tcpPort));
			}
			else
			{
				tcpSocket = new Socket();
				tcpSocket.bind(null);
				tcpSocket.setSoLinger(false, 0);
				tcpSocket.setSoTimeout(timeout);
				tcpSocket.connect(new InetSocketAddress(tcpAddress, tcpPort), timeout);
			}
			
			if (tcpSocket != null)
			{
				// Connection Successful...
				tcpOut = new PrintWriter(tcpSocket.getOutputStream(), true);
				tcpIn = new BufferedReader(new InputStreamReader(tcpSocket.getInputStream()));
				// The writer flushes on every println, so this line reaches the device before the
				// blocking read below.
				tcpOut.println("\r\n");
				debug(" Wait for Prompt.");
				c = readPromptChar();	
				while (c != '>') {
					fromServer.append((char) c);
					c = readPromptChar();
				} 
				fromServer.append((char) c);
				debug("Prompt received. Response: " + fromServer);
			}
			return bFound;
		}
		catch (Exception e) {
			debug("Error on TCP Open.");
			bFound = false;
			if (tcpSocket != null) {
				try {
					tcpSocket.close();
					tcpSocket = null;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return bFound;
	}

	/**
	 * Runs a prompt-driven dialog. After sending "Set Connection" and reading up to ':', each
	 * round matches the newest response against known prompt texts, sends the matching answer, and
	 * reads the next response up to ch2WaitFor. The answers are: Ethernet and URL connection type,
	 * system number 0, sysIP as the master address, blank port, user and password, and Y to
	 * confirm. The loop ends on "Settings written" or "Settings unchanged", or on a read error,
	 * and an empty string is returned.
	 */
	private static String sendTPConfig(String sIP, String sysIP){
		StringBuffer fromServer = new StringBuffer("");
		String resp = "";
		int c = 0;
		int ch2WaitFor = 0;
		boolean bWaiting = true;
		boolean bGetMore = false;
		try {
			tcpOut.println("Set Connection" + "\r\n");
			debug(" Send: Set Connection");
			
			c = readPromptChar();	
			while (c != ':') {
				fromServer.append((char) c);
				c = readPromptChar();
			}
			 fromServer.append((char) c);
			 debug("Start config loop. Response: " + fromServer);
			 while (bWaiting) {
				 try {
					 bGetMore = true;
					 ch2WaitFor = ':';
					 // Checked first, so when a response contains the password prompt, no other
					 // prompt text is matched in that round.
					 if (fromServer.indexOf("protected password:") >= 0) {
						 debug(" Send: 1988");
						 tcpOut.println("1988" + "\r\n");
					}
					 else if (fromServer.indexOf("Set Connection") < 0) {
						 if (fromServer.indexOf("Enter Connection Type") >= 0) {
								debug(" Send: E");
								tcpOut.println("E" + "\r\n");
						}
						 else if (fromServer.indexOf("Type E for Ethernet") < 0) {
							 if (fromServer.indexOf("Type U for URL") >= 0) {
									debug(" Send: U");
									tcpOut.println("U" + "\r\n");
							}
							 else if (fromServer.indexOf("System Number:") >= 0) {
									debug(" Send: 0");
									tcpOut.println("0" + "\r\n");
							}
							 else if (fromServer.indexOf("Master IP/URL:") >= 0) {
									debug(" Send: " + sysIP);
									tcpOut.println(sysIP + '\r' + '\n');
							}
							 else if (fromServer.indexOf("Master Port:") >= 0)  {
									debug(" Send: ");
									tcpOut.println("" + "\r\n");
							}
							 else if (fromServer.indexOf("Master User:") >= 0)  {
									debug(" Send: ");
									tcpOut.println("" + "\r\n");
							}
							 else if (fromServer.indexOf("Master Password:") >= 0)  {
									debug(" Send: ");
									tcpOut.println("" + "\r\n");
									// After the last field, the next read waits for '>' instead of
									// ':', so confirmation text ending in "Enter ->" is read
									// whole.
									ch2WaitFor = '>';
							}
							 else if (fromServer.indexOf("Enter ->") >= 0)  {
									debug(" Send: Y");
									tcpOut.println("Y" + "\r\n");
									ch2WaitFor = '>';
							}
							 else if (fromServer.indexOf("Settings written") >= 0)  {
									bWaiting = false;
									ch2WaitFor = '>';
							}
							 else if (fromServer.indexOf("Settings unchanged") >= 0)  {
									bWaiting = false;
							}
							else if (fromServer.indexOf("Welcome to") >= 0) {
								debug(" Send: Set Connection");
								tcpOut.println("Set Connection" + "\r\n");
							}
							 else {
									debug(" Send: ");
									tcpOut.println("" + "\r\n");
							}
						 }
					 }
					// Each round matches only the newest response, so the buffer is cleared before
					// the next read.
					fromServer = new StringBuffer("");
					if (bWaiting == true && bGetMore == true) {
						c = readPromptChar();
						 while (c != ch2WaitFor) {
							 fromServer.append((char) c);
							 c = readPromptChar();
						 }
						 fromServer.append((char) c);
					     debug("Response: " + fromServer);
					}
				 }
				 catch (NullPointerException e) {
					 debug("NullPointer. I/O already closed.");
					 bWaiting = false;
				 }
				 catch (IOException e) {
					debug("IOException Error on TCP Send.");
					bWaiting = false;
				 }
			 }
		}
		catch (Exception e) {
			debug("Error on TCP Send: " + e);
		}
		return resp ;
	}
	
	public void configureNetlinx(int step, String ipAddr) {
		boolean connOK = false;
		
	    if (ipAddr.length() > 0) {
	    	if (ipAddr.indexOf("0.0.0.0") == -1) {
	    		debug(" **  sendNetlinxControls. IP: " + ipAddr);
	    	
				switch (step) {
				// There is no break here, so step 0 falls through to the reboot code under step 3.
				case 0:
						// Reboot
				case 3:
					connOK = openTCPConn(ipAddr, 23, CampusSV.c_nNetworkTimeout);
					if (connOK) {
						StringBuffer fromServer = new StringBuffer("");
						int c = 0;
						try {
							tcpOut.println("reboot" + "\r\n");
							debug(" Send: reboot");
							c = readPromptChar();	
							while (c != ':') {
								fromServer.append((char) c);
								c = readPromptChar();
							} 
							 fromServer.append((char) c);
							 debug("Response: " + fromServer);
							 tcpOut.println("1988" + "\r\n");
							 debug(" Send: 1988");
							 c = tcpIn.read();
							 // This loop checks for -1 itself, so a device that closes the link
							 // while rebooting ends the loop quietly instead of throwing.
							 while (fromServer.indexOf("rebooting....") == -1) {	 
								 fromServer.append((char) c);
								 c = tcpIn.read();
								 if (c == -1) {
									 break;
								 }
							 }
							 debug("Response: " + fromServer);
						 }
						 catch (Exception e) {
							 debug("Error on TCP Send: " + e);
						 }
							// Close connection
						try {
							tcpOut.close();
							tcpIn.close();
					    	tcpSocket.close();
					    } catch (IOException e) {
							e.printStackTrace();
					    } catch (NullPointerException e) {
							e.printStackTrace();
					    }
					}	
					break;
					
				case 2:
					connOK = openTCPConn(ipAddr, 23, CampusSV.c_nNetworkTimeout);
					if (connOK) {
						// Process
						String sIP = "";
						//Connected OK 
						// Send TP Configuration String
						sendTPConfig(sIP, SystemConfig.getIPinfo(0,0).IPaddress.getHostAddress())  ;
						// Close connection
						try {
							tcpOut.close();
							tcpIn.close();
					    	tcpSocket.close();
					    } catch (IOException e) {
							e.printStackTrace();
					    } catch (NullPointerException e) {
							e.printStackTrace();
					    }
					}			
					break;
					
				default:
					break;
				}
			}
	    }
		return;
	}
	
	/**
	 * Returns four strings: index 0 is the MAC address (" " if no "MAC Address" text is found,
	 * "Error" if the connect failed), index 1 is the serial number (" " if not found), and indexes
	 * 2 and 3 stay empty. The first two values are stored in the room and passed to
	 * HandleErrors.processAMXInfo whether or not the connection worked.
	 */
	public String[] getMacAddress(SvRooms rm, String addr) {
		boolean connOK = false;
		String[] retv = new String[4];
		String resp = "";
		int p1= 0;
		int p2 = 0;
		int c = 0;
		retv[1] = "";
		retv[2] = "";
		retv[3] = "";
		debug(" **  Get MAC Address for " + addr) ;
		connOK = openTCPConn(addr, 23, CampusSV.c_nNetworkTimeout);
		if (connOK) {
			try {
				// Send Get TP MAC ID Command
				tcpOut.println("get ip" + "\r\n");
				debug("Send: get ip");
				StringBuffer fromServer = new StringBuffer("");
				c = 0;	
				while (c != ':') {
					fromServer.append((char) c);
					c = readPromptChar();
				} 
				 fromServer.append((char) c);
				resp = fromServer.toString();
				debug("Response is: " + resp) ;
				// When the device asks which interface to show, interface 1 is chosen and its full
				// listing is read up to '>'; otherwise resp holds only the text up to the first
				// ':'.
				if (resp.indexOf("Select the interface") >= 0) {
					tcpOut.println("1" + "\r\n");
					debug("Send: 1");
					fromServer = new StringBuffer("");
					c = 0;	
					while (c != '>') {
						fromServer.append((char) c);
						c = readPromptChar();
					} 
					 fromServer.append((char) c);
					resp = fromServer.toString();
					debug("Response is: " + resp) ;	
				}
				p1 = resp.indexOf("MAC Address");
				if (p1 >= 0) {
					// There are two layouts. If the text contains ":     " (colon and five
					// spaces), the value starts five characters after the first double space that
					// follows "MAC Address". Otherwise it starts eight characters after "Address
					// ". In both cases the value ends one character before the next '>'. Example:
					// "MAC Address 12ab\n>" gives p2=4, start 12, '>' at 17, so substring(12,16)
					// is "12ab".
					if (resp.indexOf(":     ") >= 0) {
						p2 = resp.indexOf("  ", p1);
						p1 = resp.indexOf(">", p2);
						if (p1 != -1 && p1 > p2) {
							retv[0] =  resp.substring(p2+5,p1-1);
						}
						else {
							retv[0] =  resp.substring(p2+5);
						}
						debug("Mac Address is: " + retv[0]);
					}
					else {
						p2 = resp.indexOf("Address ", p1);
						p1 = resp.indexOf(">", p2);
						if (p1 != -1 && p1 > p2) {
							retv[0] =  resp.substring(p2+8,p1-1);
						}
						else {
							retv[0] =  resp.substring(p2+8);
						}
						debug("Mac Address is: " + retv[0]);	
					}
				}
				else {
					retv[0] =  " ";
				}
				// Send Get TP Serial Number Command
				tcpOut.println("get sn" + "\r\n");
				debug("Send: get sn");
				fromServer = new StringBuffer("");
				c = 0;	
				while (c != '>') {
					fromServer.append((char) c);
					c = readPromptChar();
				} 
				 fromServer.append((char) c);
				resp = fromServer.toString();
				debug("Response is: " + resp) ;	
				p1 = resp.indexOf("Serial Number:");
				if (p1 >= 0) {
					// The serial value starts two characters after the first ": " that follows
					// "Serial Number:" and ends one character before the next '>', or at the end
					// of the text.
					p2 = resp.indexOf(": ", p1);
					p1 = resp.indexOf(">", p2);
					if (p1 != -1 && p1 > p2) {
						retv[1] =  resp.substring(p2+2,p1-1);
					}
					else {
						retv[1] =  resp.substring(p2+2);
					}
					debug("Serial Number is: " + retv[1]);	
				}
				else {
					retv[1] =  " ";
				}
			}
			catch (IOException e) {
				debug("IOException Error on TCP Send.");
			}
		    }
		else {
			retv[0] = "Error";
		}
		// Close connection
		try {
			tcpOut.close();
			tcpIn.close();
	    	tcpSocket.close();
	    } catch (IOException e) {
			e.printStackTrace();
	    } catch (NullPointerException e) {
			e.printStackTrace();
	    }
	    // The values are recorded even when the connect failed, so the room then shows "Error" and
	    // an empty serial number.
	    rm.setAMXHdwInfo(retv[0], retv[1]);
	    HandleErrors.processAMXInfo(rm, retv[0], retv[1]);
		return retv;
	}
	
	/**
	 * Returns true only when a TCP connect to port 23 completes within 2000 ms; an empty address
	 * returns false without connecting. The probe socket is closed in every case.
	 */
	public boolean checkIP(String sIPAddr) {
		boolean bResult = false;
	    Socket socket = null;
	    if (sIPAddr.length() > 0) {
			// Check for IP's existence.
		    try {
				// Make sure AMX device exists in room.
				socket = new Socket();
				socket.bind(null);
				socket.setSoLinger(false, 0);
				socket.setSoTimeout(2000);
				socket.connect(new InetSocketAddress(sIPAddr, 23), 2000);
				bResult = true;
			} catch (Exception e) {
				if (socket != null) {
					 try {
						 socket.close();
						 socket = null;
					 }
					 catch (Exception socketNotClosed) {
						 System.out.println(" checkIP exception");
					 }
				 }
			} finally {
			 try {
				 if (socket != null) {
					 socket.close();
					 socket = null;
				 }
			 }
			 catch (IOException e) {}
			}
	    }
	    return bResult;
	}

	public boolean checkRoom(SvRooms svRm) {
		String sIPAddr = "";
		sIPAddr = svRm.sIONIPAddress;
		if (sIPAddr != null && !sIPAddr.equals("") && !sIPAddr.equals("0.0.0.0")) {
			if (checkIP(sIPAddr)) {
				if (svRm.isUpdateEnabled()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The command picks the starting step: commands 0 and 1 make one pass at step 0, while command
	 * 2 makes passes at step 2 and step 3. Each pass visits every room in the map while the flag
	 * stays set, handles the rooms that pass checkRoom, and logs or reports the others. It sleeps
	 * 1 s after each room and 10 s between passes. The final property command to the system master
	 * is also sent after an interrupted sleep.
	 */
	public void run() {
		debug(" Start Thread to Process Netlinx Site Config.");
		int curStep = 0;
		String sIPAddr = "";
		boolean moreSteps = true;
		bThreadActive = true;
		
		switch (curCmd) {
	    	case 0: //Just get MACIDs
	    		curStep = 0;
	    		break;
	    	case 1: //Configure Netlinx Controls
				curStep = 0;
				break;
			case 2: // Configure Touch Panels
				curStep = 2;
				break;
			default:
				break;
		}
		try {
			if (CampusSV.mapRooms.size() > 0) {
				while (moreSteps) {
					debug(" *****  Current Step is: " + curStep);
					Iterator it = CampusSV.mapRooms.keySet().iterator();
					while (it.hasNext()) {
						SvRooms svRM = (SvRooms)CampusSV.mapRooms.get(it.next());
							if (bThreadActive) {
								sIPAddr = svRM.sIONIPAddress;
								curSvRm = svRM;
								if (checkRoom(svRM)) {
									switch (curCmd) {
									case 0: //Just get MACIDs
										getMacAddress(svRM, sIPAddr) ;
										break;
									case 1: // Configure Netlinx Controls
										configureNetlinx(curStep, sIPAddr);
										break;
									case 2: // Configure Touch Panels
										// For command 2, only rooms whose getTPDev() is above
										// 11000 are configured.
										if (svRM.getTPDev() > 11000) {
											configureNetlinx(curStep, sIPAddr);
										}
										break;
									default:
										break;
									}
								}
								else {
									// A missing address with update enabled is only logged. An
									// unreachable device in an enabled room is also reported to
									// HandleErrors with code 21.
									if ((sIPAddr == null || sIPAddr.equals("") || sIPAddr.equals("0.0.0.0")) && svRM.isUpdateEnabled()) {
										debug("Rm: " + svRM.name + " must be a common zone or not have a 430 TP.");
									}
									else {
										if (!svRM.isUpdateEnabled()) {
											debug("430 TP in Rm: " + svRM.name  + " was not included in update.");
										}
										else {
											debug("430 TP in Rm: " + svRM.name  + " (IP: " + sIPAddr + ") must be offline. Check IP failed.");
											HandleErrors.processErrorRoom(curSvRm.name, curSvRm.id,  curSvRm.nBtn, 21);
										}
									}
								}
							
							Thread.sleep(1000);
						}
					}
					switch (curCmd) {
					case 0: //Just get MACIDs
						moreSteps = false;
						break;
					case 1: //Configure Netlinx Controls
						moreSteps = false;
						break;
					case 2: // Configure Touch Panels
						curStep++;
						// Example for command 2: the step-2 pass runs the settings dialog; curStep
						// becomes 3 and the next pass reboots; curStep becomes 4 and the loop
						// stops.
						if (curStep == 4) { // end of steps
							moreSteps = false;
						}
						break;
					default:
						break;
					}
					if (bThreadActive && moreSteps) {
						Thread.sleep(10000);
					}
					else {
						if (!bThreadActive) {
							moreSteps = false;
						}
					}
				}
			}
			bThreadActive = false;
			debug("Process Netlinx Site Config is complete.");
		}
		catch (InterruptedException e) {
			bThreadActive = false;
			System.err.println("Process Netlinx Site Config Sleep was interrupted.");
		}
		 finally {
			bThreadActive = false;
		 }
		CampusSV.dvSysMaster.sendCommand("PROPERTY-displayInstallErrors," + CampusSV.v_nSysNumber + "|1");
	}
	
	/**
	 * For command 0, every room is enabled. Any other command first disables all rooms, then
	 * enables only the rooms that getRmFromBtn maps from each button number in rm. go then asks a
	 * running worker to stop, busy-waits until it has ended, and starts a new thread for cmd.
	 */
	public void go(int cmd, int [] rm) {
		int rmPtr = 0;
    	if (cmd == 0) { // Collect Mac Addresses of all rooms
    		Iterator it = CampusSV.mapRooms.keySet().iterator();
    		while (it.hasNext()) {
    			SvRooms svRM = (SvRooms)CampusSV.mapRooms.get(it.next());
				svRM.enableUpdate();
    		}
    	}
    	else { // Configure
        	// Defaults are disabled
        	Iterator it = CampusSV.mapRooms.keySet().iterator();
    		while (it.hasNext()) {
    			SvRooms svRM = (SvRooms)CampusSV.mapRooms.get(it.next());
    			svRM.disableUpdate();
    		}
    		for (int i = 0; i < rm.length; i++) {
    			rmPtr = CampusSV.getRmFromBtn(rm[i]);
    			SvRooms svRM = CampusSV.getRoom(rmPtr);
    			svRM.enableUpdate();
    		}
    	}
    	debug(" Process Netlinx Site Config Thread.");
    	try {
    		if (t != null) {
    			if (t.isAlive()) {
    				bThreadActive = false;
    			}
    			// The worker sees the cleared flag only between rooms and passes, so this spin can
    			// last until a device session or a sleep of up to 10 s finishes.
    			while (t.isAlive()) {} // Wait for old thread to end
    		}
    	}
    	catch (Exception e) {
    		System.err.println("Exception when ending old thread.");
    	}
    	// This is set only after the old thread has ended, because run reads curCmd for every
    	// room.
    	curCmd = cmd;
    	t = new Thread(this); 
    	t.start();  
	}						

	/**
	 * Enables every room, then replaces any running worker with a new one for cmd, in the same way
	 * as the array version.
	 */
	public void go(int cmd, int rm) {
    	// Defaults are enabled
    	Iterator it = CampusSV.mapRooms.keySet().iterator();
		while (it.hasNext()) {
			SvRooms svRM = (SvRooms)CampusSV.mapRooms.get(it.next());
			svRM.enableUpdate();
		}
    	
    	debug(" Process Netlinx Site Config Thread.");
    	try {
    		if (t != null) {
    			if (t.isAlive()) {
    				bThreadActive = false;
    			}
    			while (t.isAlive()) {} // Wait for old thread to end
    		}
    	}
    	catch (Exception e) {
    		System.err.println("Exception when ending old thread.");
    	}
    	curCmd = cmd;
    	t = new Thread(this); 
    	t.start();  
	}
	
	/**
	 * Clears the flag and spins until the worker thread ends. Any exception is ignored, including
	 * the one thrown when no thread was ever started.
	 */
	public void stop() {
		try {
			if (t.isAlive()) {
				bThreadActive = false;
			}
			while (t.isAlive()) {} // Wait for thread to end
			debug("Process Netlinx Site Config has been stopped.");
		}
		catch (Exception e) {}
	}

}
