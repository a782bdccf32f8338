// Stand-in for the Duet runtime: receives button events of a NetLinx device.
package com.amx.duet.core.master.netlinx;

public interface IButtonListener {
	void handleButtonEvent(Event evt);
}
