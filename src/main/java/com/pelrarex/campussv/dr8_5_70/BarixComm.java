package com.pelrarex.campussv.dr8_5_70;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.tools.lang.dr8_5_70.ClassName;
import com.pelrarex.campussv.siteConfig.dr8_5_70.HandleErrors;

/**
 * Drives the ProjFbk and Config touch panel pages: alarm forwarding, per-room status text, paging,
 * and button handling. Each page row has a slot from 1 to 14. Each field column sits at a fixed
 * channel offset plus the slot: row number 0, name 14, status 28, power 42, lamp 56, filter 70,
 * input 84, controller IP 98, trouble text 112.
 */
public class BarixComm implements IDataListener, IButtonListener{

	String myClassName = ClassName.getClassName(this);
	String v_strCurrent_IP = "";
	int v_nCurMode = 0;				
	int v_nCurRm = 0;	
	int v_nSelectedRm = 0;
	/**
	 * Integer.MIN_VALUE means no button is held. A press is processed only when its channel
	 * differs from this, and a release resets it.
	 */
	int v_nLastBtn =  Integer.MIN_VALUE;
	int v_nLastConfigBtn =  Integer.MIN_VALUE;
	int v_nConfigErrorRmCnt = 0;
	
	int v_nErrorOffset = 0;
	/**
	 * The name column channels for slots 1 to 14. These are cleared together whenever the
	 * selection or page changes.
	 */
	int [] v_rsRmBtns = {15,16,17,18,19,20,21,22,23,24,25,26,27,28}; 
	
	public boolean bProjStatusActive = false;
	public boolean bPolling = false;
	public boolean bRestartLoop = false;
	/**
	 * Cache of the last text sent to each panel channel. A send is skipped when the cached text
	 * already matches, so every send must update the entry too. Index 199 is the room caption, so
	 * the array must cover at least 0 to 199.
	 */
	public String []tpTxtLbl = new String[200];
	int err = 0;
	
    //Initialize the Barix Class Object 
	public BarixComm() {
		for(int i = 0; i < 200; i++)
			tpTxtLbl[i] = new String();
		
		// Every entry starts as a single space. The first clear with " " is skipped, while a first
		// clear with "" is sent.
		int c=0;
		while (c<200) {
			tpTxtLbl[c]=" ";
			c++;
		}
	}
	
	//Activates the debug message system.
	public void debug(String msg)
	{
		// Levels 0 and 1 suppress all output. Any other level is passed on to Utilities.debug.
		if (Utilities.errFlg == 0 || Utilities.errFlg == 1) return;
		Utilities.debug(Utilities.errFlg, myClassName,msg);
	}
	
	/**
	 * Sends the alarm to the system master using the room's button number (nBtn), not the index
	 * passed in.
	 */
	public void handleAlarms(int rm, int alm) {
		CampusSV.dvSysMaster.sendCommand("PROPERTY-processRoomAlarm,<rm>"+CampusSV.getRoom(rm).nBtn+"</rm><alm>"+alm+"</alm><//>");
	}
	
	//This function sends the Room Alarms based on the room's error code nProjErr
	public void  sendRoom_Alarms(int rm)
	{
		 
		  SvRooms svRM = CampusSV.getRoom(rm);
		  
		  if(svRM.bOnline2)		//If the Primary Processor is Online
		  {
		  	// Codes 9 to 11 and codes above 12 match no case below, so they raise nothing and
		  	// leave the latch as it is.
		  	if(svRM.nProjErr > 1)			//Error codes above 1 indicate an error
			{
			    	switch (svRM.nProjErr) //the room's error code
			    	{
			    	case 2:            //Projector Error
			    		if(!svRM.bAlarmActive)
			    		{
			    			debug(" Room "+svRM.name+" has a Projector Error.");
			    			handleAlarms(rm,SvConstants.c_nProjAlarm);
							svRM.bAlarmActive = true;
			    		}
						break;
			    	case 3:            // AVX Error
						if(!svRM.bAlarmActive)
			    		{
							debug(" Room "+svRM.name+" has an error with its AVX.");
							handleAlarms(rm,SvConstants.c_nAVXAlarm);		
							svRM.bAlarmActive = true;		  		
						}	
			    		break;
			    	case 4:            // ION Error
			    		// This message is logged on every call, even after the alarm has latched.
			    		debug(" Room "+svRM.name+" has an error with its ION.");
						if(!svRM.bAlarmActive)
						{
							handleAlarms(rm,SvConstants.c_nIonAlarm);
							svRM.bAlarmActive = true;
						}
			    		break;
			    	case 5:            // Flat PAnel Error (Not Display error)
			    		if(!svRM.bAlarmActive)
			    		{
			    			debug(" Room "+svRM.name+" has a Flat Panel Error.");
							// Code 5 and code 12 both go out as alarm 9.
							handleAlarms(rm,SvConstants.c_nDisplayAlarm);  //Send as a Display Error alarm.				
							svRM.bAlarmActive = true;
			    		}
						break;
			    	case 6:            // NetLinx Error 
			    		if(!svRM.bAlarmActive)
			    		{
			    			debug(" Room "+svRM.name+" has a Netlinx Comms Error.");
					    	handleAlarms(rm,SvConstants.c_nNetlinxCommsAlarm);		
							svRM.bAlarmActive = true;  		
			    		}
						break;
			    	case 7:            // CA1000 Error
			    		if(!svRM.bAlarmActive)
			    		{
			    			debug(" Room "+svRM.name+" has a CA1000 Comms Error.");
		    				handleAlarms(rm,SvConstants.c_nCA1000Alarm);			   
							svRM.bAlarmActive = true;		    
			    		}
			    		
			    		break;
			    	case 8:            // TLD100 Error
						if(!svRM.bAlarmActive)
				    	{
				    		debug(" Room "+svRM.name+" has a TLD100 Comms Error.");
					    	handleAlarms(rm,SvConstants.c_nTLD100Alarm);				   
							svRM.bAlarmActive = true;
				    	}
						break;
			    	case 12:            // Display error
						if(!svRM.bAlarmActive)
			    		{
							debug(" Room "+svRM.name+" has a Display Error.");
		    				handleAlarms(rm,SvConstants.c_nDisplayAlarm);			   
							svRM.bAlarmActive = true;
			    		}
						break;
			       }
			}
			else
			{
		
				if(svRM.nProjPwr == 0 || svRM.nProjPwr == 1)
				{
					debug(" Room "+svRM.name+" has no errors.");
					svRM.bAlarmActive = false;
				}	
				// With nParam1 equal to 8 the second display has its own latch, bAlarm2Active.
				// Only the clearing side is handled here.
				if(svRM.nParam1 == 8)
				{
					if((svRM.nDispPwr == 0 || svRM.nDispPwr == 1))
					{
						debug(" Room "+svRM.name+" has no errors with its second display.");
						svRM.bAlarm2Active = false;
					}
				}
			}
		}
		else
		{
			// An offline room raises alarm 4, subject to the same latch. If an error alarm is
			// still latched, the offline alarm is not sent.
			if(!svRM.bAlarmActive)
    		{
				debug(" Room "+svRM.name+" is offline.");
				handleAlarms(rm,SvConstants.c_nRoomAlarm);
				svRM.bAlarmActive = true;
    		}
		}	
	}

	/*****************************************************************************
	 * The following functions determine the current status of the displays
	 * and update the touch panel accordingly.
	 ************************************************************************** 
	 */

