package com.pelrarex.campussv.dr8_5_70;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.tools.lang.dr8_5_70.ClassName;

public class AxisCamera implements IDataListener, IButtonListener, IQueue {

	String myClassName = ClassName.getClassName(this);
	NetLinxDevice myPanel;
	NetLinxDevice dvControlDev;
	public ipMsgThread processIPMsg = null;
	String myIPAddr = "";

	/**
	 * With these defaults (not IR, IP on) sendToDevice queues every request; any other combination
	 * of the two flags drops them.
	 */
	boolean isIR = false;
	boolean isIP = true;
	
	// Error Levels
	int err = 0;			// Off
	/**
	 * Created by init and shared with ProcessIPMsgThread, which removes entries from it; stays
	 * null until init has run.
	 */
	SvQueue queue = null;

	// ===============================================================================
	public void dispose() {
		queue.dispose();		// Stop the Queues
	}
	
	// ===============================================================================
	public void debug( String msg ) {
		// Levels 0 and 1 are silent; every other value, including negatives, reaches
		// Utilities.debug.
		if ( err ==0 || err==1 ) return;	// Logging off
    	Utilities.debug(err, myClassName, msg);
	}

	// ===============================================================================
	public static void getURL(String sMsg) {
		return;
	}
	
	// ===============================================================================
	public void init() {
		queue = new SvQueue(this);
	}
	
	// ===============================================================================
	// Handle the Message Queues for IP Messages
	// ===============================================================================
	public static class ProcessIPMsgThread extends Thread {
		final AxisCamera camera;
		
		public ProcessIPMsgThread(AxisCamera camera) { 
			super("ProcessIPMsgThread");
			this.camera = camera;
		}
	
		// ========================================================================
		public void run() {
			String rcvdCmd = "";
			String sTCPMsg = "";
			// Loops until the queue reports empty, so requests added while it runs go out in the
			// same pass, in queue order.
			while (!camera.queue.isQueueEmpty()) {
				rcvdCmd = (String) camera.queue.getAndRemoveFirstFromQueue();
				sTCPMsg = new StringBuffer("http://").append(camera.myIPAddr).append(rcvdCmd).toString();
				
				// Only level exactly 2 logs here, and it is passed to Utilities.debug as level 0,
				// unlike debug(), which logs every level except 0 and 1.
				if (camera.err == 2)
					Utilities.debug(0, camera.myClassName, new StringBuffer("Send to IP: ").append(camera.myIPAddr).append(". Msg = ").append(sTCPMsg).toString());

		    	getURL( sTCPMsg );				
			}
		}
	}  	
	
	// ===============================================================================
	// Handle the Message Queues (One for each Thread)
	// ===============================================================================
  	static class ipMsgThread extends Thread {
  		
  		final AxisCamera camera;
  		
  		ipMsgThread(AxisCamera camera) {
  			this.camera = camera;
  		}
  		/**
  		 * Only starts the worker and returns; the actual draining happens on that second thread.
  		 */
  		public void run() {
    		ProcessIPMsgThread ipMsgQueRunner = new ProcessIPMsgThread(camera);
    		ipMsgQueRunner.start();
    	}
  	}  	  	

  	// ===============================================================================
	public void addtoIPMsgQue( String msg )
	{
		// Add the request to the queue
		queue.addRequestToQueue(msg);
	}	
  	
	// ===============================================================================
	public void sendToDevice( String msg )
	{
		// In IR mode, or with IP off, the message is discarded without any notice.
		if (!isIR && isIP) {
			addtoIPMsgQue( msg );
		}
	}

	// ===============================================================================
	public void sendTPCommand( String msg )
	{
		if (myPanel != null) myPanel.sendCommand(msg);
	}
	
	// ===============================================================================
	public void defineControlPanel( NetLinxDevice cTP ) 
	{
		// Create an (enumerated) virtual device from the name of the device in the panel's system
		myPanel = new NetLinxDevice( cTP.getDPS(), true );
		// The virtual device is brought online and initialised before this object registers for
		// its data and button events.
		myPanel.notifyOnline();
		myPanel.initialize();
		myPanel.addDataListener(this);
		myPanel.addButtonListener(this);
	}
	
