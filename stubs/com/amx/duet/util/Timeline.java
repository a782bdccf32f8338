// Stand-in for the Duet runtime: a timeline. Created stopped; start() fires the listener at each of its times
// (from the start, or after the previous one when relative); repeat -1 runs it again until kill().
package com.amx.duet.util;

public class Timeline {
	private final TimelineListener listener;
	private final long[] times;
	private final boolean relative;
	private final int repeat;
	private volatile Thread runner;

	public Timeline(TimelineListener listener, long[] times, boolean relative, int repeat) {
		this.listener = listener;
		this.times = times.clone();
		this.relative = relative;
		this.repeat = repeat;
	}

	public synchronized void start() {
		if (runner != null)
			return;
		runner = new Thread("Timeline") {
			public void run() {
				try {
					do {
						long previous = 0;
						for (int i = 0; i < times.length; i++) {
							long wait = relative ? times[i] : times[i] - previous;
							previous = relative ? 0 : times[i];
							Thread.sleep(Math.max(0, wait));
							if (runner != this)
								return;
							listener.handleTimelineEvent(Timeline.this);
						}
					} while (repeat == -1 && times.length > 0 && runner == this);
				} catch (InterruptedException e) {
					return;
				}
				synchronized (Timeline.this) {
					if (runner == this)
						runner = null;
				}
			}
		};
		runner.setDaemon(true);
		runner.start();
	}

	public synchronized void kill() {
		Thread t = runner;
		runner = null;
		if (t != null && t != Thread.currentThread())
			t.interrupt();
	}

	public void restart() {
		kill();
		start();
	}

	public boolean isRunning() {
		return runner != null;
	}
}