	public void displayClearStatus(int displayPtr) {
		String msg = "";
		// Folds any pointer onto slot 1 to 14. For example, 15 gives 1, 28 gives 14 and 29 gives
		// 1. A pointer of 0 gives 0, because Java's % keeps the sign of the dividend.
		int vtPtr = (((displayPtr - 1) % 14 + 1));
		String name = "";
		String ipAddr = "";
	
		try {
			SvRooms displayRoom;
			
			//Verify the display exists for the room in question.
			if(CampusSV.mapDisplayHash.containsKey(new Integer(displayPtr))){
				displayRoom = (SvRooms)CampusSV.mapDisplayHash.get(new Integer(displayPtr));
				name = displayRoom.name;
				ipAddr = displayRoom.sIPAddress;
			
				//Update the Classroom text fields if they aren't empty strings
				if (!tpTxtLbl[14+vtPtr].equals("")) {
					msg = "^TXT-"+(14+vtPtr)+",0,"+" ";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[14+vtPtr] = " ";
				}
				
				if(name != null) {
					msg = "^TXT-"+(14+vtPtr)+",0,"+name;
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[14+vtPtr] = name;
				}
				
				// Turns the channel feedback off for each field column so no cell stays
				// highlighted.
				updateProjFbkTPFeedback(14+vtPtr,false);
				
				if (!tpTxtLbl[28+vtPtr].equals("")) {
					msg = "^TXT-"+(28+vtPtr)+",0,";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[28+vtPtr] = "";
				}
				
				msg = "^ANI-"+(28+vtPtr)+",1,1,0";
				sendAMXMsg(CampusSV.dvProjFbkTP, msg);
				
				//Update the display power text fields if they don't equal empty strings
				if (!tpTxtLbl[42+vtPtr].equals("")) {
					msg = "^TXT-"+(42+vtPtr)+",0,";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[42+vtPtr] = "";
				}
				
				updateProjFbkTPFeedback(42+vtPtr,false);
					
				//Update the display lamp text fields if they don't equal empty strings
				if (!tpTxtLbl[56+vtPtr].equals("")) {
					msg = "^TXT-"+(56+vtPtr)+",0,";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[56+vtPtr] = "";
				}
				
				updateProjFbkTPFeedback(56+vtPtr,false);
				
				//Update the display filter life Text Fields
				if (!tpTxtLbl[70+vtPtr].equals("")) {
					msg = "^TXT-"+(70+vtPtr)+",0,";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[70+vtPtr] = "";
				}
				
				updateProjFbkTPFeedback(70+vtPtr,false);
				
				//Update the display input text fields
				if (!tpTxtLbl[84+vtPtr].equals("")) {
					msg = "^TXT-"+(84+vtPtr)+",0,";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[84+vtPtr] = "";
				}
				
				updateProjFbkTPFeedback(84+vtPtr,false);
				
				if (!tpTxtLbl[98+vtPtr].equals("")) {
					msg = "^TXT-"+(98+vtPtr)+",0,";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[98+vtPtr] = "";
				}
				
				if (ipAddr!=null) {				//If the controller IP address is not empty
					
					if(displayRoom.nParam1 == 94){
						msg = "^TXT-"+(98+vtPtr)+",0,"+"Flat Panel TV";
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						tpTxtLbl[98+vtPtr] = "Flat Panel TV";
					}
					//Update the controller IP text fields if it is not 0.0.
					else if(ipAddr.indexOf("0.0.") != 0) {
						msg = "^TXT-"+(98+vtPtr)+",0,"+ipAddr;
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						tpTxtLbl[98+vtPtr] = ipAddr;
					}
					else {												//If the controller IP starts with 0.0.  Then update the TP Feedback
						msg = "^TXT-"+(98+vtPtr)+",0,"+"Common Zone";
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						tpTxtLbl[98+vtPtr] = "Common Zone";
					}	
				}
				
				updateProjFbkTPFeedback(98+vtPtr,false);
			}
			else {			//If the display doesn't exist then display the names as offline.
				displayOfflineStatus(displayPtr);
			}
			
		}
		catch(Exception e) //if there was an error getting the display info, log it
		{
			// Any failure, such as a missing slot in tpTxtLbl, is logged and the row is left
			// partly updated.
			debug("BarixComm Exception #4. Display Ptr reference not defined: " + displayPtr);
			e.printStackTrace();
		}
	}

	//THis function gets the room data and updates the ProjFbk TP page based on trouble status data.
    public void displayTroubleStatus(int rmPtr, int displayPtr) {
		 
		String msg = "";
		String tpMsg="";
		int vtPtr = (((displayPtr - 1) % 14 + 1));
		
		try  {
			// A missing key gives null here, and the NullPointerException is caught below as
			// Exception #3.
			SvRooms displayRoom = (SvRooms)CampusSV.mapDisplayHash.get(new Integer(rmPtr));
			String name = displayRoom.name;
			String ipAddr = displayRoom.sIPAddress;
			
			if (name!=null) {
				// With no name, the text starts empty, and only the error or offline suffix is
				// shown.
				msg="Rm: "+name;			//If we have a name for the Display, then include that in the msg.
			}
			
			if (ipAddr!=null) {							//process the ip address data
				if(displayRoom.bOnline2) {				
					// Only errors are reported while the room is online. A room with nProjErr of 1
					// or lower leaves just the "Rm: name" prefix.
					if(displayRoom.nProjErr > 1) {
						switch (displayRoom.nProjErr) {				//Check the various error codes and add the data to the message
							case 2:            //Projector Error
								msg+=" has a Projector Error.";
								break;
							case 3:            // AVX Error
								msg+=" has an AVX Error.";
								break;
							case 4:            // ION Error
								msg+=" has an ION Error.";
								break;
							case 5:            // Flat PAnel Error (Not Display error)
								msg+=" has a Flat Panel Error.";
								break;
							case 6:            // NetLinx Error 
								msg+=" has a Netlinx Comms Error.";
								break;
							case 7:            // CA1000 Error
								msg+=" has a CA1000 Error.";
								break;
							case 8:            // TLD100 Error
								msg+=" has a TLD100 Error.";
								break;
							case 12:            // Display error
								msg+=" has a Display Error.";
								break;		
						}
					}
				}
				else {
					msg+=" is offline.";
				}
			}
				
			if (!tpTxtLbl[112+vtPtr].equals(msg)) {
				tpMsg = "^TXT-"+(112+vtPtr)+",0,"+msg;
				sendAMXMsg(CampusSV.dvProjFbkTP,tpMsg);
				tpTxtLbl[112+vtPtr] = msg;
			}
		}
		catch(Exception e) {
			debug("BarixComm Exception #3. Display Ptr reference not defined: " + rmPtr);
			e.printStackTrace();
		}
	}
	
