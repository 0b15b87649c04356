/*
 * Supplies lookup lists for job titles, degrees, feedback choices, service-fee types and credit
 * rules, plus a three-level address tree, all held in static fields. Job-title and degree lists
 * are parsed once from inline JSON and reused, and getJtmaps turns the job-title list into an
 * id-to-description map. The three address getters share one lazy loader: loadAddressJson reads
 * the "address.json" asset into a shared buffer, then loadAddressJsonList flattens the tree into
 * provinceLists, countyMaps and addressAreaMaps. The suggestion, service-type and credit getters
 * parse a new list on every call.
 */
package com.brivenex.doctor.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheData {

	/**
	 * Top-level address entries as {"id","name"} string maps; an empty list means the address data
	 * has not been loaded yet.
	 */
	private static List<Map<String, String>> provinceLists = new ArrayList<>();
	private static Map<String, String> jtMaps;
	private static List<Map<String, String>> jtLists;
	private static List<Map<String, String>> degreeLists;
	/**
	 * Top-level id mapped to the list of its children as {"id","name"} maps, stored as Object.
	 */
	private static Map<String, Object> countyMaps = new HashMap<>();
	/**
	 * Second-level id mapped to the list of its own children as {"id","name"} maps.
	 */
	private static Map<String, Object> addressAreaMaps = new HashMap<>();
	/**
	 * Raw asset text joined line by line with no line breaks; length zero means the asset has not
	 * been read.
	 */
	private static StringBuilder address = new StringBuilder();
	public void getJobTitle(){
		
	}
	
	/**
	 * Built on first call from getJtLists with "id" as key and "des" as value; if an id repeated,
	 * the later entry would win.
	 */
	public static Map<String, String> getJtmaps() {
		if(jtMaps == null){
			jtMaps = new HashMap<String, String>();
			List<Map<String, String>> jtLists = getJtLists();
			for (int i = 0; i < jtLists.size(); i++) {
				jtMaps.put(jtLists.get(i).get("id"), jtLists.get(i).get("des"));
			}
		}
		return jtMaps;
	}
	
	public static List<Map<String, String>> getJtLists() {
		String jobStrs = "[{'id': '798', 'des': '主任医师'}, {'id': '797', 'des': '副主任医师'}, {'id': '796', 'des': '主治医师'}, {'id': '795', 'des': '住院医师'}, {'id': '794', 'des': '助理医师'}, {'id': '814', 'des': '教授'}, {'id': '813', 'des': '副教授'}, {'id': '812', 'des': '讲师'}, {'id': '807', 'des': '主任药师'}, {'id': '806', 'des': '副主任药师'}, {'id': '805', 'des': '主管药师'}, {'id': '804', 'des': '药师'}, {'id': '803', 'des': '主任护师'}, {'id': '802', 'des': '副主任护师'}, {'id': '801', 'des': '主管护师'}, {'id': '800', 'des': '护师'}, {'id': '799', 'des': '护士'}, {'id': '811', 'des': '主任技师'}, {'id': '810', 'des': '副主任技师'}, {'id': '809', 'des': '主管技师'}, {'id': '808', 'des': '技师'}, {'id': '870', 'des': '无'} ]";
		// Parsed only on the first call; later calls return the same list instance.
		if(jtLists == null){
			jtLists = new Gson().fromJson(jobStrs, new TypeToken<List<Map<String, String>>>(){}.getType());
		}
		return jtLists;
	}

	public static List<Map<String, String>> getDegreeLists() {
		String degreeSts = "[{'id': '545', 'des': '博士后'}, {'id': '544', 'des': '博士'}, {'id': '543', 'des': '硕士'}, {'id': '235', 'des': '本科'}, {'id': '234', 'des': '专科'} ]";
		if(degreeLists == null){
			degreeLists = new Gson().fromJson(degreeSts, new TypeToken<List<Map<String, String>>>(){}.getType());
		}
		return degreeLists;
	}
	
	public static Map<String, Object> getAddressAreaLists(Context context){
		if(addressAreaMaps.size() < 1)
			loadAddressJsonList(context);
		return addressAreaMaps;
	}
	
	public static Map<String, Object> getCountyMaps(Context context){
		if(countyMaps.size() < 1)
			loadAddressJsonList(context);
		return countyMaps;
	}
	
	public static List<Map<String, String>> getProvnceLists(Context context){
		if(provinceLists.size() < 1)
			loadAddressJsonList(context);
		return provinceLists;
	}
	
	@SuppressWarnings("unchecked")
	private static void loadAddressJsonList(Context context) {
		if(address.length() == 0)
			loadAddressJson(context);
		String addressJson = address.toString();
		List<Map<String, Object>> addressLists = null;
		try {
			// With Object as the value type, Gson turns JSON numbers into Double, which is why
			// getId casts to Double.
			addressLists = new Gson().fromJson(addressJson, new TypeToken<List<Map<String, Object>>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < addressLists.size(); i++) {
			Map<String, Object> addressMap = addressLists.get(i);
			Map<String, String> tempMap = new HashMap<String, String>();
			tempMap.put("id", getId(addressMap.get("id")));
			tempMap.put("name", String.valueOf(addressMap.get("name")));
			provinceLists.add(tempMap);
			
			List<Map<String, Object>> childrenLists = (List<Map<String, Object>>) addressMap.get("children");
			// Every top-level entry gets a key here; one without "children" maps to an empty list.
			countyMaps.put(getId(addressMap.get("id")), convertList(childrenLists));
			if(childrenLists != null){
				for (int j = 0; j < childrenLists.size(); j++) {
					Map<String, Object> childrenMap = childrenLists.get(j);
					List<Map<String, Object>> lists = (List<Map<String, Object>>) childrenMap.get("children");
					// Only the third level is recorded, keyed by its second-level parent; anything
					// nested deeper is not read.
					addressAreaMaps.put(getId(childrenMap.get("id")), convertList(lists));
				}
			}
		}
	}
	
	/**
	 * Returns an empty list for null input; a null item still adds an empty map, so the result has
	 * the same length as the input.
	 */
	private static Object convertList(List<Map<String, Object>> childrenLists) {
		List<Map<String, String>> rLists = new ArrayList<Map<String,String>>();
		if(childrenLists != null){
			for (int i = 0; i < childrenLists.size(); i++) {
				Map<String, String> tMap = new HashMap<String, String>();
				Map<String, Object> itemMap = childrenLists.get(i);
				if(itemMap != null){
					tMap.put("id", getId(itemMap.get("id")));
					tMap.put("name", String.valueOf(itemMap.get("name")));
				}
				rLists.add(tMap);
			}
		}
		return rLists;
	}

	public static String getId(Object id) {
		// Math.round yields a long, so 110000.0 becomes "110000" rather than "110000.0"; an
		// argument that is not a Double throws ClassCastException.
		return String.valueOf(Math.round((Double) id));
	}
	
	private static void loadAddressJson(Context context){
		try {
			// On IOException the stack trace is printed and the buffer keeps whatever was read
			// before the failure.
			InputStreamReader isr = new InputStreamReader(context.getAssets().open("address.json"));
			BufferedReader br = new BufferedReader(isr);
			String tempStr;
			while((tempStr = br.readLine()) != null){
				address.append(tempStr);
			}
			br.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取默认反馈意见
	 */
	public static List<Map<String, String>> getSuggests() {
		String jsonStr = "[{'rrmt_item_title':'建议直接投稿','id':'1'},{'rrmt_item_title':'建议修改','id':'2'},{'rrmt_item_title':'建议重写','id':'3'}]";
		// Parsed with the raw List type, so elements are Gson's own map objects; the ids are
		// quoted strings, so they stay text rather than Double.
		List<Map<String, String>> rList = new Gson().fromJson(jsonStr, List.class);
		return rList;
	}
	
	/**
	 * 获取服务费类别列表
	 */
	public static List<Map<String, String>> getServiceType() {
		String jsonStr = "[{'name':'评审服务费','id':'1'},{'name':'技术服务费','id':'110'},{'name':'咨询服务费','id':'120'},{'name':'服务费','id':'130'}]";
		List<Map<String, String>> rList = new Gson().fromJson(jsonStr, List.class);
		return rList;
	}
	
	public static List<Map<String, String>> getCreditList() {
		// Scores are quoted, so "+10" and "-1" reach callers as text rather than numbers.
		String jsonStr = "[{'des': '初始信用值', 'score': '50'}, {'des': '每完成1个评审订单', 'score': '+10'}, {'des': '作者对评审服务满意(每项)', 'score': '+3'}, {'des': '订单每延期1天', 'score': '-1'}, {'des': '作者对评审服务不满意(每项)', 'score': '-2'}, {'des': '2-24小时内取消订单', 'score': '-3'}, {'des': '24小时后取消订单', 'score': '-5'} ]";

		List<Map<String, String>> rList = new Gson().fromJson(jsonStr, List.class);
		return rList;
	}
}
