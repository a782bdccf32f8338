package com.pelrarex.svcdpmgr.dr8_5_70;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.da.NetLinxDevice;

/*
 *
 *    CDP IR Changer class
 *    
 *    handles physical access to CD changers and sub-components
 *    via D:P:S attached via IR carrier frequency commands
 *    implements ICDPDevice interface and
 *    IButtonListener interface - allows handleButtonEvent() method of this class to be called when a button on the TP is pushed
 */
public class CDP_IRChanger implements ICDPDevice, IButtonListener {

    /**
     * This stays null until assignPhysDevice is called, and sendToDevice sends nothing while it is
     * null.
     */
    NetLinxDevice nd;
    String name;
   
    /**
     * init sends these as the parameter bytes of CTON and CTOF.
     */
    static int PULSE_LENGTH = 2;
    static int PULSE_GAP = 7;
    // object ivars
    boolean isIR = true;
    boolean bPowerState = false;	// we just power on, so state is false
    int nXPortStatus = 0;
  
    //  c_ prefixed vars denote command and parameter bytes
    static final int c_Play_fn = 101;
    /**
     * Function numbers are the button channels handleButtonEvent dispatches on. Its range tests
     * (101-108, 110-119, 122-124, 131-135) rely on these values staying contiguous.
     */
    static final int c_Stop_fn = 102;
    static final int c_Pause_fn = 103;
    static final int c_TrackFwd_fn = 104;
    static final int c_TrackRev_fn = 105;
    static final int c_FFwd_fn = 106;
    static final int c_Rew_fn = 107;

    /**
     * sendKeypadFnc subtracts 100, so digit functions 110-119 produce codes 10-19, which equal
     * c_nDig0_ir to c_nDig9_ir.
     */
    static final int c_nDig0_fn = 110;
    static final int c_nDig1_fn = 111;
    static final int c_nDig2_fn = 112;
    static final int c_nDig3_fn = 113;
    static final int c_nDig4_fn = 114;
    static final int c_nDig5_fn = 115;
    static final int c_nDig6_fn = 116;
    static final int c_nDig7_fn = 117;
    static final int c_nDig8_fn = 118;
    static final int c_nDig9_fn = 119;
    static final int c_nKypdEnter_fn = 120;
    static final int c_nKypdClear_fn = 121;

    static final int c_PowerOn_fn = 127;
    static final int c_PowerOff_fn = 128;
   
    /**
     * handleButtonEvent routes 122-124 as one range to sendNavFnc, so Up, Dn and Skip must stay
     * adjacent.
     */
    static final int c_DiskSkip_fn = 124;
    static final int c_DiskUp_fn = 122;
    static final int c_DiskDn_fn = 123;
    /**
     * handleButtonEvent subtracts 130, turning 131-135 into disk numbers 1-5 for selectDisk.
     */
    static final int c_nDisk1_fn=131;
    static final int c_nDisk2_fn=132;
    static final int c_nDisk3_fn=133;
    static final int c_nDisk4_fn=134;
    static final int c_nDisk5_fn=135;
  
    /**
     * Each IR code is sent as a single character after the SP prefix.
     */
    static final int c_nPlay_ir = 1;
    static final int c_nStop_ir	= 2;
    static final int c_nPause_ir = 3;
    static final int c_nTrackFwd_ir = 4;
    static final int c_nTrackRev_ir = 5;
    static final int c_nFFwd_ir	= 6;
    static final int c_nRew_ir = 7;
 
    static int c_nDig0_ir = 10;
    static int c_nDig1_ir = 11;
    static int c_nDig2_ir = 12;
    static int c_nDig3_ir = 13;
    static int c_nDig4_ir = 14;
    static int c_nDig5_ir = 15;
    static int c_nDig6_ir = 16;
    static int c_nDig7_ir = 17;
    static int c_nDig8_ir = 18;
    static int c_nDig9_ir = 19;

