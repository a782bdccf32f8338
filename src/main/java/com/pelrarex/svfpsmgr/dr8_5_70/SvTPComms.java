/*
 * Sends channel on/off states, command strings and levels to NetLinx devices. The three send
 * methods target the shared SvFPSMgr.dvFPS_TP and do nothing while it is null.
 */
package com.pelrarex.svfpsmgr.dr8_5_70;

import com.amx.duet.core.master.netlinx.Level;
import com.amx.duet.da.NetLinxDevice;

public class SvTPComms {
    public SvTPComms() {
    }

    /**
     * RuntimeExceptions from the device are printed and not passed on.
     */
    public void changeTPChannel (NetLinxDevice nd, int channel, boolean state) {
        {
            try
            {
                if (state) {
                    nd.on(channel);
                } else {
                    nd.off(channel);
                }
            }
            catch (RuntimeException rx)
            {
                rx.printStackTrace();
            }
        }
    }

    public void sendTPMsg (NetLinxDevice nd, String msg) {
        {
            try
            {
                // Null or empty messages are dropped without a send.
                if((msg != null) && (msg.length() > 0)) {
                    nd.sendCommand(msg);
                }

            }
            catch (RuntimeException rx)
            {
                rx.printStackTrace();
            }
        }
    }

    public void sendTPCommand(String msg) {
    	if (SvFPSMgr.dvFPS_TP  != null) {
            sendTPMsg(SvFPSMgr.dvFPS_TP, msg);   
    	}
    }
    
    public void sendTPChannel(int ch, boolean state) {
    	if (SvFPSMgr.dvFPS_TP  != null) {
            changeTPChannel(SvFPSMgr.dvFPS_TP, ch, state);    		
    	}
    }

    public void sendTPLevel(int lvl, int val) {
    	if (SvFPSMgr.dvFPS_TP  != null) {
    		// Unlike the other two paths, a RuntimeException here reaches the caller.
    		SvFPSMgr.dvFPS_TP.sendLevel(lvl, new Level(val));
    	}
    }
}
