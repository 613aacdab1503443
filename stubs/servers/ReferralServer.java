// Stand-in for the app's outside referral server (authenticatereferral.php), which cannot be had: answers {"type","message"} for a code by the list of codes it was started with.
// Start: java stubs/servers/ReferralServer.java <port> <code> [<code>...]   (port 0 picks a free one; the first line printed names the URL)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ReferralServer {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: java stubs/servers/ReferralServer.java <port> <code> [<code>...]");
			System.exit(2);
		}
		final Set<String> codes = new HashSet<String>(Arrays.asList(args).subList(1, args.length));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, codes);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println("ReferralServer listening on http://127.0.0.1:" + server.getAddress().getPort()
				+ "/authenticatereferral.php? with " + codes.size() + " codes");
		System.out.flush();
	}

	static void handle(HttpExchange exchange, Set<String> codes) throws IOException {
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String code = query.get("refcode");
		if (code == null || code.trim().isEmpty()) {
			send(exchange, "error", "No referral code was given.");
		} else if (codes.contains(code.trim())) {
			send(exchange, "success", "Referral code " + code.trim() + " accepted. Thank you!");
		} else {
			send(exchange, "error", "Referral code " + code.trim() + " is not valid.");
		}
	}

	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> map = new HashMap<String, String>();
		if (rawQuery == null) {
			return map;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	static void send(HttpExchange exchange, String type, String message) throws IOException {
		byte[] bytes = ("{\"type\":\"" + json(type) + "\",\"message\":\"" + json(message) + "\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	static String json(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
