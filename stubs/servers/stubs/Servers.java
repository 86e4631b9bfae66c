// The stand-in servers' one HTTP listener (port 80) and one HTTPS listener (port 443) on this
// machine; stubs/hosts points the code's host names here. Each stand-in adds its paths once.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {
	private static HttpServer http;
	private static HttpsServer https;

	private Servers() {
	}

	public static synchronized HttpServer http() throws IOException {
		if (http == null) {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
		}
		return http;
	}

	public static synchronized HttpsServer https() throws Exception {
		if (https == null) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream("stubs/keystore.p12")) {
				keys.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(factory.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		}
		return https;
	}

	/** The query's and (for a form POST) the body's parameters, URL-decoded. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(body(exchange), StandardCharsets.UTF_8), params);
		return params;
	}

	public static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(out);
		return out.toByteArray();
	}

	public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void reply(HttpExchange exchange, String text) throws IOException {
		reply(exchange, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** What a stand-in server received, kept for the tests and the start to read back. */
	public static final class Received<T> {
		private final List<T> items = new ArrayList<T>();

		public synchronized void add(T item) {
			items.add(item);
			notifyAll();
		}

		public synchronized List<T> all(Predicate<? super T> which) {
			List<T> list = new ArrayList<T>();
			for (T item : items) {
				if (which.test(item)) {
					list.add(item);
				}
			}
			return list;
		}

		/** Waits up to five seconds until {@code count} items match, and returns those that match. */
		public synchronized List<T> await(Predicate<? super T> which, int count) throws InterruptedException {
			long end = System.currentTimeMillis() + 5000;
			while (all(which).size() < count && System.currentTimeMillis() < end) {
				wait(Math.max(1, end - System.currentTimeMillis()));
			}
			return all(which);
		}

		public synchronized void clear() {
			items.clear();
		}
	}
}
