// Stand-in for the Duet runtime (the NetLinx master is the host and can't be had here): the base of a module's main
// class. A command `PROPERTY-key,value` on its Duet device becomes setProperty(key, value), `PASSTHRU-text` becomes
// passThru(text bytes); other events on that device go to handleAdvancedEvent(Event).
package com.amx.duet.devicesdk;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IChannelListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.core.master.netlinx.ILevelListener;
import com.amx.duet.da.NetLinxDevice;
import java.util.Properties;
import org.osgi.framework.BundleContext;

public abstract class Utility {
	private final Properties properties;
	private int debugState;

	public Utility() {
		properties = new Properties();
	}

	public Utility(BundleContext bc, NetLinxDevice nd, Properties props) {
		properties = props;
		Listener l = new Listener();
		nd.addDataListener(l);
		nd.addButtonListener(l);
		nd.addChannelListener(l);
		nd.addLevelListener(l);
	}

	private class Listener implements IDataListener, IButtonListener, IChannelListener, ILevelListener {
		public void handleDataEvent(Event evt) { dispatch(evt); }
		public void handleButtonEvent(Event evt) { dispatch(evt); }
		public void handleChannelEvent(Event evt) { dispatch(evt); }
		public void handleLevelEvent(Event evt) { dispatch(evt); }
	}

	private void dispatch(Event evt) {
		if (evt.type == 64 && evt.dataValue instanceof byte[]) {
			String cmd = new String((byte[]) evt.dataValue);
			if (cmd.startsWith("PROPERTY-")) {
				int comma = cmd.indexOf(',');
				if (comma < 0)
					setProperty(cmd.substring(9), "");
				else
					setProperty(cmd.substring(9, comma), cmd.substring(comma + 1));
				return;
			}
			if (cmd.startsWith("PASSTHRU-")) {
				passThru(cmd.substring(9).getBytes());
				return;
			}
		}
		handleAdvancedEvent(evt);
	}

	/** An event handed in by another module. */
	public void handleDataEvent(Event evt, int type) {
		dispatch(evt);
	}

	public void handleAdvancedEvent(Event evt) { }

	/** A pass-through command for the module. */
	public void passThru(byte[] buffer) { }

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public Object getProperty(String key, Object defValue) {
		Object value = properties.get(key);
		return value != null ? value : defValue;
	}

	public Properties getProperties() {
		return properties;
	}

	/** Run by the module's Activator once the module is registered. */
	public final void startModule() {
		doAddNetLinxDeviceListeners();
		doNetLinxDeviceInitialization();
	}

	public void reinitialize() { }

	public void setDebugState(int state) {
		debugState = state;
	}

	protected abstract void doAddNetLinxDeviceListeners();

	protected abstract boolean doNetLinxDeviceInitialization();

	public abstract boolean isDeviceOnLine();

	public abstract boolean isDataInitialized();
}
