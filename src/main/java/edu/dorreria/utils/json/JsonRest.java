/*
 * A Rest-style response built on JsonBase. Success means errNum equals zero, and retData holds the
 * payload map, which stays null until set.
 */
package edu.dorreria.utils.json;

import java.util.Map;

/**
 * 表示Rest格式
 */
public final class JsonRest extends JsonBase {
	/**
	 * 请求是否成功（errNum为0）
	 * 
	 * @return true-成功，false-失败
	 */
	public boolean isOk() {
		return errNum == 0 ? true : false;
	}

	/**
	 * 返回的数据部分
	 */
	private Map<String, ?> retData = null;

	public Map<String, ?> getRetData() {
		return retData;
	}

	public void setRetData(Map<String, ?> retData) {
		this.retData = retData;
	}

}