      static int c_nEnter_ir = 255;
    static int c_nClear_ir=0x41;
    static int c_nPowerOn_ir = 0x1b;    
    static int c_nPowerOff_ir = 0x1c;
  		
    static int c_nDiskSkip_ir = 0x47;
    static int c_nDiskSelect_ir = 44+1;
    static int c_nDiskUp_ir = 47+1;
    static int c_nDiskDown_ir = 48+1;
    static int c_nDisk1_ir=100+1;
    static int c_nDisk2_ir=100+2;
    static int c_nDisk3_ir=100+3;
    static int c_nDisk4_ir=100+4;
    static int c_nDisk5_ir=100+5;
    
    
    
    /**
     * Disconnect device references
     */
    public void dispose() {
        // Safe to call before a device is assigned; it does nothing then.
        if (nd != null) nd.dispose();
    }
   
    /**
     * Send debug message to Utilities.debug() of the format:
     * CDPIRChanger.<msg>
     * 
     * @param msg  debug message
     */
    public void debug(String msg) {
        if (SVCDPMgr.err >= 2) {
            Utilities.debug("CDPIRChanger." + msg);
        }
    }
      
    /**
     * Sends command to a physical device via IR send
     * 
     * @param pre   prefix character string to be sent
     * @param c     single byte to be sent
     */
    public void sendToDevice(String pre, int c) {
        // An empty prefix or an unassigned device sends nothing. When isIR is false, only the
        // prefix goes out, as a string, and c is dropped.
        if ( pre.length()>0 && nd!=null ) {
             if ( isIR ) {
                 debug(" Send Command to: " + this.name + " at D:P:S " + nd.getDPS().getDevice()+":"+nd.getDPS().getPort()+":"+nd.getDPS().getSystem() + " - Command is: " + pre + "$" + c);

                 // The code is appended as one char. For example, c_nPowerOn_ir 0x1b gives "SP"
                 // followed by the character with value 27.
                 nd.sendCommand(pre+(char)c);
             } 
             else {
                 nd.sendString(pre);
             }
        }
    }
  
        
    /**
     * Assigns a NetLinx Device object
     * 
     * @param nd NetLinx Device object
     */
    public void assignPhysDevice(NetLinxDevice nd) {
        this.nd = nd;
    }
    
    /**
     * Sets power state by sending the power on or power off IR code
     * 
     * @param state boolean value to set power state
     */
    private void setPower(boolean state) {
        if ( state ) {
            debug("** svCDPMgr - Set Power State - State = ON");
            sendToDevice("SP", c_nPowerOn_ir);
        }
        else {
            debug("** svCDPMgr - Set Power State - State = OFF");
            sendToDevice("SP", c_nPowerOff_ir);
        }
    }

    /**
     * Initialize CD Changer
     * 
     * @param nm name of changer
     */
    public void init(String nm) {
	name = nm;
        // Assign the device before calling init, or both timing commands are silently skipped.
        sendToDevice("CTON", PULSE_LENGTH);
	sendToDevice("CTOF", PULSE_GAP);
    }
    
    /**
     * Send power on command to "name" device
     */
    public void sendPowerOn() {
        setPower(true);
    }
    
    /**
     * Send power off command to "name" device
     */
   
    public void sendPowerOff() {
        setPower(false);
    }

    /**
     * Select disk
     *
     * @param disk number of disk to select
     */

    public void selectDisk(int disk) {
	
	debug( "Select Disk #" + disk);
	
	// For type 32, a disk-select code and the byte 199 are sent before the disk code.
	if(SVCDPMgr.nCDPType == SVConstants.c_nCD_CtlType6)
	{
		sendToDevice("SP",c_nDiskSelect_ir);
		sendToDevice("SP",199);
	}
	// Disks outside 1-5 send no disk code, though for type 32 the two preceding codes have already
	// gone out.
	switch (disk) {
        case 1:
	    sendToDevice("SP",c_nDisk1_ir);
    	    	
	    break;
        case 2:
       	    sendToDevice("SP",c_nDisk2_ir);
	    break;
        case 3:
            sendToDevice("SP",c_nDisk3_ir);
    	    
	    break;
        case 4:
            sendToDevice("SP",c_nDisk4_ir);
    	    
	    break;
        case 5:
            sendToDevice("SP",c_nDisk5_ir);
	    break;
	}
        
    }

