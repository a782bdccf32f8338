package com.pelrarex.svvideosrcmgr.dr8_5_70;

import com.amx.duet.da.NetLinxDevice;

/**
 * Class to store AV source device definitions.
 * @see VidSrc_IRCtl
 *
 */

public class SvSources  {
    String sName = "";

    /**
     * Integer.MIN_VALUE marks an unset field. Both the full constructor and createSource overwrite
     * these and set nCtlRmBtn to 0.
     */
    int nCtlRmBtn = Integer.MIN_VALUE;
    int srcPtr = Integer.MIN_VALUE;
    int nBtn = Integer.MIN_VALUE;
    int nCtl = Integer.MIN_VALUE;
    int nCTON = Integer.MIN_VALUE;
    int nCTOF = Integer.MIN_VALUE;
    boolean bPwrState = false;

    public static int err = 0;

    public VidSrc_IRCtl irDev;

  /*******************************************************************
      Source Class

      Class Description

        This class loads source definition properties and
        creates an instance of the corresponding IR
        Device Control.

    *******************************************************************/

   public SvSources() {
   }


    /** Overloaded Source Class Constructor **/

    public SvSources(int srcID, String nm, int btn, int ctl, int ctn, int ctf, NetLinxDevice nd) {
       // Initialize our properties
        srcPtr=srcID;  //source identifier index
        sName = nm;
        nBtn =btn; //channel assigned to this ir source
        nCtl=ctl;  //the ctl source type used
        nCTON=ctn; //command code to turn on
        nCTOF=ctf; //command code to turn off

        nCtlRmBtn = 0;

        //create a new IR instance and initialize it
       try {
           irDev = new VidSrc_IRCtl();
           irDev.assignPhysDevice(nd); //assign nd to device to send on
           irDev.init(nm);

           // CTON and CTOF reach the device only when a physical device was assigned; otherwise
           // they are just stored in the fields.
           if (irDev.nd != null) {
            irDev.sendToDevice("CTON",ctn); //set CTON
            irDev.sendToDevice("CTOF",ctf); //set CTOF
           }
       } catch (Exception e) {
           debug("SvVideoSrc. Adding Source failed.");
           e.printStackTrace();
       }
    }


    public static void debug(String msg) {
    // Reads SvVideoSrcMgr.err, not this class's own err field.
    if (SvVideoSrcMgr.err >= 2) {
            Utilities.debug(msg);
        }
    }

    /**
     * Unlike the full constructor, this creates no IR device, so button and power calls only log
     * until irDev is set.
     */
    public void createSource(int srcID, String nm, int btn, int ctl, int ctn, int ctf) {
        srcPtr=srcID;
        sName = nm;
        nBtn =btn;
        nCtl=ctl;
        nCTON=ctn;
        nCTOF=ctf;
        nCtlRmBtn = 0;
    }

    public void dispose() {
        if (irDev != null)
            irDev.dispose();
        irDev=null;
    }

    /**
   * setPowerState -
   * main access method for the power state of this device
   * @param - pwr	the value of the power state
   **/
    public void setPowerState(boolean pwr)
    {
            // Records the state only; nothing is sent to the device.
            bPwrState=pwr;
    }


    public void sendPowerOn()
    {
        if (irDev != null) {
            // Only the DVD control type gets power commands; other types ignore the call without
            // logging.
            if (nCtl == SVConstants.c_nDVD_CtlType1) {
                irDev.sendPowerOn();
            }
        }
        else
            debug(" Can't process power on. irDev is null.");
    }

    public void sendPowerOff()
    {
        if (irDev != null){
            if (nCtl == SVConstants.c_nDVD_CtlType1) {
                irDev.sendPowerOff();
            }
        }
        else
            debug(" Can't process power off. irDev is null.");
    }





    /**
     * processButton action codes used here are 1 for press, 2 for release and 0 for click.
     */
    public void pressBtn(int btn) {
        if (irDev != null)
            irDev.processButton(btn,1);
        else
	debug(" Can't process btn press. irDev is null.");

}

public void releaseBtn(int btn) {
        if (irDev != null)
            irDev.processButton(btn,2);
        else
            debug(" Can't process btn release. irDev is null.");
   }

public void clickBtn(int btn) {
        if (irDev != null)
            irDev.processButton(btn,0);
        else
            debug(" Can't process btn click. irDev is null.");
    }

}
