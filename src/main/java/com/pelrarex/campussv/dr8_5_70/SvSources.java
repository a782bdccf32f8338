package com.pelrarex.campussv.dr8_5_70;

import com.amx.duet.util.Timeline;
import com.amx.duet.util.TimelineListener;

/**
 * One source and the room that controls it. A claim is released automatically when srcTimeout
 * expires after lCtlTimeout (3600000).
 */
public class SvSources implements TimelineListener{
	// These data fields are defined when the Touch Panel sends a source Vector
	//  during it's initialization. This data must remain unchanged.
	public  String sName;				
	String sStreamURL;
	int nCtlRmBtn;		// For a Video Source, holds the ADDRESS of Teacher or Client room that controls the Src. 
	int srcPtr;				// Ptr to the list of Sources, same as send_Din() positions of Src Btns
	int id;
	int nBtn;
	public int nCtl;
	public int irCtl;
	int nCTON;				// Video Timeout tap ON Btn
	int nCTOF; 				// Video Timeout tap OFF Btn
	
	long lCtlTimeout[] = {3600000};	
	Timeline srcTimeout;
	IControlListener iCtlChange = null;
	
	public SvSources()
	{
		// Integer.MIN_VALUE marks a field that has not been set.
		nCtlRmBtn = Integer.MIN_VALUE;
		srcPtr = Integer.MIN_VALUE;
		id = Integer.MIN_VALUE;
		nBtn = Integer.MIN_VALUE;
		nCtl = Integer.MIN_VALUE;
		irCtl = Integer.MIN_VALUE;
		nCTON = Integer.MIN_VALUE;
		nCTOF = Integer.MIN_VALUE;
		sName = "";
		sStreamURL = "";
		// Created stopped. Only setControllingRm and resetTimer start it.
		srcTimeout = new Timeline(this, lCtlTimeout, false, -1);
	}
	
	


	public  SvSources(IControlListener iChg)
	{
		nCtlRmBtn = Integer.MIN_VALUE;
		srcPtr = Integer.MIN_VALUE;
		id = Integer.MIN_VALUE;
		nBtn = Integer.MIN_VALUE;
		nCtl = Integer.MIN_VALUE;
		irCtl = Integer.MIN_VALUE;
		nCTON = Integer.MIN_VALUE;
		nCTOF = Integer.MIN_VALUE;
		sName = "";
		sStreamURL = "";
		srcTimeout = new Timeline(this, lCtlTimeout, false, -1);
		iCtlChange = iChg;
	}
	
	/**
	 * The listener is cleared first. The loop then spins until the timeline has stopped, and
	 * runtime errors from the kill are ignored.
	 */
	public void dispose() {
		iCtlChange = null;
		try {
			if (srcTimeout != null) {
				srcTimeout.kill();
				while (srcTimeout.isRunning());
			}
		} catch (RuntimeException e) {
			// ignored
		}
	}
	

	/**
	 * A value of 0 in nCtlRmBtn means no room controls the source. This constructor leaves irCtl
	 * unset.
	 */
	public  SvSources(IControlListener iChg, int srcNum, String nm, String url, int id, int btn, int ctl, int ctn, int ctf)	{
		this.irCtl = Integer.MIN_VALUE;
		this.srcTimeout = new Timeline(this, lCtlTimeout, false, -1);
		this.srcPtr = srcNum;			
		this.sName = nm;
		this.sStreamURL = url;
		this.id = id;		
		this.nBtn = btn;
		this.nCtl = ctl;
		this.nCTON = ctn;
		this.nCTOF = ctf;
		this.nCtlRmBtn = 0;		// initially all srcs are free to be claimed
		if (Utilities.errFlg >= 2){
			 Utilities.debug(Utilities.errFlg, CampusSV.v_nTotalSrcCount + ". Add Source - " + nm);
		} 
		iCtlChange = iChg;
	}
	

	/**
	 * Leaves nCTON, nCTOF, irCtl and the timer as they were.
	 */
	public void createSource(int srcNum, String nm, String url, int id, int btn, int ctl, IControlListener iChg) {
		this.srcPtr = srcNum;			
		this.sName = nm;
		this.sStreamURL = url;
		this.id = id;		
		this.nBtn = btn;

		this.nCtl = ctl;
		this.nCtlRmBtn = 0;		// initially all srcs are free to be claimed
		iCtlChange = iChg;
	}

	
	/**
	 * Returns Integer.MIN_VALUE instead of 0 for a free source, the same marker as an unset field.
	 */
	public int getControllingRm() {
		int	Rm;
		
		if (nCtlRmBtn == 0) {
			Rm = Integer.MIN_VALUE;
		}
		else {
			Rm = nCtlRmBtn;
		}
			
		return(Rm);
	}
	

	/**
	 * Notifies the listener only when bUpdateAll is true, and iCtlChange must be non-null in that
	 * case.
	 */
	public void releaseControl(boolean bUpdateAll) {
		if (Utilities.errFlg >= 2){
	 		Utilities.debug(Utilities.errFlg, " Release rm for Source=" + srcPtr);	 		 
	 	}
		nCtlRmBtn = 0;		// initially all srcs are free to be claimed
		
		if (bUpdateAll)
			iCtlChange.handleControlChange(srcPtr, nCtlRmBtn, false);
		
		if (srcTimeout.isRunning())
			srcTimeout.kill();
	}
	
	
	/**
	 * Each claim notifies the listener, so iCtlChange must be non-null. The full timeout then
	 * restarts.
	 */
	public void setControllingRm(int btn) {		
		nCtlRmBtn = btn;
		if (Utilities.errFlg >= 2){
			Utilities.debug(Utilities.errFlg, "Set controlling rm for src = " + srcPtr + " Control Rm is: " + nCtlRmBtn);
		}
		iCtlChange.handleControlChange(srcPtr, nCtlRmBtn, true);
	
		if (srcTimeout.isRunning())
			srcTimeout.kill();
		
		srcTimeout.start();
	}
	
	
	/***************************************************************************
	 * 	resetTimer - called from receipt of incoming Source Property
	 *  gets here only if Rm matches this Src
	 ****************************************************************************/
	public void resetTimer() {
		if (Utilities.errFlg >= 2)
			Utilities.debug(Utilities.errFlg, "Reset Timer for Src: " + sName);
		if (srcTimeout.isRunning())
			srcTimeout.kill();
		
		srcTimeout.start();
	}


	/***************************************************************************
	 *  Video Source Timeout Timeline event.		     					    *
	 ***************************************************************************/
	public void handleTimelineEvent(Timeline timeline) {
		int Rm;
		
		// The server is told only if the button maps to a room, but control is released and the
		// listener notified either way.
		Rm = CampusSV.getRmFromBtn(nCtlRmBtn);

		// Send message to Server that this Source Timed out
		if (Utilities.errFlg >= 2)
			Utilities.debug(Utilities.errFlg, " Release Timeout for Source=" + srcPtr + " Controlling Rm (Btn) = " + nCtlRmBtn + " Rm is: " + Rm);
		
		if (Rm != Integer.MIN_VALUE)
			CampusSV.sendSourceProperty("ReleaseCtl", srcPtr, nCtlRmBtn);
	
		releaseControl(true);
	}

} // class SvSources end
