/*
 * Checks which signage player gets which messages. Each test binds fake Players on loopback ports,
 * defines a player by control type and IP through device 41005, sends alerts and crawls, and reads
 * back what every player received. Player records every line and answers only the XML request once
 * its closing tag arrives. The tests type cleanDB afterwards so definitions do not carry into the
 * next test.
 */
package com.pelrarex.svdigsignage.dr8_5_70;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/** Signage players get the commands of the current control type at the defined IP. */
public class SvDigSignageTest {
	/** A player on this machine: keeps what it is sent and answers the TRMS XML as the server does. */
	static class Player extends Thread {
		final ServerSocket server = new ServerSocket();
		final StringBuffer got = new StringBuffer();

		Player(String ip, int port) throws IOException {
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(ip, port));
			setDaemon(true);
			start();
		}

		public void run() {
			try {
				// Runs until the test closes server; accept then throws and the outer catch ends
				// the thread.
				while (true) {
					Socket s = server.accept();
					// The 2 s read timeout ends a connection whose client neither closes nor sends
					// the closing tag; the IOException is swallowed and the socket closed.
					s.setSoTimeout(2000);
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					try {
						for (String line; (line = in.readLine()) != null;) {
							got.append(line).append('\n');
							// Only the XML request gets a reply; lines from other player types are
							// just recorded.
							if (line.indexOf("</CarouselCommand>") >= 0) {
								s.getOutputStream().write("<Description>OK</Description>\r\n".getBytes());
								break;
							}
						}
					} catch (IOException e) {
					}
					s.close();
				}
			} catch (IOException closed) {
			}
		}

