/*
 * Opens Telnet sessions on port 23 to an FPS 430 panel at a given address. Each session does one
 * job: read the panel's MAC address, step through its connection-setup prompts so it points at
 * this master's IP, or reboot it. go stores a command number and an address, then runs the work on
 * a new thread. run probes the address with checkIP and passes it to getMacAddress or
 * configure430TP, which open the link with openTCPConn. That method fills the static tcpSocket,
 * tcpOut and tcpIn that sendTCPMsg and sendTPConfig read, so it has to succeed before either send
 * method is called.
 */
package com.pelrarex.svfpsmgr.dr8_5_70;

import com.amx.duet.core.master.SystemConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Fps430Config
  implements Runnable {
  /**
   * Tag passed to Utilities.debug to label this class's messages.
   */
  static String myClassName = "ProcessFPS430Config";
  /**
   * Worker thread started by go; run executes on it.
   */
  Thread t;
  /**
   * Set true when run starts and false when it ends; go and stop clear it and then wait for t to
   * finish.
   */
  boolean bThreadActive;

  /**
   * Static, so all instances share one connection; openTCPConn sets these three fields and each
   * caller closes them after its exchange.
   */
  public static Socket tcpSocket = null;
  public static PrintWriter	tcpOut = null;
  public static BufferedReader tcpIn = null;
  /**
   * Command read by run: 0 reads the MAC address, 1 reboots, 2 configures and then reboots; set by
   * go.
   */
  int curCmd = 0;
  /**
   * Address read by run; set by go.
   */
  String fps430_Addr = "";
  String customMsg = "";

  /**
   * Debug level; debug forwards messages only while it is at least 2, and it starts at 2.
   */
  static int err = 2;
  public static void debug(String msg) {
    if (err >= 2) {
      Utilities.debug(err, myClassName, msg);
    } 
  }

  /**
   * With a timeout of 0 the plain constructor connects with no time limit. Otherwise the same
   * millisecond value bounds the connect and every later read. On any exception the finally block
   * closes and nulls whichever of the three static fields were set, so the streams are null after
   * a false result.
   */
  private static boolean openTCPConn(String tcpAddress, int tcpPort, int timeout) {
    boolean bFound = true;
    try {
      if (timeout == 0) {
          tcpSocket = new Socket(tcpAddress, tcpPort);
      }
      else {
          tcpSocket = new Socket();
          tcpSocket.bind(null);
          tcpSocket.setSoLinger(false,0);
          tcpSocket.setSoTimeout(timeout);
          tcpSocket.connect(new InetSocketAddress(tcpAddress, tcpPort), timeout);
      }
      
      if (tcpSocket != null) {
         tcpOut = new PrintWriter(tcpSocket.getOutputStream(), true);
         tcpIn = new BufferedReader(new InputStreamReader(tcpSocket.getInputStream()));}
     }
    catch (Exception e) {
      debug("Error on TCP Open.");
      bFound = false; }
    finally {
      if (!bFound) {
        if (tcpOut != null) {
          try { tcpOut.close();
            tcpOut = null; }
          catch (Exception ex) {
            ex.printStackTrace(); } }
        if (tcpIn != null) {
          try { tcpIn.close();
            tcpIn = null; }
          catch (Exception ex) {
            ex.printStackTrace(); } }
        if (tcpSocket != null) {
          try { tcpSocket.close();
            tcpSocket = null; }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    }
    // True only when the socket connected and both streams were built.
    return bFound;
  }

  /**
   * Sends one line, then reads lines until one contains getResp and returns that line, or "" if
   * reading fails. An empty getResp matches the first line read, because indexOf("") is 0. If the
   * panel closes the stream, readLine gives null, and the NullPointerException reaches the outer
   * catch, which ends the wait with "".
   */
  private static String sendTCPMsg(String sendMsg, String getResp) {
    String fromServer = "";
    String resp = "";

    boolean bWaiting = true;
    try {
      tcpOut.println(sendMsg);
      debug(new StringBuffer(" Send: ").append(sendMsg).toString());
      while (bWaiting) {
        try {
          fromServer = tcpIn.readLine();
          if (fromServer.indexOf(getResp) != -1) {
            resp = fromServer;
            bWaiting = false; }
        }
        catch (IOException e) {
          debug("IOException Error on TCP Send.");
          bWaiting = false;
        }
      }
    }
    catch (Exception e) {
      debug(new StringBuffer("Error on TCP Send: ").append(e).toString());
    }
    return resp;
  }

  // Walks the panel's "Set Connection" dialog, answering each prompt until the settings are saved.
  private static String sendTPConfig(String sIP, String sysIP) {
    String fromServer = "";
    String resp = "";
    boolean bWaiting = true;
    
    try {
       tcpOut.println("Set Connection");
       debug(" Send: Set Connection");

       fromServer = tcpIn.readLine();
       // Each pass answers the line just read, then reads the next one. The chain is tested top to
       // bottom, so the first matching prompt wins. A line with "password:" gets no answer here;
       // the password goes out when "Set Connection" is echoed. The master IP goes at "Number:",
       // URL, port and user are left blank, and "Y" answers the master password prompt.
       while (bWaiting) {
         try {
           debug(new StringBuffer(" Received: ").append(fromServer).toString());
           if (fromServer.indexOf("password:") >= 0) {	              
           } else if (fromServer.indexOf("Set Connection") >= 0) {
             debug(" Send: ****");
             tcpOut.println("DEVICE_PASSWORD");
           } else if (fromServer.indexOf("Enter Connection Type.") >= 0) {
             debug(" Send: E");
             tcpOut.println("E");
           } else if (fromServer.indexOf("Enter Mode.") >= 0) {
             debug(" Send: U");
             tcpOut.println("U");
           } else if (fromServer.indexOf("Enter:") >= 0) {
             debug(" Send: 0");
             tcpOut.println("0");
           } else if (fromServer.indexOf("Number:") >= 0) {
             debug(new StringBuffer(" Send: ").append(sysIP).toString());
             tcpOut.println(sysIP);
            } else if (fromServer.indexOf("URL:") >= 0) {
              debug(" Send: ");
              tcpOut.println("");
            } else if (fromServer.indexOf("Port:") >= 0) {
              debug(" Send: ");
              tcpOut.println("");
            } else if (fromServer.indexOf("User:") >= 0) {
              debug(" Send: ");
             tcpOut.println("");
            } else if (fromServer.indexOf("Master Password") >= 0) {
             debug(" Send: Y");
             tcpOut.println("Y");
           } else if (fromServer.indexOf("Settings written") >= 0) {
             // Either settings message ends the dialog, as do a read error or read timeout
             // (IOException) and a null line once the panel closes the connection.
             bWaiting = false;
           } else if (fromServer.indexOf("Settings unchanged") >= 0) {
             bWaiting = false;
           }	else {
             debug(" Get another line.");
           }          
           fromServer = tcpIn.readLine(); } catch (IOException e) { debug("IOException Error on TCP Send.");
           bWaiting = false;
         } catch (NullPointerException e) {
           debug("NullPointer. I/O already closed.");
           bWaiting = false;
         }
       }
     }
     catch (Exception e) {
       debug(new StringBuffer("Error on TCP Send: ").append(e).toString());
       }

     return resp;
   }
  /**
   * Does nothing for an empty address or for steps other than 0 and 2. Step 0 sends "reboot" and
   * takes the first reply line, then sends the password and waits for a line containing
   * "Rebooting". Step 2 runs sendTPConfig with the address from SystemConfig.getIPAddress(0,0).
   * Each step opens and closes its own connection, using SvFPSMgr.c_nNetworkTimeout.
   */
  public void configure430TP(int step, String ipAddr)  {
    boolean connOK = false;
    String sIP = "";

    if (ipAddr.length() > 0) {
      debug(new StringBuffer(" **  sendFPS430Config. IP: ").append(ipAddr).append(" Step = ").append(step).toString());
      switch (step)
      {
      case 0:                                          //Reboot after programming
          connOK = openTCPConn(ipAddr, 23, SvFPSMgr.c_nNetworkTimeout);
          if (connOK) {
              sendTCPMsg("reboot", "");
              sendTCPMsg("DEVICE_PASSWORD", "Rebooting");       
                  try {
                      tcpOut.close();
                      tcpIn.close();
                      tcpSocket.close();      
                  }  catch ( IOException e) {
                      e.printStackTrace();
                  }  catch ( NullPointerException e) {
                      e.printStackTrace(); }
          }
          break;

      case 2:                                          //Configure TP but do not Reboot
        connOK = openTCPConn(ipAddr, 23, SvFPSMgr.c_nNetworkTimeout);
        if (connOK) {
          sIP = "";
          sendTPConfig(sIP, SystemConfig.getIPAddress(0,0).IPaddress.getHostAddress());
          try
          {
      			tcpOut.close();
      			tcpIn.close();
      			tcpSocket.close();
          }
          catch (IOException e) {
      			e.printStackTrace();
          }
          catch (NullPointerException e) {
      			e.printStackTrace();
          }
        }
        break;

      }
    }
  }

  /**
   * Only index 0 of the result carries a value: the text after the MAC label, "Online" when the
   * reply has no label, or "Error" when the connection fails. Indexes 1 to 3 stay "".
   */
  public String[] getMacAddress(String ipstr) {
      boolean connOK = false;
      String[] retv = new String[4];
      String resp = "";
      int p1 = 0;
      int p2 = 0;

      retv[1] = "";
      retv[2] = "";
      retv[3] = "";
      
      debug(new StringBuffer(" **  Get MAC Address for ").append(ipstr).toString());
      connOK = openTCPConn(ipstr, 23, SvFPSMgr.c_nNetworkTimeout);
      if (connOK) {
          resp = sendTCPMsg("get IP", "MAC Address:");
          p1 = resp.indexOf("MAC Address:");
          if (p1 >= 0) {
              // The value starts five characters past the first double space after the label; with
              // the label at index 0 and a double space at index 12, it starts at index 17.
              p2 = resp.indexOf("  ", p1);
              retv[0] = resp.substring(p2+5);
          }
          else {
              retv[0] = "Online";
          }
              try {
                  tcpOut.close();
                  tcpIn.close();
                  tcpSocket.close();      
              }  catch ( IOException e) {
                  e.printStackTrace();
              }  catch ( NullPointerException e) {
                  e.printStackTrace(); }
      }
      else {
          retv[0] = "Error";
      }
      
      return retv;
  }
  
  /**
   * Reports whether a connection to port 23 succeeds within 2000 ms. The socket is closed in every
   * case, so it only probes. An empty address returns false without trying.
   */
  public boolean checkIP(String sIPAddr) {
	  boolean bResult = false;
	  Socket socket = null;
	  
	  if (sIPAddr.length() > 0) {
	      try {
	          socket = new Socket();
	          socket.bind(null);
	          socket.setSoLinger(false,0);
	          socket.setSoTimeout(2000);
	          socket.connect(new InetSocketAddress(sIPAddr, 23), 2000);
	          bResult = true;
	
	      } catch(Exception e) {
	          try {
	              if (socket != null)
	              {
	            	  socket.close();  
	            	  socket = null;
	              }
	          } catch( Exception ex) {
	                  System.out.println (" checkIP exception");
	          }
	
	
	      } finally {
	                  try {
	                      if (socket != null) {
	                    	  socket.close(); 
	                    	  socket = null;
	                      }
	                  } catch (IOException e) {
	                      
	                  }         	  
	
	      }	   	  
	  }
	  return bResult;	  
  }
  
  /**
   * Runs once per go. It skips the work unless the address is set, does not start with "0.0." and
   * passes checkIP, then acts on curCmd and sleeps one second. The request to the system master
   * comes after the try block, so it is sent even when the sleep is interrupted.
   */
  public void run()
  {
    debug(" Start Thread to Process FPS 430 Config.");
    String[] resp = new String[4];
    String sIPAddr = fps430_Addr;

    bThreadActive = true;



    try {
      if (bThreadActive) {
          debug(new StringBuffer(" Check IP: ").append(sIPAddr).toString());
          if ((sIPAddr != null) && (!sIPAddr.equals("")) && (sIPAddr.indexOf("0.0.") != 0) && (checkIP(sIPAddr))) {
              switch (curCmd)
              {
              case 0:
                  resp = getMacAddress(sIPAddr);
                  debug(new StringBuffer(" MAC Address from the FPS 430 is: ").append(resp[0]).toString());
                  break;
              case 1:
                  configure430TP(0, sIPAddr);
                  break;
              case 2:
                  configure430TP(2, sIPAddr);  //Programing without rebooting
                  configure430TP(0, sIPAddr);  //Rebooting for the endUser Programming changes
                  break;

              }
          }else if ((sIPAddr != null) && (!sIPAddr.equals(""))) {
              if (sIPAddr.indexOf("0.0.") != 0) {
                  
              }
          }
        Thread.sleep(1000L); }
      bThreadActive = false;
      debug("Process FPS 430 Config is complete.");
    } catch (InterruptedException e) { bThreadActive = false;
      System.err.println("Process FPS 430 Config Sleep was interrupted.");
    } finally {
      bThreadActive = false;
    }
    
    // Ask the system master to display install errors for this system.
    SvFPSMgr.dvSysMaster.sendCommand(new StringBuffer("PROPERTY-displayInstallErrors,").append(SvFPSMgr.v_nSysNumber).toString());
  }
  /**
   * If an earlier worker thread is still alive, clears the flag and busy-waits until that thread
   * has exited. It then stores cmd and ip for run and starts a new thread on this object.
   */
  public void go(int cmd, String ip)
  {
    debug(" Process FPS 430 Config Thread.");
    try {
      if (t != null) {
        if (t.isAlive()) {
          bThreadActive = false; }
        while (t.isAlive()); }
    }
    catch (Exception e) {
      System.err.println("Exception when ending old thread.");
    }
    curCmd = cmd;
    fps430_Addr = ip;
    t = new Thread(this);
    t.start();
  }
  /**
   * Clears the flag and busy-waits for the worker thread to end. Any exception is swallowed,
   * including the one thrown when go has never run and t is null.
   */
  public void stop() {
    try { if (t.isAlive()) {
        bThreadActive = false; }
      while (t.isAlive());
      debug("Process FPS 430 Config has been stopped.");
    }
    catch (Exception e)
    {
    }
  }
}
