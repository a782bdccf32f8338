/*
 * Drives one signage player for an FPSZone over short TCP connections to port 1234. It turns event
 * and direct commands into queued UPDATE and SUBSCRIBE lines, and turns the player's replies into
 * power, input and menu state. init starts two launcher threads, and each starts one looping
 * worker. The receive worker takes one '^'-separated event string from receiveQueue per 2.5 s
 * cycle and passes it through checkEventMsg, executeEvent and processDirectCmd, which only append
 * lines to sendMsgQueue. The send worker opens a fresh connection for each queued line and reads a
 * reply only after a SUBSCRIBE; processResponse updates the shared state fields from that reply
 * and reports changes through SvFPSMgr.handleStatusChange. When nothing is queued, the send worker
 * queues a rotating set of polls instead, and both workers stop once dispose clears bReceiveOK and
 * bSendOK.
 */
package com.pelrarex.svfpsmgr.xpress.dr8_5_70;

import com.amx.duet.tools.lang.dr8_5_70.ClassName;
import com.pelrarex.svfpsmgr.dr8_5_70.SvFPSMgr;
import com.pelrarex.svfpsmgr.dr8_5_70.Utilities;
import com.pelrarex.svfpsmgr.structures.dr8_5_70.FPSZone;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

public class XPressPlayer {

   String myClassName = ClassName.getClassName(this);

   // for incoming msgs
   public receiveMsgQueThread processRcvMsgs = null; 
   /**
    * Event strings in arrival order: addEventMsg appends at the end and the receive worker takes
    * index 0, one per loop.
    */
   private Vector receiveQueue = new Vector();	    

   // for outgoing event subscription & poll msgs
   public sendMsgQueThread processSendMsgs = null; 
   /**
    * Outgoing command lines in order: addSendMsg appends, the send worker takes index 0, and a
    * line that could not be sent is put back at index 0.
    */
   private Vector sendMsgQueue = new Vector();	

   // Display information
   int nID = 0; 
   /**
    * Set only by the five-argument constructor; debug, every error report and every status report
    * go through it.
    */
   FPSZone myFPSZone=null;
   // default constructor
   public XPressPlayer() {  
   }
   
   /**
    * _fps must not be null, since logging and error reporting go through it. _nibble is kept as
    * nibble.
    */
   public XPressPlayer(String _addr, int _nibble, String _ntwk, int _id, FPSZone _fps) {
      myFPSZone=_fps;
      myIPAddr = _addr;
      ntwk = _ntwk;
      nibble = _nibble;
      nID = _id;
   }

   /**
    * Hold at most one connection: openTCPConn fills all three, and the send worker closes and
    * nulls them after each message, so sendTCPMsg only has a stream between those two steps.
    */
   Socket tcpSocket = null;
   PrintWriter tcpOut = null;
   BufferedReader tcpIn = null;
   String v_strLastMsg="";
   /**
    * Counts idle send cycles 1 to 4 and is reset to 0 on the fourth, choosing which poll to queue
    * when the send queue is empty.
    */
   int nLoopCnt = 0;
   
   String myIPAddr = "";
   int nibble = 0;
   String ntwk = "";

   int nPrevMsgID = Integer.MIN_VALUE;
   String sActiveURL = "";

   /**
    * Loop conditions of the send and receive workers; init sets them true before starting threads
    * and dispose sets them false.
    */
   boolean bSendOK = true;
   boolean bReceiveOK = true;
   int v_nLastBtn=Integer.MIN_VALUE;

    int nErrorLevel = 0 ; // 0 = no err, 1 = comms error
   /**
    * Prints only when SvFPSMgr.err is 2 or more, prefixed with the zone's name and IP.
    */
   public void debug(String dbgMsg) {
      if (SvFPSMgr.err >= 2)  {
    	  System.out.println(myFPSZone.getName()+" ("+myFPSZone.getIP()+") - "+dbgMsg);
      }
   } 

   /**
    * Clears both queues and the loop flags so the workers stop after their current cycle; queued
    * commands and events are dropped.
    */
   public void dispose() { 

      receiveQueue.clear();
      sendMsgQueue.clear();
      bReceiveOK = false;
      if (processRcvMsgs != null) {
         // Spins without sleeping until the launcher thread ends; a launcher ends as soon as it
         // has started its worker, and the worker sees the cleared flag only at its next loop
         // test, after any sleep in progress.
         while (processRcvMsgs.isAlive()) {
            // wait
         }
         processRcvMsgs = null;
      } 
      bSendOK = false;
      if (processSendMsgs != null) {
         while (processSendMsgs.isAlive()) {
            // wait
         }
         processSendMsgs = null;
      } 
   } 


