/*
 * Converts JSON text and org.json objects into Java maps, lists and strings, and flattens any
 * object into a key/value string array through Gson. getlistForJson turns each array element back
 * into text and passes it to getMapForJson. Parse failures are printed and become null, or a
 * partly filled list, instead of being thrown. The lookup helpers return an empty JSONArray,
 * JSONObject or "" when the key is absent.
 */
package edu.dorreria.utils.data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HHJsonUtil {

    /**
     * 将json格式的字符串转换为一个Map对象.
     */
    public static Map<String, Object> getMapForJson(String jsonStr) {
        JSONObject jsonObject;
        try {
            // Invalid text is caught below and gives null. Values keep their org.json types, so a
            // nested object stays a JSONObject and is not turned into a Map.
            jsonObject = new JSONObject(jsonStr);

            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            // A fresh HashMap on each call, so the key order of the source text is not kept.
            Map<String, Object> map = new HashMap<>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                map.put(key, value);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 将json格式的字符串转换为一个list以Map为对象结合
     */
    public static List<Map<String, Object>> getlistForJson(String jsonStr) {
        List<Map<String, Object>> list = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
			JSONObject jsonObj;
			// The list is created only after the array parses, so invalid text returns null. If an
			// element is not an object, the cast throws, and the list is returned holding only the
			// earlier elements.
			list = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.get(i);

				// Each element is written back to text and parsed again by getMapForJson.
				list.add(getMapForJson(jsonObj.toString()));
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static JSONArray getJSONArray(JSONObject retData, String key) {
    	JSONArray rArray = null;
    	// A missing key gives a new empty array, so callers can iterate without a null check. A
    	// value that is present but is not an array prints the exception and returns null.
    	if(!retData.has(key)) {
    		rArray = new JSONArray();
    	} else {
			try {
				rArray = retData.getJSONArray(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	
    	return rArray;
    }
    
    public static JSONObject getJSONObject(JSONObject retData, String key) {
    	JSONObject rObj = null;
    	// Same rule as getJSONArray: a missing key gives an empty object, and a value of the wrong
    	// type gives null.
    	if(!retData.has(key)) {
    		rObj = new JSONObject();
    	} else {
    		
			try {
				rObj = retData.getJSONObject(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    	}
    	
    	return rObj;
    }
    
    /**
     * 如果存在对应键名，返回key对应的值；否则返回空字符串
     */
    public static String getStringValue(JSONObject jsonObj, String key) {
    	String s = "";
    	try {
			// If the value cannot be read as a string, the exception is printed and the empty
			// string is kept.
			s = jsonObj.has(key) ? jsonObj.getString(key) : "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return s;
    }

    public static String[] toArray(Object obj) {
        Gson gson = new Gson();

        // Writing obj out to JSON and reading it back as a JsonObject turns its fields into keys.
        // Every value must be a primitive, because getAsString throws on a nested object.
        String jsonParams = gson.toJson(obj);
        JsonObject paramMaps = gson.fromJson(jsonParams, JsonObject.class);
        final Set<String> keys = paramMaps.keySet();

        String[] values = new String[paramMaps.size() * 2 + 2];

        int index = 0;
        for (String key : keys) {
            // Keys and values alternate, so {a:1,b:"x"} puts "a","1","b","x" in slots 0 to 3.
            values[index++] = key;
            values[index++] = paramMaps.get(key).getAsString();
        }
        return values;
    }
}
