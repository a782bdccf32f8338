/*
 * Sends HTTP-style requests to room devices over raw sockets and turns each outcome into room
 * state and a shared poll interval. processURL opens a socket to port 80 of the URL's host, writes
 * a GET line and passes the reader to processResponse, which gathers lines for up to five seconds
 * and sorts the reply into a complete page, a "400 ERROR" reply or an incomplete one. Both methods
 * update the same SvRooms error fields (nRmErr, nLastErr, nErrCnt, nRmPriorErr), and both can
 * raise or lower the poller's sleep time, which is also sent to dvSysMaster as a
 * PROPERTY-resetPollTime command. sendGenericIPMessage is a separate path that sends a GET to the
 * configured TCP comm port and waits for a line containing "OK".
 */
package com.pelrarex.campussv.dr8_5_70;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Provides underlying support for making socket connections and for sending commands to SchoolVIEW style devices.
 */
public class GetURL {
    
    /**
     * Messages reach Utilities.debug only when errFlg is neither 0 nor 1; for those two values
     * they are dropped.
     */
    public static void debug(String msg) {
        if(Utilities.errFlg!=0 && Utilities.errFlg!=1) {
            Utilities.debug(Utilities.errFlg,msg);
        }
    }
    
    /**
     * Opens no socket itself: the message goes to the room's own sendMessage, and a null, empty or
     * "0.0."-prefixed address sends nothing.
     */
    public static void processSocket(int rm,String tcpAddress,String sendMsg) {
        SvRooms svRM = CampusSV.getRoom(rm);
        // addresses starting with "0.0." are treated as unassigned
        if(tcpAddress!=null && tcpAddress.length()!=0 && tcpAddress.indexOf("0.0.")!=0) {
            svRM.sendMessage(sendMsg);
        }
    }
    
