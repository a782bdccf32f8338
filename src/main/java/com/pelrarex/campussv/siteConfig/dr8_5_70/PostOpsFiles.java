/*
 * Runs one numbered update step against a network device at a given address. The constructor
 * stores the step, address, file name and room, and go() hands them to sendBarixOpsFiles, which
 * either sends a command over a raw TCP connection to port 80, requests a URL through
 * HttpURLConnection, or uploads a file from the firmware folder as a multipart POST to rc.cgi. The
 * socket, its reader and writer, and the current room are static, so every instance shares them.
 * openTCPConn must run before sendTCPMsg, and openBarixConn closes the connection afterwards.
 * Failures are reported to HandleErrors as numeric codes against curSvRm, or against curBox when
 * curSvRm is null.
 */
package com.pelrarex.campussv.siteConfig.dr8_5_70;

import java.net.HttpURLConnection;

import com.pelrarex.campussv.classes.dr8_5_70.HttpMultipartRequest;
import com.pelrarex.campussv.dr8_5_70.CampusSV;
import com.pelrarex.campussv.dr8_5_70.SvRooms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Hashtable;

public class PostOpsFiles {

	/**
	 * Static connection state shared by all instances: openTCPConn fills tcpSocket, tcpOut and
	 * tcpIn. If curSocket is non-null, openTCPConn reuses it instead of connecting.
	 */
	public static Socket tcpSocket = null;
	public static Socket curSocket = null;
	public static PrintWriter tcpOut = null;
	public static BufferedReader tcpIn = null;
	public HttpMultipartRequest req = null;
	/**
	 * Every error handler here uses this room first and falls back to curBox only when this is
	 * null.
	 */
	static SvRooms curSvRm;
	static SvRooms curBox;
	String curIpAddr = "";
	int curCmd = 0;
	String customMsg = "";
	String sFilePath = "firmware\\";
	static final String BOUNDARY = "----------V2ymHFg03ehbqgZCaKO6jy";
	
	int step;
	String ipAddr;
	String opsFile;
	static int err = 2;
	
	// Constructor
	public PostOpsFiles (int step, String ipAddr, String opsFile, SvRooms svRm) throws IOException {
		// The room field is static, so building a new instance changes the room that errors are
		// reported against for all instances.
		PostOpsFiles.curSvRm = svRm;
		this.step = step;
		this.ipAddr = ipAddr;
		this.opsFile = opsFile;
	}
	
	/**
	 * Runs only the single step captured by the constructor; a new step needs a new instance or a
	 * direct call to sendBarixOpsFiles.
	 */
	public void go() {
		sendBarixOpsFiles(step, ipAddr, opsFile, PostOpsFiles.curSvRm);
	}
	
	
	 /**
	  * <code>debug</code> prints the given message to standard out.
	  * @param msg 
	  **/
	public static void debug(String msg) {
	   System.out.println(msg);
	}
	   