	// ===============================================================================	
	// METHOD: IButtonListener.handleButtonEvent
	// NOTES:  Handle the Button Events for this panel (camera movement on push)
	// ===============================================================================	
	public void handleButtonEvent( Event evt )
	{
		// Only push events (type 1) act, and only on the four channels below; a matched push sends
		// the same move path as the corresponding moveCamera command string.
		switch ( evt.type ) {
		case 1:	// Push
			switch ( evt.idx ) {
			case SvConstants.c_btnCam_TiltUp:	// Up
				sendToDevice("/axis-cgi/com/ptz.cgi?move=up");
				break;
			case SvConstants.c_btnCam_TiltDown:	// Down
				sendToDevice("/axis-cgi/com/ptz.cgi?move=down");
				break;
			case SvConstants.c_btnCam_PanLeft: 	// Left
				sendToDevice("/axis-cgi/com/ptz.cgi?move=left");
				break;
			case SvConstants.c_btnCam_PanRight:	// Right
				sendToDevice("/axis-cgi/com/ptz.cgi?move=right");
				break;
			default:
			} 
		default:	// We are not interested in others
		}		
	}
	
	// ===============================================================================	
	// METHOD: IDataListener.handleDataEvent
	// NOTES:  Handle the data events coming from this panel
	//         DATA_STRING ->  Debug Messages
	//         DATA_COMMAND -> Camera IP address (<ip> tag) and camera action
	// ===============================================================================	
	public void handleDataEvent( Event evt )
	{
		if ( err == 2 ) debug( "Handle Data Event." );
		switch ( evt.type  ) {
		case 32: // Received a string
			// String events (type 32) are only logged; they never move the camera.
			String rcvMsg = new String( ( byte [ ] ) evt.dataValue );
			if ( err == 2 ) debug( new StringBuffer("String Event. Msg = ").append(rcvMsg ).toString() );
			break;
			
		case 64: // Received a command
			String rcvCmd = new String( ( byte [ ] ) evt.dataValue );
			if ( err == 2 ) debug( new StringBuffer("Command Event. Msg = ").append( rcvCmd ).toString() );

			// Save the IP Address of the camera
			myIPAddr = Utilities.parseStringTag(rcvCmd, "ip>", "</ip>");
			// myIPAddr is overwritten before the keyword test on every command, so even a command
			// with no keyword changes the address; the first keyword found wins, e.g. a string
			// with both moveCameraUp and zoomCameraIn only moves up.
			if ( rcvCmd.indexOf("moveCameraUp") >= 0 ) {
				sendToDevice("/axis-cgi/com/ptz.cgi?move=up");
			} else if ( rcvCmd.indexOf("moveCameraDown") >= 0 ) {
				sendToDevice("/axis-cgi/com/ptz.cgi?move=down");
			} else if ( rcvCmd.indexOf("moveCameraLeft") >= 0 ) {
				sendToDevice("/axis-cgi/com/ptz.cgi?move=left");
			} else if ( rcvCmd.indexOf("moveCameraRight") >= 0 ) {
				sendToDevice("/axis-cgi/com/ptz.cgi?move=right");
			} else if ( rcvCmd.indexOf("zoomCameraIn") >= 0 ) {
				// Zoom in and zoom out use the same magnitude, 600, with opposite sign.
				sendToDevice("/axis-cgi/com/ptz.cgi?rzoom=600");
			} else if ( rcvCmd.indexOf("zoomCameraOut") >= 0 ) {
				sendToDevice("/axis-cgi/com/ptz.cgi?rzoom=-600");
			}
			break;
		default:
		}		
	}
	
	// ===============================================================================	
	public void processQueue( String queueName )
	{
		// Process the ip queue
		processIPMsg = new ipMsgThread( this );
		// queueName is ignored because there is only one queue; each call starts a new ipMsgThread
		// and replaces the reference in processIPMsg.
		processIPMsg.start();
	}
}
