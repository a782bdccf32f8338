// Stand-in for the Duet runtime: a NetLinx event. Types: 1 push, 2 release, 4 channel on, 8 channel off,
// 16 level, 32 string, 64 command, 512 online, 1024 offline.
package com.amx.duet.core.master.netlinx;

public class Event {
	public int type;
	public int idx;
	public int dataType;
	public Object dataValue;
	private DPS dps;

	public Event() { }

	public Event(DPS dps, int type, int idx, Object dataValue) {
		this.dps = dps;
		this.type = type;
		this.idx = idx;
		this.dataValue = dataValue;
	}

	public int getChannelID() { return idx; }

	public DPS getDPS() { return dps; }
}