	public void dispose() {
		// Releases both rooms first, then the writer, reader and sockets. An IOException from one
		// close skips the closes after it in the inner block.
		debug("Dispose Begin.");
		try {
			if (curSvRm != null) {
				curSvRm.dispose();
			}
			
			if (curBox != null) {
				curBox.dispose();
			}
			
			 try {
	               if (PostOpsFiles.tcpOut != null) {
	                  PostOpsFiles.tcpOut.close();
	               }
	               if (PostOpsFiles.tcpIn != null) {
	                  PostOpsFiles.tcpIn.close();
	               }
	               if (PostOpsFiles.tcpSocket != null) {
	                  PostOpsFiles.tcpSocket.close();
	               }
	               if (PostOpsFiles.curSocket != null) {
	                  PostOpsFiles.curSocket.close();
	               }
	               // Clearing both references makes the next openTCPConn build a fresh socket
	               // instead of reusing a closed one.
	               PostOpsFiles.tcpSocket = null;
	               PostOpsFiles.curSocket = null;
			 } catch (IOException e) {
	              e.printStackTrace();
			 }
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
		debug("Dispose End.");
	}

	   /**
	    * <code>openTCPConn</code> opens a connection to a TCP/IP Server
	    * <br>@param tcpAddress - the address of the server
	    * <br>@param tcpPort - the port to connect on
	    * <br>@param timeout - timeout setting for socket
	    **/
	   private static boolean openTCPConn(String tcpAddress, int tcpPort, int timeout) {
	      // Starts true and becomes false only when an exception is caught, so reusing curSocket
	      // counts as success.
	      boolean bFound = true;
	      try {
	         if (curSocket != null) {
	            tcpSocket = curSocket;
	         } else {
	            // A timeout of 0 connects with no time limit. Otherwise the same millisecond value
	            // bounds both the connect and every later readLine on this socket.
	            if (timeout == 0) {
	               tcpSocket = new Socket();
	               tcpSocket.bind(null);
	               tcpSocket.connect(new InetSocketAddress(tcpAddress, tcpPort));
	            } else {
	               tcpSocket = new Socket();
	               tcpSocket.bind(null);
	               // Disabling linger lets close return at once instead of waiting for unsent
	               // data.
	               tcpSocket.setSoLinger(false, 0);
	               tcpSocket.setSoTimeout(timeout);
	               tcpSocket.connect(new InetSocketAddress(tcpAddress, tcpPort),
	                     timeout);
	            }
	         }
	         if (tcpSocket != null) {
	            // Autoflush is on, so the println in sendTCPMsg goes out at once without an
	            // explicit flush.
	            tcpOut = new PrintWriter(tcpSocket.getOutputStream(), true);
	            tcpIn = new BufferedReader(new InputStreamReader(tcpSocket
	                  .getInputStream()));
	         }
	      } catch (Exception e) {
	    	  PostOpsFiles.debug("Error on TCP Open.");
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
	    * <code>sendTCPMsg</code> sends a message to a TCP/IP Server
	    * <br>@param sendMsg - the message to send
	    * <br>@param getResp - the response to look for from server 
	    * <br>@returns - the message that the server replies with
	    **/
	   private static String sendTCPMsg(String sendMsg, String getResp) {
	      // Returns the first reply line containing getResp, or "" when none arrives before the
	      // stream ends or fails.
	      String fromServer = "";
	      String resp = "";
	      boolean bWaiting = true;

	      try {

	         // If no connection was opened, tcpOut is null and the NullPointerException is
	         // swallowed below, so the method returns "".
	         tcpOut.println(sendMsg);
	         
	         while (bWaiting) {  
	            try {
	
	               // At end of stream readLine returns null, and the indexOf calls below then
	               // throw a NullPointerException. The outer catch swallows it, which ends the
	               // wait and leaves resp as "".
	               fromServer = tcpIn.readLine();
	               
	               // For licence requests each line is also checked for the accept or reject text.
	               // A rejection reports code 14, but the loop keeps waiting for getResp.
	               if (sendMsg.indexOf("licence.cgi?")>= 0) {
						if (fromServer.indexOf("Licence key accepted")>= 0) {
							System.out.println(" License Key was accepted.");
						} else if (fromServer.indexOf("Licence key rejected")>= 0) {
							System.out.println(" License Key was rejected.");
							if (curSvRm != null) {
								HandleErrors.processErrorRoom(curSvRm.name, curSvRm.id, curSvRm.nBtn , 14);
							} else if (curBox != null) {
								HandleErrors.processBarixError((curBox.sIPAddress), curBox.nBtn, 14);
							}
						}
					}
	               
	               // A plain substring test: with getResp "OK", a line such as "HTTP/1.0 200 OK"
	               // matches and is returned whole.
	               if (fromServer.indexOf(getResp) != -1) {
	                  resp = fromServer;
	                  bWaiting = false;
	               }
	            } catch (IOException e) {
	               // A read timeout is an IOException, so it stops waiting and reports code 2.
	               debug("IOException Error on TCP Send.");
	               bWaiting = false;
	               if (curSvRm != null) {
	               	HandleErrors.processErrorRoom(curSvRm.name, curSvRm.id, curSvRm.nBtn , 2);
		        	} else if (curBox != null) {
		        		HandleErrors.processBarixError((curBox.sIPAddress), curBox.nBtn, 2);
		        	}
	            }
	         } 
	      } catch (NullPointerException e) {
	         // IGNORE
	      } catch (Exception e) {
	         // Any other failure, apart from the ignored NullPointerException, reports code 3.
	         debug("Error on TCP Send: " + e);
	         if (curSvRm != null) {
	         	HandleErrors.processErrorRoom(curSvRm.name, curSvRm.id, curSvRm.nBtn , 3);
	         } else if (curBox != null) {
	      		HandleErrors.processBarixError((curBox.sIPAddress), curBox.nBtn, 3);
	      	}
	         
	      }
	      System.out.println("End: sendTCPMsg");
	      return resp;
	   }

	   /**
	    * <code>openBarixConn</code> sends the cmd to the Barix, either as a URL request
	    * <br>or over a TCP connection that is closed afterwards
	    **/
	   public void openBarixConn(String ipAddr, String cmd, boolean bIsURL) {

	         String sTCPMsg = "";
	         String cmdURL = "";
	         boolean bFound = false;
	         cmdURL = "http://" + ipAddr + "/" + cmd;
	         
	         if (bIsURL) {
		         try {	        	 
		            debug(" Send: " + cmdURL);
		            processURL(cmdURL);
		        } catch (Exception e) {
		            System.err.println(e);
		        }
	      } else {
	         // Builds a bare request line ending in a blank line, e.g. "GET /rc.cgi?c=100
	         // http/1.1" followed by two newlines.
	         sTCPMsg = "GET /" + cmd + " http/1.1\n\n";
	         debug(" Send: " + sTCPMsg);
	         
	         //First Open Connection
	         bFound = openTCPConn(ipAddr, 80, CampusSV.c_nNetworkTimeout);
	         if (bFound) {
		         // Licence commands wait for the acceptance text. Every other command waits for
		         // any line containing "OK".
		         if (sTCPMsg.indexOf("licence.cgi")>=0) {
		        	 sendTCPMsg(sTCPMsg, "Licence key accepted");
		         } else {
		        	 sendTCPMsg(sTCPMsg, "OK");
		         } 
	         
	        	  // The connection is closed right after the reply, so each TCP command gets its
	        	  // own connection. Nulling curSocket keeps openTCPConn from reusing it.
	        	  try {
		               if (tcpOut != null) {
		                  tcpOut.close();
		               }
		               if (tcpIn != null) {
		                  tcpIn.close();
		               }
		               if (tcpSocket != null) {
		                  tcpSocket.close();
		               }
		               tcpSocket = null;
		               curSocket = null;
	            
		                  
	        	  } catch (IOException e1) {
		               e1.printStackTrace();
		         }
	         }
	      }
	   }
	   
	   /**
	    * <code>processResponse</code> 
	    * <br>@param in - input stream
	    **/
	   private static String processResponse(BufferedReader in) {
	      // Joins the lines with no separators. It stops at end of stream, at a line containing
	      // "</html", or once 5 seconds have passed. The clock is checked only between reads, so
	      // one blocked readLine is not cut short.
	      StringBuffer fromServer = new StringBuffer("");
	      String resp = "";
	      
	      // Timeout after 5 seconds.
	      long currentTime = System.currentTimeMillis();
	      long maxTime = currentTime + 5000;
	      try {
	         String inputLine = in.readLine();
	         while ((inputLine != null) && (currentTime < maxTime)) {
	            fromServer.append(inputLine);
	            currentTime = System.currentTimeMillis();
	            inputLine = in.readLine();
	            // Reads one line ahead. A line containing "</html" is appended and ends the loop
	            // immediately.
	            if (inputLine != null && inputLine.indexOf("</html") != -1) {
	               fromServer.append(inputLine);
	               break;
	            }
	         }
	         
	         // Returns the text only when it contains one of these closing tags; a truncated or
	         // non-HTML reply yields "".
	         if ( fromServer.indexOf("</html") != -1 ||
	              fromServer.indexOf("</body") != -1 ||
	              fromServer.indexOf("</HTML") != -1    )
	         resp = fromServer.toString();
	         
	         
	      } catch (IOException e) {
	         debug("GetURL Exception Error. ");
	         e.printStackTrace();
	         if (curSvRm != null) {
	         	// A read failure reports code 5 and returns "".
	         	HandleErrors.processErrorRoom(curSvRm.name, curSvRm.id, curSvRm.nBtn , 5);
	         } else if (curBox != null) {
	      		HandleErrors.processBarixError((curBox.sIPAddress), curBox.nBtn, 5);
	      	}
	         
	      } finally {
	         try {
	            // The reader is closed on every path, which also closes the connection's input
	            // stream.
	            in.close();
	            in = null;
	         } catch (IOException ie) {
	            
	         }
	         
	      }

	      return resp;
	   }
	   
	   /**
	    * <code>processURL</code> 
	    * <br>@param sMsg - message 
	    * <br>@return string response from server
	    */
	   public static String processURL(String sMsg) {
	      // Returns the body only for status 200. Status 400 reports code 6, any other status
	      // reports code 7, and no route to host reports code 9. Socket and other exceptions are
	      // only logged or ignored, and all of these cases return "".
	      URL url = null;
	      String resp = "";
	      HttpURLConnection conn = null;

	      try {
	         url = new URL(sMsg);
	         conn = (HttpURLConnection) url.openConnection();
	         conn.setRequestMethod("GET");

	         // getResponseCode sends the GET and waits for the status line; connection failures
	         // surface here and go to the catch blocks.
	         switch (conn.getResponseCode()) {
	         
	         case 200: {
	            resp = processResponse(new BufferedReader(new InputStreamReader(conn.getInputStream())));
	            break;
	         }
	         case 400:
	        	 debug("HTTP Error 400");
	        	 if (curSvRm != null) {
	        		HandleErrors.processErrorRoom(curSvRm.name, curSvRm.id, curSvRm.nBtn , 6);
	        	 } else if (curBox != null) {
		      		HandleErrors.processBarixError((curBox.sIPAddress), curBox.nBtn, 6);
		      	}

	        	 break;
	         
	         default:
	            debug("bad response");
	            if (curSvRm != null) {
	            	HandleErrors.processErrorRoom(curSvRm.name, curSvRm.id, curSvRm.nBtn , 7);
	            } else if (curBox != null) {
		      		HandleErrors.processBarixError((curBox.sIPAddress), curBox.nBtn, 7);
		      	}
	            break;
	         }
	      } 
	      catch (NoRouteToHostException e1) {
	         debug("B. No Route To Host Error. ");
	            if (curSvRm != null) {
	            	HandleErrors.processErrorRoom(curSvRm.name, curSvRm.id, curSvRm.nBtn , 9);
	            } else if (curBox != null) {
		      		HandleErrors.processBarixError((curBox.sIPAddress), curBox.nBtn, 9);
		      	}
	      	} 
	      catch (SocketException e) {
	         debug("GetURL Socket Exception Error. ");
	      } catch (Exception e) {
	         // Other errors are ignored.
	      } finally {
	         // Disconnecting in finally frees the connection whatever the outcome.
	         if (conn != null) {
		         try {
			         conn.disconnect();
			         conn = null;
		         } catch (RuntimeException x) {
		            PostOpsFiles.debug(" RuntimeException. on closing CONN.");
		         }
	         }
	         if (url != null) {
		         try {
		        	 url = null;
		         } catch (RuntimeException x) {
		         	 PostOpsFiles.debug(" RuntimeException. on setting URL to Null");
		         }
	         }
	      }

	      return resp;
	   }
	   
	      public byte[] getFileBytes(String file) throws IOException
	      {
		      // The path is relative to the working directory, so the firmware folder must sit
		      // under the directory the program runs from.
		      File opsFile = new File("firmware/" + file);
		      InputStream is = new FileInputStream(opsFile);
		      
		      long fileLength = opsFile.length();
		      
		      // Files longer than Integer.MAX_VALUE bytes cannot fit in one array; the method then
		      // returns null, which the caller treats as unreadable.
		      if (fileLength <= Integer.MAX_VALUE)
		      {
		      
		      // Create the byte array to hold the data
		      byte[] fileBytes = new byte[(int)fileLength];
		      
		      // Read in the bytes
		      int offset = 0;
		      int numRead = 0;
		      // read may return fewer bytes than asked. Example: a 1000-byte file read as 600 and
		      // then 400 brings offset to 1000 and ends the loop. A return of -1 at end of file
		      // also ends it.
		      while ((offset < fileBytes.length)
		             && (numRead=is.read(fileBytes, offset, fileBytes.length-offset)) >= 0)
		      {
		         offset += numRead;
		      }
		      
		      // Ensure all the bytes have been read in
		      if (offset < fileBytes.length)
		      {
		         // Reached when the file ended before its recorded length, e.g. it shrank after
		         // length() was taken.
		         throw new IOException("Could not completely read file "+opsFile.getName());
		      }
		      
		      // Close the input stream
		      is.close();
		      return fileBytes;
		      }
		      else {  
		      System.out.println("Ops file was too large.");
		      return null;
		      }
	}

	
	/**
	 * <code>postOpsFiles</code> posts an ops file from the firmware folder to the Barix
	 * <br>@param server - address of the Barix
	 * <br>@param page - target page parameter
	 * <br>@param file - name of the file to post
	 */
	public void postOpsFiles(String server, String page, String file) throws IOException
	{
		System.out.println("Begin: postOpsFiles. File is: " + file);
		// A missing file throws here and propagates to the caller. Failures while sending are only
		// printed further down.
		byte[] fileBytes = getFileBytes(file);
		
		if (fileBytes != null) {
			// Create a Hashtable for the parameters
	      Hashtable <String,String>params = new Hashtable <String,String>();
	      
	      // Create the target page parameter
	      params.put("target",page);
	
	      try {
	      	// Sends a multipart POST to rc.cgi with one form field, "target" set to page, and the
	      	// file bytes as part "file" typed application/octet-stream.
	      	req = new HttpMultipartRequest("http://" + server + "/rc.cgi", params, 
									                "file", file,  "application/octet-stream",
									                fileBytes);
         	String response = req.send();
          	if (response != null) {
          		System.out.println("Response was: " + response);
            }
          	
	      } catch (Exception e) {
	          e.printStackTrace();
	      }
		} else {
			System.out.println("Could not read Ops file.");
		}

	System.out.println("End: postOpsFiles.");	
	}
	
	   /**
	    * <code>buildBarixMsg</code> builds a barix cgi command msg that includes the parameters.
	    * <br>@param ipAddr - ipAddress of the Barix
	    * <br>@param cmdMsg - the initial CGI message
	    * <br>@param params - 2D array of parameters
	    **/
	   public void buildBarixMsg(String ipAddr, String cmdMsg, String[][] params) {
	      // Assumes params has at least one row, since row 0 is added without checks. Later rows
	      // are joined with "&", and a row whose name is null ends the list.
	      String barixMsg = "";
	      barixMsg = cmdMsg;
	      // Example: "setup.cgi?" with rows {"A","1"},{"B","2"},{null,null} gives
	      // "setup.cgi?A=1&B=2".
	      barixMsg += params[0][0] + "=" + params[0][1];

	      for (int i = 1; i < params.length; i++) {
	         if (params[i][0] != null && params[i][0] != "") {
	            barixMsg += "&" + params[i][0] + "=" + params[i][1];
	         } else if (params[i][0] == null) {
	            break;
	         }
	      }
	      
	      /* If not sending Dispatch Save Settings, send the message */
	      if (!barixMsg.equals("setup.cgi?L=status")) {
	    	 openBarixConn(ipAddr, barixMsg, false);
	      }
	   }
	   
	   /**
	    * <code>getParams</code> gets the setup parameters of the given room configuration type
	    * <br>@param type - room configuration type
	    * <br>@returns int[] params
	    **/
	   public int[] getParams(int type) {
	   	
	      // Delegates to SystemCfg; an unknown type depends on what getRoomCfg returns.
	      return SystemCfg.getRoomCfg(type).getParams();
	   }
	
	   /**
	    * <code>sendBarixOpsFiles</code> iterates through the Barix methods based on the step
	    * <br>@param step - number of the step to execute
	    * <br>@param ipAddr - IP Address of the Barix
	    * <br>@param opsFile - file to send to the Barix
	    **/
	   public void sendBarixOpsFiles(int step, String ipAddr, String opsFile, SvRooms svRm) {

	      // Skips empty addresses and any address starting with "0.0.". A null address throws
	      // here.
	      if(!(ipAddr.indexOf("0.0.")==0 || (ipAddr.length()<= 0))){
	    
	         // Steps 8 and 11 send rc.cgi?c=100 over TCP. Step 9 uploads UNIFULL.SPB with target
	         // WEB14. Steps 10 and 13 request the reboot URL. Step 12 uploads the given opsFile
	         // with target COMP. Any other step does nothing.
	         switch (step) {
	            case 8:
	            	openBarixConn(ipAddr, "rc.cgi?c=100", false);
	                break;
	            case 9:
	            	try {
	                  // curIpAddr holds the address only while the upload runs; an exception skips
	                  // the reset.
	                  curIpAddr = ipAddr;
	                  postOpsFiles(ipAddr, "WEB14", "UNIFULL.SPB");
	                  curIpAddr = "";
	               } catch (IOException ie) {
	                     System.out.println("Got IO exception from POST.");
	                     // A file read failure reports code 4 against the room passed in, not the
	                     // static curSvRm.
	                     HandleErrors.processErrorRoom(svRm.name, svRm.id, svRm.nBtn, 4);
	               } catch (Exception e) {
	            	   System.out.println(" Got exception from POST.");
	            	   e.printStackTrace();
	               }    
	                break;
	            case 10:
	            	openBarixConn(ipAddr, "reboot", true);
	                break;
	            case 11:
	            	openBarixConn(ipAddr, "rc.cgi?c=100", false);
	                break;
	            case 12:
	            	try {
	                  curIpAddr = ipAddr;
	                  postOpsFiles(ipAddr, "COMP", opsFile);
	                  curIpAddr = "";
	               } catch (IOException ie) {
	                     System.out.println("Got IO exception from POST.");
	                     HandleErrors.processErrorRoom(svRm.name, svRm.id, svRm.nBtn, 4);
	               } catch (Exception e) {
	            	   System.out.println(" Got exception from POST.");
	            	   e.printStackTrace();
	               }    
	                break;
	            case 13:
	            	openBarixConn(ipAddr, "reboot", true);
	                break;
	         } 
	      }
	   }
	     
}
