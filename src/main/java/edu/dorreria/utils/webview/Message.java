/*
 * One message of the JavaScript bridge with five optional string fields. toJson writes it out as
 * JSON, and toArrayList reads a whole queue of them back from the text the page returns.
 */
package edu.dorreria.utils.webview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JS桥中传递的一条消息
 */
public class Message {
    /**
     * The same key names are used in both directions, so they must match what the page's bridge
     * script reads and writes.
     */
    private static final String CALLBACK_ID_STR = "callbackId";
    private static final String RESPONSE_ID_STR = "responseId";
    private static final String RESPONSE_DATA_STR = "responseData";
    private static final String DATA_STR = "data";
    private static final String HANDLER_NAME_STR = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public String toJson() {
        // JSONObject.put with a null value leaves the key out, so only the fields that are set
        // appear in the JSON.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CALLBACK_ID_STR, callbackId);
            jsonObject.put(RESPONSE_ID_STR, responseId);
            jsonObject.put(RESPONSE_DATA_STR, responseData);
            jsonObject.put(DATA_STR, data);
            jsonObject.put(HANDLER_NAME_STR, handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 解析JS返回的消息队列（json数组）
     */
    public static List<Message> toArrayList(String jsonStr) throws JSONException {
        List<Message> list = new ArrayList<>();
        // Text that is not a JSON array, or an element that is not an object, throws JSONException
        // to the caller.
        JSONArray jsonArray = new JSONArray(jsonStr);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Message m = new Message();
            // A missing key gives null; a non-string value such as the number 5 comes back as its
            // text "5".
            m.callbackId = jsonObject.optString(CALLBACK_ID_STR, null);
            m.responseId = jsonObject.optString(RESPONSE_ID_STR, null);
            m.responseData = jsonObject.optString(RESPONSE_DATA_STR, null);
            m.data = jsonObject.optString(DATA_STR, null);
            m.handlerName = jsonObject.optString(HANDLER_NAME_STR, null);
            list.add(m);
        }
        return list;
    }
}
