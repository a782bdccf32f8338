/*
 * Builds the whole multipart/form-data body once in the constructor, and send posts it. send can
 * be called again to post the same bytes. The constructor writes each params entry as a text part.
 * Then it writes the file part, headed with its field name, file name and content type, and then
 * the closing boundary. All of this is ISO-8859-1 text around the raw file bytes.
 */
package com.pelrarex.campussv.classes.dr8_5_70;

import com.pelrarex.campussv.dr8_5_70.CampusSV;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One multipart/form-data POST: each entry of params as a form field, then data as the file
 * field.
 */
public class HttpMultipartRequest {
	/**
	 * Separates the parts of the body. It is repeated in the Content-Type header that send sets,
	 * so the two must stay the same.
	 */
	static final String BOUNDARY = "----------V2ymHFg03ehbqgZCaKO6jy";

	String url;
	byte[] postBytes;

	public HttpMultipartRequest(String url, Hashtable params, String fileField, String fileName,
			String fileType, byte[] fileBytes) throws IOException {
		this.url = url;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Enumeration keys = params.keys();
		while (keys.hasMoreElements()) {
			// Keys and values are cast to String, so any other type in params throws
			// ClassCastException. The parts follow the Hashtable's enumeration order.
			String key = (String) keys.nextElement();
			String value = (String) params.get(key);
			bos.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
					+ value + "\r\n").getBytes("ISO-8859-1"));
		}
		bos.write(("--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: " + fileType + "\r\n\r\n").getBytes("ISO-8859-1"));
		bos.write(fileBytes);
		// The closing boundary ends with "--", which marks that no part follows.
		bos.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("ISO-8859-1"));
		postBytes = bos.toByteArray();
	}

	/**
	 * Returns the body of a 200 reply, or null for any other status.
	 */
	public String send() throws IOException {
		HttpURLConnection conn = null;
		StringBuffer resp = new StringBuffer();
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CampusSV.c_nNetworkTimeout);
			conn.setReadTimeout(CampusSV.c_nNetworkTimeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// The length of the prebuilt body is known, so it is streamed with a fixed
			// Content-Length instead of being buffered by the connection.
			conn.setFixedLengthStreamingMode(postBytes.length);

			OutputStream os = conn.getOutputStream();
			os.write(postBytes);
			os.close();

			int code = conn.getResponseCode();
			if (code != 200) {
				System.out.println("HttpMultipartRequest. HTTP " + code + " from " + url);
				return null;
			}
			// readLine drops the line breaks, so a reply of several lines comes back joined into
			// one string.
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = in.readLine();
			while (line != null) {
				resp.append(line);
				line = in.readLine();
			}
			in.close();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return resp.toString();
	}
}
