/*
 * Drives a set-top box over a plain TCP session on port 23: it opens a connection, logs in by
 * answering the prompts it sees, sends shell commands one at a time, and then closes the
 * connection. Every method here shares one static socket, writer and reader. The calls must
 * therefore come in the order getAminoConn, aminoLogin, any number of sendAminoMsg calls, then
 * cleanupAminoConn, and only one session can be open at once. sendAminoMsg is the only place that
 * writes and reads; it returns whatever text arrived before a prompt or a timeout, and the
 * handlers parse that text. The handler methods report a failed connection to
 * HandleErrors.processErrorRoom with code 43, and the config and MAC handlers report a failed
 * login with code 42.
 */
package com.pelrarex.campussv.siteConfig.dr8_5_70;

import com.pelrarex.campussv.dr8_5_70.SvRooms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class AminoFunctions {
  Thread t;
  int curCmd;
  SvRooms curRm;
  String curIP;
  String curMsg;

  /**
   * openTCPConn sets these, sendAminoMsg uses them and cleanupAminoConn sets them back to null, so
   * all handlers work on the same single connection.
   */
  public static Socket  curAminoTCPSocket = null;
  public static PrintWriter curAminoTCPOut = null;
  public static BufferedReader curAminoTCPIn = null;

  /**
   * getAminoConn uses this number of milliseconds both as the connect timeout and as the read
   * timeout for every later read on the socket.
   */
  public static int    c_nConnTimeout = 1000;
  public static int err = 2;

  public static void debug(String msg) { System.out.println(msg); }


  /**
   * Returns true only after the socket is connected and both streams are wrapped. A timeout of 0
   * connects with no limit; any other value bounds the connect and also each later read, which is
   * what lets sendAminoMsg stop waiting on a silent device. On any exception the finally block
   * calls cleanupAminoConn, so no half-opened stream is left in the shared fields.
   */
  private static boolean openTCPConn(String tcpAddress, int tcpPort, int timeout) {
    boolean bFound = true;

    System.out.println("Begin. openTCPConn. Open new Amino socket.");
    try {
      if (timeout == 0) {
        curAminoTCPSocket = new Socket();
        curAminoTCPSocket.bind(null);
        curAminoTCPSocket.connect( new InetSocketAddress (tcpAddress, tcpPort));
      }
      else {
        curAminoTCPSocket= new Socket();
        curAminoTCPSocket.bind(null);
        curAminoTCPSocket.setSoLinger(false,0);
        curAminoTCPSocket.setSoTimeout(timeout);
        curAminoTCPSocket.connect(new InetSocketAddress (tcpAddress, tcpPort),timeout);
      }
      // Auto-flush is on, so each println in sendAminoMsg goes out at once without an explicit
      // flush.
      curAminoTCPOut = new PrintWriter(curAminoTCPSocket.getOutputStream(), true);
      curAminoTCPIn = new BufferedReader( new InputStreamReader (curAminoTCPSocket.getInputStream()));
    }
    catch (Exception e) {
      debug(new StringBuffer("AminoFunctions. Error on TCP Open. IP Address: ").
               append(tcpAddress).toString());
      bFound = false;
    } //end try-catch
    finally {
      if (!bFound) cleanupAminoConn();
    } //end finally
    return bFound;
  } // end method OpenTCPConn()


  public static boolean getAminoConn(String ipstr) {
    boolean connOK = false;
    if (!ipstr.equals("0.0.0.0") && !ipstr.equals("")) {
      connOK = openTCPConn(ipstr, 23, c_nConnTimeout);
    }

    return connOK;

  } //end getAminoConn




  /**
   * Each close has its own try block, so a failure on one still lets the others run; a field is
   * set to null only when its close succeeds. Called with nothing open, it only logs.
   */
  public static void cleanupAminoConn() {
    System.out.println("Begin: cleanupAminoConn. Close Amino Socket.");

    // step1: close the output stream
    if (curAminoTCPOut != null) {
      try {
        curAminoTCPOut.close();
        curAminoTCPOut = null;
       }
       catch (Exception e1) { e1.printStackTrace(); }
     } //end if

     // step2: close the input stream
     if (curAminoTCPIn != null) {
       try {
         curAminoTCPIn.close();
         curAminoTCPIn = null;
        }
        catch (Exception e1) {e1.printStackTrace(); }
     } //end if

     // step3: close the socket
     if (curAminoTCPSocket != null) {
       try {
         curAminoTCPSocket.close();
         curAminoTCPSocket = null;
       }
       catch (Exception e1) { e1.printStackTrace(); }
     } //end if
     System.out.println("End: cleanupAminoConn");
  } // End cleanupAminoConn()




  /**
   * Sends one line, then collects the reply one character at a time until a prompt appears:
   * "Password:" after the user name root, and the shell prompt "]#" for anything else. The 2000 ms
   * deadline is checked only between reads, and each read can block for up to the socket's read
   * timeout. A read timeout or IOException ends collection and returns the text gathered so far. A
   * failure before any reading, such as having no open connection, returns an empty string.
   */
  public static String  sendAminoMsg(String sendMsg) {
    System.out.println("Begin: sendAmimoMsg");

    StringBuffer fromServer = new StringBuffer("");
    fromServer.setLength(0);
    String resp = "";
    int c = 0;
    boolean bWaiting = true;
    long currentTime  = System.currentTimeMillis();
    long maxTime = currentTime + 2000L;

    try {
      // Send message to device
      curAminoTCPOut.println(sendMsg);
      debug(new StringBuffer(" Send: ").append(sendMsg).toString());

      // Get response from device
      try {
        c = curAminoTCPIn.read();
        while (bWaiting && currentTime < maxTime) {
          fromServer.append((char)c);
          // Sending the user name is answered by a password prompt instead of the shell prompt, so
          // that case needs its own end marker.
          if (sendMsg.equals("root")) {
            if (fromServer.toString().indexOf("Password:") >= 0) bWaiting = false;
          }
          else {
            if (fromServer.toString().indexOf("]#") >= 0) bWaiting = false;
	  }


          currentTime = System.currentTimeMillis();
          c = curAminoTCPIn.read();
        } //end while
      }
      catch (SocketTimeoutException e) {
        debug("SocketTimeoutException.");
        resp = fromServer.toString();
        bWaiting = false;
      }
      catch (IOException e) {
        debug(new StringBuffer("IOException Error on TCP Send. Error - ").append(e).toString());
        bWaiting = false;
      }
      resp = fromServer.toString();
      debug(new StringBuffer("(CampusSV) AminoFunctions. Amino response is: ").append(resp).toString());
    }
    catch (Exception e) {
      debug(new StringBuffer("Error on TCP Send: ").append(e).toString());
    }

    System.out.println("End: sendAmimoMsg");

    return resp;
  } //end sendAminoMsg




  /**
   * Walks through the login dialog by reacting to the last reply, and checks at most four replies
   * (cnt 1 to 4) before giving up. The "]#" test comes first, so a box already at a shell prompt
   * counts as logged in without any password being sent. Example: a reply holding both "login:"
   * and "Password:" makes it send the password; if the reply to that holds "]#", the second pass
   * sets loginOK. The shared connection must already be open.
   */
  public static boolean aminoLogin(String ipstr) {
    boolean loginOK = false;
    String resp = "";

    resp = sendAminoMsg("root");
    int cnt = 0;
    do {
      cnt++;
      if (resp.indexOf("]#") >= 0) {
        loginOK = true;
      }
      else if ((resp.indexOf("login:") >= 0) && (resp.indexOf("Password:") >= 0)) {
        resp = sendAminoMsg("<AMINO_PASSWORD>");
      }
      else if (resp.indexOf("incorrect") >= 0) {
        // After a rejected login, it pauses 5 ms and starts again with the user name.
        try {
          Thread.sleep(5);
        }
        catch (InterruptedException e) {e.printStackTrace(); }
        resp = sendAminoMsg("root");
      }
      else if (resp.indexOf("login:") >= 0) {
        resp = sendAminoMsg("root");
      }
      else if (resp.indexOf("Password:") >= 0) {
         resp = sendAminoMsg("<AMINO_PASSWORD>");
      }
      else {
        resp = sendAminoMsg("root");
      }
    } while(cnt <= 3 && !loginOK);

    return loginOK;
  }


  /**
   * Opens a connection, logs in and sends reboot, and closes the connection afterwards whether the
   * login worked or not. Failures are only printed and are not recorded in HandleErrors.
   */
  public static void aminoReboot(String addr) {
    System.out.println(new StringBuffer("Begin: AminoReboot for addr: ").append(addr).toString());
    if (getAminoConn(addr)) {
      if (aminoLogin(addr)) {
        debug(new StringBuffer(" Reboot the Amino STB at IP: ").append(addr).toString());
        sendAminoMsg("reboot");
      }
      else System.out.println("aminoLogin failed");
      cleanupAminoConn();
    }
    else System.out.println("getAminoConn failed.");
  }





  /**
   * Runs the same sequence as aminoReboot, but a failed connection is recorded for the room with
   * code 43, which HandleErrors displays as a configuration error. A failed login is only logged.
   */
  public static void aminoRebootHandler(SvRooms rm, String addr) {
    if (getAminoConn(addr)) {
      if (aminoLogin(addr)) sendAminoMsg("reboot");
      else {
        debug(new StringBuffer("Unable to log into IP: ").append(addr).toString());
      }
      cleanupAminoConn();
    }
    else {
      debug(new StringBuffer("aminoRebootHandler. Unable to log into Rm: ").append(rm.name).toString());
      HandleErrors.processErrorRoom(rm.name, rm.id, rm.nBtn, 43);
    }
  }

  /**
   * Wraps s in single quotes for the shell, turning each single quote into '\''.
   */
  private static String shellQuote(String s) {
    // Example: a'b becomes 'a'\''b', so the homepage value reaches libconfig-set as a single shell
    // argument.
    return "'" + s.replace("'", "'\\''") + "'";
  }

  /**
   * Sets the homepage to msg, then writes fixed volume and IGMP timeout values, then sends reboot.
   * Each sendAminoMsg waits for the shell prompt, so the commands run strictly one after another
   * and the reboot comes after every setting is written. A failed login is recorded with code 42
   * and a failed connection with code 43.
   */
  public static void aminoConfigHandler(SvRooms rm, String addr, String msg) {
    if (getAminoConn(addr)) {
      if (aminoLogin(addr)) {
        // update URL
        sendAminoMsg(new StringBuffer("libconfig-set SETTINGS.BROWSER_HOMEPAGE ").append(shellQuote(msg)).toString());

        // update Volume, etc.
        sendAminoMsg("libconfig-set SETTINGS.DEFAULT_VOLUME 100");
        sendAminoMsg("libconfig-set SETTINGS.MAX_VOLUME 100");
        sendAminoMsg("libconfig-set SETTINGS.MIN_VOLUME 0");
        sendAminoMsg("libconfig-set SETTINGS.IGMP_END_TIMEOUT 0");
        sendAminoMsg("libconfig-set SETTINGS.IGMP_START_TIMEOUT 0");

        //reboot
        sendAminoMsg("reboot");
      }
      else {
        debug(new StringBuffer("aminoConfigHandler. Unable to log into Rm: ").append(rm.name).toString());
        HandleErrors.processErrorRoom(rm.name, rm.id, rm.nBtn, 42);
      }
      cleanupAminoConn();
    }
    else {
      debug(new StringBuffer("Amino in Rm: ").append(rm.name).append(" (IP: ").append(addr).append(") must be offline. Can't connnect").toString());
      HandleErrors.processErrorRoom(rm.name, rm.id, rm.nBtn, 43);
    } // end else
  } //end aminoConfigHandler




  /**
   * Returns four strings: index 0 the MAC address, 1 the serial number, 2 the homepage and 3
   * always "". Slots 1 to 3 start as "" but slot 0 starts as null, so it stays null when the MAC
   * cannot be parsed or when the connection or login fails.
   */
  public static String [] aminoGetMacHandler(SvRooms rm, String addr) {
    String[] retv = new String[4];
    retv[1] = ""; retv[2] = ""; retv[3] = "";


    if (getAminoConn(addr)) {
      if (aminoLogin(addr)) {
        // get homepage, serial number and MAC address

        String resp = "";
        String home = "";
        String mac = "";
        String serial = "";
        int p1 = 0;
        int p2 = 0;

        debug(new StringBuffer(" **  Get MAC Address for ").append(addr).toString());

        try {
          resp = sendAminoMsg("libconfig-get SETTINGS.BROWSER_HOMEPAGE");
          // Each value is cut from the reply between its key marker and the next "[root@" prompt:
          // the start skips the marker plus two characters, and the end drops the two characters
          // just before the prompt. Example: for "SERIAL_ID: 12345" followed by two characters and
          // "[root@", p1 points at "_ID", p1+5 lands on 1, and p2-2 ends after 5, giving 12345. If
          // a marker is missing, the indices can fall out of range and substring throws; the catch
          // logs the reply, and the next field is still tried.
          p1 = resp.indexOf("HOMEPAGE");
          p2 = resp.indexOf("[root@", p1);
          home = resp.substring(p1+10,p2-2);
          retv[2] = home;
        } catch(Exception e) {
          System.err.println(new StringBuffer(" Get Homepage Response error: ").append(resp).toString());
        }

        try {
          resp = sendAminoMsg("libconfig-get NORFLASH.SERIAL_ID");
          p1 = resp.indexOf("_ID");
          p2 = resp.indexOf("[root@", p1);
          serial = resp.substring(p1+5, p2-2);
          retv[1] = serial;
        } catch(Exception e) {
          System.err.println(new StringBuffer(" Get Serial No. Response error: ").append(resp).toString());
        }

        try {
          resp = sendAminoMsg("libconfig-get NORFLASH.MAC_ADDRESS");
          p1 = resp.indexOf("ADDRESS");
          p2 = resp.indexOf("[root@", p1);
          mac = resp.substring(p1+9, p2-2);
          retv[0] = mac;
        } catch(Exception e) {
          System.err.println(new StringBuffer(" Get Mac Address Response error: ").append(resp).toString());
        }

        // Stores the values on the given room and also passes them to processAminoInfo, which
        // either updates the room held in the display map or forwards the values to the primary
        // master.
        rm.setAminoHdwInfo(retv[0], retv[2], retv[1]);
        HandleErrors.processAminoInfo(rm, retv[0], retv[2], retv[1]);
      }
      else {
        debug(new StringBuffer("Unable to log into Rm: ").append(rm.name).toString());
        HandleErrors.processErrorRoom(rm.name, rm.id, rm.nBtn, 42);
      }
      cleanupAminoConn();
    }
    else {
      debug(new StringBuffer("Amino in Rm: ").append(rm.name).append(" (IP: ").append(addr).append(") must be offline. Can't connnect").toString());
      HandleErrors.processErrorRoom(rm.name, rm.id, rm.nBtn, 43);
    }

    return retv;
  } //end aminoGetMacHandler





} //end AminoFunctions class
