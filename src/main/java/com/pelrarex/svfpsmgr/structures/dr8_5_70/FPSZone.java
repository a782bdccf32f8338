/*
 * Represents one zone. The constructor reads its button and master values from a tagged string.
 * setRoomParams then reads name, type, IP and config and creates the XPressPlayer that the process
 * methods forward to, and setAudioParams reads the bypass setting. Error codes passed to
 * processError are counted, so SvFPSMgr hears of an alarm only after repeats, and the clear
 * methods notify it when a reported alarm is reset. dispose releases the player; it runs before
 * each new player is built and when the zone map is cleared.
 */
package com.pelrarex.svfpsmgr.structures.dr8_5_70;

import com.pelrarex.svfpsmgr.dr8_5_70.SvFPSMgr;
import com.pelrarex.svfpsmgr.dr8_5_70.Utilities;
import com.pelrarex.svfpsmgr.xpress.dr8_5_70.XPressPlayer;

    public class FPSZone {

        /**
         * Null until setRoomParams builds a player and again after dispose; every forwarding
         * method checks for null first.
         */
        public XPressPlayer fpsPlayer;

        public int nID;

// FPS Zones
        String name = "";
        String ipAddr = ""; 
        int nRmMaster;
        /**
         * Last dotted part of ipAddr as an int, passed with strSubnet to the player.
         */
        int zneNibble;
        int nCfg;
        int nRmType;
        int nParam2;
        int nProjType;
        public int nProjErr;
        public int nRmErr;
        public int nTempRmErr;
        /**
         * Last error code passed to SvFPSMgr.handleRoomAlarm; alarms and clear notices fire only
         * when nRmErr differs from it.
         */
        public int nRmPriorErr;
        /**
         * Error code of the previous processError call, shared by codes 11 and 12, so alternating
         * the two keeps restarting both counters.
         */
        public int nLastErr;
        public int nErrCnt;
        public int nCommErrCnt;
        int nProjPwr;
        int nProjInp;
        public boolean bOnline = true;
        boolean bAlarmActive;
    	boolean bAlarm2Active;
        int nCurAlarm;
        public boolean bPwrState;
        public boolean bSelected = false;    // FPS Displayed on menu 
        public int nCurInp;
        public int nCurChannel = 0;
        int nPrvSrc = Integer.MIN_VALUE;
        boolean v_bAllowVolChange;
        public int nCurVol;
        int nLastVol;
        boolean bMuteState;
        int sPort;
        int cfg;
        int nBypass;

        int nSubnet;
        String strSubnet = "";

        int errFlg = 0;

        public int btn;
       // -----------------------------------------------------
        public FPSZone(){

        }

	public FPSZone(int id, String value){
            nID = id;
           // parseTag returns null for a missing tag, and the cast then throws
           // NullPointerException on unboxing; a non-numeric value becomes -1.
           btn = (Integer)Utilities.parseTag(3, value, "zneBtn");System.out.println("Add FPS Zone "+id+" with Btn "+btn);
            nRmMaster = (Integer)Utilities.parseTag(3,value,"mstr");

	}

// ------------------------------------------------------
        public void debug(String msg){
		if( SvFPSMgr.err >= 2 ) System.out.println( getName()+" ("+getIP()+") - "+msg );
	}

	public void dispose(){

		if( fpsPlayer!=null ){
                    fpsPlayer.dispose();
                    fpsPlayer = null;
		}
	}
// -----------------------------------------------------

	public void setRoomParams( String value )
        {
            // A missing rmName or rmIP leaves a null field, while a missing rmType or cfg throws
            // on unboxing.
            name = (String)Utilities.parseTag(1,value,"rmName");
            nRmType = (Integer)Utilities.parseTag(3,value,"rmType");
            ipAddr = (String)Utilities.parseTag(1,value,"rmIP");
            cfg = (Integer)Utilities.parseTag(3,value,"cfg");
            
            String nibbles[] = Utilities.Split( ipAddr, "." );
            strSubnet = nibbles[0] + "." + nibbles[1] + "." + nibbles[2] + ".";

            if(  nibbles[3] != null )
            {
               zneNibble = Integer.parseInt( nibbles[3] );
            } else {
               zneNibble = -1;
            }
         
            // A failure here is logged and leaves no player, so the forwarding methods below
            // do nothing until a later setup succeeds.
            dispose();
            try {
            	fpsPlayer = new XPressPlayer(ipAddr, zneNibble, strSubnet, nID, this);
                fpsPlayer.init(); 
            }catch(Exception e){
            	debug(" Got Error trying to add Player to this FPS zone.");
            	e.printStackTrace();
            	dispose();
            }

            // Each room setup restarts error tracking, so the first processError call after it
            // only records the code.
            bAlarmActive = false;
            nLastErr = -1;
            nErrCnt = 0;

        }

        public void setAudioParams( String value )
        {
            
           // The text forms are checked as prefixes, so "<bypass>ONLINE" counts as ON. Any other
           // content is parsed as a number, and a missing tag throws on unboxing.
           if( value.indexOf("<bypass>OFF") >= 0 )
              nBypass = 0;
           else if( value.indexOf("<bypass>ON") >= 0 )
              nBypass = 1;
           else
              nBypass = (Integer)Utilities.parseTag(3, value, "bypass");

            
        }

        // -----------------------------------------------------

	public int getID(){

		return nID;
        }
        
	public int getBtn()
        {
            return btn;
        }

	public String getName()
        {
            return name;
        }

        public int getRoomType()
        {
            return nRmType;
        }

	public String getIP()
        {
            return ipAddr;
        }

	public int getNibble()
        {
            return zneNibble;
        }

        public String getSubnet()
        {
            return strSubnet;
        }

	public int getConfig()
        {
            return cfg;
        }

        public boolean isBypassEnabled()
        {
            // Only the lowest bit counts: 3 gives true, 2 gives false, and the -1 from a failed
            // parse gives true.
            if( ( nBypass & 0x01) == 1 )
              return( true );
            else
              return( false );
        }

// -----------------------------------------------------
	public void processEmergAlert(int cmd, int alert, String msg)
        {
            if( fpsPlayer == null ) return;
            fpsPlayer.processEmergAlert( cmd, alert, msg );
        }
// -----------------------------------------------------

	public void processDirectCmd( int cmd, int param, String URL )
        {
            if( fpsPlayer == null ) return;
            fpsPlayer.processDirectCmd( cmd, param, URL );
        }

     	public void processEventMsg( String msg ){
           // Just pass to corresponding player.
           if( fpsPlayer == null ) return;
           fpsPlayer.processEventMsg( msg );
        }

  	public void processProjBtn( int rm, int btn ){

           if( fpsPlayer == null ) return;
           // Buttons 201 to 206 map to direct command codes 11, 10, 15, 16, 17 and 98, the last
           // one with the default URL; any other button does nothing.
           switch( btn )
           {
              case 201:
                 fpsPlayer.processDirectCmd( 11, 0, "" );
                 break;
              case 202:
                 fpsPlayer.processDirectCmd( 10, 0, "" );
                 break;
              case 203:
                 fpsPlayer.processDirectCmd( 15, 0, "" );
                 break;
              case 204:
                 fpsPlayer.processDirectCmd( 16, 0, "" );
                 break;
              case 205:
                 fpsPlayer.processDirectCmd( 17, 0, "" );
                 break;
              case 206:
                 fpsPlayer.processDirectCmd( 98, 0, SvFPSMgr.sDefault_URL );
                 break;
            }
         }
     // --------------------------------------------------------------

    public void setDisplay(boolean sel)
    {
        bSelected = sel;
        
    }

    public void toggleDisplay(){

        // Flips the menu-selection flag read by getDisplay.
        if( bSelected )
           bSelected = false;
        else
           bSelected = true;
    }
//********************************************************

    public boolean getDisplay()
    {
        return( bSelected );
    }

    public void clearLastCommError()
    {
        // The notice below fires only when a nonzero error had been reported, sending status 99
        // and then alarm code 0 to SvFPSMgr. nLastErr is not reset, so a later repeat of the same
        // code counts up from the current counter without a first recording step.
        bOnline = true;

        // If recoverying clear succes and error results and send event back 
        // when Error is cleared.
        nRmErr = 0;
        nTempRmErr = 0;
        nCommErrCnt = 0;

        // Send notice of the error change.
        if( nRmErr != nRmPriorErr )
        {
            nRmPriorErr = nRmErr;
            debug( "Room Error - Error is: "+nRmErr );
            SvFPSMgr.handleStatusChange( this, 99, 0 );  
            SvFPSMgr.handleRoomAlarm( nID, nRmErr );

        }


    }
//********************************************************

    public void clearLastError()
    {
      // If recoverying clear succes and error results and send event back 
      // when Error is cleared.
      bOnline = true;
      nRmErr = 0;
      nTempRmErr = 0;
      // Same as clearLastCommError, except that it resets the code-11 counter nErrCnt instead of
      // nCommErrCnt.
      nErrCnt = 0;

      // Send notice of the error change.
      if( nRmErr != nRmPriorErr )
      {
        nRmPriorErr = nRmErr;
        debug( "Room Error - Error is: "+nRmErr );
        SvFPSMgr.handleStatusChange( this, 99, 0 );  
        SvFPSMgr.handleRoomAlarm( nID, nRmErr );
      }

    }
//********************************************************

    public void processError( int err )
    {
        // Any code other than 11 marks the zone online, and only codes 11 and 12 feed the alarm
        // logic.
        nRmErr = err;

        if( err == 11 ) 
        {
          bOnline = false;
        } else {
           bOnline = true;
        }
             
        // Raise the alarm only after the same error repeats.
        if( err == 11 ){

            // Trace for code 11 after setRoomParams: call 1 records it, calls 2 and 3 raise
            // nErrCnt to 1 and 2, and call 4 reports the alarm. Once it is reported, later 11s
            // skip this block until a clear resets nRmPriorErr.
            if( nRmErr != nRmPriorErr ){
               
                if( nLastErr != nRmErr ){
                    nErrCnt = 0;
                    nLastErr = nRmErr;
                } else {

                    if( nErrCnt < 2 ) {
                        nErrCnt++;
                    } else {
                        nRmPriorErr = nRmErr;
                        SvFPSMgr.handleRoomAlarm( nID, nRmErr );
                    }
                }
            }
        } else if( err == 12 ) {
           
            // Code 12 follows the same four-call pattern, using nCommErrCnt.
            if( nRmErr != nRmPriorErr ){
        
                if( nLastErr != nRmErr ){
                   nCommErrCnt = 0;
                   nLastErr = nRmErr;
                } else {

                  if( nCommErrCnt < 2 ) {
                     nCommErrCnt++;
                  } else {
                     nRmPriorErr = nRmErr;
                     SvFPSMgr.handleRoomAlarm( nID, nRmErr );
                 }
                }
            }
        }


     }
 }
