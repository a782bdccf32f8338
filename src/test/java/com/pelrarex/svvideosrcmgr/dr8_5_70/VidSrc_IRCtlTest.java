package com.pelrarex.svvideosrcmgr.dr8_5_70;

import static org.junit.Assert.assertEquals;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.da.NetLinxDevice;
import java.util.TreeMap;
import org.junit.After;
import org.junit.Test;

/** V1 rules: presses, releases and clicks of panel buttons become IR output on the source's port. */
public class VidSrc_IRCtlTest {
	private final StringBuffer sent = new StringBuffer();
	private final NetLinxDevice.Output console = NetLinxDevice.output;

	@After
	public void restoreConsole() {
		NetLinxDevice.output = console;
	}

	private VidSrc_IRCtl source(TreeMap map) {
		NetLinxDevice.output = new NetLinxDevice.Output() {
			public void sent(DPS dps, String what, String text) {
				sent.append(what).append(' ').append(text).append('|');
			}
		};
		VidSrc_IRCtl ir = new VidSrc_IRCtl();
		ir.assignPhysDevice(new NetLinxDevice(new DPS("33069:1:0"), false));
		ir.init("DVD");
		ir.assignIRMap(map);
		return ir;
	}

	@Test
	public void pressSendsOnceHeldKeysRunUntilReleaseClickSendsOnce() {
		TreeMap map = new TreeMap();
		map.put(new Integer(201), new Integer(1));	// Play
		map.put(new Integer(204), new Integer(4));	// FFwd
		VidSrc_IRCtl ir = source(map);
		ir.processButton(201, 1);
		ir.processButton(201, 2);
		ir.processButton(204, 1);
		ir.processButton(204, 2);
		ir.processButton(204, 0);
		ir.processButton(202, 1);	// not in the map
		ir.processButton(202, 0);
		assertEquals("command SP$01|on 4|off 4|command SP$04|", sent.toString());
	}

	@Test
	public void powerUsesTheMappedCodeElseTheStandardOne() {
		TreeMap map = new TreeMap();
		map.put(new Integer(227), new Integer(9));	// Power on
		VidSrc_IRCtl ir = source(map);
		ir.sendPowerOn();
		ir.sendPowerOff();
		assertEquals("command SP$09|command SP$1C|", sent.toString());
	}
}
