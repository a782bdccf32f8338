package com.pelrarex.svvideosrcmgr.dr8_5_70;

/**
 * This Interface is used to indicate a change in the state of a control button
 * 
 *
 */
public interface IControlListener {
    
    /**
     * Ctl code indicates the video source control interface that is being interacted with
     * Button code indicates what button on the control interface is being used
     * State indicates if the button is in a pressed state or not
     * @param ctlCode code of the interface
     * @param btnCode code of which button is pressed
     * @param state is the button currently pressed
     */
    public void handleControlChange(int ctlCode, int btnCode, boolean state); 
    
}
