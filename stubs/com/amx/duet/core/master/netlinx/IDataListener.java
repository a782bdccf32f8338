// Stand-in for the Duet runtime: receives data events of a NetLinx device.
package com.amx.duet.core.master.netlinx;

public interface IDataListener {
	void handleDataEvent(Event evt);
}
