// Stand-in for the Duet runtime: a named registry of the master.
package com.amx.duet.core.registry;

public class Registry {
	private final String name;

	public Registry(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
