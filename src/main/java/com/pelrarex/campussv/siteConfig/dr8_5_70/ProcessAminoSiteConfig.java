/*
 * Drives configuration of Amino set-top boxes from a background thread. go marks which rooms are
 * enabled for update, stops any running worker and starts run with the chosen command. run walks
 * every room in CampusSV.mapRooms, then the preview and audio-extract boxes, and probes each
 * address on TCP port 23 through checkIP. For reachable boxes it reads the MAC address (command
 * 0), sends a reboot (command 1), or after one idle pass sends the configuration page URL (command
 * 2), all through AminoFunctions; unreachable boxes are reported to HandleErrors. The field
 * curSvRm is shared with sendAminoCommand, which reads its nParam1 to pick the page, and the
 * master is asked to display install errors when the worker ends.
 */
package com.pelrarex.campussv.siteConfig.dr8_5_70;

import com.amx.core.master.SystemConfig;
import com.pelrarex.campussv.dr8_5_70.CampusSV;
import com.pelrarex.campussv.dr8_5_70.SvRooms;
import com.pelrarex.campussv.dr8_5_70.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;

// A looping process that manages the site config of the Amino STBs

public class ProcessAminoSiteConfig implements Runnable {
       
        static String myClassName = "ProcessAminoSiteConfig";
        Thread t;
        /**
         * Cleared by go and stop to ask run to end; run sets it true only when it starts, and
         * checks it for each room and after each pass.
         */
        boolean bThreadActive;
        AminoFunctions aminoFunction;
        public static Socket tcpSocket = null;
        public static PrintWriter tcpOut = null;
        public static BufferedReader tcpIn = null;
        
        /**
         * Box currently being handled; sendAminoCommand reads its nParam1 to choose the page, so
         * run sets it before every send.
         */
        SvRooms curSvRm;
        /**
         * Command chosen by go: 0 reads MAC addresses, 1 reboots, 2 configures; run reads it at
         * start and again after each pass.
         */
        int curCmd = 0;
        String testURL = "";
        String streamURL = "";

        
        final static int TIMER_INTERVAL = 90000;		// 90 second thread sleep between passes
        /**
         * Debug level; debug prints only while it is 2 or more.
         */
        static int err = 2;

        public static void debug(String msg) {
          if (err >= 2) Utilities.debug(err,myClassName,msg);
        }
        
        
        /**
         * Step selects the action: 0 reboots, 1 and 3 pass the page URL in msg to
         * aminoConfigHandler, 2 or any other value sends nothing. Nothing at all is sent for an
         * empty address.
         */
        public void sendAminoCommand(int step, String ipAddr, int subnet) {

            // Build the URL of the HTML page served to the Amino STB:
            // http://(system ip):(STB port)/aminoTV_(10000 + subnet*1000 + last ip nibble).html for rooms,
            // aminoAudio.html for the audio extract STB and aminoPvwWin.html for the preview STB
            
            String msg = "";
            String sysIP = SystemConfig.getIPinfo(0,0).IPaddress.getHostAddress();
            int nibble = Utilities.getIPNibble(ipAddr,4);
          
            if (ipAddr.length() > 0) {
                   // nParam1 up to 99 marks a room box; for example subnet 2 with a nibble of 45
                   // gives 45 + 10000 + 2000, so aminoTV_12045.html. Values from 100 to 997 or
                   // above 999 leave msg empty.
                   if (curSvRm.nParam1 <= 99) 
                       msg="http://"+ sysIP +":" + CampusSV.tcpSTBPort + "/aminoTV_"+(nibble + 10000 + (subnet*1000))+".html";
                   else if (curSvRm.nParam1 == 998) 
                	   msg="http://"+ sysIP +":" + CampusSV.tcpSTBPort + "/aminoAudio.html";
                   else if (curSvRm.nParam1 == 999)
                	   msg="http://"+ sysIP +":" + CampusSV.tcpSTBPort + "/aminoPvwWin.html";

                   switch (step) {
                         case 0:  
                         	debug("Send Reboot to Amino at: "+ ipAddr);
                         	AminoFunctions.aminoRebootHandler(curSvRm, ipAddr);
                         	break;
                         case 1: AminoFunctions.aminoConfigHandler(curSvRm, ipAddr, msg);
                         	break;
                         case 2:
                         	break;
                         case 3: AminoFunctions.aminoConfigHandler(curSvRm, ipAddr, msg);
                     		break;
                   }
             } 
        }
        