    /**
     * Polls one room with a GET request and records the result on that room; a malformed URL is
     * only printed.
     */
    public static void processURL(int rm,String sMsg) {
        URL url = null;
        Socket clientSocket = null;
        BufferedReader inFromServer = null;
        OutputStreamWriter outWriter = null;
        // Stays at this sentinel until a catch records 91 for socket failures or 99 for any other
        // exception; the finally block reads it.
        int errCode = Integer.MIN_VALUE;
        // Rooms that fail checkRoom are skipped before getRoom, and these early returns leave
        // bUpdatePending untouched.
        if(CampusSV.checkRoom(rm)==false)
            return;
        SvRooms svRM = CampusSV.getRoom(rm);
        if(svRM==null)
            return;
        try {
            url = new URL(sMsg);
            String websiteAddress = url.getHost();
            String file = url.getFile();
            clientSocket = new Socket();
            clientSocket.bind( null );
            clientSocket.setSoLinger( false, 0 );
            // The same c_nPollingTimeout, in milliseconds, limits both the connect and each later
            // readLine.
            clientSocket.setSoTimeout(CampusSV.c_nPollingTimeout);
            // The port is fixed at 80 whatever port the URL names.
            clientSocket.connect( new InetSocketAddress(websiteAddress, 80), CampusSV.c_nPollingTimeout);
            
            if(clientSocket!=null) {
                inFromServer = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
                outWriter = new OutputStreamWriter(clientSocket.getOutputStream());
                outWriter.write(new StringBuffer("GET ").append(file).append(" HTTP/1.1\r\n\n").toString());
                outWriter.flush();
                processResponse(rm,svRM,inFromServer);
            }
        } catch (NoRouteToHostException e) {
            // NoRouteToHostException is a subclass of SocketException, so it must be caught first;
            // it records 91 without the debug line.
            errCode = 91;
        } catch (SocketException e) {
            debug("GetURL Socket Exception Error. Rm = " + rm + " (" + svRM.name + ")");
            errCode = 91;
        } catch (MalformedURLException e) {
            System.out.println("Malformed URL Exception in processURL");
            e.printStackTrace();
        } catch (Exception e) {
            errCode = 99;
        } finally {
            // Cleared on every path that entered the try, whether the poll worked or failed.
            svRM.bUpdatePending = false;
            try {
                if(inFromServer!=null) {
                    inFromServer.close();
                    inFromServer = null;
                }
                if(outWriter!=null) {
                    outWriter.close();
                    outWriter = null;
                }
                if(clientSocket!=null) {
                    clientSocket.close();
                    clientSocket = null;
                }
            } catch (IOException e) {
                debug("IOException during cleanup in processURL.");
            }
            if(url!=null) {
                try {
                    url = null;
                } catch (RuntimeException e) {
                    debug(" RuntimeException. on setting URL to Null");
                } //endtry
            }
            // Integer.MIN_VALUE means no error was recorded. A malformed URL leaves errCode unset, so
            // that case changes neither the error state nor the poll rate.
            if(errCode!=Integer.MIN_VALUE) {
                // Only a recorded error marks the room offline here; success sets bOnline2 in
                // processResponse.
                svRM.nRmErr = errCode;
                svRM.bOnline2 = false;
                // Debounces alarms: a new code sets nErrCnt to 0, the next two repeats raise it to
                // 1 and 2, and the fourth recording of the same code raises the alarm and stores
                // it in nRmPriorErr. After that the block is skipped until nRmErr differs from
                // nRmPriorErr.
                if(svRM.nRmErr != svRM.nRmPriorErr ) {
                    debug("A. Polling Error. Rm = " + rm + " (" + svRM.name + ")" + "URL [" + sMsg + "]" + " Error is: " + errCode);
                    if(svRM.nLastErr!=svRM.nRmErr) {
                        svRM.nErrCnt = 0;
                        svRM.nLastErr = svRM.nRmErr;
                    } else if(svRM.nErrCnt<2){
                        svRM.nErrCnt++;
                    } else {
                        svRM.nRmPriorErr = svRM.nRmErr;
                        TeacherClient tc = CampusSV.getTeacherClient(rm);
                        // Blanking the stored reply makes the next good response compare as
                        // changed, so processResponse parses it again.
                        tc.myLastResp = "";
                        if(svRM.iRoomStatus!=null) {
                            svRM.iRoomStatus.handleRoomAlarm(rm,99,svRM);
                        }
                    }
                }
                // Steps the poll interval down by one default step, with the default as the floor.
                // With a default of 10 s, 35 s becomes 25 s and 15 s becomes 10 s.
                if(svRM.getAppStatus()==false) {
                    long pollRate = 0;
                    // Integer division turns the sleep time into whole seconds, the unit
                    // v_nDefaultPollRate is compared in.
                    pollRate = (CampusSV.getRoomPoller().getMilliSecondsToSleepBetweenRoomsDuringPoll()/1000);
                    if(pollRate >= (CampusSV.v_nDefaultPollRate*2)) {
                        pollRate -= CampusSV.v_nDefaultPollRate;
                    } else {
                        pollRate = CampusSV.v_nDefaultPollRate;
                    }
                    CampusSV.v_nCurPollRate = pollRate;
                    CampusSV.getRoomPoller().setMilliSecondsToSleepBetweenRoomsDuringPoll(pollRate*1000);
                    CampusSV.dvSysMaster.sendCommand("PROPERTY-resetPollTime," + pollRate);
                }
                // Setting the status true means the step-down runs once per false-to-true change,
                // not on every failure.
                svRM.setAppStatus(true);
            }
        }
    }
    
