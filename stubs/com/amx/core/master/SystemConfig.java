// Stand-in for the master's system configuration: the address of this machine (the setting master.ip, else loopback).
package com.amx.core.master;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SystemConfig {
	public static class IPinfo {
		public InetAddress IPaddress;
	}

	public static IPinfo getIPinfo(int iface, int device) {
		IPinfo info = new IPinfo();
		try {
			info.IPaddress = InetAddress.getByName(System.getProperty("master.ip", "127.0.0.1"));
		} catch (UnknownHostException e) {
			info.IPaddress = InetAddress.getLoopbackAddress();
		}
		return info;
	}
}