        public String [] getAminoMacAddress(SvRooms rm, String addr) {
            return AminoFunctions.aminoGetMacHandler(rm,addr);
        }

        /**
         * Reachability means a TCP connection to port 23 completes within 2 seconds; any failure,
         * such as a refused or unresolvable host, yields false. An empty address returns false
         * without trying to connect.
         */
        public boolean checkIP(String sIPAddr) {
                System.out.println("Begin. checkIP");
                Socket socket = null;
                boolean bResult = false;
                
                //check port 23 on same ip
                if (sIPAddr.length() > 0) {
                	try {
	                	socket = new Socket();
	                	socket.bind(null);
	        		    //make sure that socket will close instantly
	        		    socket.setSoLinger(false, 0);
	        		    //set 2 second timeout
	        		    socket.setSoTimeout(2000);
	        		    socket.connect(new InetSocketAddress(sIPAddr,23),2000);
	        		    // Reached only after connect succeeded; no data is exchanged.
	        		    bResult = true;
                	}
        		    catch (Exception e) {
            			try {
	            		   if (socket != null) {
	            			   socket.close();
	            			   socket = null;
	            		   }
            			}
            			catch (Exception socketNotClosed) {
                		   System.out.println(" checkIP exception");
            			}
                    }
        		    finally {
            			// Closes the socket after a successful connect; after a failure the catch
            			// has already closed it and set it to null.
            			try {
	        				   if (socket != null) {
	        					   socket.close();
	        					   socket = null;
	        				   }
            			}
	        			catch (IOException e) {
	                	}        		    	
        		    }
                }
                System.out.println("End. checkIP");
                return bResult;
        }
         
        /**
         * A room qualifies only with a real address, a successful port probe and update enabled.
         * The probe runs before the update flag is checked, so a disabled room with an address
         * still costs a connect attempt of up to 2 seconds.
         */
        public boolean checkRoom(SvRooms svRm) {
               String sIPAddr = "";
               sIPAddr = svRm.sSTBIPAddress;
               if (sIPAddr == null || sIPAddr.equals("") ||
            		   sIPAddr.equals("0.0.0.0") || !checkIP(sIPAddr) || !svRm.isUpdateEnabled()) 
                 return false;
               return true;
        }

