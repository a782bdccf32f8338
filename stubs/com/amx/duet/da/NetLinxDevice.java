// Stand-in for the Duet runtime (the NetLinx master is the host and can't be had here): a device known by its D:P:S.
// Events typed into the master go to every listener of that D:P:S; what a module sends is printed by the master.
package com.amx.duet.da;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IChannelListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.core.master.netlinx.ILevelListener;
import com.amx.duet.core.master.netlinx.Level;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetLinxDevice {
	private static final List listeners = new ArrayList();	// {NetLinxDevice, DPS, listener, kind}

	private final DPS dps;

	public NetLinxDevice(DPS dps, boolean virtual) {
		this.dps = dps;
	}

	/** Hands a typed event to every listener of its D:P:S; returns how many took it. */
	public static int deliver(Event evt) {
		Object[] all;
		synchronized (listeners) {
			all = listeners.toArray();
		}
		int n = 0;
		for (int i = 0; i < all.length; i++) {
			Object[] entry = (Object[]) all[i];
			if (!entry[1].equals(evt.getDPS()))
				continue;
			Object l = entry[2], kind = entry[3];
			if ((evt.type == 1 || evt.type == 2) && kind == IButtonListener.class)
				((IButtonListener) l).handleButtonEvent(evt);
			else if ((evt.type == 4 || evt.type == 8) && kind == IChannelListener.class)
				((IChannelListener) l).handleChannelEvent(evt);
			else if (evt.type == 16 && kind == ILevelListener.class)
				((ILevelListener) l).handleLevelEvent(evt);
			else if (evt.type >= 32 && kind == IDataListener.class)
				((IDataListener) l).handleDataEvent(evt);
			else
				continue;
			n++;
		}
		return n;
	}

	private void add(Object l, Class kind) {
		synchronized (listeners) {
			listeners.add(new Object[] { this, dps, l, kind });
		}
	}

	public void addButtonListener(IButtonListener l) { add(l, IButtonListener.class); }
	public void addChannelListener(IChannelListener l) { add(l, IChannelListener.class); }
	public void addDataListener(IDataListener l) { add(l, IDataListener.class); }
	public void addLevelListener(ILevelListener l) { add(l, ILevelListener.class); }

	public void notifyOnline() { }

	public void initialize() { }

	public void dispose() {
		synchronized (listeners) {
			for (Iterator it = listeners.iterator(); it.hasNext();)
				if (((Object[]) it.next())[0] == this)
					it.remove();
		}
	}

	public DPS getDPS() { return dps; }

	public int getID() { return dps.getDevice(); }

	public String getIDString() { return dps.toString(); }

	/**
	 * Nothing goes out over NetLinx here: every send method in this stub only prints a line to
	 * standard output, whereas Duet delivers the command, string, channel or level to the device.
	 */
	public void sendCommand(String cmd) { sent("command", readable(cmd.getBytes(StandardCharsets.ISO_8859_1))); }

	public void sendCommand(byte[] cmd) { sent("command", readable(cmd)); }

	public void sendString(String str) { sent("string", readable(str.getBytes(StandardCharsets.ISO_8859_1))); }

	public void sendString(byte[] str) { sent("string", readable(str)); }

	public void on(int channel) { sent("on", String.valueOf(channel)); }

	public void off(int channel) { sent("off", String.valueOf(channel)); }

	public void sendLevel(int level, Level value) { sent("level", level + " " + value); }

	public void setLevelCount(int count) { }

	private void sent(String what, String text) {
		System.out.println("-> " + dps + " " + what + " " + text);
	}

	/** Printable text with control bytes shown as $0D. */
	public static String readable(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			int b = data[i] & 0xff;
			if (b < 32 || b > 126 || b == '$')
				sb.append('$').append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
			else
				sb.append((char) b);
		}
		return sb.toString();
	}
}