   /**
    * The flags are set before the threads start so each worker's first loop test passes; a
    * launcher is created only while its field is null, so a second init without dispose starts no
    * new pair.
    */
   public void init() {     
      bReceiveOK = true; 
      if (processRcvMsgs == null) {
         processRcvMsgs = new receiveMsgQueThread(this);
         processRcvMsgs.start();
      }
      bSendOK = true;
      if (processSendMsgs == null) {
         processSendMsgs = new sendMsgQueThread(this);
         if (! processSendMsgs.isAlive()) {
            processSendMsgs.start();        
         }
      } 		    
   } 
   
   
   /**
    * Opens a connection and wraps it in an auto-flushing writer and a line reader; returns false,
    * with all three fields left null, if any step throws.
    */
   public boolean openTCPConn(String crMachine, int crPort) {

 		boolean bFound = true;

 		int timeout = SvFPSMgr.c_nNetworkTimeout;

 		try {

 			// A timeout of 0 connects with no limit and leaves reads with no timeout, so a later
 			// readLine can block until the player answers or closes.
 			if (timeout == 0) {
 				tcpSocket = new Socket();
 				// Binding to null takes any local address and a free local port.
 				tcpSocket.bind(null);
 				tcpSocket.connect(new InetSocketAddress(crMachine, crPort));
 			} 
 			else {
 				tcpSocket = new Socket();
 				tcpSocket.bind(null);
 				tcpSocket.setSoLinger(false, 0);
 				// The same number of milliseconds bounds both the connect here and each later
 				// readLine in sendTCPMsg, which then throws SocketTimeoutException.
 				tcpSocket.setSoTimeout(timeout);
 				tcpSocket.connect(new InetSocketAddress(crMachine, crPort), timeout);
 			} 

 			if (tcpSocket != null)   {
 				tcpOut = new PrintWriter(tcpSocket.
 				    getOutputStream(), true);
 				tcpIn = new BufferedReader(new InputStreamReader((tcpSocket.
 				    getInputStream())));
 			}
 		} 
 		catch (SocketTimeoutException e) {
 			// Each failure reports error code 11 to the zone; SocketTimeoutException and
 			// UnknownHostException are subclasses of IOException, so they have to be caught ahead
 			// of it.
 			debug("(XpressPlayer) Socket Timeout Exception - "+crMachine);
 			myFPSZone.processError(11) ;
  			bFound = false;
  		}   
 		catch (UnknownHostException e) {
 			myFPSZone.processError(11) ;
 			bFound = false;
 		} 
 		catch (IOException e) {
 			myFPSZone.processError(11) ;
 			bFound = false;
 		} 
 		catch (Exception e) {
 			myFPSZone.processError(11) ;
 			bFound = false;
 		} 
 		finally   {
 			// On failure everything already opened is closed and nulled, so callers testing tcpOut
 			// or tcpSocket see no connection.
 			if (! bFound) {
 				if (tcpOut != null)   {
 					try  {
 						tcpOut.close();
 						tcpOut = null;
 					}
 					catch (Exception e) {
 						e.printStackTrace();
 					}
 				}

 				if (tcpIn != null) {

 					try  {
 						tcpIn.close();
 						tcpIn = null;
 					}
 					catch (Exception e) {
 						e.printStackTrace();
 					}
 				}
 				if (tcpSocket != null)   { 
 					try  {
 						tcpSocket.close();
 						tcpSocket = null;
 					}
 					catch (Exception e) {
 						e.printStackTrace();
 					} 
 				}
 			}
 		}
 		return bFound;
 	}   	 // openTCPConn()



    /**
     * Writes one command line and, for SUBSCRIBE lines only, reads one reply line and hands it to
     * processResponse; returns that reply, or the empty string when nothing was read.
     */
    public String sendTCPMsg(String trMsg) {
      String fromServer = "";
      try {
         if (tcpOut != null) {         
         // println adds the platform line separator after the explicit CR LF, and with auto-flush
         // the line leaves at once.
         tcpOut.println(trMsg + '\r' + '\n');	
            v_strLastMsg = trMsg;
           	debug("Sent to XPress Signage: "+ trMsg);         
            // only SUBSCRIBE messages are answered by the server
            if ((trMsg.indexOf("SUBSCRIBE") != -1)) {
               // Exactly one line is read per SUBSCRIBE; a null means the player closed the stream
               // and is not processed.
               fromServer = tcpIn.readLine();
               debug("Received from XPress Signage: "+ fromServer);
               if (fromServer != null) {
                  processResponse(fromServer);
               }
            }
         } else {
            debug("tcpOut not defined.");
         }
      } catch (SocketTimeoutException e) { 
	      // A read timeout reports error 11 and the method returns the empty string; other
	      // exceptions only print a stack trace.
	      debug("Socket Read Error");		  
          myFPSZone.processError(11) ;     
      }  catch(NullPointerException e) {
          e.printStackTrace();
      } catch(Exception e){
          e.printStackTrace();
      }
    
      return fromServer;
   } 
   
   /**
    * Power tracking: bPowerState is the last confirmed state, bLastPowerState the last one
    * reported to the manager, and nPowerSent holds 1 for on or 2 for off while a change is
    * pending.
    */
   public boolean bPowerState = false;
   boolean bPendingPowerChange = false;
   boolean bLastPowerState = false;
   boolean bPrevPowerState = false;
   int nPowerSent = 0; 
   int nPowerPollingCycles = 0;
   public int nInputState = 0;  // 0 = no input state, 1 = HDMI, 2 = TV, 3 = VGA, 6 = HDMI Pop, 7 = HDMI Stream
   int nLastInputState = 0;
   boolean bPendingInputChange = false;
   int nInputSent = 0;
   int nInputPollingCycles = 0;
   int nCurInput = 0; // 1 = HDMI, 2 = TV, 3 = VGA, 6 = HDMI Pop, 7 = HDMI Stream 
   int nPrevInput = 0;
   /**
    * Integer.MIN_VALUE marks that no volume has been set yet.
    */
   int nCurVol = Integer.MIN_VALUE;
   int nPrevVol = Integer.MIN_VALUE;

  boolean bMuteState = false;
  boolean bPrevMuteState = false;

   boolean bVMuteState = false;
   /**
    * Menu last reported by the player: 7 after a DEFAULT reply, 99 after STR1, 0 for any other
    * menu reply; processResponse uses it to split an HDMI input into states 1, 6 or 7.
    */
   int nCurMenu = 0;
   int nLastMenuSent = 0;
   int nPrevMenu = 0;

   /**
    * Holds 1 after a DEFAULT menu command and 2 after a TV or stream command; executeEvent copies
    * it into nPrevMenu while a menu change is pending.
    */
   int nMenuSent = 0;
   boolean bPendingMenuChange = false;
   int nMenuPollingCycles = 0;
   String sCurStream = "";
   String sLastStreamSent = "";
   String sPrevStream = "";
   int nCurCh = 0;


   int nCurAlert = 0;	// EAS lookup table index. 0 = no alert
   
   /**
    * Milliseconds each worker sleeps per cycle; the send worker waits this plus 7500, so 10000,
    * after failing to connect.
    */
   int tlLoopTime = 2500;
   
