// Stand-in for the Duet runtime: a level value.
package com.amx.duet.core.master.netlinx;

public class Level {
	private final int value;

	public Level(int value) { this.value = value; }

	public int intValue() { return value; }

	public String toString() { return String.valueOf(value); }
}