	/**
	 * Refreshes one row from its room's current state, sending only the fields whose cached text
	 * changed. The ^ANI status indicator is resent on every call.
	 */
	public void displayOnlineStatus(int displayPtr) {
		String msg = "";
		int vtPtr = (((displayPtr - 1) % 14 + 1));
		String name = "";
		String ipAddr = "";
		
		try {
			SvRooms displayRoom = (SvRooms)CampusSV.mapDisplayHash.get(new Integer(displayPtr));
			
			name = displayRoom.name;
			ipAddr = displayRoom.sIPAddress;
			
			if (name!=null) {
				if (!tpTxtLbl[14+vtPtr].equals(name)) {
					msg = "^TXT-"+(14+vtPtr)+",0,"+name;
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[14+vtPtr] = name;
				}
			}
			else {
				if (!tpTxtLbl[14+vtPtr].equals(" ")) {
					msg = "^TXT-"+(14+vtPtr)+",0,"+" ";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[14+vtPtr] = " ";
				}
			}

			// With no controller IP there is nothing to report, so the power, input, lamp, filter
			// and IP fields are blanked.
			if (ipAddr==null) {
				if (!tpTxtLbl[98+vtPtr].equals(" ")) {
					msg = "^TXT-"+(98+vtPtr)+",0,"+" ";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[98+vtPtr] = " ";
				}
				
				if (!tpTxtLbl[42+vtPtr].equals(" ")) {
					msg = "^TXT-"+(42+vtPtr)+",0,"+" ";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[42+vtPtr] = " ";
				}
				
				if (!tpTxtLbl[84+vtPtr].equals(" ")) {
					msg = "^TXT-"+(84+vtPtr)+",0,"+" ";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[84+vtPtr] = " ";
				}
				
				if (!tpTxtLbl[56+vtPtr].equals(" ")) {
					msg = "^TXT-"+(56+vtPtr)+",0,"+" ";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[56+vtPtr] = " ";
				}
			
				if (!tpTxtLbl[70+vtPtr].equals(" ")) {
					msg = "^TXT-"+(70+vtPtr)+",0,"+" ";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					tpTxtLbl[70+vtPtr] = " ";
				}
			}
			else {
				// Maintenance mode takes priority over online, offline and error status. In the
				// ^ANI indicator, state 4 is maintenance, 3 is error, 1 is online or default, and
				// 2 is offline.
				if (displayRoom.getMaintMode()) {
					if (!tpTxtLbl[28+vtPtr].equals("Maintenance")) {
						msg = "^TXT-"+(28+vtPtr)+",0,"+"Maintenance";
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						tpTxtLbl[28+vtPtr] = "Maintenance";
					}
					
					msg = "^ANI-"+(28+vtPtr)+",4,4,0";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
				}
				else if((displayRoom.bOnline2) && displayRoom.nParam1 != 97 && displayRoom.nParam1 != 99){
					if(displayRoom.nProjErr > 1) {			
						if (!tpTxtLbl[28+vtPtr].equals("Error")) {
							msg = "^TXT-"+(28+vtPtr)+",0,"+"Error";
							sendAMXMsg(CampusSV.dvProjFbkTP, msg);
							tpTxtLbl[28+vtPtr] = "Error";
						}
						
						msg = "^ANI-"+(28+vtPtr)+",3,3,0";
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					}
					else {					
						if (!tpTxtLbl[28+vtPtr].equals("Online")) {
							msg = "^TXT-"+(28+vtPtr)+",0,"+"Online";
							sendAMXMsg(CampusSV.dvProjFbkTP, msg);
							tpTxtLbl[28+vtPtr] = "Online";
						}
						
						msg = "^ANI-"+(28+vtPtr)+",1,1,0";
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					}
				}
				else if(displayRoom.bOnline2) {
					if (!tpTxtLbl[28+vtPtr].equals("Online")) {
						msg = "^TXT-"+(28+vtPtr)+",0,"+"Online";
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						tpTxtLbl[28+vtPtr] = "Online";
					}
					msg = "^ANI-"+(28+vtPtr)+",1,1,0";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
				}
				else {
					if (!tpTxtLbl[28+vtPtr].equals("Offline")) {
						msg = "^TXT-"+(28+vtPtr)+",0,"+"Offline";
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						tpTxtLbl[28+vtPtr] = "Offline";
					}
					msg = "^ANI-"+(28+vtPtr)+",2,2,0";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
				}
				
				// Error rows blank the power, lamp and filter fields and put the error name in the
				// input column instead.
				if(displayRoom.bOnline2 && displayRoom.nParam1 != 97 && displayRoom.nParam1 != 99){
					if(displayRoom.nProjErr > 1) {			
						if (!tpTxtLbl[42+vtPtr].equals(" ")) {
							msg = "^TXT-"+(42+vtPtr)+",0,"+" ";
							sendAMXMsg(CampusSV.dvProjFbkTP, msg);
							tpTxtLbl[42+vtPtr] = " ";
						}
						
						if (!tpTxtLbl[56+vtPtr].equals(" ")) {
							msg = "^TXT-"+(56+vtPtr)+",0,"+" ";
							sendAMXMsg(CampusSV.dvProjFbkTP, msg);
							tpTxtLbl[56+vtPtr] = " ";
						}
						
						if (!tpTxtLbl[70+vtPtr].equals(" ")) {
							msg = "^TXT-"+(70+vtPtr)+",0,"+" ";
							sendAMXMsg(CampusSV.dvProjFbkTP, msg);
							tpTxtLbl[70+vtPtr] = " ";
						}
						
					    //Handle the various error states
						switch (displayRoom.nProjErr){
					    	case 2:            //Projector Error
					    		if (!tpTxtLbl[84+vtPtr].equals("Projector Error")) {
									msg = "^TXT-"+(84+vtPtr)+",0,"+"Projector Error";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[84+vtPtr] = "Projector Error";
								}
					    		break;
					    	case 3:            // AVX Error
					    		if (!tpTxtLbl[84+vtPtr].equals("AVX Error")) {
									msg = "^TXT-"+(84+vtPtr)+",0,"+"AVX Error";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[84+vtPtr] = "AVX Error";
								}
					    		break;
					    	case 4:            // ION Error
					    		if (!tpTxtLbl[84+vtPtr].equals("ION/CB5000 Error")) {
									msg = "^TXT-"+(84+vtPtr)+",0,"+"ION Error";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[84+vtPtr] = "ION Error";
								}
					    		break;
					    	case 5:            // Flat Panel Error (Not Display error)
					    		if (!tpTxtLbl[84+vtPtr].equals("Flat Panel Error")) {
									msg = "^TXT-"+(84+vtPtr)+",0,"+"Flat Panel Error";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[84+vtPtr] = "Flat Panel Error";
								}
					    		break;
					    	case 6:            // NetLinx Error 
					    		if (!tpTxtLbl[84+vtPtr].equals("Netlinx Comms Error")) {
									msg = "^TXT-"+(84+vtPtr)+",0,"+"Netlinx Comms Error";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[84+vtPtr] = "Netlinx Comms Error";
								}
					    		break;
					    	case 7:            // CA1000 Error
					    		if (!tpTxtLbl[84+vtPtr].equals("CA1000 Error")) {
									msg = "^TXT-"+(84+vtPtr)+",0,"+"CA1000 Error";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[84+vtPtr] = "CA1000 Error";
								}
					    		break;
					    	case 8:            // TLD100 Error
					    		if (!tpTxtLbl[84+vtPtr].equals("TLD100 Error")) {
									msg = "^TXT-"+(84+vtPtr)+",0,"+"TLD100 Error";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[84+vtPtr] = "TLD100 Error";
								}
					    		break;
					    	case 12:            // Display error
					    		if (!tpTxtLbl[84+vtPtr].equals("Flat Panel Error")) {
									msg = "^TXT-"+(84+vtPtr)+",0,"+"Flat Panel Error";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[84+vtPtr] = "Flat Panel Error";
								}
					    		break;
					    }
					}
					else {
						// When nParam1 is 94, only "Flat Panel TV" is shown in the IP column, and
						// the other fields are blanked.
						if(displayRoom.nParam1 == 94){
							if (!tpTxtLbl[98+vtPtr].equals("Flat Panel TV")) {
								msg = "^TXT-"+(98+vtPtr)+",0,"+"Flat Panel TV";
								sendAMXMsg(CampusSV.dvProjFbkTP, msg);
								tpTxtLbl[98+vtPtr] = "Flat Panel TV";
							}
							
							if (!tpTxtLbl[42+vtPtr].equals(" ")) {
								msg = "^TXT-"+(42+vtPtr)+",0,"+" ";
								sendAMXMsg(CampusSV.dvProjFbkTP, msg);
								tpTxtLbl[42+vtPtr] = " ";
							}
							
							if (!tpTxtLbl[84+vtPtr].equals(" ")) {
								msg = "^TXT-"+(84+vtPtr)+",0,"+" ";
								sendAMXMsg(CampusSV.dvProjFbkTP, msg);
								tpTxtLbl[84+vtPtr] = " ";
							}

							if (!tpTxtLbl[56+vtPtr].equals(" ")) {
								msg = "^TXT-"+(56+vtPtr)+",0,"+" ";
								sendAMXMsg(CampusSV.dvProjFbkTP, msg);
								tpTxtLbl[56+vtPtr] = " ";
							}
						
							if (!tpTxtLbl[70+vtPtr].equals(" ")) {
								msg = "^TXT-"+(70+vtPtr)+",0,"+" ";
								sendAMXMsg(CampusSV.dvProjFbkTP, msg);
								tpTxtLbl[70+vtPtr] = " ";
							}						
						}
						else if((ipAddr.indexOf("0.0.") != 0)) {
							
							//Update the controller IP text fields if it is not 0.0.
							if (!tpTxtLbl[98+vtPtr].equals(ipAddr)) {
								msg = "^TXT-"+(98+vtPtr)+",0,"+ipAddr;
								sendAMXMsg(CampusSV.dvProjFbkTP, msg);
								tpTxtLbl[98+vtPtr] = ipAddr;
							}
							
							//Update the display power text field based on the tracked state.
							if(displayRoom.nParam1 == 8) {					//If the room has two displays
								if (displayRoom.bPwrState && displayRoom.bDispPwrState) {			//If both power values are true
									if (!tpTxtLbl[42+vtPtr].equals("ON/ON")) {
										msg = "^TXT-"+(42+vtPtr)+",0,ON/ON";
										sendAMXMsg(CampusSV.dvProjFbkTP, msg);
										tpTxtLbl[42+vtPtr] = "ON/ON";
									}
								}
								else if (displayRoom.bPwrState && !displayRoom.bDispPwrState) {		//if the first power state is true and second is false
									if (!tpTxtLbl[42+vtPtr].equals("ON/OFF")) {
										msg = "^TXT-"+(42+vtPtr)+",0,ON/OFF";
										sendAMXMsg(CampusSV.dvProjFbkTP, msg);
										tpTxtLbl[42+vtPtr] = "ON/OFF";
									}
								}
								else if (!displayRoom.bPwrState && displayRoom.bDispPwrState) {		//if the first power state is false and second is true
									if (!tpTxtLbl[42+vtPtr].equals("OFF/ON")) { 
										msg = "^TXT-"+(42+vtPtr)+",0,OFF/ON";
										sendAMXMsg(CampusSV.dvProjFbkTP, msg);
										tpTxtLbl[42+vtPtr] = "OFF/ON";
									}
								}
								else if (!displayRoom.bPwrState && !displayRoom.bDispPwrState) { 	//if both power states are false
									if (!tpTxtLbl[42+vtPtr].equals("OFF/OFF")) {
										msg = "^TXT-"+(42+vtPtr)+",0,OFF/OFF";
										sendAMXMsg(CampusSV.dvProjFbkTP, msg);
										tpTxtLbl[42+vtPtr] = "OFF/OFF";
									}
								}
								
							}
							else {  //Single display that is on
								if (displayRoom.bPwrState) {
									if (!tpTxtLbl[42+vtPtr].equals("ON")) {
										msg = "^TXT-"+(42+vtPtr)+",0,ON";
										sendAMXMsg(CampusSV.dvProjFbkTP, msg);
										tpTxtLbl[42+vtPtr] = "ON";
									}
									
								}
							else {  //Single display that is off
									if (!tpTxtLbl[42+vtPtr].equals("OFF")) {
										msg = "^TXT-"+(42+vtPtr)+",0,OFF";
										sendAMXMsg(CampusSV.dvProjFbkTP, msg);
										tpTxtLbl[42+vtPtr] = "OFF";
									}
								}
							}
							
							//See if we are dealing with a media device or not
							if (displayRoom.getRoomType() == 95 || displayRoom.getRoomType() == 96) {		//Media device: map the input number to a name
								String inpName = "";
								if (displayRoom.getInput()==1) {
									inpName = "VGA";
								}
								else if (displayRoom.getInput()==4) {
									inpName = "Video";
								}
								else if (displayRoom.getInput()==5) {
									inpName = "Component";
								}
								else if (displayRoom.getInput()==3) {
									inpName = "HDMI";
								}
								else if (displayRoom.getInput()==2) {
									inpName = "Cable TV";
								}
								else if (displayRoom.getInput()==6) {
									inpName = "Local Show";
								}
								else if (displayRoom.getInput()==7) {
									inpName = "Campus TV";
								}
								
								if (!tpTxtLbl[84+vtPtr].equals(inpName)) {
									msg = "^TXT-"+(84+vtPtr)+",0,"+inpName;
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[84+vtPtr] = inpName;
								}
							}
							else {						//If it's projector device, then get the input
								if (!tpTxtLbl[84+vtPtr].equals(displayRoom.getInputName())) {
									msg = "^TXT-"+(84+vtPtr)+",0,"+displayRoom.getInputName();
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[84+vtPtr] = displayRoom.getInputName();
								}
							}
						
							//See if we are dealing with a media device or not
							if (displayRoom.getRoomType() == 95 || displayRoom.getRoomType() == 96) {
								//Clear the lamp feedback for digital Signage devices.
								if (!tpTxtLbl[56+vtPtr].equals("")) {
									msg = "^TXT-"+(56+vtPtr)+",0,";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[56+vtPtr] = "";
								}
							} 
							else {
								//Update the display lamp units based on projector type and get the lamp hours
								if (CampusSV.getProj(displayRoom.nProjType).getUnits()) {
									if (!tpTxtLbl[56+vtPtr].equals((new StringBuffer()).append(displayRoom.nLampHrs).append("m").toString())) {
										msg = "^TXT-"+(56+vtPtr)+",0,"+displayRoom.nLampHrs+"m";
										sendAMXMsg(CampusSV.dvProjFbkTP, msg);
										tpTxtLbl[56+vtPtr] = (new StringBuffer()).append(displayRoom.nLampHrs).append("m").toString();
									}
								}
								else if (!tpTxtLbl[56+vtPtr].equals((new StringBuffer()).append(displayRoom.nLampHrs).append("h").toString())) {
									msg = "^TXT-"+(56+vtPtr)+",0,"+displayRoom.nLampHrs+"h";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[56+vtPtr] = (new StringBuffer()).append(displayRoom.nLampHrs).append("h").toString();
								}
							}
							
							//See if we are dealing with a media device or not
							if (displayRoom.getRoomType() == 95 || displayRoom.getRoomType() == 96) {
								if (!tpTxtLbl[70+vtPtr].equals("")) {
									msg = "^TXT-"+(70+vtPtr)+",0,";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[70+vtPtr] = "";
								}
							} 
							else {
								//update the display filter life text field
								if (!tpTxtLbl[70+vtPtr].equals((new StringBuffer()).append(displayRoom.nFilterLife).toString())) {
									msg = "^TXT-"+(70+vtPtr)+",0,"+displayRoom.nFilterLife;
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[70+vtPtr] = (new StringBuffer()).append(displayRoom.nFilterLife).toString();
								}
							}
						}
						else {
								//Update the controller IP field to indicate it's in common zone.
								if (!tpTxtLbl[98+vtPtr].equals("Common Zone")) {
									msg = "^TXT-"+(98+vtPtr)+",0,"+"Common Zone";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[98+vtPtr] = "Common Zone";
								}
								
								if (!tpTxtLbl[42+vtPtr].equals(" ")) {
									msg = "^TXT-"+(42+vtPtr)+",0,"+" ";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[42+vtPtr] = " ";
								}
							
								//Clear the Input field
								if (!tpTxtLbl[84+vtPtr].equals(" ")) {
									msg = "^TXT-"+(84+vtPtr)+",0,"+" ";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[84+vtPtr] = " ";
								}
								
								//Clear the Lamp Hr field
								if (!tpTxtLbl[56+vtPtr].equals(" ")) {
									msg = "^TXT-"+(56+vtPtr)+",0,"+" ";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[56+vtPtr] = " ";
								}
								
								//Clear the Filter Life field
								if (!tpTxtLbl[70+vtPtr].equals(" ")) {
									msg = "^TXT-"+(70+vtPtr)+",0,"+" ";
									sendAMXMsg(CampusSV.dvProjFbkTP, msg);
									tpTxtLbl[70+vtPtr] = " ";
								}
						}
					}
				}
				else {
					// The IP column is refreshed only for offline rooms. Online rooms that land
					// here (nParam1 of 97 or 99) keep their previous IP text.
					if(!displayRoom.bOnline2){
						if(displayRoom.nParam1 == 94){
							if (!tpTxtLbl[98+vtPtr].equals("Flat Panel TV")) {
								msg = "^TXT-"+(98+vtPtr)+",0,"+"Flat Panel TV";
								sendAMXMsg(CampusSV.dvProjFbkTP, msg);
								tpTxtLbl[98+vtPtr] = "Flat Panel TV";
							}
						}
						else if((ipAddr.indexOf("0.0.") != 0)) {
							if (!tpTxtLbl[98+vtPtr].equals(ipAddr)) {
								msg = "^TXT-"+(98+vtPtr)+",0,"+ipAddr;
								sendAMXMsg(CampusSV.dvProjFbkTP, msg);
								tpTxtLbl[98+vtPtr] = ipAddr;
							}
						}
						else {
							//Update the controller IP field to indicate it's in common zone.
							if (!tpTxtLbl[98+vtPtr].equals("Common Zone")) {
								msg = "^TXT-"+(98+vtPtr)+",0,"+"Common Zone";
								sendAMXMsg(CampusSV.dvProjFbkTP, msg);
								tpTxtLbl[98+vtPtr] = "Common Zone";
							}
						}
					}
					
					if (!tpTxtLbl[42+vtPtr].equals(" ")) {
						msg = "^TXT-"+(42+vtPtr)+",0,"+" ";
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						tpTxtLbl[42+vtPtr] = " ";
					}
				
					//Clear the Input field
					if (!tpTxtLbl[84+vtPtr].equals(" ")) {
						msg = "^TXT-"+(84+vtPtr)+",0,"+" ";
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						tpTxtLbl[84+vtPtr] = " ";
					}
					
					//Clear the Lamp Hr field
					if (!tpTxtLbl[56+vtPtr].equals(" ")) {
						msg = "^TXT-"+(56+vtPtr)+",0,"+" ";
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						tpTxtLbl[56+vtPtr] = " ";
					}
					
					//Clear the Filter Life field
					if (!tpTxtLbl[70+vtPtr].equals(" ")) {
						msg = "^TXT-"+(70+vtPtr)+",0,"+" ";
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						tpTxtLbl[70+vtPtr] = " ";
					}
				}
			}
		} catch(Exception e) {
			// Any failure, including a missing key in mapDisplayHash (null displayRoom), is logged
			// as Exception #1.
			debug("BarixComm Exception #1. Display Ptr reference not defined: " + displayPtr);
			e.printStackTrace();
		}
	}
	
