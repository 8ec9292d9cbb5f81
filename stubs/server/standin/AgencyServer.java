/*
 * Stand-in for the agency's servers (app server, data pages, geocoders, safe-number services):
 * one HTTP proxy on 127.0.0.1 that the JVM's proxy settings point every request at. Plain
 * requests arrive in absolute form; https ones as CONNECT, answered over TLS with the keystore
 * agency.p12 beside this file, which the run trusts. Each request goes to CallHandlers, then
 * ShopHandlers; the first non-null reply is sent back.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class AgencyServer {
	private static final char[] PASS = "standin".toCharArray();
	private static AgencyServer server;

	private final Store store = new Store();
	private final Handlers[] handlers = { new CallHandlers(), new ShopHandlers() };
	private final SSLContext tls;
	private final ServerSocket socket;

	public static synchronized AgencyServer start() {
		try {
			if (server == null) server = new AgencyServer();
			String port = Integer.toString(server.port());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", port);
			SSLContext.setDefault(server.tls);
			HttpsURLConnection.setDefaultSSLSocketFactory(server.tls.getSocketFactory());
			return server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private AgencyServer() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(Store.DIR, "agency.p12"))) {
			keys.load(in, PASS);
		}
		KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
		trust.load(null, null);
		trust.setCertificateEntry("standin", keys.getCertificate("standin"));
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASS);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::accept, "standin-server");
		t.setDaemon(true);
		t.start();
	}

	public synchronized void reset() {
		store.load();
	}

	public Store store() {
		return store;
	}

	public int port() {
		return socket.getLocalPort();
	}

	private void accept() {
		while (true) {
			try {
				final Socket s = socket.accept();
				Thread t = new Thread(() -> serve(s), "standin-request");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try {
			String[] line = readLine(s.getInputStream()).split(" ");
			Map<String, String> headers = readHeaders(s.getInputStream());
			if ("CONNECT".equals(line[0])) {
				s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				s.getOutputStream().flush();
				String host = line[1].substring(0, line[1].lastIndexOf(':'));
				SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, host, s.getPort(), true);
				ssl.setUseClientMode(false);
				line = readLine(ssl.getInputStream()).split(" ");
				headers = readHeaders(ssl.getInputStream());
				answer(line[1], headers, ssl.getInputStream(), ssl.getOutputStream());
			} else {
				answer(line[1], headers, s.getInputStream(), s.getOutputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private void answer(String target, Map<String, String> headers, InputStream in, OutputStream out) throws IOException {
		int scheme = target.indexOf("://");
		if (scheme >= 0) {
			int slash = target.indexOf('/', scheme + 3);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> form = new HashMap<String, String>();
		if (q >= 0) parseForm(target.substring(q + 1), form);
		if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
		}
		// Only a Content-Length body is read here; a request body sent with chunked transfer
		// coding is left unread, so its form fields never reach the handlers, unlike an HTTP/1.1
		// server, which must accept chunked bodies.
		int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length").trim()) : 0;
		byte[] body = new byte[length];
		for (int n = 0; n < length;) {
			int r = in.read(body, n, length - n);
			if (r < 0) break;
			n += r;
		}
		parseForm(new String(body, StandardCharsets.UTF_8), form);

		String reply = null;
		int status = 200;
		try {
			synchronized (store) {
				for (int i = 0; i < handlers.length && reply == null; i++) {
					reply = handlers[i].answer(path, form.get("key1"), form, store);
				}
			}
			if (reply == null) {
				System.err.println("standin: no answer for " + path + " key1=" + form.get("key1"));
				status = 404;
				reply = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = "";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
				+ bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(bytes);
		out.flush();
	}

	private static void parseForm(String text, Map<String, String> form) throws IOException {
		for (String pair : text.split("&")) {
			if (pair.length() == 0) continue;
			int eq = pair.indexOf('=');
			form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> headers = new HashMap<String, String>();
		for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
			int colon = line.indexOf(':');
			if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		return headers;
	}

	/** Reads one CRLF-ended line byte by byte, so nothing after it (a TLS hello, a body) is consumed. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
			if (b != '\r') line.write(b);
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}
}
