// Part of the stand-in for the service's backend (stub server): one request (query, form, multipart, token).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Call {
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	final HttpExchange exchange;
	private final StubServer server;
	private final Map<String, String> vars;
	private final byte[] body;
	private Map<String, String> params, form;
	private Map<String, byte[]> parts;

	Call(StubServer server, HttpExchange exchange, Map<String, String> vars) throws IOException {
		this.server = server;
		this.exchange = exchange;
		this.vars = vars;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		this.body = out.toByteArray();
	}

	/** 查询串与 urlencoded 表单合并，没有则 null */
	public String param(String name) {
		if (params == null) {
			params = new HashMap<>();
			parse(params, exchange.getRequestURI().getRawQuery());
			params.putAll(form());
		}
		return params.get(name);
	}

	/** 只取 urlencoded 表单（密码只走请求体，不看查询串），没有则 null */
	public String form(String name) {
		return form().get(name);
	}

	private Map<String, String> form() {
		if (form == null) {
			form = new HashMap<>();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
				parse(form, new String(body, StandardCharsets.UTF_8));
		}
		return form;
	}

	private static void parse(Map<String, String> params, String s) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String pathVar(String name) {
		return vars.get(name);
	}

	public byte[] body() {
		return body;
	}

	/** multipart/form-data 的一部分（文件或字段），没有则 null */
	public byte[] part(String name) {
		if (parts == null) {
			parts = new HashMap<>();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			int b = type == null ? -1 : type.indexOf("boundary=");
			if (type != null && type.startsWith("multipart/") && b >= 0) {
				String boundary = type.substring(b + 9).split(";")[0].trim();
				if (boundary.startsWith("\""))
					boundary = boundary.substring(1, boundary.length() - 1);
				splitParts(("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts.get(name);
	}

	private void splitParts(byte[] delim) {
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			Matcher m = NAME.matcher(head);
			if (m.find()) {
				String name = m.group(1);
				int from = headEnd + 4, to = next - 2; // 去掉分隔符前的 CRLF
				byte[] data = new byte[Math.max(0, to - from)];
				System.arraycopy(body, from, data, 0, data.length);
				parts.put(name, data);
			}
			at = next;
		}
	}

	private static int indexOf(byte[] a, byte[] p, int from) {
		outer:
		for (int i = from; i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++)
				if (a[i + j] != p[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** 参数 token（或 multipart 的 token）对应的用户，否则 401 */
	public User user() {
		String token = param("token");
		if (token == null) {
			byte[] t = part("token");
			if (t != null)
				token = new String(t, StandardCharsets.UTF_8);
		}
		User u = token == null ? null : server.users.byToken(token);
		if (u == null)
			throw new ApiError(401, "请先登录");
		return u;
	}
}