	/**
	 * Blanks every field of the slot and resets the indicator to state 1. It does not touch the
	 * trouble text column.
	 */
	public void displayOfflineStatus(int displayPtr)
	{
		String msg = "";
		int vtPtr = (((displayPtr - 1) % 14 + 1));
	
		//Clear the classroom Text Labels
		if (!tpTxtLbl[14+vtPtr].equals(" ")) {
			msg = "^TXT-"+(14+vtPtr)+",0,"+" ";
			sendAMXMsg(CampusSV.dvProjFbkTP, msg);
			tpTxtLbl[14+vtPtr] = " ";
		}
		
		//Update the Online State Text Label
		if (!tpTxtLbl[28+vtPtr].equals(" ")) {
			msg = "^TXT-"+(28+vtPtr)+",0,"+" ";
			sendAMXMsg(CampusSV.dvProjFbkTP, msg);
			tpTxtLbl[28+vtPtr] = " ";
		}
		
		//Update the Online State Animation Indicator to the default state
		msg = "^ANI-"+(28+vtPtr)+",1,1,0";
		sendAMXMsg(CampusSV.dvProjFbkTP, msg);
		
		//Update the display power text field if it is not empty
		if (!tpTxtLbl[42+vtPtr].equals(" ")) {
			msg = "^TXT-"+(42+vtPtr)+",0,"+" ";
			sendAMXMsg(CampusSV.dvProjFbkTP, msg);
			tpTxtLbl[42+vtPtr] = " ";
		}
		
		//Update the display lamp hour text field if it is not empty
		if (!tpTxtLbl[56+vtPtr].equals(" ")) {
			msg = "^TXT-"+(56+vtPtr)+",0,"+" ";
			sendAMXMsg(CampusSV.dvProjFbkTP, msg);
			tpTxtLbl[56+vtPtr] = " ";
		}
		
		//Update the display filter life text field if it is not empty
		if (!tpTxtLbl[70+vtPtr].equals(" ")) {
			msg = "^TXT-"+(70+vtPtr)+",0,"+" ";
			sendAMXMsg(CampusSV.dvProjFbkTP, msg);
			tpTxtLbl[70+vtPtr] = " ";
		}
		
		//Update the display input field if it is not empty
		if (!tpTxtLbl[84+vtPtr].equals(" ")) {
			msg = "^TXT-"+(84+vtPtr)+",0,"+" ";
			sendAMXMsg(CampusSV.dvProjFbkTP, msg);
			tpTxtLbl[84+vtPtr] = " ";
		}
		
		//Update the display controller ip address
		if (!tpTxtLbl[98+vtPtr].equals(" ")) {
			msg = "^TXT-"+(98+vtPtr)+",0,"+" ";
			sendAMXMsg(CampusSV.dvProjFbkTP, msg);
			tpTxtLbl[98+vtPtr] = " ";
		}
	}

			
	/**********************************************************
	 * General Events defined below this point.
	 **********************************************************
	 */
	
