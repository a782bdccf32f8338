/*
 * Callback a device uses to report power state and mode changes.
 */
package com.pelrarex.svcdpmgr.dr8_5_70;

public interface ICDPDeviceListener
{
    void handlePowerState( boolean bState );
	void handleModeChange( int nNewMode );
}
