// Stand-in for the Duet runtime's system configuration: the address of this machine, as the master's own reports it.
package com.amx.duet.core.master;

public class SystemConfig {
	public static com.amx.core.master.SystemConfig.IPinfo getIPAddress(int iface, int device) {
		return com.amx.core.master.SystemConfig.getIPinfo(iface, device);
	}
}