	public void init() {
		// Only resets the page offset. Nothing is redrawn until registerRooms runs.
		CampusSV.v_nRmOffset = 0;					//Initilize the Button Offset.  This will be used to get the proper buttons for the sytem
	}
	
	/**
	 * Polling is only changed when this is not the primary master.
	 */
	public void pause(){
		if(!CampusSV.v_bIsPrimaryMaster) {
			bPolling = false;
		}
	}
	
	//Enables polling when this is not the primary master
	public void start(){
		if(!CampusSV.v_bIsPrimaryMaster) {
			bPolling = true;
		}
	}

	/**
	 * Walks rooms from v_nErrorOffset and lists each one that is offline or has nProjErr above 1.
	 * The loop ends once 14 such rooms have been counted or the room keys run out.
	 */
	public void displayTroubleRooms() {
		v_nConfigErrorRmCnt=0;
		int displayPtr = 0;
		int rmPtr = 0;
		String msg = "";
		rmPtr = v_nErrorOffset;
		SvRooms svRM = null;
		
		//Loop until 14 rooms with trouble have been displayed
		do {
			if (CampusSV.mapDisplayHash.containsKey(new Integer(rmPtr))) {
				displayClearStatus(rmPtr);
				svRM = (SvRooms)CampusSV.mapDisplayHash.get(new Integer(rmPtr));
				if (!svRM.bOnline2 || svRM.nProjErr > 1) {
					// Rows are numbered from the trouble count, not the room index. The first
					// trouble room shows "0." and uses slot 1.
					displayPtr = (v_nConfigErrorRmCnt % 14 + 1);
					msg = "^TXT-"+(0+displayPtr)+",0,"+(v_nConfigErrorRmCnt)+".";
					sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					
					// The row slot is passed as the display pointer, so the text lines up with
					// the row label.
					displayTroubleStatus(rmPtr,displayPtr);	//Update the feedback field
					rmPtr++;v_nConfigErrorRmCnt++;
				}
				else {
					rmPtr++;
				}
			}
			else {
				// Only pointers at or past the total room count are blanked. rmPtr then moves on
				// to the next key.
				if(rmPtr >= CampusSV.v_nTotalSysRmCount) {		//If the ptr is greater than or equal to the max count, displayOfflineStatus()
					displayOfflineStatus(rmPtr);
				}			
				rmPtr++;
			}
		}
		while(v_nConfigErrorRmCnt < 14 && rmPtr <= CampusSV.v_nTotalSysRmCount);
		
	}
	
