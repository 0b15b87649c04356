// Part of the stand-in for the service's backend (stub server): one handler of a path.
package stubserver;

/**
 * 路由处理：返回 null、字符串/数字、可被 Gson 序列化的对象或 Reply
 */
public interface Route {
	Object handle(Call c) throws Exception;
}
