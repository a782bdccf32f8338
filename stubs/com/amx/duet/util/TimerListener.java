// Stand-in for the Duet runtime: told when a Timer fires.
package com.amx.duet.util;

public interface TimerListener {
	void handleTimerEvent(Timer timer);
}
