// Stand-in for the statistics collector (http://collector.example/statisdk/portal01): reads each
// request as the statistics kit's SimpleCipher writes it; an activation gets a new uid, a log is
// kept and answered with its result code; replies are encoded the same way. While "up" is false it
// answers 503, as an unreachable collector would fail.
package stubs;

import com.statistcs_http.kit.secret.SimpleCipher;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class CollectorServer {
	public static volatile boolean up = true;
	/** The logs that arrived, as JSON. */
	public static final Servers.Received<JSONObject> logs = new Servers.Received<JSONObject>();
	public static final List<String> issuedUids = new ArrayList<String>();
	private static boolean started;

	private CollectorServer() {
	}

	public static synchronized void start() throws Exception {
		if (!started) {
			Servers.http().createContext("/statisdk/portal01", CollectorServer::handle);
			started = true;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] body = Servers.body(exchange);
		if (!up) {
			System.out.println("Collector is down: 503");
			Servers.reply(exchange, 503, "text/plain", new byte[0]);
			return;
		}
		JSONObject reply = new JSONObject();
		try {
			JSONObject request = new JSONObject(new String(SimpleCipher.decompressAfterdecrypt(SimpleCipher.cancelHead(body)),
					StandardCharsets.UTF_8));
			String command = request.getString("command");
			reply.put("command", command);
			if (command.equals("active")) {
				String uid;
				synchronized (issuedUids) {
					uid = "uid" + (issuedUids.size() + 1);
					issuedUids.add(uid);
				}
				reply.put("serviceInfo", new JSONObject().put("uid", uid).put("activeTime", String.valueOf(System.currentTimeMillis() / 1000)));
				reply.put("result", new JSONObject().put("code", 0).put("tips", "activated"));
				System.out.println("Collector activated " + uid);
			} else if (command.equals("log") && request.has("logInfo")) {
				logs.add(request);
				reply.put("result", new JSONObject().put("code", 0).put("tips", "saved"));
				System.out.println("Collector received " + request.getJSONObject("logInfo") + " uid=" + request.optString("uid"));
			} else {
				reply.put("result", new JSONObject().put("code", 1).put("tips", "unknown request"));
			}
			Servers.reply(exchange, 200, "application/octet-stream",
					SimpleCipher.addHead(SimpleCipher.encryptAfterCompress(reply.toString().getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			Servers.reply(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Waits up to five seconds until {@code count} logs have arrived since the last reset, and returns them. */
	public static List<JSONObject> await(int count) throws InterruptedException {
		return logs.await(log -> true, count);
	}

	public static void reset() {
		logs.clear();
		up = true;
	}
}
