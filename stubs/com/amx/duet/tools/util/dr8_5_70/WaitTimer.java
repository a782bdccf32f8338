// Stand-in for the Duet runtime tools: a timer that fires once after its delay.
package com.amx.duet.tools.util.dr8_5_70;

import com.amx.duet.util.Timer;
import com.amx.duet.util.TimerListener;

public class WaitTimer extends Timer {
	public WaitTimer(TimerListener listener, long delay) {
		super(listener, delay, 0, null);
	}
}
