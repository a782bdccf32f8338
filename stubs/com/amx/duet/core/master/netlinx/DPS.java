// Stand-in for the Duet runtime (the NetLinx master is the host and can't be had here): a device address D:P:S.
package com.amx.duet.core.master.netlinx;

public class DPS {
	private final int device, port, system;

	public DPS(String dps) {
		String[] p = dps.trim().split(":");
		device = Integer.parseInt(p[0].trim());
		port = p.length > 1 ? Integer.parseInt(p[1].trim()) : 1;
		system = p.length > 2 ? Integer.parseInt(p[2].trim()) : 0;
	}

	public DPS(int device, int port, int system) {
		this.device = device;
		this.port = port;
		this.system = system;
	}

	public int getDevice() { return device; }
	public int getPort() { return port; }
	public int getSystem() { return system; }

	public boolean equals(Object o) {
		return o instanceof DPS && o.toString().equals(toString());
	}

	public int hashCode() { return toString().hashCode(); }

	public String toString() { return device + ":" + port + ":" + system; }
}
