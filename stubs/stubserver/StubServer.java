// Part of the stand-in for the service's backend (stub server): a loopback JDK HttpServer with an in-memory store.
package stubserver;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 替代后台：启动于 127.0.0.1 的空闲端口，数据全部在内存中。
 * 请求逐个处理（同一把锁），路由里不必再加锁。
 */
public class StubServer {
	static final Gson GSON = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getDeclaringClass() == User.class && f.getName().equals("password");
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}).create();
	private static final Gson ENVELOPE = new GsonBuilder().serializeNulls().create();

	public final UserRoutes users;
	public final PeerRoutes peer;
	private final HttpServer http;
	private final ExecutorService executor;
	private final List<Object[]> routes = new ArrayList<>();
	private JsonObject seed;

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::serve);
		users = new UserRoutes(this);
		peer = new PeerRoutes(this);
	}

	public static StubServer start() throws IOException {
		StubServer s = new StubServer();
		s.http.start();
		return s;
	}

	public String root() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** method 为 "GET"/"POST"/"*"；pattern 相对于 root()，{x} 匹配一段 */
	public void route(String method, String pattern, Route r) {
		routes.add(new Object[]{method, pattern.split("/"), r});
	}

	/** seed.json 的一节（副本） */
	public synchronized JsonObject seed(String section) {
		if (seed == null) {
			try (InputStream in = openSeed(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				seed = JsonParser.parseReader(reader).getAsJsonObject();
			} catch (IOException e) {
				throw new IllegalStateException("seed.json", e);
			}
		}
		JsonElement e = seed.get(section);
		return e == null ? null : e.getAsJsonObject().deepCopy();
	}

	private static InputStream openSeed() throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("seed.json");
		return in != null ? in : Files.newInputStream(new File("stubs/stubserver/seed.json").toPath());
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			String[] segs = path.split("/");
			Map<String, String> vars = new HashMap<>();
			Route route = null;
			for (Object[] r : routes) {
				vars.clear();
				if (("*".equals(r[0]) || ex.getRequestMethod().equalsIgnoreCase((String) r[0]))
						&& match((String[]) r[1], segs, vars)) {
					route = (Route) r[2];
					break;
				}
			}
			if (route == null) {
				send(ex, 404, "text/plain;charset=UTF-8", ("Not Found: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Call call = new Call(this, ex, vars);
			JsonObject envelope = new JsonObject();
			try {
				Object result;
				synchronized (this) {
					result = route.handle(call);
				}
				if (result instanceof Reply && ((Reply) result).body != null) {
					send(ex, 200, ((Reply) result).contentType, ((Reply) result).body);
					return;
				}
				String message = "成功";
				if (result instanceof Reply) {
					message = ((Reply) result).message;
					result = ((Reply) result).result;
				}
				envelope.addProperty("code", 200);
				envelope.addProperty("message", message);
				envelope.add("result", toJson(result));
			} catch (ApiError e) {
				envelope.addProperty("code", e.code);
				envelope.addProperty("message", e.getMessage());
				envelope.add("result", null);
			}
			send(ex, 200, "application/json;charset=UTF-8", ENVELOPE.toJson(envelope).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JsonElement toJson(Object result) {
		if (result instanceof JsonElement)
			return (JsonElement) result;
		if (result instanceof String)
			return new JsonPrimitive((String) result);
		if (result instanceof Number)
			return new JsonPrimitive((Number) result);
		return GSON.toJsonTree(result);
	}

	private static boolean match(String[] pattern, String[] segs, Map<String, String> vars) {
		if (pattern.length != segs.length)
			return false;
		for (int i = 0; i < pattern.length; i++) {
			if (pattern[i].startsWith("{") && pattern[i].endsWith("}"))
				vars.put(pattern[i].substring(1, pattern[i].length() - 1), segs[i]);
			else if (!pattern[i].equals(segs[i]))
				return false;
		}
		return true;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