	/**
	 * Shows one page of 14 rooms starting at v_nRmOffset. Each room is registered for status
	 * updates with the master that owns it.
	 */
	public void registerRooms(){
		int rmPtr = 0;
		int rmID = 0;
		String msg = "";
		SvRooms svRM = null;
		
		//Loop to register the rooms from CampusSV.v_nRmOffset to CampusSV.v_nRmOffset + 14 (one page of 14 Rooms)
		for (int i = CampusSV.v_nRmOffset; i < CampusSV.v_nRmOffset + 14; i++) {
			// Room keys are 1-based. With an offset of 14, i = 14 gives room 15 in slot 1.
			rmPtr = i + 1;	
			
			int displayPtr = ((i) % 14 +1);
			displayClearStatus(rmPtr);	//Clear the Room Field; displayPtr is the field number 1 to 14
			msg = "^TXT-"+(0+displayPtr)+",0,"+rmPtr+".";
			sendAMXMsg(CampusSV.dvProjFbkTP, msg);
			try {
				
				//If mapDisplayHash contains this key, we have a classroom for this id.
				if (CampusSV.mapDisplayHash.containsKey(new Integer(rmPtr))) {
					svRM = (SvRooms)CampusSV.mapDisplayHash.get(new Integer(rmPtr));
					
					//Update the Display Info passed on this sysMaster for our instance
					int ptr = svRM.nSysMaster;
					// Master 1 is this system. The system number is v_nSysNumber + (ptr - 1), so
					// with v_nSysNumber 5 and ptr 3 the system is 7.
					if (ptr == 1) {
						if (CampusSV.mapRooms.containsKey(new Integer(rmPtr))) {
							rmID = CampusSV.getRoom(rmPtr).id;
							// The flag is set on the room found through its id, not through the
							// page key.
							CampusSV.getRoom(rmID).bUpdateStatus = true;
							CampusSV.dvPollingSend1.sendCommand("PROPERTY-"+"<sys>"+(CampusSV.v_nSysNumber+(ptr - 1))+"</sys>"+ "registerUpdates,"+"<rm>"+svRM.nBtn+"</rm>");
						}
					}
					else {
						// A master with no send device gets no registration, and the room simply
						// stays unregistered.
						if (CampusSV.dvRemoteSendMstr[ptr]!=null) {
							// Register for updates on the remote master.
							CampusSV.dvRemoteSendMstr[ptr].sendCommand("PROPERTY-"+"<sys>"+(CampusSV.v_nSysNumber+(ptr - 1))+"</sys>"+"registerUpdates,"+"<rm>"+svRM.nBtn+"</rm>");
						}
					}
				}
				else {
					// Keys beyond the total room count have no room, so the slot is blanked.
					if(rmPtr > CampusSV.v_nTotalSysRmCount) {		//If the ptr is greater than the max count, there is no classroom.
						displayOfflineStatus(rmPtr);
					}
					else {
						// A room not yet in mapDisplayHash is added from CampusSV.getRoom, so
						// later lookups for this key succeed.
						CampusSV.mapDisplayHash.put(new Integer(rmPtr),CampusSV.getRoom(rmPtr));
						svRM = (SvRooms)CampusSV.mapDisplayHash.get(new Integer(rmPtr));
						
						//Update the Display Info passed on this sysMaster for our instance
						int ptr = svRM.nSysMaster;
						// For the local master in this branch, only bUpdateStatus is set, and no
						// registerUpdates command is sent.
						if (ptr == 1) {
							if (CampusSV.mapRooms.containsKey(new Integer(rmPtr))) {
								rmID = CampusSV.getRoom(rmPtr).id;
								CampusSV.getRoom(rmID).bUpdateStatus = true;
							}
						}
						else {
							if (CampusSV.dvRemoteSendMstr[ptr]!=null) {
								// Register for updates on the remote master.
								CampusSV.dvRemoteSendMstr[ptr].sendCommand("PROPERTY-"+"<sys>"+(CampusSV.v_nSysNumber+(ptr - 1))+"</sys>"+"registerUpdates,"+"<rm>"+svRM.nBtn+"</rm>");
							}
						}
					}
				}	
			}
			catch (Exception e) {
				// Caught per room, so one failing room does not stop the rest of the page.
				debug(" Error in Register Updates.");
				e.printStackTrace();
			}

		}		
	}
	
	//Initilizes the Projector Status Fbk pages, starting at the first page of rooms.
	public void initProjStatus() {
		CampusSV.v_nRmOffset = 0;					//Initilize the Button Offset.  This will be used to get the proper buttons for the sytem
		registerRooms();
	}

	/************************************************************************************
	 * This handler receives incoming AMX commands.
	 *************************************************************************************
	 */
	public void handleDataEvent(Event evt) {
		String v_strMsg = "";
    	switch(evt.type) {
    	
    	case 64:		//Command string received
    			String rcvCmd; 
				// Decodes with the platform default charset.
				rcvCmd = new String((byte[])evt.dataValue);
				// Matches anywhere in the command. If a command contains both INIT and
				// ReAssignAddr, INIT wins.
				if(rcvCmd.indexOf("INIT") != -1) { 					//Process the INIT Command.
					init();
				}
				else if(rcvCmd.indexOf("ReAssignAddr") != -1) {		//Process the ReAssignAddr Command
					// ReAssignAddr is only logged. The host name is reported when present, and the
					// MAC address otherwise.
					v_strMsg = Utilities.parseStringTag(rcvCmd,"ReAssignAddr>", "<//>");
					String v_strMacAddr = Utilities.parseStringTag(v_strMsg,"MACAddr>","</>");
					String v_strHostName = Utilities.parseStringTag(v_strMsg,"Host>","</>");
					String v_strIPAddr = Utilities.parseStringTag(v_strMsg,"IPAddr>","</>");
					if(v_strHostName.length() != 0) {
						debug("INFO: Reassign Host "+ v_strHostName + ", to IP Address "+ v_strIPAddr);
					}
					else {
						debug("INFO: Reassign MAC Address "+ v_strMacAddr + ", to IP Address "+ v_strIPAddr);
					}
				}
    	break;
    	}
	}