    /**
     * Returns nothing; the outcome, including the device's reply lines, is only printed.
     */
    public static void sendGenericIPMessage(String tcpAddress,String sendMsg) {
        System.out.println("Begin sendGenericIPMessage. IP: " + tcpAddress + " - Comm Port is: " + CampusSV.v_nTCPCommPort);
        
        Socket tcpSocket = null;
        PrintWriter tcpOut = null;
        BufferedReader tcpIn = null;
        // When this is 0 the socket gets no connect or read timeout, so a silent device can block
        // readLine past the five-second deadline, which is only checked between lines.
        int timeout = CampusSV.c_nNetworkTimeout;
        String fromServer = "";
        boolean bWaiting = true;
        
        long currentTime = System.currentTimeMillis();
        // Five-second limit on waiting for an "OK" reply.
        long maxTime = currentTime + (1000*5);
        
        try {
            if(timeout==0) {
                tcpSocket = new Socket();
                tcpSocket.bind(null);
                tcpSocket.connect(new InetSocketAddress(tcpAddress,CampusSV.v_nTCPCommPort));
            } else {
                tcpSocket = new Socket();
                tcpSocket.bind(null);
                tcpSocket.setSoLinger(false,0);
                tcpSocket.setSoTimeout(timeout);
                tcpSocket.connect(new InetSocketAddress(tcpAddress,CampusSV.v_nTCPCommPort),timeout);
            }
            
            if(tcpSocket!=null) {
                // Auto-flush makes println send the request at once.
                tcpOut = new PrintWriter(tcpSocket.getOutputStream(), true);
                tcpIn = new BufferedReader(new InputStreamReader(tcpSocket.getInputStream()));
                // With sendMsg "/cmd?x=1" this is "GET /cmd?x=1<//> http/1.1" plus CR LF CR LF,
                // and println then adds the platform line separator.
                String msg = "GET " + sendMsg + "<//>" + " http/1.1" + '\r' + '\n' + '\r' + '\n';
                tcpOut.println(msg);
                System.out.println("CampusSV sendGenericIPMessage. IP: " + tcpAddress + " - Msg: " + msg);
                
                // Ends on a line containing "OK", on any read exception, or once the deadline has
                // passed.
                while(bWaiting && (currentTime < maxTime)) {
                    try {
                        fromServer = tcpIn.readLine();
                        System.out.println("IP: " + tcpAddress + " - from Barix: " + fromServer);
                    } catch(InterruptedIOException iioe) {
                        System.out.println("Socket timeout on readline().");
                        bWaiting = false;
                    }
                    catch(Exception e) {
                        System.out.println("General Exception Error on TCP Read.");
                        bWaiting = false;
                    }
                    // Matches "OK" anywhere in the line, so "HTTP/1.1 200 OK" ends the wait.
                    if( (fromServer!=null) && (fromServer.indexOf("OK")!=-1) ) {
                        bWaiting = false;
                    }
                        currentTime = System.currentTimeMillis();
                }
            }
        } catch(Exception e) {
            System.out.println("sendGenericIPMessage. Error on TCP Send: " + e);
        } finally {
            // Each close has its own try so a failure in one still lets the others run.
            if(tcpOut!=null) {
                try {
                    tcpOut.close();
                    tcpOut = null;
                } catch(Exception e) {e.printStackTrace();}
            }
            if(tcpIn!=null) {
                try {
                    tcpIn.close();
                    tcpIn = null;
                } catch(Exception e) {e.printStackTrace();}
            }
            if(tcpSocket!=null) {
                try {
                    tcpSocket.close();
                    tcpSocket = null;
                } catch(Exception e) {e.printStackTrace();}
            }
        }
        System.out.println("End sendGenericIPMessage. IP: " + tcpAddress);
    }
    
