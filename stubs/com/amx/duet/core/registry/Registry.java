// Stand-in for the Duet runtime: a named registry of the master.
package com.amx.duet.core.registry;

import java.util.Properties;

public class Registry {
	private final String name;
	private final Properties values = new Properties();

	public Registry(String name) {
		this.name = name;
	}

	/** The value kept under key, or null. */
	public String get(String key) {
		return values.getProperty(key);
	}

	public String toString() {
		return name;
	}
}
