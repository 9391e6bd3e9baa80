// Stands in for the web as the app's network check sees it (JK_Voice asks http://www.google.com
// whether the internet is reachable), which a test run must not reach. A local HTTP server made the
// JVM's HTTP proxy (http.proxyHost/http.proxyPort), so every plain-HTTP request of the run comes
// here. It answers each request with the status set (200, as the real site would, unless the run
// sets another) and keeps the URLs asked for. stop() closes it and restores the proxy settings.
// Use: WebStandIn web = WebStandIn.start(); ... web.requests ... web.stop();
package standin.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebStandIn {

	/** The URLs requested, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The status every request is answered with. */
	public volatile int status = 200;

	private final ServerSocket server;
	private final String oldHost, oldPort;

	private WebStandIn() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		oldHost = System.getProperty("http.proxyHost");
		oldPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", server.getInetAddress().getHostAddress());
		System.setProperty("http.proxyPort", Integer.toString(server.getLocalPort()));
		Thread t = new Thread("WebStandIn") {
			public void run() {
				while (!server.isClosed()) {
					try (Socket s = server.accept()) {
						answer(s);
					} catch (IOException e) {
						// closed by stop(), or a client that went away
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public static WebStandIn start() throws IOException {
		return new WebStandIn();
	}

	private void answer(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
		String line = in.readLine(); // e.g. "GET http://www.google.com/ HTTP/1.1"
		if (line == null)
			return;
		String[] parts = line.split(" ");
		requests.add(parts.length > 1 ? parts[1] : line);
		while ((line = in.readLine()) != null && !line.isEmpty()) {
			// headers are not needed
		}
		OutputStream out = s.getOutputStream();
		out.write(("HTTP/1.1 " + status + " Stand-in\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	public void stop() throws IOException {
		restore("http.proxyHost", oldHost);
		restore("http.proxyPort", oldPort);
		server.close();
	}

	private static void restore(String key, String value) {
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}
}
