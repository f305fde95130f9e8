// The app's store server stand-in (for tests and the start command): one request, with its form fields, params and cookies.
package storeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed request. Values are looked up first in the JSON form field {@code params}, then in the
 * plain form fields (query string and url-encoded body), so both API generations read alike.
 */
public class Req {
	public final StoreState state;
	public final String method;
	/** The Host header without its port, lower case. */
	public final String host;
	public final String path;
	/** Whether it came over TLS. */
	public final boolean secure;
	public final byte[] body;
	public final Map<String, String> form = new HashMap<>();
	public final JsonObject params;
	public final Map<String, String> cookies = new HashMap<>();
	private final HttpExchange ex;

	Req(HttpExchange ex, StoreState state) throws IOException {
		this.ex = ex;
		this.state = state;
		method = ex.getRequestMethod();
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
		path = ex.getRequestURI().getPath();
		secure = ex instanceof HttpsExchange;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		parseForm(ex.getRequestURI().getRawQuery());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct == null || ct.startsWith("application/x-www-form-urlencoded"))
			parseForm(new String(body, StandardCharsets.UTF_8));
		String p = form.get("params");
		params = p == null || p.isBlank() ? new JsonObject() : JsonParser.parseString(p).getAsJsonObject();
		// RFC 2109 form: $Version=1; name="value"; $Path="/"
		for (String line : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : line.split("[;,]")) {
				int i = c.indexOf('=');
				String name = i < 0 ? "" : c.substring(0, i).trim();
				if (name.isEmpty() || name.startsWith("$"))
					continue;
				String v = c.substring(i + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
					v = v.substring(1, v.length() - 1);
				cookies.put(name, v);
			}
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The value for key as text (numbers too), or null. */
	public String str(String key) {
		JsonElement e = params.get(key);
		if (e == null || e.isJsonNull())
			return form.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** The value for key as a number (numeric strings too), or null when missing or empty. */
	public Integer integer(String key) {
		String s = str(key);
		return s == null || s.isBlank() ? null : new BigDecimal(s.trim()).intValue();
	}

	/** The user of the {@code session} cookie, or null. */
	public User user() {
		return state.userBySession(cookies.get("session"));
	}

	/** Opens a new session for u and sends it as the host-only cookie {@code session}. */
	public void startSession(User u) {
		setCookie("session", state.newSession(u));
	}

	public void setCookie(String name, String value) {
		ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
	}
}
