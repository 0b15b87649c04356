// Part of the stand-in for the service's backend (stub server): an error reply {"code","message","result":null}.
package stubserver;

public class ApiError extends RuntimeException {
	public final int code;

	public ApiError(int code, String message) {
		super(message);
		this.code = code;
	}
}
