/*
 * Serves one loopback address and port on a daemon thread that the constructor starts, so a test
 * only has to build the device before driving the code under test. Each client first gets
 * greeting(). After that, each non-empty line (line mode) or each request line with its
 * Content-Length body (HTTP mode) is appended to heard and passed to answer(), and the answer is
 * written back. A null answer, or the end of any HTTP request, closes the connection, and close()
 * stops the loop.
 */
package com.pelrarex.campussv.siteConfig.dr8_5_70;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** A device on this machine's loopback: answers each line (telnet) or each request with its body (HTTP). */
public abstract class FakeDevice extends Thread {
	final ServerSocket server = new ServerSocket();
	final boolean http;
	public final StringBuffer heard = new StringBuffer();

	public FakeDevice(String ip, int port, boolean http) throws IOException {
		this.http = http;
		// Reuse lets a later test bind the same address and port right after an earlier device
		// closed.
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(ip, port));
		setDaemon(true);
		start();
	}

	protected String greeting() {
		return "";
	}

	/** The answer to a line or request; null ends the connection. */
	protected abstract String answer(String request);

	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				s.setSoTimeout(5000);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
				Writer out = new OutputStreamWriter(s.getOutputStream(), "ISO-8859-1");
				out.write(greeting());
				out.flush();
				String line, answer = "";
				while (answer != null && (line = in.readLine()) != null) {
					if (http) {
						int length = 0;
						for (String h = in.readLine(); h != null && h.length() > 0; h = in.readLine())
							if (h.toLowerCase().startsWith("content-length:"))
								length = Integer.parseInt(h.substring(15).trim());
						char[] body = new char[length];
						for (int n = 0; n < length;)
							n += in.read(body, n, length - n);
						// The request line and body become one entry in heard, e.g. "POST /rc.cgi
						// HTTP/1.1\n" followed by the body, so tests can match both with
						// startsWith and contains.
						line += "\n" + new String(body);
					} else if (line.length() == 0)
						continue;
					heard.append(line).append('\n');
					answer = answer(line);
					if (answer != null)
						out.write(answer);
					out.flush();
					if (http)
						break;
				}
				s.close();
			} catch (IOException e) {
				// the client went away
			}
		}
	}

	public void close() throws Exception {
		// Closing the socket makes accept throw; the catch swallows it, the loop condition then
		// ends the thread, and join waits at most 2 s for that.
		server.close();
		join(2000);
	}
}