	/********************************************************************
	 * This is the button handler callback, and will be called each time
	 * a button event is received.
	 ********************************************************************
	 */
	public void handleButtonEvent(Event evt) {
		String msg = "";
		int nCh;

		switch (evt.type) {
		case 1:		//Button press
			nCh = evt.getChannelID();
			// Holding a button fires once. The same channel is ignored until a release (type 2)
			// clears v_nLastBtn.
			if (v_nLastBtn != nCh) {			//If the button does not equal the last button pressed
				v_nLastBtn = nCh;
				debug(" Process Btn from ProjStatus Page. Btn = " + nCh);
				if (nCh >= 15 && nCh <= 28) {		//Display Name Buttons
					// The room is found from the column base plus the page offset. With an offset
					// of 14, channel 15 gives room 15.
					v_nCurRm = ((nCh-14) + CampusSV.v_nRmOffset);
					int btn = 15;
					// The name buttons act as a radio group: all 14 are turned off, then the
					// pressed one is turned on.
					for(int i=0;i<14;i++) {				//Update All the Buttons on the Feedback Page and then update the one just pressed.
						Utilities.updateBtnFeedback(CampusSV.dvProjFbkTP,(btn + i), false);
					}
					
					Utilities.updateBtnFeedback(CampusSV.dvProjFbkTP,nCh, true);
				}
				else if (nCh >= 43 && nCh <= 56) {				//Projector and Display Power Buttons
					v_nCurRm = ((nCh-42) + CampusSV.v_nRmOffset);
					if(CampusSV.mapDisplayHash.containsKey(new Integer(v_nCurRm))) {
						SvRooms svRM = (SvRooms)CampusSV.mapDisplayHash.get(new Integer(v_nCurRm));
						msg = "^TXT-199,0,Rm: "+svRM.name;
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						
						// Opens the dual-display popup when v_bDualDisplays is set.
						if(CampusSV.v_bDualDisplays) {
							msg = "<<mstr>>AdminTPMsg,projCtls|@PPN-ProjPwrQuickCtls_DualDisplays";	//Pop up the page
						}
						else {
							msg = "<<mstr>>AdminTPMsg,projCtls|@PPN-ProjPwrQuickCtls";	//Pop up the page
						}
						CampusSV.dvSysMaster.sendCommand("PROPERTY-"+msg);
					}	
					
				}
				else if (nCh >= 85 && nCh <= 98) {			//Input buttons
					v_nCurRm = ((nCh-84) + CampusSV.v_nRmOffset);
					if(CampusSV.mapDisplayHash.containsKey(new Integer(v_nCurRm))) {
						SvRooms svRM = (SvRooms)CampusSV.mapDisplayHash.get(new Integer(v_nCurRm));
						msg = "^TXT-199,0,Rm: "+svRM.name;
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						
						// Channel 200 is shown only when the room has a current source (nCurSrc
						// above 0).
						if(svRM.nCurSrc > 0) {
							msg = "^SHO-200,1";
							sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						}
						else {
							msg = "^SHO-200,0";
							sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						}
								
						// nParam1 values 95 and 96 open the digital signage input popup. All other
						// values open the projector input popup.
						if(svRM.nParam1 != 95 && svRM.nParam1 != 96) {
							msg = "<<mstr>>AdminTPMsg,projCtls|@PPN-ProjInpQuickCtls";	//Pop up the page
						}
						else {
							msg = "<<mstr>>AdminTPMsg,projCtls|@PPN-DigSignageInpQuickCtls";	//Pop up the page
						}
						CampusSV.dvSysMaster.sendCommand("PROPERTY-"+msg);
					}	
					
				}
				
				else if (nCh >= 113 && nCh <= 126) {			//Error Text Fields
					v_nCurRm = ((nCh-112) + CampusSV.v_nRmOffset);
					if(CampusSV.mapDisplayHash.containsKey(new Integer(v_nCurRm))) {
						SvRooms svRM = (SvRooms)CampusSV.mapDisplayHash.get(new Integer(v_nCurRm));
						msg = "^TXT-199,0,Rm: "+svRM.name;
						sendAMXMsg(CampusSV.dvProjFbkTP, msg);
					}	
				}
				else {
					switch(nCh) {
						case 151:						//Decrement the Current Projector Page by 14 if poss.
							// Steps back one page and clamps at 0, so the offset stays a multiple
							// of 14.
							if(CampusSV.v_nRmOffset >= 14) {
								CampusSV.v_nRmOffset -= 14;
							}
							else {
								CampusSV.v_nRmOffset = 0;
							}
							registerRooms();
						break;
						case 152:						//Increment the Current Projector Page by 14 if poss.
							// Advances only while the offset is below the total minus 14. With 30
							// rooms the offset goes 0, 14, 28, and page 28 shows rooms 29 and 30
							// with the rest blanked.
							if(CampusSV.v_nRmOffset < CampusSV.v_nTotalSysRmCount - 14) {
								CampusSV.v_nRmOffset += 14;
							}
							registerRooms();
						break;
						case 199:								//Maintenance Button.
							CampusSV.handleMaintModeChange(v_nCurRm);							//Call the function to handle the mode change
							
							// Converts the room back to its name button. Room 17 at offset 14
							// gives channel 17.
							int btn = v_nCurRm - CampusSV.v_nRmOffset + 14;
							Utilities.updateBtnFeedback(CampusSV.dvProjFbkTP, btn, false);
							// Control buttons after this go to key 0 until a room is picked again.
							v_nCurRm = 0;
						break;
						case 200:
						case 201:
						case 202:
						case 203:
						case 204:
						case 205:
						case 206:
						case 217:
						case 218:		//Send the button to the correct Room for processing
							// Forwards the channel with the room id to the room's owning master.
							// If that master has no send device, the press is dropped.
							if(CampusSV.mapDisplayHash.containsKey(new Integer(v_nCurRm))) {
								SvRooms svRM = (SvRooms)CampusSV.mapDisplayHash.get(new Integer(v_nCurRm));
								int ptr = svRM.nSysMaster;
								if (CampusSV.dvRemoteSendMstr[ptr]!=null) {
									// Send notification of remote action.
									CampusSV.dvRemoteSendMstr[ptr].sendCommand("PROPERTY-sendProjBtn,"+"<sys>"+(CampusSV.v_nSysNumber+(ptr - 1))+"</sys>"+"<rm>"+svRM.id+"</rm>"+"<btn>"+nCh+"</btn>");
								}
							}
						break;
						
						case 209:
							if(CampusSV.v_bDualDisplays) {
								msg = "@PPF-ProjPwrQuickCtls_DualDisplays";	//Close the popup
							}
							else {
								msg = "@PPF-ProjPwrQuickCtls";	//Close the popup
							}
							sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						break;
						case 210:
							// Either input popup may be open, so both are closed.
							msg = "@PPF-DigSignageInpQuickCtls";	//Close the popup
							sendAMXMsg(CampusSV.dvProjFbkTP, msg);
							
							msg = "@PPF-ProjInpQuickCtls";	//Close the popup
							sendAMXMsg(CampusSV.dvProjFbkTP, msg);
						break;
						
						case 211:       //Toggle the Feedback Mode					
							// Toggles between modes 1 and 2. Any other value becomes 1.
							if(CampusSV.v_nCurProjFbk == 1) {
								CampusSV.v_nCurProjFbk = 2;
							}
							else {
								CampusSV.v_nCurProjFbk = 1;
							}
						break;
						
						case 212:       //Toggle the Feedback Mode					
							if(CampusSV.v_nCurProjFbk == 1) {
								CampusSV.v_nCurProjFbk = 2;
							}
							else {
								CampusSV.v_nCurProjFbk = 1;
							}
						break;
				}
			}
			}

			break;

		case 2:		//Button release
			v_nLastBtn = Integer.MIN_VALUE;
			break;
		}
	}

