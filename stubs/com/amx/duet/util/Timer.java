// Stand-in for the Duet runtime: a timer. Mode -1 repeats every delay; -2 and 0 fire once. start() arms it.
package com.amx.duet.util;

import java.util.TimerTask;

public class Timer {
	private final TimerListener listener;
	private final long delay;
	private final int mode;
	private final Object argument;
	private java.util.Timer clock;

	public Timer(TimerListener listener, long delay, int mode, Object argument) {
		this.listener = listener;
		this.delay = delay;
		this.mode = mode;
		this.argument = argument;
	}

	public synchronized void start() {
		cancel();
		final java.util.Timer mine = new java.util.Timer(true);
		clock = mine;
		TimerTask task = new TimerTask() {
			public void run() {
				if (mode != -1)
					mine.cancel();
				listener.handleTimerEvent(Timer.this);
			}
		};
		if (mode == -1)
			mine.schedule(task, delay, delay);
		else
			mine.schedule(task, delay);
	}

	public synchronized void cancel() {
		if (clock != null)
			clock.cancel();
		clock = null;
	}

	public Object getArgument() {
		return argument;
	}
}
