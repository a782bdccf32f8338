/*
 * Loads an IR map, an IR label and two video sources into the video source manager through
 * PROPERTY commands on 41001:1:0, sends setCurSource, presses keys on panel 10006:1:0, and checks
 * what was printed after the mark. Each assertion looks for a block of consecutive lines, so order
 * inside a block matters, while other output may fall between blocks.
 */
package com.pelrarex.svvideosrcmgr.dr8_5_70;

import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import org.junit.Test;

/** V1: video sources defined through CampusSV get their IR maps and drive their IR ports. */
public class SvVideoSrcMgrTest {
	private static final String CSV = "command 41001:1:0 PROPERTY-";

	/**
	 * The ctn value 2 and ctf value 7 come out on the source's device as CTON$02 and CTOF$07,
	 * because control bytes are printed as $ and two hex digits.
	 */
	private static String videoSrc(String name, int dev, int btn, int ir, int ctl) {
		return CSV + "<<db>>srcDefinesDB,<videoSrc><name>" + name + "</name><dev>" + dev + "</dev><prt>1</prt><sys>0</sys><btn>"
				+ btn + "</btn><ir>" + ir + "</ir><ctl>" + ctl + "</ctl><ctn>2</ctn><ctf>7</ctf></videoSrc>";
	}

	@Test
	public void sourcesTakeTheirIRMapsAndTurnButtonsIntoIR() throws Exception {
		MasterRun.start();
		String map = CSV + "<<db>>irMapDB,", lbl = CSV + "<<db>>irDevDB,";
		int mark = MasterRun.type(CSV + "cleanDB,",
				map + "<irDev>", map + "<src>5</src>", map + "<btn>201</btn><ir>1</ir>", map + "<btn>204</btn><ir>4</ir>",
				map + "</irDev>", lbl + "<src>5</src>", lbl + "<btn>201</btn><txt>Play</txt>",
				lbl + "<pnl1><x>1</x><y>2</y><w>3</w><h>4</h></pnl1>",
				videoSrc("DVD", 33061, 12, 5, 3), videoSrc("Cable", 33062, 13, 6, 4),
				CSV + "<<vid>>setCurSource,12|1", "push 10006:1:0 204", "release 10006:1:0 204",
				"push 10006:1:0 201", "release 10006:1:0 201", "push 10006:1:0 202",
				CSV + "<<vid>>clickSourceBtn,<id>12</id><btn>201</btn>", CSV + "setSystemPower,OFF");
		String out = MasterRun.since(mark);
		assertTrue(out, out.contains("-> 33061:1:0 command CTON$02\n-> 33061:1:0 command CTOF$07"));
		assertTrue(out, out.contains("-> 10006:1:0 command ^TXT-201,0,Play"));
		// held FFwd runs until its release; Play is sent on the press, its release and an unmapped key send nothing
		assertTrue(out, out.contains("-> 33061:1:0 on 4\n-> 33061:1:0 off 4\n-> 33061:1:0 command SP$01\n-> 33061:1:0 command SP$01\n"));
		assertTrue(out, out.contains("-> 33061:1:0 command SP$1C"));
	}
}
