package edu.dorreria.utils.network.base;

import org.json.JSONObject;

/**
 * 所有后台接口返回的json格式数据的数据类型都可以声明为DefaultJsonRequestHandler
 * 注意DefaultJsonRequestHandler是抽象类，使用的时候需要继承
 */
public abstract class DefaultJsonRequestHandler extends GenericRequestHandler<JSONObject>{
}
