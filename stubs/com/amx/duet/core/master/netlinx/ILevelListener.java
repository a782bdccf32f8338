// Stand-in for the Duet runtime: receives level events of a NetLinx device.
package com.amx.duet.core.master.netlinx;

public interface ILevelListener {
	void handleLevelEvent(Event evt);
}
