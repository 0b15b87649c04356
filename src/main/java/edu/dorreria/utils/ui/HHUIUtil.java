/*
 * Small view helpers: they open a URL in another app, tie a clear button to an input field, give
 * trimmed input text, size a ListView to all its rows, and turn JSON arrays into lists of string
 * maps.
 */
package edu.dorreria.utils.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import edu.dorreria.utils.data.HHJsonUtil;

public class HHUIUtil {

	/** 用浏览器打开url */
	public static void toDownloadURl(Context context, String url) {
		// ACTION_VIEW lets the system pick whichever installed app handles the address, usually a
		// browser.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * 输入框有焦点且有内容时显示清除图标，点击图标清空输入框
	 */
	public static void addTextFocusChangeListener(final EditText editText, final ImageView clearView) {
		// Sets the icon right away, since neither listener fires until focus or text changes.
		showClearView(editText, clearView);
		// Replaces any focus listener already set on the field.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				showClearView(editText, clearView);
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showClearView(editText, clearView);
			}
		});
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text triggers afterTextChanged, which then hides the icon.
				editText.setText("");
			}
		});
	}

	private static void showClearView(EditText editText, ImageView clearView) {
		boolean show = editText.hasFocus() && editText.getText().length() > 0;
		clearView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 输入框内容（去掉首尾空白） */
	public static String getTextStr(EditText editText) {
		return editText.getText().toString().trim();
	}

	/** 按所有item的高度设置ListView高度（嵌在ScrollView中时用） */
	public static void fixListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its own natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers lie only between rows: three rows of 40px with a 2px divider give 124px.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** JSONArray 转为 List，每个对象只取keys对应的值 */
	public static List<Map<String, String>> convertList(JSONArray jsonArray, String... keys) {
		List<Map<String, String>> list = new ArrayList<>();
		// A null array yields an empty list rather than null.
		if (jsonArray == null) {
			return list;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			Map<String, String> map = new HashMap<>();
			// Every map gets each requested key, whatever the item holds; the values come from
			// HHJsonUtil.getStringValue.
			for (String key : keys) {
				map.put(key, HHJsonUtil.getStringValue(jsonObj, key));
			}
			list.add(map);
		}
		return list;
	}

}
