/*
 * Shows the current user's finished review orders as a list and opens the manuscript detail screen
 * for the one tapped. A single request fills the list, and each JSON entry becomes a map holding a
 * title, a day count and an order id. The adapter reads these maps by position to draw rows. The
 * click handler reads the same list to find which order was tapped. The chosen order id is handed
 * to the next screen through shared preferences, not through the route, so that key must be
 * written before the route is opened.
 */
package com.brivenex.doctor.activity.main.peer;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.AbstractListViewAdapter;
import com.brivenex.doctor.api.ReviewApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.data.HHJsonUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.common_layout01)
@Router(value = {"main/peer/review_manuscript_his"})
public class RReviewManuScriptHis extends BaseActivity {

    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    @ViewInject(R.id.cl01_listview)
    private ListView cl01Lv;
    // Assigned only inside the load callback, and read by position in the item click handler; rows
    // exist only after the adapter is set, so a click always finds it filled.
    private List<Map<String, String>> datas;
    @ViewInject(R.id.no_data)
    private LinearLayout noData;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        initEvent();
        initView();
    }

    private void initView() {
        navBarLayout.setLeftTextbuttonText("订单列表");
        // One request for page 1 with 100 rows is the only load; no further pages are
        // requested.
        ReviewApi.reviewListFinished(100, 1, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                super.onOK(errMsg, retData);
                JSONArray listArray = HHJsonUtil.getJSONArray(retData, "list");
                // getDatas returns a raw List, so this assignment is unchecked; every element it
                // builds is a Map<String, String> with the keys title, days and orderId.
                datas = getDatas(listArray);
                cl01Lv.setAdapter(new RMHisAdapter(context, datas));
                // The empty-state panel is configured only when the response has zero rows.
                if (datas.size() < 1) {
                    noData.setVisibility(View.VISIBLE);
                    ImageView iv = (ImageView) noData.findViewById(R.id.nd_icon);
                    iv.setImageResource(R.drawable.no_order);
                    ((LinearLayout) (iv.getParent().getParent())).setBackgroundColor(getResources().getColor(R.color.backColor));
                    ((TextView) noData.findViewById(R.id.no_data_title)).setText("暂无历史订单");
                }
            }
        });
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        cl01Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps one-to-one to the list index, because the adapter is built from
                // this same list.
                Map<String, String> itemMap = datas.get(position);
                // The detail screen reads this "orderId" preference key once in its own doCreate,
                // so it must be written before the route opens.
                HHSharedPreferencesUtil.put(context, "orderId", itemMap.get("orderId"));
                BRouter.open(context, RouteRule.RReviewMenuscript);
            }
        });
    }

    // Builds one map per array index, so the row count equals the array length. The day count gets
    // "天" appended, for example a treatDays of 7 becomes "7天".
    public List getDatas(JSONArray listArray) {
        List<Map<String, String>> datas = new ArrayList<>();
        JSONObject jsonObj = null;
        for (int i = 0; i < listArray.length(); i++) {
            try {
                jsonObj = listArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("title", HHJsonUtil.getStringValue(jsonObj, "paperTitle"));
            itemMap.put("days", HHJsonUtil.getStringValue(jsonObj, "treatDays") + "天");
            itemMap.put("orderId", HHJsonUtil.getStringValue(jsonObj, "orderId"));
            datas.add(itemMap);
        }
        return datas;
    }

    // Binds each order map to a row showing the suggested review time and the paper title.
    class RMHisAdapter extends AbstractListViewAdapter {

        public RMHisAdapter(Context mContext, List mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled, with the looked-up child views cached in a
            // ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.r_review_manuscript_item1, null);
                holder.rrmHeader = (TextView) convertView.findViewById(R.id.rrm_header);
                holder.rrmTitle = (TextView) convertView.findViewById(R.id.rrm_title);
                holder.rmmiWrapBtn = (FrameLayout) convertView.findViewById(R.id.rrmi_wrap_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> currMap = mDatas.get(position);
            holder.rrmTitle.setText(currMap.get("title"));
            // Only the day value sits inside the coloured span, so the label text keeps the
            // default colour.
            holder.rrmHeader.setText(Html.fromHtml("建议审稿时间：<span style='color:#54a3da;'>" + currMap.get("days") + "</span>"));
            // The action button area of the shared row layout is hidden because history rows offer
            // no action.
            holder.rmmiWrapBtn.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView rrmHeader;
            TextView rrmTitle;
            FrameLayout rmmiWrapBtn;
        }
    }
}
