package com.pelrarex.svfpsmgr.dr8_5_70;

//-----------------------------------------
//
//  Listener notified by ModuleComm when the
//       tracked module service registers or
//       unregisters.
//       
//-----------------------------------------
  public interface IModuleCommListener
  {
    /**
     * Action codes passed to serviceChanged, together with the ModuleComm instance number.
     */
    public static int UNREGISTERING = 1;
    public static int REGISTERED = 2;
    public void serviceChanged(int instance, int action);
  }
