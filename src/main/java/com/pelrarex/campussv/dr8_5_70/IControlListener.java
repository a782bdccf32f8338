/*
 * Callback contract for a control change, given a room ID, a slot and an on/off flag.
 */
package com.pelrarex.campussv.dr8_5_70;

public interface IControlListener {
	public void handleControlChange( int roomID, int slot, boolean On );
}