        public void run() {
              debug(" Start Thread to Process Amino Site Config.");
              SvRooms svRM;
              int curStep = 0;
              String sIPAddr = "";
              boolean moreSteps = true;
              bThreadActive = true;
              // Commands 0 and 1 make one pass at step 0; command 2 starts at step 2, an idle
              // pass, then moves to step 3, which sends the configuration.
              switch (curCmd) {
                  case 0: curStep = 0; break;
                  case 1: curStep = 0; break;
                  case 2: curStep = 2; break;
              }
              try {
             	  while (moreSteps) {
                       // Rooms are probed one after another, so each offline room can add up to
                       // about 2 seconds to a pass.
                       for (Iterator it = CampusSV.mapRooms.keySet().iterator(); it.hasNext(); )  {
                             svRM = (SvRooms) CampusSV.mapRooms.get(it.next());
                             // Once the flag is cleared the remaining rooms are skipped, but the
                             // preview and audio boxes below are still handled before the loop
                             // exits.
                             if (bThreadActive) {
                            	 sIPAddr   = svRM.sSTBIPAddress;
                					curSvRm = svRM;

                					// Rooms are skipped while on step 2
                			       if (curStep == 2 ) continue;

                			       // Handle reachable rooms, report the others
 		                		   if (checkRoom(svRM))
 		                		   {
 		                		      switch (curCmd) {
 		                		         case 0: getAminoMacAddress(svRM, sIPAddr); break;
 		                		         case 1: sendAminoCommand(curStep, sIPAddr, svRM.getSubnet()); break;
 		                		         case 2: sendAminoCommand(curStep, sIPAddr, svRM.getSubnet()); break;
 		                		      }
 		        		          }
 		                		  else  
 		                		  {
 		                		    // Rooms failing checkRoom are sorted by cause: no address but
 		                		    // enabled means no box in the room, disabled is only logged,
 		                		    // and an enabled room whose address failed the probe is
 		                		    // reported with error 41.
 		                		    if ((sIPAddr == null || sIPAddr.equals("") || sIPAddr.equals("0.0.0.0")) && 
 		                		    			svRM.isUpdateEnabled()) {
 		                		    	debug("Rm: "+ svRM.name +" must be a common zone or there is no Amino STB.");
 		                		    	}
 		                		    else
 		                		    {
 		                		    	if (!svRM.isUpdateEnabled()) debug("Amino in Rm: " + svRM.name + " was not included in update.");
 		                		    	else {
 		                		    		debug("Amino in Rm: " + svRM.name + " (IP: " + sIPAddr + ") must be offline. Check IP Failed.");
 		                		    		HandleErrors.processErrorRoom(curSvRm.name, curSvRm.id, curSvRm.nBtn, 41);
 		                		    	}
 		                		    }
 		                		  }
                             }
                       }
                       
                       // Do Preview STB if it is ONLINE
                	   sIPAddr = CampusSV.v_strPvwSTB_IP;
                	   // A fresh SvRooms with nParam1 999 makes sendAminoCommand choose
                	   // aminoPvwWin.html; subnet 0 is passed because that page name uses no
                	   // subnet.
                	   curSvRm = new SvRooms();
                	   curSvRm.nParam1 = 999;

                	   if (sIPAddr != null && !sIPAddr.equals("") && !sIPAddr.equals("0.0.0.0") && checkIP(sIPAddr)) {
                		   // On step 2 the box is still probed and reported if offline, but
                		   // nothing is sent.
                		   if (curStep != 2) {
                			   switch (curCmd) {
                			   case 0: getAminoMacAddress(curSvRm, sIPAddr); break;
                			   case 1: sendAminoCommand(curStep, sIPAddr, 0); break;
                			   case 2: sendAminoCommand(curStep, sIPAddr, 0); break;
                			   }
                		   }
                	   }
                	   else {
                		   if (sIPAddr != null && !sIPAddr.equals("") && !sIPAddr.equals("0.0.0.0") && !checkIP(sIPAddr)) {
                			   debug("Preview Amino must be offline. Check IP Failed.");
                			   HandleErrors.processErrorRoom("Preview STB", 999, 0, 46);
                		   }
                	   }
                       
                	   // Do Audio Extraction STB if it is ONLINE
                	   sIPAddr = CampusSV.v_strAudioSTB_IP;
                	   curSvRm = new SvRooms();
                	   // nParam1 998 selects aminoAudio.html, and an offline audio box is reported
                	   // as error 49.
                	   curSvRm.nParam1 = 998;

                	   if (sIPAddr != null && !sIPAddr.equals("") && !sIPAddr.equals("0.0.0.0") && checkIP(sIPAddr)) {
                		   if (curStep != 2) {
                			   switch (curCmd) {
                			   case 0: getAminoMacAddress(curSvRm, sIPAddr); break;
                			   case 1: sendAminoCommand(curStep, sIPAddr, 0); break;
                			   case 2: sendAminoCommand(curStep, sIPAddr, 0); break;

                			   }
                		   }
                	   }
                	   else {
            			   if (sIPAddr != null && !sIPAddr.equals("") && !sIPAddr.equals("0.0.0.0") && !checkIP(sIPAddr)) {
                 			       debug("Audio Extract Amino must be offline. Check IP Failed.");
                                   HandleErrors.processErrorRoom("Audio Extract STB", 998, 0, 49);
            			   }
                	   }

                	   
                       // Decides whether another pass follows: commands 0 and 1 stop after one
                       // pass, command 2 advances from step 2 to 3 and stops after step 3. Any
                       // other command matches no case, so passes repeat every 90 seconds until
                       // the flag is cleared.
                       switch (curCmd) {
                       case 0: moreSteps = false; break;
                       case 1: if (curStep == 0) moreSteps = false; break;
                       case 2: if (curStep == 3) moreSteps = false; else curStep++; break;
                       }
                       if (bThreadActive && moreSteps) {
                           // The flag is not checked during the sleep, so go or stop may wait up
                           // to this interval for the thread to end.
                           Thread.sleep(TIMER_INTERVAL);
                       }
                       else
                      	 if (!bThreadActive) moreSteps = false;  // the thread was stopped.             
                	}
                bThreadActive = false;
                debug("Process Amino Site Config is complete.");
               }
              catch (InterruptedException e) {
              	// Only an interrupted sleep is caught; execution still goes on to the
              	// install-errors command below.
              	bThreadActive = false;
                System.err.println("Process Amino Site Config Thread Sleep was interrupted.");
              }
              finally {
              	// Clears the flag even if an unchecked exception escapes, in which case the
              	// install-errors command below is not sent.
              	bThreadActive = false;
              }
              // ask the master to display the install errors
        	  CampusSV.dvSysMaster.sendCommand("PROPERTY-displayInstallErrors,"+CampusSV.v_nSysNumber+"|3");
          }

