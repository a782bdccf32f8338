/*
 * Drives a CD player through a NetLinx device. Button, channel and data events from the control
 * system become command strings taken from DenonDN501C. These are added to a shared queue that a
 * background thread sends one at a time, with a two-second pause after each pass. init must run
 * first to start that thread, and assignPhysDevice must supply the device, or a queued command is
 * removed and then dropped. dispose stops the loop and releases the device, and power changes are
 * reported to the ICDPDeviceListener given at construction.
 */
package com.pelrarex.svcdpmgr.dr8_5_70;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.tools.lang.dr8_5_70.ClassName;
import com.pelrarex.svcdpmgr.devicectl.dr8_5_70.DenonDN501C;

import java.util.Vector;

public class DenonDN501CPlayer
	implements IDataListener, IButtonListener
{
	String myClassName = ClassName.getClassName( this );

	/**
	 * Pending command strings, oldest first; producers append through addToCDPMsgQue and the
	 * sender thread takes index 0.
	 */
	public Vector msgQue = new Vector();
	/**
	 * Loop flag for the sender thread; dispose clears it and init sets it again.
	 */
	boolean processMsgs = true;

	NetLinxDevice nd;
	ICDPDeviceListener cdpStatus;

	String name;
	/**
	 * When true, sendToDevice uses sendCommand instead of sendString.
	 */
	boolean isIR = false;
	/**
	 * Last power state requested through setPower, not read back from the device.
	 */
	boolean bPowerState = false;

	/**
	 * Starter thread created once by init; it launches the sender and then ends.
	 */
	msgQueThread processMsg;

	//Transport buttons...
	static final int c_Play_fn        = 101;
	static final int c_Stop_fn        = 102;
	static final int c_Pause_fn       = 103;
	static final int c_TrackFwd_fn    = 104;
	static final int c_TrackRev_fn    = 105;
	static final int c_FFwd_fn        = 106;
	static final int c_Rew_fn         = 107;

	//Numeric keypad...
	static final int c_nDig0_fn       = 110;
	static final int c_nDig1_fn       = 111;
	static final int c_nDig2_fn       = 112;
	static final int c_nDig3_fn       = 113;
	static final int c_nDig4_fn       = 114;
	static final int c_nDig5_fn       = 115;
	static final int c_nDig6_fn       = 116;
	static final int c_nDig7_fn       = 117;
	static final int c_nDig8_fn       = 118;
	static final int c_nDig9_fn       = 119;
	static final int c_nKypdEnter_fn  = 120;
	static final int c_nKypdClear_fn  = 121;

	//Power functions...
	static final int c_PowerOn_fn     = 227;

	static final int c_PowerOff_fn    = 228;

	//Disk changer buttons...
	static final int c_DiskSkip_fn = 124;
	static final int c_DiskUp_fn   = 122;
	static final int c_DiskDn_fn   = 123;

	/**
	 * Disk select channels 131 to 135 are matched as a range in handleButtonEvent and ignored
	 * there.
	 */
	static final int c_nDisk1_fn   = 131;
	static final int c_nDisk2_fn   = 132;
	static final int c_nDisk3_fn   = 133;
	static final int c_nDisk4_fn   = 134;
	static final int c_nDisk5_fn   = 135;

	//random and repeat buttons...
	static final int c_Random_fn    = 141;
	static final int c_RandomOn_fn  = 142;
	static final int c_RandomOff_fn = 143;

	static final int c_Repeat_fn    = 144;
	static final int c_RepeatOn_fn  = 145;
	static final int c_RepeatOff_fn = 146;

	public DenonDN501CPlayer(ICDPDeviceListener listener)
	{
		super();
		cdpStatus = listener;
		// Runs the XML string load at construction, before any command getter below is used.
		DenonDN501C.getStringsFromXML();
	}
	public void debug(String message)
	{
		// Logs only when the global SVCDPMgr.err level is 2 or higher.
		if(SVCDPMgr.err >= 2)
		{
			Utilities.debug(myClassName, message);
		}
	}

	public void dispose()
	{
		if(null != nd)
			{nd.dispose();}
		if (msgQue != null)
			{msgQue.clear();}
		// The sender checks this flag only after its current two-second sleep, so it can run one
		// more pass after this.
		processMsgs = false;
		if (processMsg != null)
		{
			while (processMsg.isAlive()) {}
		}
		// With the listener gone, setPower must not be reached after dispose.
		cdpStatus=null;
	}

	public void sendToDevice(String msg)
	{
		if (null != nd)
		{
			// IR ports get the message as a command through sendCommand; other ports get it as a
			// string through sendString.
			if(isIR)
			{
				nd.sendCommand(msg);
			}
			else
			{
				debug("Send CDP Cmd: "+msg);
				nd.sendString(msg);
			}
		}
	}

	public void getCommParams()
	{}

	public void assignPhysDevice(NetLinxDevice pDvc)
	{
		nd = pDvc;
	}

	//Thread for sending msgs from the queue
	public static class GetNextMsgThread extends Thread
	{
		DenonDN501CPlayer myParent;

		public GetNextMsgThread(DenonDN501CPlayer p)
		{
			super("GetNextMsgThread");
			myParent = p;
		}
		public void run()
		{
			String sendMsg = "";

			while( myParent.processMsgs )
			{
				if (!myParent.msgQue.isEmpty())
				{
					// Takes the oldest message first, so commands leave in the order they were
					// queued.
					sendMsg = (String)myParent.msgQue.get(0);
					myParent.msgQue.remove(0);
					myParent.sendToDevice(sendMsg);
				}
				try
				{
					// Sleeps two seconds after every pass, whether or not a message was sent,
					// which paces the device at one command per two seconds.
					Thread.sleep(2000);
				}
				catch (InterruptedException ie)
				{
					myParent.debug("Some issue with Thread.sleep");
				}
			}
		}
	}

	static class msgQueThread extends Thread
	{
		DenonDN501CPlayer myParent;

		msgQueThread(DenonDN501CPlayer p)
		{
			myParent=p;
		}

		public void run()
		{
			// Starts the actual sender and returns at once, so this thread ends almost
			// immediately.
			new GetNextMsgThread(myParent).start();
		}
	}

	public void addToCDPMsgQue(String aMsg)
	{
		if(msgQue != null)
			{msgQue.add( aMsg );}
	}

	// used to initialize the name and start the runnable if it is not started.
	public void init(String nm)
	{
		name = nm;
		processMsgs = true;
		// Only the first init starts threads; later calls just rename and re-enable the loop flag.
		if (processMsg == null) { processMsg = new msgQueThread(this); processMsg.start(); }
	}

	/////////////////////////////////////////
	// power on/off queues the device command
	// and reports the new state
	/////////////////////////////////////////
	private void setPower( boolean nPwrState )
	{
		String msg="";
		if( nPwrState )
		{
			msg = DenonDN501C.getPowerOnCmd();
		}
		else
		{
			msg = DenonDN501C.getPowerOffCmd();
		}

		// An empty command string queues nothing, yet the state and listener below are still
		// updated.
		if( msg.length() != 0 )
		{
			addToCDPMsgQue( msg );
		}
		bPowerState = nPwrState;
		// Reports the requested state at once, without waiting for any device reply.
		cdpStatus.handlePowerState( nPwrState );
	}
	// power on
	public void sendPowerOn()
	{
		setPower( SVConstants.c_nPowerOn );
	}

	// power off
	public void sendPowerOff()
	{
		setPower( SVConstants.c_nPowerOff );
	}

	public boolean getPower()
	{
		return bPowerState;
	}

	// transport functions...
	public void sendXPortFnc(int nFunctionNum, boolean bVal)
	{
		String msg="";
		debug("Send Transport Cmd: "+nFunctionNum);

		// A press (bVal true) picks each function's command. A release only matters for rewind and
		// fast forward, which queue play so the disc resumes when the button is let go. Example:
		// press of 107 queues rewind, release of 107 queues play, release of 101 queues nothing.
		switch (nFunctionNum)
		{
		case c_Play_fn:
			if(bVal){msg=DenonDN501C.getPlayCmd();}
			break;

		case c_Pause_fn      :
			if(bVal){msg=DenonDN501C.getPauseCmd();}
			break;

		case c_Stop_fn       :
			if(bVal){msg=DenonDN501C.getStopCmd();}
			break;

		case c_Rew_fn        :
			if(bVal){msg=DenonDN501C.getRewindCmd();
			}
			else{msg=DenonDN501C.getPlayCmd();}
			break;

		case c_FFwd_fn       :
			if(bVal){msg=DenonDN501C.getFFWDCmd();
			}
			else{msg=DenonDN501C.getPlayCmd();}
			break;

		case c_TrackFwd_fn   :
			if(bVal){msg=DenonDN501C.getTrackFwdCmd();}
			break;

		case c_TrackRev_fn   :
			if(bVal){msg=DenonDN501C.getTrackRevCmd();}
			break;
		}
		if( msg.length() != 0 ) { addToCDPMsgQue( msg ); }
	}

	// navigation functions...
	public void sendNavFnc(int nFunctionNum)
	{
		String msg="";
		debug("Send Navigation Cmd: "
		      +nFunctionNum);

		// Disk up and disk down leave msg empty and so queue nothing; unknown numbers do the same.
		switch (nFunctionNum)
		{
		case c_DiskUp_fn       :
			break;

		case c_DiskDn_fn       :
			break;

		case c_RandomOn_fn     :
			msg = DenonDN501C.getRandomOnCmd();
			break;

		case c_RandomOff_fn    :
			msg = DenonDN501C.getRandomOffCmd();
			break;

		case c_RepeatOn_fn     :
			msg = DenonDN501C.getRepeatOnCmd();
			break;

		case c_RepeatOff_fn    :
			msg = DenonDN501C.getRepeatOffCmd();
			break;
		}
		if( msg.length() != 0 ) { addToCDPMsgQue( msg ); }
	}
	private void parseResponse(String S)
	{
		debug("CDP Response: "+S);
	}
	public void handleButtonEvent(Event evt)
	{ int nCh=evt.getChannelID();
	
	  // Type 1 is handled as a press and type 2 as a release, as the debug text shows.
	  switch (evt.type)
	 {
	 // Channels 101 to 107 form the transport range and go to sendXPortFnc as presses, 131 to 135
	 // are dropped, and the rest are matched one by one.
	 case 1:      debug("handleButtonEvent(). Btn Press is: "+nCh);
		 ///Transport buttons...
		 if ((nCh >= c_Play_fn)&&(nCh <= c_Rew_fn))
		 {sendXPortFnc(nCh, true);
			 break;
		 }
		 // disk select buttons are ignored
		 if ((nCh >= c_nDisk1_fn)&&(nCh <= c_nDisk5_fn))  { break; }
		 switch (nCh)
			{
			case c_DiskUp_fn: //skip up
				sendNavFnc(nCh);
				break;
			case c_DiskDn_fn: //skip down
				sendNavFnc(nCh);
				break;
			case c_PowerOn_fn     : setPower(SVConstants.c_nPowerOn);
				break;
	
			case c_PowerOff_fn    : setPower(SVConstants.c_nPowerOff);
				break;
			}
	
			break;
		// Only transport channels react to a release, which lets rewind and fast forward fall back
		// to play.
		case 2:        debug("handleButtonEvent(). Btn Release is: "+nCh);
			///Transport buttons...
			if ((nCh >= c_Play_fn)&&(nCh <= c_Rew_fn)) { sendXPortFnc(nCh, false); }
	
			break;
		 }
	}	
	public void handleChannelEvent(Event evt)
	{  debug("handleChannelEvent");
	
	 int nCh=evt.getChannelID();
	  
	 switch (evt.type)
	{
	case 4:
		// Channel event type 4 on channel 227 or 228 drives power the same way as the matching
		// buttons.
		switch(nCh)
	{
	case c_PowerOn_fn     : sendPowerOn();
		break;
	case c_PowerOff_fn    : sendPowerOff();
		break;
	}
	break;
	}
	}
	public void handleDataEvent(Event e)
	{
		// Decodes the payload bytes with the platform default charset.
		String rcvCmd = new String((byte [])e.dataValue);
	
		switch( e.type ) //this is switch on the Data EVENT type
		{
		case 32:
			parseResponse(rcvCmd);
		break;
	
		case 64:
			debug("handleDataEvent. Msg = " + rcvCmd);
			// On is tested first, so a message containing both setPower=On and setPower=Off turns
			// power on.
			if (rcvCmd.indexOf("setPower=On") != -1 )
			{
				sendPowerOn();
			}
			else
			{
				if (rcvCmd.indexOf("setPower=Off") != -1 ) sendPowerOff();
			}
			break;
	
		case 512:
			debug("CDP TP is online.");
	
			break;
		}
	}
	public void handleReceive(Event e)
	{
		debug("handleReceive");
		// Treated like data event type 32: the text is only logged.
		parseResponse( new String((byte [])e.dataValue));
	}
}