   /**
    * Matches keywords anywhere in the reply, case-sensitively, in the order Power, Input, menu,
    * Error, so a reply holding two keywords is handled only by the first branch.
    */
   public void processResponse(String resp) {
      int msgID = 0;
       
      if (resp.indexOf("Power") != -1)  {
         if (resp.indexOf("Unknown") != -1) {
            // ignore unknown state
         } else {
            if (resp.indexOf("On") != -1)  {
               debug("Power is on.");
               // After a power command the first matching reply only moves the counter from 0 to
               // 1, and the second sets the state; any On or Off reply counts, whichever state was
               // sent.
               if (bPendingPowerChange)   {
                  if (nPowerPollingCycles == 1)  {
                     bPowerState = true;
                     bPendingPowerChange = false;
                     nPowerPollingCycles = 0;
                  } else   {
                     nPowerPollingCycles++;
                  } 
               } 
               else  {
                  bPowerState = true;
               }  
            } 
            else if (resp.indexOf("Off") != -1) {
               debug("Power is off.");
               if (bPendingPowerChange)   {
                  if (nPowerPollingCycles == 1)  {
                     bPowerState = false;
                     bPendingPowerChange = false;
                     nPowerPollingCycles = 0;
                  } 
                  else {
                     nPowerPollingCycles++;
                  } 
               } else {
                  bPowerState = false;
               }  
            } 
        	   // report a power status change
            if (bLastPowerState != bPowerState) {
	   		    msgID = 99;	   		    		
	   			int myInputNumber=0;
	   			myFPSZone.bPwrState = bPowerState;	   		
	   			SvFPSMgr.handleStatusChange(myFPSZone,msgID, myInputNumber );
	   			bLastPowerState = bPowerState;
	   		}
            myFPSZone.clearLastError();
         }
      } 
      else if (resp.indexOf("Input") != -1) { // get the current input
         if (resp.indexOf("Unknown") != -1) {
            // ignore unknown state
         } else {
            // Same two-reply wait as for power; while it lasts the input state is left as it is.
            if (bPendingInputChange) {
               if (nInputPollingCycles == 1) {
                  bPendingInputChange = false;
                  nInputPollingCycles = 0;
               } else {
                  nInputPollingCycles++;
               } 
            } 

            if (! bPendingInputChange) {

               // TV is tested before HDMI and VGA, so a reply naming more than one takes the first
               // match; a reply naming none leaves nInputState unchanged.
               if (resp.indexOf("TV") != -1) {
                  debug("Input is TV.");
                  nInputState = 2;
               } 
               else if (resp.indexOf("HDMI") != -1) {
                  debug("Input is HDMI.");
                  // The HDMI state depends on the last menu reply: with nCurMenu 7 an HDMI reply
                  // gives state 6, with 99 it gives 7, and otherwise 1.
                  if (nCurMenu == 7) { nInputState = 6; }  // popup
                  else if (nCurMenu == 99) { nInputState = 7; }  // stream
                  else { nInputState = 1; }
               } 
               else if (resp.indexOf("VGA") != -1) {
                  debug("Input is VGA.");
                  nInputState = 3;
               } 

               // A changed input is copied into the zone's nCurInp and reported with id 99.
               if (nLastInputState != nInputState) {
	               msgID = 99;	   		    		
	      		   int myInputNumber=0;
	      		   myFPSZone.nCurInp = nInputState;
	   			   SvFPSMgr.handleStatusChange(myFPSZone,msgID, myInputNumber );
	      		   nLastInputState = nInputState;
	      	    }
               nCurInput = nInputState;
            } 
            
		    myFPSZone.clearLastError();
            
         }
      } 
      else if (resp.indexOf("menu") != -1) {
         // Counts the two-reply wait after a menu command.
         if (bPendingMenuChange) {
            if (nMenuPollingCycles == 1) {
               bPendingMenuChange = false;
               nMenuPollingCycles = 0;
            } else {
               nMenuPollingCycles++;
            } 
         } 
         
         if (! bPendingInputChange) {
            // DEFAULT sets 7 and STR1 sets 99; the next Input reply uses these values.
            if (resp.indexOf("DEFAULT") != -1) {
               nCurMenu = 7; // HDMI Pop
            } else if (resp.indexOf("STR1") != -1) {
               nCurMenu = 99; // HDMI Stream
            } else {
               nCurMenu = 0;
            } 
         } 

        myFPSZone.clearLastError();

      }	
      else if (resp.indexOf("Error") != -1) {
         // process error messages here
         if (resp.indexOf("None") != -1)
        	 {
           // A None error reply clears only the zone's last comms error and sets the level back to
           // 0.
           nErrorLevel = 0;
           myFPSZone.clearLastCommError();
        	 }
          else if (resp.indexOf("Comms")!= -1)
        	  {
        	  // A Comms error reply reports code 12, apart from code 11 used for connection
        	  // failures.
        	  nErrorLevel = 1;
       	   	  debug("FSM Comms error received");
       	   	  myFPSZone.processError(12) ;
        	  } 
      } 

   } 

    /**
     * The send worker: one outer cycle opens a connection, then either sends queued lines or
     * queues the next poll, closes, and sleeps.
     */
    public static class processSendMsgThread extends Thread {

         XPressPlayer player;
  
         public processSendMsgThread(XPressPlayer xplayer) {
              super( "processSendMsgThread"  );
              player = xplayer;
          }   