          /**
           * cmd 0 enables every room and ignores rm; any other cmd disables all rooms and then
           * enables only those whose button numbers are in rm, mapped through getRmFromBtn and
           * getRoom.
           */
          public void go(int cmd, int [] rm) {
        	  SvRooms svRM;
        	  int rmPtr = 0;
              if (cmd == 0) { // an update on all rooms
                  for (Iterator it = CampusSV.mapRooms.keySet().iterator(); it.hasNext(); )  {
                      svRM = (SvRooms) CampusSV.mapRooms.get(it.next());
                      svRM.enableUpdate();
                  }
              }
              else {
            	  for (Iterator it = CampusSV.mapRooms.keySet().iterator(); it.hasNext(); )  {
                      svRM = (SvRooms) CampusSV.mapRooms.get(it.next());        		 
                      svRM.disableUpdate();
            	  }
            	  for (int i = 0; i < rm.length; i++) {
            		  rmPtr = CampusSV.getRmFromBtn(rm[i]);
		              svRM = CampusSV.getRoom(rmPtr);
		              svRM.enableUpdate();
            }
              }
              
              debug(" Process Amino Site Config Thread.");
              try {
                  // Ends a running worker by clearing the flag and spinning until it exits, so two
                  // workers never share curSvRm and curCmd; curCmd changes only afterwards because
                  // run reads it after every pass.
                  if (t != null) {
                      if(t.isAlive()) {
                          bThreadActive = false;
                      }
                      while(t.isAlive()) {  }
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
           * Enables update on every room, as the array overload does for command 0, then restarts
           * the worker the same way.
           */
          public void go(int cmd, int rm) {
              SvRooms svRM;
              for (Iterator it = CampusSV.mapRooms.keySet().iterator(); it.hasNext(); )  {
                  svRM = (SvRooms) CampusSV.mapRooms.get(it.next());
                  svRM.enableUpdate();
              }
              
              debug(" Process Amino Site Config Thread.");
              try {
                  if (t != null) {
                      if(t.isAlive()) {
                          bThreadActive = false;
                      }
                      while(t.isAlive()) {  }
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
           * Blocks, spinning, until the worker ends. If no worker was ever started, t is null and
           * the resulting exception is swallowed, so the call returns without logging.
           */
          public void stop() {
  			try {
                      if(t.isAlive()) {
                  	  bThreadActive = false;
                        }
                      while(t.isAlive()) {  }
	                debug("Process Amino Site Config Thread has been stopped.");
	        }
	        catch (Exception e) {
	          }
          }
         
          
}
