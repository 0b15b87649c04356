package edu.dorreria.utils.json;

/**
 * Rest格式的公共部分
 */
public class JsonBase {
	/**
	 * 错误码，0表示成功
	 */
	protected int errNum;

}
