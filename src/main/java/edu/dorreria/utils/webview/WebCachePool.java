/*
 * Holds a fixed table that maps web resource paths or names to bare file names, filled once when
 * the class loads.
 */
package edu.dorreria.utils.webview;

import java.util.HashMap;
import java.util.Map;

public class WebCachePool {
	/**
	 * Keyed by path or name; HashMap.get returns null for unlisted keys. Static, so the whole
	 * package shares one table.
	 */
	static Map<String, String> map = new HashMap<String, String>();
	
	static
	{
		// Absolute paths map to their last path segment, e.g. /ms/lib/ionic/css/ionic.css gives
		// ionic.css.
		map.put("/ms/lib/ionic/js/angular/angular-messages.min.js", "angular-messages.min.js");
		map.put("/ms/lib/ionic/js/ionic.bundle.min.js","ionic.bundle.min.js");
		map.put("/ms/lib/ionic/css/ionic.css","ionic.css");
		map.put("/ms/lib/ionic/fonts/ionicons.ttf","ionicons.ttf");
		map.put("/static/lib/layer.m/need/layer.css","layer.css");
		map.put("/static/lib/layer.m/layer.m.js","layer.m.js");
		map.put("/ms/lib/qrcode-generator/qrcode.js","qrcode.js");
		map.put("/static/lib/underscore/underscore-min.js","underscore-min.js");
		map.put("/static/js/WeixinApi_JS.js","WeixinApi_JS.js");
		// Keys from here on are already bare names and each maps to itself, so a lookup returns
		// the key unchanged.
		map.put("add_border.png","add_border.png");
		map.put("Science.png","Science.png");
		map.put("Society.png","Society.png");
		map.put("Sport.png","Sport.png");
		map.put("Technolpgy.png","Technolpgy.png");
		map.put("_libs_jquery_jquery-1.8.3.min.js", "_libs_jquery_jquery-1.8.3.min.js");
		map.put("_lids_jquerymobile_1.4.5_jquery.mobile-1.4.5.min.js", "_lids_jquerymobile_1.4.5_jquery.mobile-1.4.5.min.js");
		map.put("_libs_jquerymobile_1.4.5_jquery.mobile-1.4.5.min.css", "_libs_jquerymobile_1.4.5_jquery.mobile-1.4.5.min.css");
		map.put("_static_lib_iScroll_iscroll.js", "_static_lib_iScroll_iscroll.js");
		map.put("_static_lib_iScroll_iscroll5.1.3.js", "_static_lib_iScroll_iscroll5.1.3.js");
	}
	
	
}