         public void run()  { 
            String msg = "";
            boolean bIsOnline = false;
            
            while (player.bSendOK) {

               msg =  "";
               // The port is fixed at 1234 and a new connection is opened on every cycle, even
               // when the queue is empty.
               bIsOnline = player.openTCPConn(player.myIPAddr, 1234);
                  
               if (bIsOnline) {

                  if (player.sendMsgQueue != null) {

                     if (! player.sendMsgQueue.isEmpty()) {
                        while ((! player.sendMsgQueue.isEmpty()) && player.bSendOK) { 
                            msg = player.removeFromSendMsgQue(); 

                            // A null or empty queue entry is sent as a menu subscription instead.
                            if (msg == null ) {
                                msg = "SUBSCRIBE \"menu\"";
                            } else if (msg.equals("")) {
                                msg = "SUBSCRIBE \"menu\"";
                            }

                            player.debug("Message to send: " +  msg);

                            // From the second message in a drain on, bIsOnline is false because
                            // the previous socket was closed, so each message gets its own
                            // connection.
                            if (! bIsOnline) {
                               bIsOnline = player.openTCPConn(player.myIPAddr, 1234);
                            } 
                            if (bIsOnline) {

                                 player.sendTCPMsg(msg) ;

                              // Closing after each message means a SUBSCRIBE reply is only read
                              // inside sendTCPMsg, before this point.
                              if (player.tcpOut != null) {
                                 try {
                                    player.tcpOut.close();
                                    player.tcpOut = null;
                                 } catch(Exception e)  {
                                    e.printStackTrace();
                                 } 
                              } 
                              if (player.tcpIn != null) {
                                 try {
                                    player.tcpIn.close();
                                    player.tcpIn = null;
                                 } catch(Exception e) {
                                    e.printStackTrace();
                                 } 
                              } 
                              if (player.tcpSocket != null) {
                                 try {
                                    player.tcpSocket.close();
                                    player.tcpSocket = null;
                                    bIsOnline = false;
 
                                 } catch(Exception e) {
                                    e.printStackTrace();
                                 } 
                              } 
                              try {
                                 // Pauses 300 ms between messages in one drain.
                                 Thread.sleep(300);
                              } 
                              catch(Exception e) {
                                 e.printStackTrace();
                              } 
                              // A SUBSCRIBE ends the drain, so lines queued after it wait for the
                              // next cycle, 2.5 s later.
                              if (msg.indexOf("SUBSCRIBE") != -1)  { break; }
                           } else {
                              // When reconnecting fails the line goes back to the head, keeping
                              // its place for the next cycle.
                              player.sendMsgQueue.add(0, msg);
                              break;
                           }

                        }
                     }
                     else  { // send msgQue Is Empty
                        // Example from nLoopCnt 0: cycle 1 queues a power query and power
                        // subscription, cycle 2 queues the input pair only if power is confirmed
                        // on, cycle 3 the error subscription, cycle 4 the menu subscription and a
                        // reset to 0; the queued lines are sent on the following cycles.
                        player.nLoopCnt++;
                        if (player.nLoopCnt == 1) {
                           player.addSendMsg("UPDATE \"GetPower\" \"1\"");
                           player.addSendMsg("SUBSCRIBE \"Power\""); 
                        } 
                        else if (player.nLoopCnt == 2) {
                           if (player.bPowerState)  {
                              player.addSendMsg("UPDATE \"GetInput\" \"1\"");
                              player.addSendMsg("SUBSCRIBE \"Input\"");
                           } 
                        }
                        else if (player.nLoopCnt==3) {
                           player.addSendMsg("SUBSCRIBE \"CurError\"");
                        } else if (player.nLoopCnt == 4) {
                              player.addSendMsg("SUBSCRIBE \"menu\""); 
                              player.nLoopCnt = 0;
                        } 
                     } 
                  } else {
                     player.debug(" Msg Que is null. ");
                  } 
                  // Closes the connection opened at the top of this cycle if the drain did not
                  // already do so.
                  if (player.tcpOut != null) {
                     try {
                        player.tcpOut.close();
                        player.tcpOut = null;
                     } 
                     catch(Exception e) {
                        e.printStackTrace();
                     } 
                  } 
                  if (player.tcpIn != null) {
                     try {
                        player.tcpIn.close();
                        player.tcpIn = null;
                     } 
                     catch(Exception e) {
                        e.printStackTrace();
                     } 
                  } 
                  if (player.tcpSocket != null) {
                     try {
                        player.tcpSocket.close();
                        player.tcpSocket = null;
                        bIsOnline = false;
                     }   catch(Exception e) {
                        e.printStackTrace();
                     } 
                  } 
                  try {
                  	 Thread.sleep(player.tlLoopTime);
                  }   catch(Exception e)  {
                     e.printStackTrace();
                  } 
               }  // isOnline = true
               else { // false
                  player.debug("FPS Xpress is offline.");
                  // An unreachable player reports error 11 on every failed cycle and is retried
                  // every 10 s.
                  player.myFPSZone.processError(11) ;      
                  try  {
                  	Thread.sleep(player.tlLoopTime+7500);
                  }   catch(Exception e)  {
                     e.printStackTrace();
                  }
               } 
            }   
         }	//run()
      }	 //processSendMsgThread
      
    /**
     * Only starts a processSendMsgThread and ends, so init and dispose track this short-lived
     * launcher, not the worker.
     */
    static class sendMsgQueThread extends Thread {
        
        XPressPlayer player;

        sendMsgQueThread(XPressPlayer xplayer)   {
            player = xplayer;
        }   

        public void run() {
           new processSendMsgThread(player).start() ;
        }
   }	 //  --- sendMsgQueThread  ---

  
    /**
     * Appends to the end of the send queue; the send worker sends it on a later cycle.
     */
    public void addSendMsg(String msg) {
        sendMsgQueue.add(msg);
    }

    /**
     * Takes the head of the send queue, or returns null and logs when it is empty.
     */
    public String removeFromSendMsgQue() {
        String msg = "";

        if (! this.sendMsgQueue.isEmpty()) {
                msg = (String) this.sendMsgQueue.get(0);
                this.sendMsgQueue.remove(0);
                if (msg == null) {
                   debug("========================================");
                   debug(" removeFromSendQue in null!!!");
                   debug("========================================");
                }	 	
            } else {
                debug("**** Send Queue was empty ");
                msg = null;
            }   
        return msg;
    }  

   
   /**
    * Crawl texts by slot number; slots 1 to 6 make up the DEFAULT text, and an index outside 0 to
    * 99 throws when stored.
    */
   String v_strCrawlMsg[] = new String[100];

