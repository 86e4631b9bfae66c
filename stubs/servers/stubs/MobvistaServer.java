// Stand-in for the install tracker's server (http://link.mobvista.com): /install checks the sign
// and answers the campaign's config (retention on, its days, its uuid, extra params); /retent checks
// the sign and keeps the day's visit. While "up" is false it keeps each request and answers 503, as a
// failing server would.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class MobvistaServer {
	public static final int RETENTION_DAYS = 7;
	public static volatile boolean up = true;
	/** Each request that arrived: "install" or "retent", and its parameters. */
	public static final Servers.Received<Map<String, String>> received = new Servers.Received<Map<String, String>>();
	/** campaign id -> its uuid */
	private static final Map<String, String> campaigns = new HashMap<String, String>();
	private static boolean started;

	private MobvistaServer() {
	}

	public static synchronized void start() throws Exception {
		if (!started) {
			Servers.http().createContext("/install", MobvistaServer::handle);
			Servers.http().createContext("/retent", MobvistaServer::handle);
			started = true;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = Servers.params(exchange);
		String path = exchange.getRequestURI().getPath().substring(1);
		String campaign = params.get("mobvista_campuuid");
		if (campaign == null || !md5(campaign + "_" + params.get("time")).equals(params.get("sign"))) {
			Servers.reply(exchange, 403, "text/plain", "bad sign".getBytes(StandardCharsets.UTF_8));
			return;
		}
		params.put("path", path);
		received.add(params);
		System.out.println("Mobvista server received " + path + " " + params);
		if (!up) {
			Servers.reply(exchange, 503, "text/plain", new byte[0]);
			return;
		}
		if (path.equals("install")) {
			String uuid;
			synchronized (campaigns) {
				uuid = campaigns.computeIfAbsent(campaign, c -> UUID.randomUUID().toString());
			}
			JSONObject config = new JSONObject();
			try {
				config.put("retent", 1).put("retentionDays", RETENTION_DAYS).put("campaignUuid", uuid)
						.put("retentParams", "mobvista_source=" + campaign);
			} catch (org.json.JSONException e) {
				throw new IllegalStateException(e);
			}
			Servers.reply(exchange, 200, "application/json", config.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			Servers.reply(exchange, "ok");
		}
	}

	private static String md5(String text) {
		try {
			String hex = new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))).toString(16);
			return "0".repeat(32 - hex.length()) + hex;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits up to five seconds until {@code count} requests to the path have arrived since the last reset. */
	public static List<Map<String, String>> await(String path, int count) throws InterruptedException {
		return received.await(r -> path.equals(r.get("path")), count);
	}

	public static List<Map<String, String>> all(String path) {
		return received.all(r -> path.equals(r.get("path")));
	}

	public static void reset() {
		received.clear();
		up = true;
	}
}
