package com.pelrarex.svvideosrcmgr.dr8_5_70;

import com.amx.duet.core.master.netlinx.IDataListener;

/**
 * Extends IDataListener, so every implementer must also handle NetLinx data events alongside these
 * source controls.
 */
public interface IVidSrcDevice extends IDataListener {
  /**
   * Power source ON
   */
  public void sendPowerOn();
  /**
   * Power source OFF
   */
  public void sendPowerOff();

  /**
   * Get power state
   *
   * @return true if on, false if off
   */
  public boolean getPower();


  /**
   * Get ctl code of IR control source active
   *
   * @return current ctl code
   */
  public int getCurState();

}