    /**
     * Send CD transport command
     * 
     * sends the IR code for those functions in the command space
     * between Play and Rew
     * 
     * @param cmd transport function to send
     */
    public void sendXPortFnc(int cmd) {

		// Values outside 101-107 send nothing. Channel 108 passes the button range test but
		// matches no case.
		switch (cmd) {
    	case CDP_IRChanger.c_Play_fn:
    		sendToDevice("SP", c_nPlay_ir);
            break;
    	case CDP_IRChanger.c_Stop_fn:
            sendToDevice("SP", c_nStop_ir);
            break;
    	case CDP_IRChanger.c_Pause_fn:
            sendToDevice("SP", c_nPause_ir);
            break;
    	case CDP_IRChanger.c_TrackFwd_fn:
            sendToDevice("SP", c_nTrackFwd_ir);
            break;
    	case CDP_IRChanger.c_TrackRev_fn:
			sendToDevice("SP", c_nTrackRev_ir);
			break;
    	case CDP_IRChanger.c_FFwd_fn:
			sendToDevice("SP", c_nFFwd_ir);
			break;
    	case CDP_IRChanger.c_Rew_fn:
            sendToDevice("SP", c_nRew_ir);
            break;
		}
		return;
    }

    /**
     * Send CD transport-related command
     * 
     * sends the IR code for the DiskUp, DiskDn and DiskSkip functions
     * 
     * @param cmd command
     */
    public void sendNavFnc(int cmd) {
		// Any value other than the three disk functions is ignored.
		switch (cmd) {
		case CDP_IRChanger.c_DiskUp_fn:
		    	   sendToDevice("SP", c_nDiskUp_ir);
			break;
		case CDP_IRChanger.c_DiskDn_fn:
		    	   sendToDevice("SP", c_nDiskDown_ir);
			break;
		case CDP_IRChanger.c_DiskSkip_fn:
			sendToDevice("SP", c_nDiskSkip_ir);
			break;
		}
		return;
    }

    /**
     * Send keypad command
     * 
     * sends the IR code of the keypad key, which is the function number minus 100
     * 
     * @param cmd   keypad key to send
     */
    public void sendKeypadFnc(int cmd) {
    	// There is no range check; callers must pass 110-119. Example: 113 sends code 13.
    	sendToDevice("SP", cmd-100);
    	return ;
    }

     /**
     * Returns CD Changer power state
     * @return boolean power state
     */
    public boolean getPower() {
	return false;
    }

    /*
     * public methods to get private status
     */
    
    /**
     * Returns system's current state
     * @return int current state
     */
    public int getCurState() {
	return 0;
    }

    /**
     * Handle NetLinx data change event
     * @param evt NetLinx data change event
     */
    
    public void handleDataEvent( Event evt ) {
	// dataValue is cast to byte[] and decoded with the platform default charset. Only type 64 is
	// acted on.
	String rcvCmd = new String( (byte[]) evt.dataValue );
   
	switch ( evt.type ) {
	case 64:
	    debug("handleDataEvent. Msg = " + rcvCmd );
	    // Both checks are substring matches. A message containing both texts powers on, because On
	    // is checked first.
	    if ( rcvCmd.indexOf( "setPower=On" ) != -1) {
	    	setPower(true);
	    } else if ( rcvCmd.indexOf( "setPower=Off" ) != -1) {
	    	setPower(false);
	    }
	    break;
	}
    }

    /**
     * Handle NetLinx button event
     * @param evt NetLinx button event to process
     */
    