		/**
		 * Polls up to 200 times at 20 ms, about 4 s, then reports whether text has arrived.
		 */
		boolean await(String text) throws InterruptedException {
			for (int i = 0; i < 200 && got.indexOf(text) < 0; i++)
				Thread.sleep(20);
			return got.indexOf(text) >= 0;
		}
	}

	@Test
	public void eachPlayerTypeGetsItsMessages() throws Exception {
		MasterRun.start();
		// Control type 15 is reached on port 56906, and types 20 and 9 on port 1234, as the
		// definitions below use them.
		Player trms = new Player("127.0.7.1", 56906), xpress = new Player("127.0.7.2", 1234), chy = new Player("127.0.7.3", 1234);
		try {
			MasterRun.type("command 41005:1:0 PROPERTY-definePlayer,<ctl>15</><ip>127.0.7.1</>",
					"command 41005:1:0 sendCrawl<crawl>2</><msg>Bus & car</><//>", "command 41005:1:0 deleteCrawl<crawl>99</><//>");
			// The & in the crawl text reaches the player escaped as &amp;, and deleting crawl 99
			// sends the allclearmsg tag with status Off.
			assertTrue(trms.await("<Tag>crawl2</Tag></SelectBulletinTags><CrawlText>Bus &amp; car</CrawlText>"));
			assertTrue(trms.await("<Tag>allclearmsg</Tag></SelectBulletinTags><Status>Off</Status>"));
			// cleanDB removes the type-15 definition before type 20 is defined; the expected crawl
			// line joins crawls 1 and 3, each followed by five spaces, giving "Hi     Go     ".
			MasterRun.type("command 41005:1:0 PROPERTY-cleanDB,", "command 41005:1:0 PROPERTY-definePlayer,<ctl>20</><ip>127.0.7.2</>",
					"command 41005:1:0 PROPERTY-defineAlertCmd,4|L|LA", "command 41005:1:0 sendAlert<alert>14</><//>",
					"command 41005:1:0 setCrawlText<crawl>1</><msg>Hi</><//>", "command 41005:1:0 sendCrawl<crawl>3</><msg>Go</><//>");
			assertTrue(xpress.await("UPDATE \"menu\" \"LA\"\n"));
			assertTrue(xpress.await("UPDATE \"DEFAULT\" \"Hi     Go     \"\n"));
			MasterRun.type("command 41005:1:0 PROPERTY-definePlayer,<ctl>9</><ip>127.0.7.3</>",
					"command 41005:1:0 sendAlert<alert>99</><//>", "command 41005:1:0 deleteAlert<alert>99</><//>");
			assertTrue(chy.await("UPDATE \"menu\" \"DEFAULT\"\n"));
			// Collapsing repeated newlines leaves exactly two updates, CLEAR then DEFAULT, so
			// nothing else was sent to this player.
			assertEquals("UPDATE \"menu\" \"CLEAR\"\nUPDATE \"menu\" \"DEFAULT\"\n", chy.got.toString().replaceAll("\n+", "\n"));
			MasterRun.type("command 41005:1:0 PROPERTY-cleanDB,");
			// Type 9 has replaced type 20, so this cleanDB must send nothing to the type-20
			// player.
			assertFalse(xpress.got.indexOf("CLEAR") >= 0);
		} finally {
			trms.server.close();
			xpress.server.close();
			chy.server.close();
		}
	}

	/** Only the player of the current control type gets commands; a type without a player gets none. */
	@Test
	public void commandsFollowTheCurrentControlType() throws Exception {
		MasterRun.start();
		// Both players share one IP on different ports, so only the port shows which type was
		// addressed.
		Player trms = new Player("127.0.7.4", 56906), xpress = new Player("127.0.7.4", 1234);
		try {
			MasterRun.type("command 41005:1:0 PROPERTY-definePlayer,<ctl>15</><ip>127.0.7.4</>",
					"command 41005:1:0 PROPERTY-definePlayer,<ctl>10</><ip>127.0.7.4</>",
					"command 41005:1:0 deleteCrawl<crawl>5</><//>");
			// The current type is 10, which has no player here, so deleteCrawl 5 must reach
			// nobody; the pause lets that settle before switching to 20.
			Thread.sleep(1000);
			MasterRun.type("command 41005:1:0 PROPERTY-definePlayer,<ctl>20</><ip>127.0.7.4</>",
					"command 41005:1:0 deleteCrawl<crawl>7</><//>");
			assertTrue(xpress.await("UPDATE \"CRAWL7\" \" \""));
			assertEquals("", trms.got.toString());
			assertEquals("UPDATE \"CRAWL7\" \" \"\n", xpress.got.toString().replaceAll("\n+", "\n"));
			MasterRun.type("command 41005:1:0 PROPERTY-cleanDB,");
		} finally {
			trms.server.close();
			xpress.server.close();
		}
	}

	/** Sending the alert that is already shown keeps it shown. */
	@Test
	public void aRepeatedAlertStaysShown() throws Exception {
		MasterRun.start();
		Player trms = new Player("127.0.7.5", 56906);
		try {
			// The alert is sent twice and then a crawl is deleted; awaiting the crawl5 Off line
			// makes sure the later commands got through before the negative check.
			MasterRun.type("command 41005:1:0 PROPERTY-definePlayer,<ctl>15</><ip>127.0.7.5</>", "command 41005:1:0 sendAlert<alert>3</><//>",
					"command 41005:1:0 sendAlert<alert>3</><//>", "command 41005:1:0 deleteCrawl<crawl>5</><//>");
			assertTrue(trms.await("<Tag>lockdrill</Tag></SelectBulletinTags><Status>On</Status>"));
			assertTrue(trms.await("<Tag>crawl5</Tag></SelectBulletinTags><Status>Off</Status>"));
			assertFalse(trms.got.indexOf("<Tag>lockdrill</Tag></SelectBulletinTags><Status>Off</Status>") >= 0);
		} finally {
			trms.server.close();
			MasterRun.type("command 41005:1:0 PROPERTY-cleanDB,");
		}
	}

	/** A Tightrope message whose connection fails is sent three times in all, then dropped. */
	@Test
	public void failedSendIsTriedThreeTimes() throws Exception {
		MasterRun.start();
		String trmsFail = "TRMS Handler: Error: Couldn't get I/O for the connection to: 127.0.7.9";
		int mark = MasterRun.type("command 41005:1:0 PROPERTY-DebugLvl,2",
				"command 41005:1:0 PROPERTY-definePlayer,<ctl>15</><ip>127.0.7.9</>", "command 41005:1:0 deleteAlert<alert>1</><//>");
		try {
			// Waits up to 150 x 20 ms = 3 s for three failures, then 1.2 s more so that a fourth
			// attempt would show up in the count.
			for (int i = 0; i < 150 && MasterRun.count(mark, trmsFail) < 3; i++)
				Thread.sleep(20);
			Thread.sleep(1200);
			assertEquals(3, MasterRun.count(mark, trmsFail));
		} finally {
			// Clears the player definition and sets debug level 0 for the tests that follow.
			MasterRun.type("command 41005:1:0 PROPERTY-cleanDB,", "command 41005:1:0 PROPERTY-DebugLvl,0");
		}
	}
}
