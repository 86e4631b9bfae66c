// Stand-in for the install-tracking service (https on the browser and socket host names): answers
// status from its own state, opens each request's encrypted "xa" parameter and keeps what arrived,
// and redirects the virgin page to its "r" target.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class TrackingServer {
	/** The key that the app's Crypto encrypts with. */
	private static final String AES_KEY = "YOUR_AES_KEY_16B";

	/** One request that arrived: its path's last part, its host, its "auth" header and its fields. */
	public static final class Request {
		public final String function;
		public final String host;
		public final String auth;
		public final Map<String, String> fields;

		Request(String function, String host, String auth, Map<String, String> fields) {
			this.function = function;
			this.host = host;
			this.auth = auth;
			this.fields = fields;
		}

		@Override
		public String toString() {
			return host + " " + function + " " + fields;
		}
	}

	public static volatile String browserStatus = "inactive";
	public static volatile String packetStatus = "active";
	public static volatile String notOpenBrowserVersion = "";
	public static final Servers.Received<Request> received = new Servers.Received<Request>();
	private static boolean started;

	private TrackingServer() {
	}

	public static synchronized void start() throws Exception {
		if (!started) {
			Servers.https().createContext("/app/", TrackingServer::handle);
			started = true;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String function = exchange.getRequestURI().getPath().substring("/app/".length());
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (function.equals("status")) {
			record(new Request(function, host, exchange.getRequestHeaders().getFirst("auth"), new LinkedHashMap<String, String>()));
			String xml = "<app><browserStatus>" + browserStatus + "</browserStatus><notOpenBrowserVersion>"
					+ notOpenBrowserVersion + "</notOpenBrowserVersion><packetStatus>" + packetStatus + "</packetStatus></app>";
			Servers.reply(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> fields;
		try {
			fields = open(Servers.params(exchange).get("xa"));
		} catch (Exception e) {
			Servers.reply(exchange, 400, "text/plain", ("bad xa: " + e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		record(new Request(function, host, exchange.getRequestHeaders().getFirst("auth"), fields));
		if (function.equals("virgin")) {
			exchange.getResponseHeaders().set("Location", fields.get("r"));
			Servers.reply(exchange, 302, "text/plain", new byte[0]);
		} else {
			Servers.reply(exchange, "ok");
		}
	}

	/** Base64-decodes and decrypts the (already URL-decoded) xa value into its fields. */
	public static Map<String, String> open(String xa) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		String query = new String(cipher.doFinal(Base64.getDecoder().decode(xa)), StandardCharsets.UTF_8);
		Map<String, String> fields = new LinkedHashMap<String, String>();
		Servers.parse(query, fields);
		return fields;
	}

	private static void record(Request request) {
		System.out.println("Tracking server received " + request);
		received.add(request);
	}

	/** Waits up to five seconds until {@code count} requests to the function have arrived since the last reset, and returns them. */
	public static List<Request> await(String function, int count) throws InterruptedException {
		return received.await(r -> r.function.equals(function), count);
	}

	/** Waits for the first request to the function since the last reset; null if none came. */
	public static Request await(String function) throws InterruptedException {
		List<Request> list = await(function, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public static List<Request> all(String function) {
		return received.all(r -> r.function.equals(function));
	}

	/** Every request since the last reset, in the order they arrived. */
	public static List<Request> all() {
		return received.all(r -> true);
	}

	public static void reset() {
		received.clear();
		browserStatus = "inactive";
		packetStatus = "active";
		notOpenBrowserVersion = "";
	}
}
