// Stand-in for the Duet runtime: told at each time of a Timeline.
package com.amx.duet.util;

public interface TimelineListener {
	void handleTimelineEvent(Timeline timeline);
}
