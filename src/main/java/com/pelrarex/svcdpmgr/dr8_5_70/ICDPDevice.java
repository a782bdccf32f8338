/*
 * Declares the control operations and the power and state queries of a CD player device, which
 * also receives data events.
 */
package com.pelrarex.svcdpmgr.dr8_5_70;

import com.amx.duet.core.master.netlinx.IDataListener;

public interface ICDPDevice
	extends IDataListener
{
	void sendPowerOn();
	void sendPowerOff();
	void sendXPortFnc(int nFunc);
	void sendNavFnc(int nFunc);
	void sendKeypadFnc(int nFunc);
	boolean getPower();
	int     getCurState();
}