   public void handleButtonEvent(Event evt) {
	int nCh = evt.getChannelID();
	switch (evt.type) {
	case 1:	// button press
	    debug("handleButtonEvent(). Btn Press is: " + nCh);
	    // For types 1 and 32, FFwd and Rew drive channels 6 and 7 on at press and off at release,
	    // so the action lasts as long as the button is held. Other types send one code on press,
	    // and their release does nothing.
	    if (nCh>=CDP_IRChanger.c_Play_fn && nCh <= 108) {
	    	// IR only handles Fwd and Rew button on and off
	    	if(SVCDPMgr.nCDPType == SVConstants.c_nCD_CtlType1)
	    	{
	    		if(nCh != CDP_IRChanger.c_FFwd_fn && nCh != CDP_IRChanger.c_Rew_fn)
	    			sendXPortFnc( nCh );
	    		else
	    		{	if(nCh == CDP_IRChanger.c_FFwd_fn)
	    				nd.on(c_nFFwd_ir);
	    			else
	    				nd.on(c_nRew_ir);
	    			
	    		}
	    	}
	    	else if(SVCDPMgr.nCDPType == SVConstants.c_nCD_CtlType6)
	    	{
	    		if(nCh != CDP_IRChanger.c_FFwd_fn && nCh != CDP_IRChanger.c_Rew_fn)
	    			sendXPortFnc( nCh );
	    		else
	    		{	if(nCh == CDP_IRChanger.c_FFwd_fn)
	    				nd.on(c_nFFwd_ir);
	    			else
	    				nd.on(c_nRew_ir);
	    			
	    		}
	    	}
	    	else
	    		sendXPortFnc( nCh );
	    }
	    else if (nCh>=CDP_IRChanger.c_nDig0_fn &&  nCh <= CDP_IRChanger.c_nDig9_fn) {
		sendKeypadFnc(nCh);
            }
	    else if (nCh>=CDP_IRChanger.c_DiskUp_fn && nCh <= CDP_IRChanger.c_DiskSkip_fn) { 
            	sendNavFnc(nCh);
	    }
	    else if (nCh>=CDP_IRChanger.c_nDisk1_fn && nCh <= CDP_IRChanger.c_nDisk5_fn) { 
            	// Channel 131 selects disk 1, and channel 135 selects disk 5.
            	selectDisk(nCh-130);
	    }
	    else {
		// Power functions 127 and 128 lie outside every range above, so they are matched
		// individually here.
		switch (nCh) {
		case CDP_IRChanger.c_PowerOn_fn:	// power button
		    sendPowerOn();
		    break;
		case CDP_IRChanger.c_PowerOff_fn:	// power off button
		    sendPowerOff();
		    break;
		}
	    }
	    break;
		
	case 2:	// button release
	    debug("handleButtonEvent(). Btn Release is: " + nCh);
	    // On release, only FFwd and Rew for types 1 and 32 do anything; they turn their channel
	    // back off.
	    if (nCh>=CDP_IRChanger.c_Play_fn && nCh <= 108) {
	    	// IR only handles Fwd and Rew button on and off
	    	if(SVCDPMgr.nCDPType == SVConstants.c_nCD_CtlType1)
	    	{
	    		if(nCh == CDP_IRChanger.c_FFwd_fn || nCh == CDP_IRChanger.c_Rew_fn)
	    		{	
	    			if(nCh == CDP_IRChanger.c_FFwd_fn)
	    				nd.off(c_nFFwd_ir);
	    			else
	    				nd.off(c_nRew_ir);
	    			
	    		}
	    	}
	    	else if(SVCDPMgr.nCDPType == SVConstants.c_nCD_CtlType6)
	    	{
	    		if(nCh == CDP_IRChanger.c_FFwd_fn || nCh == CDP_IRChanger.c_Rew_fn)
	    		{	
	    			if(nCh == CDP_IRChanger.c_FFwd_fn)
	    				nd.off(c_nFFwd_ir);
	    			else
	    				nd.off(c_nRew_ir);
	    			
	    		}
	    	}
	    }
	}		
    }    
}