    /**
     * Reads the reply and updates the room; it catches its own exceptions, so a read failure here
     * leaves processURL's errCode unset.
     */
    private static void processResponse(int rm,SvRooms svRM,BufferedReader in) {
        String inputLine;
        StringBuffer fromServer = new StringBuffer("");
        long currentTime = System.currentTimeMillis();
        // The deadline is checked only after a line arrives; a stalled read is bounded by the
        // socket timeout instead.
        long maxTime = currentTime + (1000*5);
        try {
            // An empty stream yields null here, leaving the buffer empty and sending control to
            // the incomplete-response branch.
            inputLine = in.readLine();
            while( (inputLine != null) && (currentTime < maxTime) ) {
                // Lines are joined with no separator, so the markers below are searched in one run
                // of text.
                fromServer.append(inputLine);
                currentTime = System.currentTimeMillis();
                inputLine = in.readLine();
                // Only lowercase "</html" stops reading early; that line is kept before leaving.
                if( (inputLine != null) && (inputLine.indexOf("</html")!=-1) ) {
                    fromServer.append(inputLine);
                    break;
                }
            }
            // The reply counts as complete if any of the three closing-tag markers appears
            // anywhere in it.
            if( (fromServer.indexOf("</html") == -1) && (fromServer.indexOf("</body")==-1) && (fromServer.indexOf("</HTML")==-1) ) {
                if(fromServer.indexOf("400 ERROR")>=0) {
                    TeacherClient tc = null;
                    debug("HTTP Error 400 : Room - " + rm + " (" + svRM.name + ")");
                    // Raises the interval by one default step, capped at twelve steps, only on a
                    // true-to-false change. With a default of 10 s, 30 s becomes 40 s and 120 s
                    // stays 120 s.
                    if(svRM.getAppStatus()==true) {
                        long pollRate = 0;
                        pollRate = (CampusSV.getRoomPoller().getMilliSecondsToSleepBetweenRoomsDuringPoll()/1000);
                        if(pollRate < (CampusSV.v_nDefaultPollRate*12)) {
                            pollRate += CampusSV.v_nDefaultPollRate;
                        } else {
                            pollRate = CampusSV.v_nDefaultPollRate*12;
                        }
                        CampusSV.v_nCurPollRate = pollRate;
                        CampusSV.getRoomPoller().setMilliSecondsToSleepBetweenRoomsDuringPoll(pollRate*1000);
                        CampusSV.dvSysMaster.sendCommand("PROPERTY-resetPollTime," + pollRate);
                    }
                    svRM.setAppStatus(false);
                    // Uses the same code 91 and alarm debounce as a socket failure, but leaves
                    // bOnline2 as it was.
                    svRM.nRmErr = 91;
                    if(svRM.nRmErr != svRM.nRmPriorErr ) {
                        if(svRM.nLastErr!=svRM.nRmErr) {
                            svRM.nErrCnt = 0;
                            svRM.nLastErr = svRM.nRmErr;
                        } else if(svRM.nErrCnt<2){
                            svRM.nErrCnt++;
                        } else {
                            svRM.nRmPriorErr = svRM.nRmErr;
                            tc = CampusSV.getTeacherClient(rm);
                            tc.myLastResp = "";
                            if(svRM.iRoomStatus!=null) {
                                svRM.iRoomStatus.handleRoomAlarm(rm,99,svRM);
                            }
                        }
                    }
                } else {
                    // A reply with neither a closing tag nor "400 ERROR" changes no room state.
                    System.out.println("Rm: " + svRM.getName() + " - Incomplete response: " + fromServer.toString());
                }
            } else {
                svRM.bOnline2 = true;
                if(svRM.getAppStatus()==false) {
                    long pollRate = 0;
                    pollRate = (CampusSV.getRoomPoller().getMilliSecondsToSleepBetweenRoomsDuringPoll()/1000);
                    if(pollRate >= (CampusSV.v_nDefaultPollRate*2)) {
                        pollRate -= CampusSV.v_nDefaultPollRate;
                    } else {
                        pollRate = CampusSV.v_nDefaultPollRate;
                    }
                    CampusSV.v_nCurPollRate = pollRate;
                    CampusSV.getRoomPoller().setMilliSecondsToSleepBetweenRoomsDuringPoll(pollRate*1000);
                    CampusSV.dvSysMaster.sendCommand("PROPERTY-resetPollTime,"+pollRate);
                }
                svRM.setAppStatus(true);
                TeacherClient tc = CampusSV.getTeacherClient(rm);
                // When volume change is not allowed this reply is skipped once, and the flag is
                // set so the next one is parsed.
                if(svRM.v_bAllowVolChange == true) {
                    // Parses only when the text differs from the last stored reply, so unchanged
                    // polls cause no work.
                    if(tc.myLastResp.compareTo(fromServer.toString())!=0) {
                        tc.myLastResp = fromServer.toString();
                        tc.parseResponse(fromServer.toString());
                    }
                } else {
                    svRM.v_bAllowVolChange = true;
                }
            }
        } catch(SocketTimeoutException ste) {
            // Caught before IOException, as it is a subclass; a read timeout is only logged.
            System.out.println("Timeout Exception on get response.");
        } catch(IOException e) {
            debug("GetURL Exception Error. Rm = " + rm);
            e.printStackTrace();
            // Records 91 and runs the same alarm debounce as processURL, then steps the poll
            // interval down as the success path does.
            svRM.nRmErr = 91;
            if(svRM.nRmErr != svRM.nRmPriorErr ) {
                if(svRM.nLastErr!=svRM.nRmErr) {
                    svRM.nErrCnt = 0;
                    svRM.nLastErr = svRM.nRmErr;
                } else if(svRM.nErrCnt<2){
                    svRM.nErrCnt++;
                } else {
                    svRM.nRmPriorErr = svRM.nRmErr;
                    TeacherClient tc = CampusSV.getTeacherClient(rm);
                    tc.myLastResp = "";
                    if(svRM.iRoomStatus!=null) {
                        svRM.iRoomStatus.handleRoomAlarm(rm,99,svRM);
                    }
                }
            }
            if(svRM.getAppStatus()==false) {
                long pollRate = 0;
                pollRate = (CampusSV.getRoomPoller().getMilliSecondsToSleepBetweenRoomsDuringPoll()/1000);
                if(pollRate >= (CampusSV.v_nDefaultPollRate*2)) {
                    pollRate -= CampusSV.v_nDefaultPollRate;
                } else {
                    pollRate = CampusSV.v_nDefaultPollRate;
                }
                CampusSV.v_nCurPollRate = pollRate;
                CampusSV.getRoomPoller().setMilliSecondsToSleepBetweenRoomsDuringPoll(pollRate*1000);
                CampusSV.dvSysMaster.sendCommand("PROPERTY-resetPollTime," + pollRate);
            }
            svRM.setAppStatus(true);
        } finally {
            try {
                // Closes the reader here; processURL closes the same reader again in its own
                // cleanup.
                in.close();
                in = null;
            } catch (IOException e) {}
        }
    }
}
// END OF CLASS
