// Part of the stand-in for the service's backend (stub server): a reply sent as is.
package stubserver;

import java.nio.charset.StandardCharsets;

public class Reply {
	final String contentType;
	final byte[] body;
	final String message;
	final Object result;

	private Reply(String contentType, byte[] body, String message, Object result) {
		this.contentType = contentType;
		this.body = body;
		this.message = message;
		this.result = result;
	}

	/** 信封 {"code":200,"message":message,"result":result} */
	public static Reply ok(String message, Object result) {
		return new Reply(null, null, message, result);
	}

	public static Reply raw(String contentType, byte[] body) {
		return new Reply(contentType, body, null, null);
	}

	public static Reply json(String wholeBody) {
		return raw("application/json;charset=UTF-8", wholeBody.getBytes(StandardCharsets.UTF_8));
	}
}
