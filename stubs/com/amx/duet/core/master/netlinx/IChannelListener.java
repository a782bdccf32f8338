// Stand-in for the Duet runtime: receives channel events of a NetLinx device.
package com.amx.duet.core.master.netlinx;

public interface IChannelListener {
	void handleChannelEvent(Event evt);
}