	/**
	 * btn is a row index from 0 to 13. Each mode lights the matching cells by adding a column
	 * base, for example 15 for the name column.
	 */
	public void processRmBtn(int btn) {
		switch(v_nCurMode) {
			case 0:				//Device Name Mode
			
				Utilities.clearBtnFbk(CampusSV.dvConfigTP,v_rsRmBtns);			//Clear the entire Button Block
				
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 15), true);
				
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 29), true);
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 43), true);
				v_nSelectedRm = btn;
			break;
			case 1:				//Projector mode
				Utilities.clearBtnFbk(CampusSV.dvConfigTP,v_rsRmBtns);			//Clear the entire Button Block
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 15), true);
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 57), true);
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 71), true);
				v_nSelectedRm = btn;
			break;	
			case 2:				//Display IP Mode
				Utilities.clearBtnFbk(CampusSV.dvConfigTP,v_rsRmBtns);			//Clear the entire Button Block
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 15), true);
				// Display IP mode leaves v_nSelectedRm unchanged.
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 85), true);
			break;	
			
			case 3:				//Troubleshooting mode
				Utilities.clearBtnFbk(CampusSV.dvConfigTP,v_rsRmBtns);			//Clear the entire Button Block
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 15), true);
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 295), true);
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 309), true);
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 323), true);
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 337), true);
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 351), true);
				v_nSelectedRm = btn;
			break;	
			
			case 4:		//Maintenance Mode
				Utilities.clearBtnFbk(CampusSV.dvConfigTP,v_rsRmBtns);			//Clear the entire Button Block
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 15), true);	
				v_nSelectedRm = btn;
			break;
			case 5: 	//Dynamic Maintenance Mode Toggle
				// Row btn is room key btn + 1 (keys start at 1) plus the config page offset.
				boolean state = CampusSV.getRoom(btn + 1 + CampusSV.v_nConfigRmOffset).toggleBtnFbk();
				Utilities.updateBtnFeedback(CampusSV.dvConfigTP, (btn + 15), state);
			break;
		}
	}

	public void updateRoomInfo(int rm, int txtRow) {
		String msg = "";
		
		// A txtRow of 0 means the row is derived from the room. With room 16 and config offset 14,
		// the row is 3.
		if (txtRow == 0) {
			txtRow = rm-CampusSV.v_nConfigRmOffset;
			txtRow++;
		}
		
		// Row labels are 1-based, so room index 16 shows "17.".
		msg = "^TXT-"+(0+txtRow)+",0,"+(rm+1)+".";
		sendAMXMsg(CampusSV.dvConfigTP, msg);
		rm++;	// mapRooms keys start at 1: index 16 is room 17
	
		// The Config page shares the tpTxtLbl cache with the ProjFbk page, so the name is always
		// sent to the Config panel.
		msg = "^TXT-"+(14+txtRow)+",0,"+CampusSV.getRoom(rm).name;
		sendAMXMsg(CampusSV.dvConfigTP, msg);
		tpTxtLbl[14+txtRow] = CampusSV.getRoom(rm).name;
		
		switch(v_nCurMode) {
			case 0:				//Device Name Mode
				if(CampusSV.getRoom(rm).nParam1 == 94){
					if (!tpTxtLbl[28+txtRow].equals(" ")) {
						msg = "^TXT-"+(28+txtRow)+",0,"+" ";
						sendAMXMsg(CampusSV.dvConfigTP, msg);
						tpTxtLbl[28+txtRow] = " ";
					}
					
					if (!tpTxtLbl[42+txtRow].equals("Flat Panel TV")) {
						msg = "^TXT-"+(42+txtRow)+",0,"+"Flat Panel TV";
						sendAMXMsg(CampusSV.dvConfigTP, msg);
						tpTxtLbl[42+txtRow] = "Flat Panel TV";
					}					
				}
				else {
					// Addresses starting with "0.0." show "Common Zone". A null sIPAddress throws
					// here, and nothing in this method catches it.
					if (CampusSV.getRoom(rm).sIPAddress.indexOf("0.0.") != 0) {
						if (!tpTxtLbl[42+txtRow].equals(CampusSV.getRoom(rm).sIPAddress)) {
							msg = "^TXT-"+(42+txtRow)+",0,"+CampusSV.getRoom(rm).sIPAddress;
							sendAMXMsg(CampusSV.dvConfigTP, msg);
							tpTxtLbl[42+txtRow] = CampusSV.getRoom(rm).sIPAddress;
						}
					}
					else {
						if (!tpTxtLbl[28+txtRow].equals(" ")) {
							msg = "^TXT-"+(28+txtRow)+",0,"+" ";
							sendAMXMsg(CampusSV.dvConfigTP, msg);
							tpTxtLbl[28+txtRow] = " ";
						}
						
						if (!tpTxtLbl[42+txtRow].equals("Common Zone")) {
							msg = "^TXT-"+(42+txtRow)+",0,"+"Common Zone";
							sendAMXMsg(CampusSV.dvConfigTP, msg);
							tpTxtLbl[42+txtRow] = "Common Zone";
						}
					}
				}		
			break;
			case 1:				//Projector mode
			case 2:				//Display IP Mode
			case 3:				//Troubleshooting mode
			case 4:		//Maintenance Mode
			case 5: 	//Dynamic Maintenance Mode Toggle
			break;
		}		
	}
	
	public void getListOf_Rooms() {
		int txtField = 1; 
		String msg = "";
		int rm = 0;
		
		// Fills rows while rooms remain. With config offset 28 and 30 rooms, only rows 1 and 2 are
		// filled.
		for (int ptr = 0; ptr < 14 && ptr + CampusSV.v_nConfigRmOffset < CampusSV.v_nTotalSysRmCount; ptr++) {
			rm = ptr + CampusSV.v_nConfigRmOffset;
			updateRoomInfo(rm,txtField);
			txtField++;
		}
		
		//Clear the remaining rows on the page
		for (int ptr = txtField-1; ptr < 14; ptr++) {
			rm = ptr + CampusSV.v_nConfigRmOffset;
			msg = "^TXT-"+(0+ptr+1)+",0,"+(rm+1)+".";
			sendAMXMsg(CampusSV.dvConfigTP, msg);
				
			msg = "^TXT-"+(14+ptr+1)+",0,"+" ";
			sendAMXMsg(CampusSV.dvConfigTP, msg);
			tpTxtLbl[14+ptr+1] = " ";
		
			switch(v_nCurMode) {
			case 0:				//Device Name Mode
				msg = "^TXT-"+(28+ptr+1)+",0,"+" ";
				sendAMXMsg(CampusSV.dvConfigTP, msg);
				tpTxtLbl[28+ptr+1] = " ";
		
				msg = "^TXT-"+(42+ptr+1)+",0,"+" ";
				sendAMXMsg(CampusSV.dvConfigTP, msg);
				tpTxtLbl[42+ptr+1] = " ";
			break;
			case 1:				//Projector mode
			case 2:				//Display IP Mode
			case 3:				//Troubleshooting mode
			case 4:		//Maintenance Mode
			case 5: 	//Dynamic Toggle Maintenance Mode
			break;
			}
		}
	}
	
	public void handleConfigButtonEvents(Event evt) {
		int btn;
		
		switch (evt.type) {
		
		case 1:		//Button press
			btn = evt.getChannelID();
			if(btn != v_nLastConfigBtn) {
				debug("Config Button Press:" + btn);

				v_nLastConfigBtn = btn;
				//****************************************************************************Process the Device Select Buttons
				if(1 <= btn && btn <= 98) {
					// Any channel from 1 to 98 selects a row. Channel 30 gives (30 - 1) % 14 = 1.
					processRmBtn((btn-1) % 14);
				}
				//****************************************************************************Process the page Inc Buttons
				else if(btn == 99) {	//Decrement Prev 14 Rooms
					if(CampusSV.v_nConfigRmOffset >= 14) {
						CampusSV.v_nConfigRmOffset -= 14;
						Utilities.clearBtnFbk(CampusSV.dvConfigTP,v_rsRmBtns);			//Clear the entire Button Block
						getListOf_Rooms();
					}
				}
				else if (btn == 100) {		//Increment to the Next 14 Rooms
					// Pages forward only while another room exists past this page.
					if(CampusSV.v_nConfigRmOffset + 14 < CampusSV.v_nTotalSysRmCount) {
						CampusSV.v_nConfigRmOffset += 14;
						Utilities.clearBtnFbk(CampusSV.dvConfigTP,v_rsRmBtns);			//Clear the entire Button Block
						getListOf_Rooms();
					}
				}
				else if(btn <= 140) {		//****************************************************************************Process Restart/Pause Buttons
					switch(btn) {
					case 101:		//Pause the Device Name Polling  or Troubleshooting mode
						bPolling = false;			
					break;
					case 102:				//Restart button; also clears the polling flag
						bPolling = false;
					break;
					case 103:			//Set All Rooms to Poll
						for (int i=0; i<CampusSV.v_nTotalSysRmCount; i++) {
							CampusSV.getRoom(i + 1).bBtnFbk = true;
						}
						for(int i = 15;i<=28;i++) {
							Utilities.updateBtnFeedback(CampusSV.dvConfigTP,i, true);
						}
						
					break;
					case 104:			//Set No Rooms to Poll
						for (int i=0; i<CampusSV.v_nTotalSysRmCount; i++) {
							CampusSV.getRoom(i + 1).bBtnFbk = false;
						}
						for(int i = 15;i<=28;i++) {
							Utilities.updateBtnFeedback(CampusSV.dvConfigTP,i,false);
						}
					break;
					case 105:			//Input Room Connect Device
						// Row v_nSelectedRm is room key v_nSelectedRm + 1, for both nBtn and the name.
						int rm = v_nSelectedRm+1;
						CampusSV.dvSysMaster.sendCommand("PROPERTY-"+"getRoomIP,"+"<rm>"+CampusSV.getRoom(rm).nBtn+"</rm>"+"<msg>Enter new Controller IP for Classroom: "+CampusSV.getRoom(rm).name+"</msg>");
					break;
					}
				}
				else if(btn > 150) {		//****************************************************************************Process the Mode Filter Buttons
					if(btn <= 159) {
						// Channels 151 to 159 give modes 0 to 8. processRmBtn and updateRoomInfo
						// only act on modes 0 to 5.
						v_nCurMode = btn - 151;
						Utilities.clearBtnFbk(CampusSV.dvConfigTP,v_rsRmBtns);			//Clear the entire Button Block
						getListOf_Rooms();
					}	
					else if (btn == 169){		//Previous Error Screen
						HandleErrors.getPrevBlock();
					}
					else if (btn == 170){		//Next Error Screen
						HandleErrors.getNextBlock();
					}
					else if(btn > 294 && btn <= 378){			//Process the Troubleshooting Selection buttons
						// Channels 295 to 378 map to rows the same way as the select buttons.
						// Channel 296 gives row 1.
						processRmBtn((btn - 1) % 14);
					}
				}
			}
			break;
		case 2:		//Button release
			debug("Config Button Release:" + evt.getChannelID());
			v_nLastConfigBtn = Integer.MIN_VALUE;
		break;
		}
	}
	
	/**********************************************************
	 * General Accessor Functions defined below this point.
	 **********************************************************
	 */
	
	public void sendAMXMsg(NetLinxDevice nd, String msg) {
		// With no panel device, the message is dropped silently.
		if (nd!=null) {
			CampusSV.tpComms.sendTPMsg(nd, msg);
		}
	}
	
	public void updateProjFbkTPFeedback(int ch,boolean state) {
		if (CampusSV.dvProjFbkTP!=null) {
			CampusSV.tpComms.changeTPChannel(CampusSV.dvProjFbkTP, ch, state);
		}
	}

}
