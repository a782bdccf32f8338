/*
 * Checks that DSP keys typed through device 41001 or 41008 are sent to device 5001 one at a time,
 * each waiting for an OK reply typed as a string from 5001. sentThenReply awaits the outgoing
 * string with its $0D ending, then types the reply that lets the next key go out.
 */
package com.pelrarex.svdspmgr.dr8_5_70;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import org.junit.Test;

/** A1: <<dsp>> keys from CampusSV become DM1612 strings, one in flight until its reply or a 1 s timeout. */
public class SvDSPMgrTest {
	private static final String CAMPUSSV = "command 41001:1:0 PROPERTY-<<dsp>>";
	private static final String DUET = "command 41008:1:0 PROPERTY-<<dsp>>";
	private static final String REPLY = "string 5001:1:0 OK";

	/** Waits for text to be sent to the DSP, then types its reply. */
	private static void sentThenReply(int mark, String text) throws Exception {
		assertTrue(text, MasterRun.await(mark, "-> 5001:1:0 string " + text + "$0D", 2500));
		MasterRun.type(REPLY);
	}

	@Test
	public void keysGoOutOneAtATime() throws Exception {
		MasterRun.start();
		// Input 17 comes first but never appears, while input 1's mute goes out; the 300 ms pause
		// shows the volume string waits for the reply, and the crosspoint key yields two strings
		// in turn.
		int mark = MasterRun.type(CAMPUSSV + "setInputMute,17", CAMPUSSV + "setInputMute,1",
				CAMPUSSV + "setInputVolLvl,2|20", CAMPUSSV + "setCrosspoint,2|5");
		assertTrue(MasterRun.await(mark, "string inmt(1)=1$0D", 2500));
		Thread.sleep(300);
		assertFalse(MasterRun.since(mark).contains("rpingn"));
		MasterRun.type(REPLY);
		sentThenReply(mark, "rpingn(2)=-11");
		sentThenReply(mark, "xpmt(*,5)={1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1}");
		sentThenReply(mark, "xpmt(2,5)=0");
		assertFalse(MasterRun.since(mark).contains("inmt(17)"));
	}

	@Test
	public void missingReplyTimesOutAndGoesOffline() throws Exception {
		MasterRun.start();
		sentThenReply(MasterRun.type(DUET + "setInputUnMute,1"), "inmt(1)=0");
		int mark = MasterRun.type(DUET + "setInputMute,2", DUET + "setInputUnMute,2");
		assertTrue(MasterRun.await(mark, "string inmt(2)=1$0D", 2500));
		// type() with no lines only returns a mark at the current point of the output.
		int sent = MasterRun.type();
		// No reply is typed for inmt(2)=1, so the unmute stays queued; after the 1 s timeout the
		// DSP is reported offline, then the queued key goes out and its reply reports it online
		// again.
		assertFalse(MasterRun.await(sent, "inmt(2)=0", 700));
		assertTrue(MasterRun.await(sent, "key: <<rms>>updateLecDSP value: Offline", 1000));
		sentThenReply(sent, "inmt(2)=0");
		assertTrue(MasterRun.await(sent, "key: <<rms>>updateLecDSP value: Online", 1000));
	}
}