   /**
    * Routes a crawl by number: 1 to 6 rebuild the combined DEFAULT text, 8 sets the all-clear
    * text, and any other number, including 0 or 7, goes out as CRAWL followed by the number.
    */
   public void updateCrawl(int crawl, String crawlMsg) {
   	String sXPress_Msg = "";

   	if ((1 <= crawl ) && (crawl <= 6) ) {
   		v_strCrawlMsg[crawl] = crawlMsg;
   		// Each slot that is set adds its text plus five spaces; with slot 1 "A" and slot 3 "B" the
   		// text is "A", five spaces, "B", five spaces, and an empty slot adds five spaces on its
   		// own.
   		for (int i = 1; i <=6; i++) {
   			if (v_strCrawlMsg[i] != null) {
   				sXPress_Msg += v_strCrawlMsg[i] + "     ";
                           } else {
                              sXPress_Msg += "";
                           }
                }
   		
   		addSendMsg("UPDATE \"DEFAULT\" \"" + sXPress_Msg + "\"");
   	} 
   	else if (crawl == 8) {
   		addSendMsg("UPDATE \"ALLCLEARTEXT\" \"" + crawlMsg + "\"");
   	}
   	else {
   		addSendMsg("UPDATE \"CRAWL" + crawl +"\" \"" + crawlMsg +"\"");
   	}
   } 

   /**
    * Index 0 is a blank placeholder, 1 to 10 are the silent alerts and 11 is the all-clear entry;
    * both tag arrays have 12 entries.
    */
   static String sSilentAlertTags[] = {" ", // 0
                                "FDS", // 1 
                                "WDS", // 2
                                "LDS", // 3
                                "1DS", // 4 
                                "2DS", // 5
                                "FAS", // 6
                                "WAS", // 7
                                "LAS", // 8
                                "1AS", // 9
                                "2AS", // 10
                                "CLEAR"}; // all clear

   static String sAudioAlertTags[] = {" ", 	// 0	
                                "FDA", 		// 1 
                                "WDA", 		// 2
                                "LDA", 		// 3
                                "1DA", 		// 4
                                "2DA", 		// 5
                                "FAA", 		// 6
                                "WAA", 		// 7
                                "LAA", 		// 8
                                "1AA", 		// 9
                                "2AA", 		// 10
                                "CLEAR"}; 	// all clear

   static String sCrawlTags[] = {" ", "crawl1", "crawl2", "crawl3", "crawl4", "crawl5", "crawl6", "alertmsg",
                                "allclearmsg"};


   /**
    * Handles an alert command: 0 returns the player to the default menu on HDMI, 1 shows an alert
    * menu, 2 and 3 send or blank a crawl, and 4 and 5 only change the stored crawl text.
    */
   public void processEmergAlert(int bCmd, int alertNo, String sMsg) {
      String crawl = "";
      int crawlPtr = 0;
      String outBoundMsg = "" ;
		   
   	switch (bCmd) {
      case 0:
      // deactivateAlert
         nCurAlert = 0;
         addSendMsg("UPDATE \"SelectInput\" \"HDMI\""); 
         addSendMsg("UPDATE \"menu\" \"DEFAULT\"");
         break;
      case 1:
      // activateAlert
         nCurAlert = alertNo;
         addSendMsg("UPDATE \"SelectInput\" \"HDMI\"");
         // Alerts 1 to 10 use the silent tags and 11 to 20 the audio tags at alertNo minus 10, so
         // 13 gives audio entry 3; any other number shows the all-clear menu.
         if ((1 <= nCurAlert ) && (nCurAlert <= 10) ) {
             outBoundMsg = "UPDATE \"menu\" \"" + sSilentAlertTags[nCurAlert] + "\""; 
         } 
         else if ((11 <= nCurAlert ) && (nCurAlert <= 20) )  {
             outBoundMsg = "UPDATE \"menu\" \"" + sAudioAlertTags[ (nCurAlert - 10)] + "\""; 
         } 
         else {
            outBoundMsg = "UPDATE \"menu\" \"" + sSilentAlertTags[11] + "\"" ; //"CLEAR";
         }
         addSendMsg(outBoundMsg);               
      	break;
      case 2:
      // updateCrawl
         crawlPtr = ((Integer)Utilities.parseTag(3, sMsg, 
         		"<crawl>", "</>")).intValue();
         crawl = ((String)Utilities.parseTag(1, sMsg, 
         		"<msg>", "</>"));
         // The number in the crawl tag selects the slot and the msg tag supplies its text;
         // updateCrawl then chooses the message to send.
         updateCrawl(crawlPtr, crawl);
         break;
      case 3:
      // cancelCrawl
         crawlPtr = ((Integer)Utilities.parseTag(3, sMsg, 
         		"<crawl>", "</>")).intValue();
         // Cancelling sends an empty text; for slots 1 to 6 that slot then adds only its five
         // spaces to the combined text.
         crawl = "";
         updateCrawl(crawlPtr, crawl);
         break;
      case 4:
            // layerAddMsg
         crawlPtr = ((Integer)Utilities.parseTag(3, sMsg,
         		"<crawl>", "</>")).intValue();
         crawl = ((String)Utilities.parseTag(1, sMsg,
         		"<msg>", "</>"));
         // Nothing is sent here; the stored text goes out with the next updateCrawl for a slot
         // from 1 to 6, and crawlPtr must lie in 0 to 99.
         v_strCrawlMsg[crawlPtr] = crawl;
         break;
      case 5:
      // layerRemoveMsg
         crawlPtr = ((Integer)Utilities.parseTag(3, sMsg, 
         		"<crawl>", "</>")).intValue();
         crawl = "";
         v_strCrawlMsg[crawlPtr] = crawl;
         break;
      default:
         break;
      
   	} 
   } //processEmergAlert

