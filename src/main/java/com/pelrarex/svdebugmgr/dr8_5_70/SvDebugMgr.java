/*
 * Connects this Duet module to the CampusSV service and sets its own debug level from property
 * settings. The constructor starts a ModuleComm that tracks services registered under the CampusSV
 * class name. Each REGISTERED or UNREGISTERING callback sets or clears campusSVmod, and on
 * registration the service is given an enableDebugMgr property. Channel and data events from the
 * Duet device only produce log lines, gated by the err level that setProperty changes.
 */
package com.pelrarex.svdebugmgr.dr8_5_70;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IChannelListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;

import java.util.Properties;

import org.osgi.framework.BundleContext;

//*********************************************************************
public class SvDebugMgr extends Utility implements IChannelListener,IDataListener, IModuleCommListener
{
  //---------------------------------------------------------------
  static final long  serialVersionUID  =  1L;

  /**
   * Passed to ModuleComm.initialize, which uses it as the objectClass in the service filter; the
   * service found must be a Utility, since serviceChanged casts it.
   */
  private static final String CampusSV_Path = "com.pelrarex.campussv.dr8_5_70.CampusSV";

  /**
   * Holds the CampusSV service while it is registered and is reset to null on UNREGISTERING, so
   * any code reading it must check for null.
   */
  private Utility  campusSVmod = null;
  private ModuleComm comm          = null;

  /** Instance Variables. */
  NetLinxDevice dvDuet;

  /* Debug setting
    Info    = 0 ;
    Warning = 1 ;
    All     = 2 ;
  */
  int  err = 1 ;                         // Debug setting

  
  //----------------------------------------------------------------
  public SvDebugMgr() { }

  //----------------------------------------------------------------
  public SvDebugMgr(BundleContext bc, NetLinxDevice nd, Properties props)
  {
		super(bc, nd, props);

    // Get the communications object
    comm = new ModuleComm(this, bc);
    // initialize calls serviceChanged right away if CampusSV is already registered, so that
    // callback can run before dvDuet below is assigned; it touches only comm and campusSVmod.
    if ( comm != null )
      comm.initialize(CampusSV_Path);

    dvDuet = new NetLinxDevice(new DPS(props.getProperty("Duet-Device")), true);
    dvDuet.addChannelListener(this);
    dvDuet.addDataListener(this);
  }
  //-------------------------------------------------------------
  //       IService tracker Call backs
  //-------------------------------------------------------------
  public void serviceChanged(int status)
  {
    switch (status)
    {
      case IModuleCommListener.UNREGISTERING:
        // The CampusSV is offline
        Utilities.debug(err, "SvDebugMgr: CampusSV is offline.");
        campusSVmod = null;
        break;

      // getModule returns the object ModuleComm got from getService, which can be null; only a
      // non-null service is told to enable its debug manager.
      case IModuleCommListener.REGISTERED:
        // online
        campusSVmod = (Utility)comm.getModule();
        if ( campusSVmod != null )
        {
  			  System.out.println("SvDebugMgr: CampusSV is online.");
  			  // Enable the debug manager in CampusSV
  			  campusSVmod.setProperty("enableDebugMgr", "");
        }
        break;
    }
  }

  //-------------------------------------------------------------
  //
  //                     Override
  //
  //-------------------------------------------------------------
  //-------------------------------------------------------------
  protected void doAddNetLinxDeviceListeners() { }

  //-------------------------------------------------------------
  public boolean isDeviceOnLine()
  {
    return true;
  }

  //-------------------------------------------------------------
  public boolean isDataInitialized()
  {
    return true;
  }

  //-------------------------------------------------------------
  protected boolean doNetLinxDeviceInitialization()
  {
		setDebugState(3);
		dvDuet.notifyOnline();
		dvDuet.initialize();   

    return true;
  }

  //-------------------------------------------------------------
  public void handleChannelEvent(Event event)
  {
    // Utilities.debug prints only when err is neither 0 nor 1, so of the two levels tested here
    // only 2 (All) produces output.
    if (err==0 || err==2)
      Utilities.debug(err, "handleChannelEvent() happened!");
  }
  
  //-------------------------------------------------------------
  public void handleAdvancedEvent(Event event)
  {
    System.out.println("handleAdvancedEvent() happened!");
    switch (event.type)
    {
      case 64:   // command event
        System.out.println("Command Event Trigger!");
        break;
    }
  }

  //-------------------------------------------------------------
  public void handleDataEvent(Event event)
  {
    if (err==0 || err==2)
      Utilities.debug(err, "handleDataEvent!");
  }
  
  //-------------------------------------------------------------
  public void setProperty(String settingName, String settingValue)
  {
      // Unrecognised setting names are ignored; a null settingName throws NullPointerException.
      if ( settingName.equals("sendTelnetMsg") )
      {
        System.out.println("Debug - Use Telnet Msg");
      }
      else if ( settingName.equals("sendSyslogMsg") )
      {
        if ( err==0 || err==2 )
          Utilities.debug(err, "DebugMgr: Send Msg to Syslog: " + settingValue);
      }
      else if ( settingName.equals("DebugLvl") )
      {
        // Only the lowest bit matters: an odd level such as 3 gives (3 & 1) * 2 = 2 (All), and an
        // even one such as 4 gives 0 (Info); non-numeric text throws NumberFormatException and
        // leaves err unchanged.
        int nDebugLvl = Integer.parseInt(settingValue) ;
        err = (nDebugLvl & 0x01) * 2 ;              
      }  
      else if ( settingName.equals("setDebugLevel") )
      {
        // Matching is case-sensitive, and values other than Info, Warning and All leave err
        // unchanged.
        if ( settingValue.equals("Info") )
          err = 0 ;
        else if ( settingValue.equals("Warning") )
          err = 1 ;
        else if ( settingValue.equals("All") )
          err = 2 ;
      }
  }
}
