// Stand-in for the game platform's account and order server (http://account.example/): every
// sdk.*.php endpoint that the login and payment screens call, GET and POST alike, answering in the
// "ok:…" / "fail:<code>" forms they parse, with real state in memory (accounts, guests and their
// e-mail, sessions, roles, orders, coin balances). Signatures are not checked. One account is
// seeded: TEST_USER / TEST_PASSWORD with TEST_COINS coins.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class AccountServer {
	public static final String HOST = "account.example";
	public static final String TEST_USER = "tester1";
	public static final String TEST_PASSWORD = "secret1";
	public static final int TEST_COINS = 100;

	static final class User {
		final String userid;
		final String username;
		String password;
		String email;
		final boolean guest;
		int coins;
		final Map<String, String> roles = new LinkedHashMap<String, String>();

		User(String userid, String username, String password, boolean guest) {
			this.userid = userid;
			this.username = username;
			this.password = password;
			this.guest = guest;
		}
	}

	static final class Order {
		final String orderid;
		final User user;
		final String platform;
		boolean paid;
		boolean webPaid;

		Order(String orderid, User user, String platform) {
			this.orderid = orderid;
			this.user = user;
			this.platform = platform;
		}
	}

	/** Each request that arrived: "endpoint" (the path without its leading slash) and its parameters. */
	public static final Servers.Received<Map<String, String>> received = new Servers.Received<Map<String, String>>();
	private static final Map<String, User> byName = new HashMap<String, User>();
	private static final Map<String, User> byId = new HashMap<String, User>();
	private static final Map<String, User> byKey = new HashMap<String, User>();
	private static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private static int nextId = 1000;
	/** The coin platform's name, as the app's config gives it. */
	public static volatile String coinPlatform = "coin";
	/** endpoint -> the body of its next reply, taken once; a null body answers 503 as a failing server would. */
	private static final Map<String, String> nextReplies = new HashMap<String, String>();
	private static boolean started;

	private AccountServer() {
	}

	public static synchronized void start() throws Exception {
		if (!started) {
			for (String path : new String[] { "/sdk.", "/onestoreiap/", "/pay/", "/web/" }) {
				Servers.http().createContext(path, AccountServer::handle);
			}
			started = true;
		}
		synchronized (AccountServer.class) {
			if (!byName.containsKey(TEST_USER)) {
				newUser(TEST_USER, TEST_PASSWORD, false).coins = TEST_COINS;
			}
		}
	}

	/** The seeded account's user id. */
	public static synchronized String testUserId() {
		return byName.get(TEST_USER).userid;
	}

	public static synchronized int coins(String userid) {
		return byId.get(userid).coins;
	}

	/** Makes the web pay of the order succeed (for tests). */
	public static synchronized void payWeb(String orderid) {
		orders.get(orderid).webPaid = true;
	}

	public static synchronized boolean isPaid(String orderid) {
		Order order = orders.get(orderid);
		return order != null && order.paid;
	}

	private static User newUser(String username, String password, boolean guest) {
		User user = new User(String.valueOf(nextId++), username, password, guest);
		byName.put(username, user);
		byId.put(user.userid, user);
		return user;
	}

	private static String random() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
	}

	private static String login(User user) {
		return "ok:" + user.userid + ":" + user.username + ":" + user.userid + "_" + random();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = Servers.params(exchange);
		String endpoint = exchange.getRequestURI().getPath().substring(1);
		params.put("endpoint", endpoint);
		params.put("method", exchange.getRequestMethod());
		received.add(params);
		String reply;
		synchronized (AccountServer.class) {
			reply = nextReplies.containsKey(endpoint) ? nextReplies.remove(endpoint) : answer(endpoint, params);
		}
		System.out.println("Account server: " + endpoint + " -> " + reply);
		if (reply == null) {
			Servers.reply(exchange, 503, "text/plain", new byte[0]);
			return;
		}
		if (endpoint.startsWith("pay/")) {
			Servers.reply(exchange, 200, "text/html; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} else {
			Servers.reply(exchange, reply);
		}
	}

	private static String answer(String endpoint, Map<String, String> p) {
		User user = p.containsKey("userid") ? byId.get(p.get("userid")) : null;
		switch (endpoint) {
		case "sdk.userverify.php":
			return byName.containsKey(p.get("username")) ? "fail:2" : "ok";
		case "sdk.reg.php":
			if (byName.containsKey(p.get("username"))) {
				return "fail:2";
			}
			return "ok:" + newUser(p.get("username"), p.get("password"), false).userid;
		case "sdk.login.php": {
			User named = byName.get(p.get("username"));
			if (named == null || !named.password.equals(p.get("password"))) {
				return "fail:6";
			}
			return login(named);
		}
		case "sdk.quickreg.php": {
			User guest = account("guest " + p.get("thirdudid"), "guest" + nextId, true);
			return "ok:" + p.get("thirdudid") + ":" + guest.userid + ":" + guest.username + ":" + guest.password;
		}
		case "sdk.quickcheck.php":
			if (user == null) {
				return "fail:4";
			}
			return "ok:" + (user.email != null ? "1" : user.guest ? "2" : "3");
		case "sdk.quickbind.php": {
			if (user == null) {
				return "fail:4";
			}
			String email = p.get("email");
			if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]{2,}")) {
				return "fail:5";
			}
			if (!p.containsKey("password")) {
				return email.equals(user.email) ? "ok" : "fail:5";
			}
			if (user.email != null) {
				return "fail:6";
			}
			user.email = email;
			user.password = p.get("password");
			return "ok";
		}
		case "sdk.fbreg.php":
			return login(account("fb " + p.get("fbid"), "fb" + p.get("fbid"), false));
		case "sdk.googlereg.php": {
			User google = account("google " + p.get("token"), "g" + p.get("token").hashCode(), false);
			return "ok:" + google.userid + ":" + google.username + ":" + google.password;
		}
		case "sdk.weburl.php": {
			if (user == null) {
				return "fail:4";
			}
			String url = p.containsKey("url") ? p.get("url") : "http://" + HOST + "/web/" + p.get("urltype") + "?userid=" + user.userid;
			String open = HOST.equals(URI.create(url).getHost()) ? "0" : "1";
			return "ok:" + URLEncoder.encode(url, StandardCharsets.UTF_8) + ":" + open;
		}
		case "sdk.logout.php":
		case "sdk.iospay.php":
			return user == null ? "fail:4" : "ok";
		case "sdk.addrole.php":
			if (user == null) {
				return "fail:4";
			}
			user.roles.put(p.get("roleid"), p.get("rolename") + "@" + p.get("serverid"));
			return "ok";
		case "sdk.getorderid.php": {
			if (user == null) {
				return "fail:4";
			}
			Order order = new Order("O" + (nextId++), user, p.get("platform"));
			orders.put(order.orderid, order);
			return "ok:" + order.orderid;
		}
		case "sdk.payok.php": {
			Order order = orders.get(p.get("orderid"));
			if (order == null || order.paid) {
				return "fail:4";
			}
			if (coinPlatform.equals(order.platform)) {
				int price = (int) Float.parseFloat(p.get("amount"));
				if (order.user.coins < price) {
					return "fail:7";
				}
				order.user.coins -= price;
			}
			order.paid = true;
			return "ok:" + order.orderid;
		}
		case "sdk.balance.php":
			return user == null ? "fail:4" : "ok:" + user.coins;
		case "sdk.directurl.php": {
			Order order = orders.get(p.get("orderid"));
			if (order == null) {
				return "fail:4";
			}
			return "ok:" + URLEncoder.encode("http://" + HOST + "/pay/page?orderid=" + order.orderid, StandardCharsets.UTF_8);
		}
		case "pay/page": {
			Order order = orders.get(p.get("orderid"));
			if (order == null) {
				return "<html><body>Unknown order</body></html>";
			}
			if (order.webPaid) {
				order.paid = true;
			}
			String result = order.webPaid ? "success" : "fail";
			return "<html><body><script>wvComponent.payResult(\"" + result + "\", \"" + order.orderid
					+ "\");wvComponent.closeWebView();</script></body></html>";
		}
		case "onestoreiap/": {
			Order order = orders.get(p.get("orderid"));
			try {
				JSONObject receipt = new JSONObject(new String(Base64.getDecoder().decode(p.get("receipt")), StandardCharsets.UTF_8));
				if (!receipt.getString("txid").equals(p.get("txid"))) {
					return "fail:1";
				}
			} catch (Exception e) {
				return "fail:3";
			}
			if (order != null) {
				order.paid = true;
			}
			return "ok:" + p.get("orderid");
		}
		default:
			if (endpoint.startsWith("web/")) {
				return "ok";
			}
			return "fail:3";
		}
	}

	/** The account that a device (quick play) or an outside sign-in (Facebook id, Google token) maps to, made on first use. */
	private static User account(String key, String username, boolean guest) {
		User user = byKey.get(key);
		if (user == null) {
			user = newUser(username, random(), guest);
			byKey.put(key, user);
		}
		return user;
	}

	/** Makes the endpoint's next reply the body given (for tests); null makes it a 503. */
	public static synchronized void replyNext(String endpoint, String body) {
		nextReplies.put(endpoint, body);
	}

	/** Waits up to five seconds until {@code count} requests to the endpoint have arrived since the last reset. */
	public static List<Map<String, String>> await(String endpoint, int count) throws InterruptedException {
		return received.await(r -> endpoint.equals(r.get("endpoint")), count);
	}

	public static List<Map<String, String>> all(String endpoint) {
		return received.all(r -> endpoint.equals(r.get("endpoint")));
	}

	public static void reset() {
		received.clear();
		synchronized (AccountServer.class) {
			nextReplies.clear();
		}
	}
}