   /**
    * Turns a numeric command into one or more queued lines and updates the local state fields;
    * sURL must not be null, and unknown commands queue nothing.
    */
   public void processDirectCmd(int bCmd, int nParam, String sURL) {

      float vol = 0;
      int curVol = 0; 

      if (sURL.indexOf("udp://@") >= 0 ) {
         sURL = "udp://"+sURL.substring(7);
      }
      
      switch (bCmd)   {
         case 10: // Power Off 10
            addSendMsg("UPDATE \"PowerOff\" \"0\"");
            // Marks the change as pending so processResponse waits for two power replies before
            // changing bPowerState.
            bPendingPowerChange = true;
            nPowerSent = 2; // off
            nPowerPollingCycles = 0;
            break;
         case 11: // Power On 11
            addSendMsg("UPDATE \"PowerOn\" \"1\"");
            bPendingPowerChange = true;
            nPowerSent = 1; // on
            nPowerPollingCycles = 0;
            break;
         case 15: 	// showSelfCode 15
            addSendMsg("UPDATE \"menu\" \"DEFAULT\"");
            addSendMsg("UPDATE \"SelectInput\" \"HDMI\"");
            // The menu line is queued before the input line, so the player receives them in that
            // order.
            bPendingMenuChange = true;
            nMenuPollingCycles = 0;
            nMenuSent = 1;
            break;
         case 16: // Select TV input 16
            addSendMsg("UPDATE \"SelectInput\" \"TV\"");
            bPendingMenuChange = true;
            nMenuPollingCycles = 0;
            nMenuSent = 2;
            break;
         case 17:   // Select VGA input 17
             addSendMsg("UPDATE \"SelectInput\" \"VGA\"");
             break;
         case 18: // show default stream 18
            addSendMsg("UPDATE \"menu\" \"STR1\"");
            addSendMsg("UPDATE \"SelectInput\" \"HDMI\"");
            break;      
         case 38:
            addSendMsg("UPDATE \"SetCableChUp\" \"0\"");
            break;
         case 39:
             addSendMsg("UPDATE \"SetCableChDown\" \"0\"");
             break;
         case 61:	// Mute 61
            addSendMsg("UPDATE \"VolMuteOn\" \"" + nParam + "\"");
            // Mute and video-mute state are only tracked locally from the commands sent; the
            // toggles below use this local state, not a player reply.
            bMuteState = true;
            break;
         case 62:	// AudioUnMute 62
            addSendMsg("UPDATE \"VolMuteOff\" \"" + nParam + "\"");
            bMuteState = false;
            break;
         case 63: // VideoMute 63
            addSendMsg("UPDATE \"VideoMuteOn\" \"" + nParam + "\"");
            bVMuteState = true;
            break;
         case 64:	// VideoUnMute 64
            addSendMsg("UPDATE \"VideoMuteOff\" \"" + nParam + "\"");
            bVMuteState = false;
            break;
         case 65:
            if (bVMuteState)  {
               addSendMsg("UPDATE \"VideoMuteOff\" \"" + nParam + "\"");
               bVMuteState = false;
            } else  {
               addSendMsg("UPDATE \"VideoMuteOn\" \"" + nParam + "\"");
               bVMuteState = true;
            }
            break;
         case 26: // Toggle audio mute 26
            if (bMuteState) {
               addSendMsg("UPDATE \"VolMuteOff\" \"" + nParam + "\"");
               bMuteState = false;
            } else {
               addSendMsg("UPDATE \"VolMuteOn\" \"" + nParam + "\"");
               bMuteState = true;
            } 
            break;
         // Queue a query plus a subscription, so the reply is read when the subscription is sent.
         case 81:
            addSendMsg("UPDATE \"GetPower\" \"1\"");
            addSendMsg("SUBSCRIBE \"Power\"");
            break;
         case 82:
            addSendMsg("UPDATE \"GetInput\" \"1\"");
            addSendMsg("SUBSCRIBE \"Input\"");
            break;	
         case 91:	// SET Volume  91
            // The division is done on integers before the result becomes a float, so round gets a
            // whole number: nParam 31 gives 20 and sends 100, 24 gives 11 and sends 55, and 15
            // gives 0.
            vol = ((nParam-15) * 20 )/16;
            curVol = Math.round(vol);

            debug("Set Volume. Param = " + nParam + " Vol = " + vol  + " curVol = " + curVol);

            curVol = curVol * 5;
            nCurVol = curVol;

            addSendMsg("UPDATE \"SetVolume\" \"" + curVol + "\"");
            // A volume of 0 only sets the local mute flag; no mute line is sent.
            if (nCurVol == 0) {
               bMuteState = true;
            } else {
               bMuteState = false;
            } 
            break;
            
         case 96: // show stream of URL 96
             // Commands 96 and 95 queue the same three lines: STR1 menu, HDMI input, then the
             // stream URL.
             sActiveURL = sURL;
             addSendMsg("UPDATE \"menu\" \"STR1\"");
 	         addSendMsg("UPDATE \"SelectInput\" \"HDMI\"");
             addSendMsg("UPDATE \"SetURL\" \"" + sURL  +"\"");
             sCurStream = sURL;
             break;	
          case 95: // just show the stream of URL 95
             sActiveURL = sURL;
             addSendMsg("UPDATE \"menu\" \"STR1\"");
             addSendMsg("UPDATE \"SelectInput\" \"HDMI\"");
             addSendMsg("UPDATE \"SetURL\" \"" + sURL  +"\"");
             sCurStream = sURL;
             break; 
         case 97: // Pop/show 97
            // sURL is used as the menu value as given, so the caller must supply the quotes, as
            // executeEvent does.
            addSendMsg("UPDATE \"menu\" " +sURL);
            addSendMsg("UPDATE \"SelectInput\" \"HDMI\"");
            break;	
          case 98: // bring stream on top 98
            sActiveURL = sURL;
            addSendMsg("UPDATE \"menu\" \"STR1\"");
	        addSendMsg("UPDATE \"SelectInput\" \"HDMI\"");
            addSendMsg("UPDATE \"SetURL\" \"" + sURL + "\"");
            bPendingMenuChange = true;
            nMenuPollingCycles = 0;
            nMenuSent = 2;
            sCurStream = sURL;
            break;
          case 99: // show default menu on HDMI 99
            addSendMsg("UPDATE \"menu\" \"DEFAULT\"");
            addSendMsg("UPDATE \"SelectInput\" \"HDMI\"");
            bPendingMenuChange = true;
            nMenuPollingCycles = 0;
            nMenuSent = 1;
            break;
          default:
              // do nothing
           break;	
      } 

      // Printed for every command, whatever the debug level.
      System.out.println("End: processDirectCmd");

   } 

