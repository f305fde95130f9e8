// The app's store server stand-in (for tests and the start command): HTTP and HTTPS listeners, routing and the reply envelope.
package storeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One server for every host the app names (the hosts file of stub.hosts, stubs/hosts by default, points them all at
 * stub.address, where it listens).
 * Routes map a path ("/api/mobile/x.json", or "/dir/" for everything below it) to a handler;
 * a key may start with a host name ("img.shop.example/apk/") where paths of two hosts could clash.
 * A handler returns the envelope's {@code data}, or a {@link Raw} body, or throws {@link Fail}.
 * Requests run one at a time while holding the state's lock.
 */
public class StoreServer {
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String JSON = "application/json; charset=utf-8";
	private static StoreServer instance;

	/** Everything the server knows; tests read and change it (synchronize on it while requests may run). */
	public final StoreState state;
	private final Map<String, Handler> routes = new HashMap<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "store-server");
		t.setDaemon(true);
		return t;
	});
	private HttpServer http;
	private HttpsServer https;

	/** A money amount as the app shows it: two decimals, half up. */
	static String money(double v) {
		return java.math.BigDecimal.valueOf(v).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	/** Handles one request; see the class comment for what it may return. */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A reply that is not the JSON envelope (files, pages). */
	public record Raw(String type, byte[] body) {
	}

	/** A business error: answered as {"status":1,"code":code,"msg":msg}. */
	public static class Fail extends RuntimeException {
		public final int code;

		public Fail(String msg) {
			this(500, msg);
		}

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private StoreServer(StoreState state) {
		this.state = state;
		route("service.example/prefix.json", r -> r.state.apiHost);
		AccountApi.routes(this);
		VersionApi.routes(this);
		UserApi.routes(this);
		AccountOldApi.routes(this);
		HomeApi.routes(this);
		CatalogOldApi.routes(this);
		ExtrasApi.routes(this);
		ArticleApi.routes(this);
		RestaurantApi.routes(this);
		GoodsApi.routes(this);
		OrderApi.routes(this);
		CartOldApi.routes(this);
		AfterSaleApi.routes(this);
		OrdersOldApi.routes(this);
		ShopApi.routes(this);
	}

	/** Starts the server once (ports from stub.http.port / stub.https.port, data from stub.data) and returns it. */
	public static synchronized StoreServer start() {
		if (instance != null)
			return instance;
		try {
			StoreServer s = new StoreServer(StoreState.load(Path.of(System.getProperty("stub.data", "stubs/data/store.json"))));
			InetAddress local = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));
			s.http = HttpServer.create(new InetSocketAddress(local, Integer.getInteger("stub.http.port", 80)), 0);
			s.http.createContext("/", s::serve);
			s.http.setExecutor(s.pool);
			s.http.start();
			String keystore = System.getProperty("stub.keystore");
			if (keystore != null) {
				char[] pass = "changeit".toCharArray();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(KeyStore.getInstance(new File(keystore), pass), pass);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				s.https = HttpsServer.create(new InetSocketAddress(local, Integer.getInteger("stub.https.port", 443)), 0);
				s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				s.https.createContext("/", s::serve);
				s.https.setExecutor(s.pool);
				s.https.start();
			}
			instance = s;
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops the listeners; the next start() begins again from the data file. */
	public static synchronized void stop() {
		if (instance == null)
			return;
		instance.http.stop(0);
		if (instance.https != null)
			instance.https.stop(0);
		instance.pool.shutdownNow();
		instance = null;
	}

	/** Adds a route; key as in the class comment. */
	public void route(String key, Handler h) {
		routes.put(key, h);
	}

	/** Adds an API route: {@code path} is relative to /api/mobile/. */
	public void api(String path, Handler h) {
		route("/api/mobile/" + path, h);
	}

	/** The handler of an API path (relative to /api/mobile/), or null: for a second form served on the same path. */
	public Handler apiHandler(String path) {
		return routes.get("/api/mobile/" + path);
	}

	private Handler find(String host, String path) {
		Handler h = routes.getOrDefault(host + path, routes.get(path));
		for (String k = path; h == null && k.lastIndexOf('/') > 0;) {
			k = k.substring(0, k.lastIndexOf('/'));
			h = routes.getOrDefault(host + k + "/", routes.get(k + "/"));
		}
		return h;
	}

	private void serve(HttpExchange ex) throws IOException {
		String type = JSON;
		byte[] body;
		try {
			Req r = new Req(ex, state);
			Handler h = find(r.host, r.path);
			if (h == null)
				throw new Fail("接口不存在: " + r.path);
			Object out;
			synchronized (state) {
				out = h.handle(r);
			}
			if (out instanceof Raw raw) {
				type = raw.type();
				body = raw.body();
			} else {
				body = envelope(0, 200, "成功", out);
			}
		} catch (Fail f) {
			body = envelope(1, f.code, f.getMessage(), null);
		} catch (Exception e) {
			e.printStackTrace();
			body = envelope(1, 500, String.valueOf(e), null);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static byte[] envelope(int status, int code, String msg, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		if (data != null)
			o.add("data", GSON.toJsonTree(data));
		return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
	}
}
