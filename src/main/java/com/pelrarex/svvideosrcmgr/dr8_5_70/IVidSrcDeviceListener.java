/*
 * Receives a source's new power flag or state value when either changes.
 */
package com.pelrarex.svvideosrcmgr.dr8_5_70;

public interface IVidSrcDeviceListener {
  public void handlePowerState(boolean pwr);
  public void handleModeChange(int state);
}