   /**
    * Applies one parsed event: 2 starts or joins an event, 4 and 5 map an input code to a direct
    * command, 12 shows a clear alert or a stream, 26 ends the event, and 27 restores the state
    * saved when the event started.
    */
   public void executeEvent(int msgType, int inp, int vol, int prt, int ch, String sStreamURL, String sAlertPath)   {
      String xprsCmd = "";
      String cmd = "";

      // parse msg if eas alert
      String[] alrtParams = new String[10];   
      
      switch (msgType) {
         case 2:

            // A positive input starts the event for this room; 0 or less only marks the room as
            // included.
            if (inp > 0) {

               bIsEventActive = true;

               // The state before the event is saved only once per event; when a change is
               // pending, the value that was sent is saved instead of the confirmed one.
               if (! bEventOnSent) {

                  bEventOnSent = true;

                  if (bPendingPowerChange) {
                     bPrevPowerState = (nPowerSent == 1);
                   } else {
                     bPrevPowerState = bPowerState;

                   } 
                  if (bPendingInputChange) {
                     nPrevInput = nInputSent;
                  } else {
                     nPrevInput = nInputState;
                  } 
                  if (bPendingMenuChange) {
                     nPrevMenu = nMenuSent;
                  } else {
                     nPrevMenu = nCurMenu;
                  } 
                  sPrevStream = sCurStream;
               } 
               // Reads the last confirmed power state, so events arriving before the player
               // confirms power-on each queue another power-on.
               if (! bPowerState) { processDirectCmd(11, 0, ""); }

               // With configuration 0, sAlertPath is split on / and its third field is the alert number,
               // so x/y/13 selects entry 3 of the audio tags. A number outside 1 to 20 that is not
               // 99 leaves cmd empty. The field must be numeric, or parseInt throws.
               if ((sAlertPath.length() > 0) && (getConfiguration() == 0)) {
                  alrtParams = Utilities.Split(sAlertPath,"/");
                  int alert = Integer.parseInt(alrtParams[2]);
                  
            	if ((alert >= 1) && (alert <= 10))  { cmd = sSilentAlertTags[alert]; }
            	else if ((alert >= 11) && (alert <= 20))  { cmd = sAudioAlertTags[alert - 10]; }
                else if (alert == 99) { cmd = sSilentAlertTags[11]; }  
                  
                 xprsCmd = "\"" + cmd + "\"";

                 processDirectCmd(97, 0, xprsCmd); 
                 // Volume follows the event's vol field through command 91 only when the zone's
                 // bypass is off.
                 if (! this.getBypassStatus()) {
                	 processDirectCmd(91, vol, "");				 
                 }

               } else  { 
                 
                  // play stream
                  processDirectCmd(95, 0, sStreamURL); 
                  if (! this.getBypassStatus()) {
                	 processDirectCmd(91, vol, "" );	
                  } 
               } 
            } else {		
					
               // Lets a later type 27 restore the saved state while bIsEventActive is false.
               bRoomWasIncluded = true;
            } 
            break;

         case 4:

            // Input codes 73 to 76 map to commands 15 to 18, each preceded by power-on when power
            // is not confirmed; 0 brings the given stream back if one is given, and 10 and 11
            // switch power; other codes do nothing.
            switch (inp) {
               case 10:
                  processDirectCmd(10, 0, "");
                  break;
               case 11:
                  processDirectCmd(11, 0, "");
                  break;
               case 73:
       			  if (! bPowerState) { processDirectCmd(11, 0, ""); }
                  processDirectCmd(15, 0, "");
                  break;
               case 74:
			       if (! bPowerState) { processDirectCmd(11, 0, ""); }
                  processDirectCmd(16, 0, "");
                  break;
               case 75:
			       if (! bPowerState) { processDirectCmd(11, 0, ""); }
                   processDirectCmd(17, 0, "");
                   break;
               case 76:
			       if (! bPowerState) { processDirectCmd(11, 0, ""); }
                   processDirectCmd(18, 0, "");
                   break;

               case 0:
                  // show prev stream
                  if (sStreamURL.length() > 0)  {
                     if (! bPowerState) { processDirectCmd(11, 0, ""); }
                     processDirectCmd(98, 0, sStreamURL);
                  }
                  break;
            } 
            break;

         case 5:

            // Same mapping as type 4, in a different case order.
            switch (inp) {

               case 73:
      			  if (! bPowerState) { processDirectCmd(11, 0, ""); }
                  processDirectCmd(15, 0, "");
                  break;
               case 74:
			      if (! bPowerState) { processDirectCmd(11, 0, ""); }
                  processDirectCmd(16, 0, "");
                  break;
               case 75:
                  if (! bPowerState) { processDirectCmd(11, 0, ""); }
                  processDirectCmd(17, 0, "");
                  break;
               case 76:
                  if (! bPowerState) { processDirectCmd(11, 0, ""); }
                  processDirectCmd(18, 0, "");
                  break;

               case 0:
                  // show prev stream
                  if (sStreamURL.length() > 0)  {
                     if (! bPowerState) { processDirectCmd(11, 0, ""); }
                     processDirectCmd(98, 0, sStreamURL);
                  }
                  break;
          	 case 10:
    	        processDirectCmd(10, 0, "");
    	        break;
    	     case 11:
    	        processDirectCmd(11, 0, "");
    	        break;
            } 
            break;

         case 12:

            // With configuration 0 and an alert path, the all-clear menu is shown; otherwise the
            // event's stream URL is shown with command 96.
            bIsEventActive = true;
            if ((sAlertPath.length() > 0)  && (getConfiguration() == 0) )  {
               alrtParams = Utilities.Split(sAlertPath,"/");
               cmd = sSilentAlertTags[11];  //"CLEAR";
               xprsCmd = "\"" + cmd + "\"";
               processDirectCmd(97, 0, xprsCmd); 
            } else {
               processDirectCmd(96, 0, sStreamURL);
            } 
            break;

         case 26:

            // Clearing both flags means a following type 27 restores nothing.
            bIsEventActive = false;
            bRoomWasIncluded = false;
            break;

         case 27: // terminate event; restore state

            // Restores only while no event is active and the room was marked included, and then
            // lets the next type 2 save the state again.
            if ((! bIsEventActive) && (bRoomWasIncluded)) {

               bEventOnSent = false;

               if (nPrevInput != nInputState) {

                  // Inputs 1 and 6 only reselect HDMI, 2 and 3 use the TV and VGA commands, and 7
                  // brings the saved stream back when it differs from the current one.
                  switch (nPrevInput) {
                     case 1:
                        addSendMsg("UPDATE \"SelectInput\" \"HDMI\"");
                        break;
                     case 2:
                       processDirectCmd(16, 0, "");					
                       break;
                     case 3:
                       processDirectCmd(17, 0, "");
                       break;
                     case 6:
                        addSendMsg("UPDATE \"SelectInput\" \"HDMI\"");
                        break;
                     case 7: // Stream   98
                        if (! sPrevStream.equals( sCurStream)) { processDirectCmd(98, 0, sPrevStream); } 
                        break;
                  } 
               } 

               // Power is switched off only when it was off before the event and is confirmed on
               // now.
               if ((bPrevPowerState != bPowerState) && (! bPrevPowerState)) {
                  processDirectCmd(10, 0, "");
               } 
               // nPrevMenu is 99 only when saved from a confirmed STR1 reply; a value saved from a
               // pending command is 1 or 2, so DEFAULT is sent then.
               if (nPrevMenu == 99) {
                  addSendMsg("UPDATE \"menu\" \"STR1\"");
               } else {
                  addSendMsg("UPDATE \"menu\" \"DEFAULT\"");
               } 

            } 
            break;
      } 
   } 

   /**
    * Event state shared by executeEvent cases: active, room included, and whether the pre-event
    * state has been saved.
    */
   boolean bRoomWasIncluded = false;
   boolean bDidRoomJoinBroadcast = false;
   boolean bEventChangePending = false;
   boolean bProcessEventEnd = false;
   boolean bEventOnSent = false;

   boolean bIsEventActive = false;


    
   /**
    * Splits the message on '^' into at least seven fields: type, input, volume, port and channel
    * must parse as integers or parseInt throws, field 5 is the stream URL and field 6 the alert
    * path.
    */
   public void checkEventMsg(int nibble, String ntwk, String eventMsg)   {
      System.out.println("Begin: checkEventMsg");									
      String[] params = Utilities.Split(eventMsg,"^");   
      String sStreamURL = "";
      String sAlertPath = "";
      
      int msgType = Integer.parseInt(params[0]);
      int inp =Integer.parseInt(params[1]); // input type
      int vol=Integer.parseInt(params[2]); // volume
      int port=Integer.parseInt(params[3]); // video port
      int ch=Integer.parseInt(params[4]);
      // Channels above 100 are reduced by 100, so 105 becomes 5.
      if (ch > 100) {ch = ch - 100;}
      sStreamURL=params[5];
      sAlertPath=params[6];

      debug(" MsgType: "+ msgType +
    		  " Inp: "+ inp + 
    		  " Vol: "+ vol + 
    		  " Port: "+ port + 
    		  " Ch: "+ ch + 
    		  " Str2: "+ sAlertPath);

      // Field 5 is the stream URL and field 6 the alert path.
      executeEvent(msgType, inp, vol, port, ch, sStreamURL, sAlertPath);  
      System.out.println("End: checkEventMsg");
   } 


    /**
     * The receive worker; each cycle handles at most one event and then sleeps tlLoopTime, so a
     * backlog of five events takes about five cycles.
     */
    public static class processRcvMsgThread extends Thread {

        XPressPlayer  player;
 
        public processRcvMsgThread( XPressPlayer myPlayer ) {
             super( "processRcvMsgThread"  );
             player = myPlayer;
         }   

         public void run() {
            String msg = "";
            while (player.bReceiveOK) {
               msg =  "";

               if ( (player.receiveQueue != null) && (! player.receiveQueue.isEmpty()) ) {

                  msg = player.removeRcvMsgFromQue();
                  player.checkEventMsg(player.nibble, player.ntwk, msg);

               } 
               // loop wait
               try {
            	   Thread.sleep(player.tlLoopTime);
               } catch(Exception e) {
                  e.printStackTrace();
               } 

            } 
         } 
      } 

    /**
     * Only starts a processRcvMsgThread and ends; init and dispose hold this launcher, not the
     * worker.
     */
    static class receiveMsgQueThread extends Thread {
       
    	XPressPlayer  player;

        receiveMsgQueThread(XPressPlayer myPlayer) {
        	player = myPlayer;
        }   

        public void run() {
           new processRcvMsgThread ( player  ).start();
        }
   } 	 //  --- receiveMsgQueThread  ---


   /**
    * Appends to the end of the receive queue for the receive worker.
    */
   public void addEventMsg(String msg) {
      receiveQueue.add(msg);
   } 

   /**
    * Takes the head of the receive queue, or returns null and logs when it is empty.
    */
   public String removeRcvMsgFromQue() {
      String msg = "";

      if (! this.receiveQueue.isEmpty()) {
              msg = (String) this.receiveQueue.get(0);
              this.receiveQueue.remove(0);
              if (msg == null) {
                 debug("========================================");
                 debug(" removeFromRcvQue in null!!!");
                 debug("========================================");
              }	 	
        } else {
           debug("**** Receive Queue was empty ");
           msg = null;
        }  
      return msg;
   }  


     
   /**
    * Only queues the message; it is parsed later on the receive worker's thread.
    */
   public void processEventMsg(String eventMsg) {
      addEventMsg(eventMsg);
   } 
   
   public void setProperty(String propertyKey, String propertyValue) {

      if (propertyKey.equalsIgnoreCase("setVolume")) {

      } 
      else if (propertyKey.equalsIgnoreCase("setChannel")) {

      } 
      else if (propertyKey.equalsIgnoreCase("getPower")) {

      } 
      else if (propertyKey.equalsIgnoreCase("getInput")) {

      } 
      else if (propertyKey.equalsIgnoreCase("getVolume")) {

      } 
      else if (propertyKey.equalsIgnoreCase("getLampHours")) {

      }      
   }  		// setProperty


   /**
    * Read by executeEvent to decide whether an event also sets the volume.
    */
   private boolean getBypassStatus()   {
	   
	return myFPSZone.isBypassEnabled();

   }

	/**
	 * executeEvent parses the alert path only when this returns 0.
	 */
	private int getConfiguration()   {	
		return myFPSZone.getConfig();
	}
   
   
}	  // XPressPlayer
