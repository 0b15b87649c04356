/*
 * Shows a user's bill as up to three swipeable pages of paper-fee entries, each with a tab and a
 * total. doCreate picks the path from UserEntity's expert flag. A value of "0" loads only the
 * finished list into page 0. Any other value requests the income, finished and pending lists one
 * after another through CallBack chaining, so each result lands at page index 0, 1 and 2. Every
 * response is flattened by convertList into item maps plus a summed amount kept in costA, costB or
 * costC, then wrapped by getItemMap and inserted into the shared data list that
 * PersonalBillPagerAdapter reads, while setCurrView keeps tab colors and the total text in step
 * with the visible page.
 */
package com.brivenex.doctor.activity.main.personal;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.model.UserEntity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.AbstractListViewAdapter;
import com.brivenex.doctor.adapter.AbstractViewPagerAdapter;
import com.brivenex.doctor.api.UserApi;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHDoubleUtil;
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

@ContentView(R.layout.personal_bill)
@Router("main/personal/bill")
public class PersonalBill extends BaseActivity {

    /**
     * The three tab labels stand for ViewPager pages 0, 1 and 2: a click selects the page, and
     * setCurrView recolors all three.
     */
    @ViewInject(R.id.pb_tab1)
    private TextView pbTab1;
    @ViewInject(R.id.pb_tab2)
    private TextView pbTab2;
    @ViewInject(R.id.pb_tab3)
    private TextView pbTab3;
    @ViewInject(R.id.pb_vp)
    private ViewPager pbVp;
    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    /**
     * Made visible only on the expert "0" path.
     */
    @ViewInject(R.id.normal_title)
    private LinearLayout normalTitle;
    /**
     * Shows the summed amount of the selected page; only setCurrView writes it.
     */
    @ViewInject(R.id.pb_total_cost)
    private TextView pbTotalCost;

    /**
     * Page list shared with pagerAdapter: each element is a map whose "list" key holds one page's
     * item maps, and network callbacks insert into it by index.
     */
    private List<Map<String ,Object>> data;
    private PersonalBillPagerAdapter pagerAdapter = null;
    /**
     * Totals for pages 0, 1 and 2 as returned by convertList; fields default to 0, so a page not
     * yet loaded shows a total of 0.
     */
    private double costA,costB,costC=0;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        initEvent();
        data = new ArrayList<>();

        // Calling equalsIgnoreCase on the literal means a null flag also fails this test and takes
        // the three-request chain.
        if ("0".equalsIgnoreCase(UserEntity.sharedInstance().getExpert())) {
            loadFinishedData(0, null);
            normalTitle.setVisibility(View.VISIBLE);
        }else{
            // The requests are nested so they finish in order, which the inserts depend on:
            // data.add at index 1 or 2 throws IndexOutOfBoundsException unless the earlier pages
            // are already in data.
            loadInComeData(new CallBack(){
                @Override
                public void call() {
                    loadFinishedData(1, new CallBack(){
                        @Override
                        public void call() {
                            loadPendingData();
                        }
                    });
                }
            });
        }
        // The adapter holds the same list that the callbacks fill later, so each insert followed
        // by notifyDataSetChanged adds a page.
        pagerAdapter = new PersonalBillPagerAdapter(data);
        pbVp.setAdapter(pagerAdapter);
    }

    //审稿报酬
    private void loadInComeData(final CallBack call) {
        // The dialog stays up for the whole chain; it is dismissed by loadPendingData's success
        // handler or by any error or timeout handler.
        ld.show();
        UserApi.userBillIncome(new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                super.onOK(errMsg, retData);
                JSONArray jsonArray = null;
                // A missing "list" leaves jsonArray null, and convertList turns that into an empty
                // page with cost 0.
                if (retData.has("list")) {
                    try {
                        jsonArray = retData.getJSONArray("list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Marker "a" holds no "s", so the list adapter shows these amounts with a plus
                // sign.
                Map<String, Object> tempMap = convertList(jsonArray, "paperTitle", "money", "a", "审稿报酬：");
                data.add(0, getItemMap((List) tempMap.get("list")));
                // cost comes back as a boxed Double, and String.valueOf then parseDouble turns it
                // back into a double, e.g. 20.0 -> "20.0" -> 20.0.
                costA = Double.parseDouble(String.valueOf(tempMap.get("cost")));
                pagerAdapter.notifyDataSetChanged();
                // Starts the next request in the chain, then selects tab 0 so the total shows
                // costA.
                call.call();
                setCurrView(0);
            }

            @Override
            public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                ld.dismiss();
                return super.onErr(errNum, errMsg, retData);
            }

            @Override
            public void onTimeout() {
                ld.dismiss();
            }
        });
    }

    //审稿费用
    private void loadFinishedData(final int index, final CallBack call) {
        // index is the page position to insert at (0 on the single-page path, 1 in the chain);
        // call is null when no request follows.
        UserApi.userBillFinished(new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                super.onOK(errMsg, retData);
                JSONArray jsonArray = null;
                if (retData.has("list")) {
                    try {
                        jsonArray = retData.getJSONArray("list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Marker "s" makes the list adapter prefix these amounts with a minus sign and the
                // second color.
                Map<String, Object> tempMap = convertList(jsonArray, "paperTitle", "money", "s", "专家审稿费用：");
                data.add(index, getItemMap((List) tempMap.get("list")));
                costB = Double.parseDouble(String.valueOf(tempMap.get("cost")));
                pagerAdapter.notifyDataSetChanged();
                if (call != null) {
                    call.call();
                }
                // Only the single-page path changes the tab here; in the chain, loadInComeData has
                // already selected tab 0.
                if(index==0){
                    setCurrView(1);
                }
            }

            @Override
            public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                ld.dismiss();
                return super.onErr(errNum, errMsg, retData);
            }

            @Override
            public void onTimeout() {
                ld.dismiss();
            }
        });
    }

    private void loadPendingData(){
        UserApi.userBillPending(new DefaultJsonRequestHandler(){
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                // This is the last request of the chain, so its success closes the loading dialog.
                ld.dismiss();
                super.onOK(errMsg, retData);
                JSONArray jsonArray = null;
                // There is no has("list") check here, so a missing key raises a JSONException that
                // is printed, leaving jsonArray null and the page empty.
                try {
                    jsonArray = retData.getJSONArray("list");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, Object> tempMap = convertList(jsonArray, "paperTitle", "money", "a", "审稿报酬：");
                // Inserted as the third page; by the chain order, pages 0 and 1 are already in
                // data.
                data.add(2, getItemMap((List) tempMap.get("list")));
                costC = Double.parseDouble(String.valueOf(tempMap.get("cost")));
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                ld.dismiss();
                return super.onErr(errNum, errMsg, retData);
            }

            @Override
            public void onTimeout() {
                ld.dismiss();
            }
        });
    }

    /**
     * Scratch accumulator that convertList resets and returns on each call.
     */
    private double cost;

    // keys: title key, money key, cost marker ("s" = expense), cost label
    private synchronized Map<String,Object> convertList(JSONArray jsonArray,String ...keys){
        // The running sum lives in a field, and synchronized stops two calls from mixing their
        // sums in it.
        cost = 0;
        Map<String,Object> rMap = new HashMap<>();
        List<Map<String,String>> lists = new ArrayList<>();
        // A null array gives an empty list and a cost of 0.
        if(jsonArray!=null) {
            try {
                // Example: entries with money "12.5" and "7.5" and keys (paperTitle, money, s,
                // label) give cost 20.0 and items {paperTitle, money="12.5", cost="s",
                // cost_label=label}.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObj = jsonArray.getJSONObject(i);
                    Map<String,String> itemMap = new HashMap<>();
                    for(int j=0;j<keys.length;j++){
                        // Each key position is treated differently. The item's "cost" entry holds
                        // the marker string, not the amount.
                        if(j==3){
                            itemMap.put("cost_label", keys[j]);
                        }else if(j==2) {//"money","a"
                            itemMap.put("cost", keys[j]);
                        }else if(j==1){
                            // getString throws JSONException on a missing key, while non-numeric
                            // text makes parseDouble throw NumberFormatException, which this
                            // method does not catch.
                            String costStr = tempObj.getString(keys[j]);
                            cost += Double.parseDouble(costStr);
                            itemMap.put(keys[j], tempObj.getString(keys[j]));
                        }else{
                            itemMap.put(keys[j], tempObj.getString(keys[j]));
                        }
                    }
                    lists.add(itemMap);
                }
            } catch (JSONException e) {
                // A JSONException ends the whole loop: items already added are kept and the
                // current one is dropped. Title and money are read before the sum grows, so cost
                // still matches the kept items.
                e.printStackTrace();
            }
        }
        rMap.put("list",lists);
        rMap.put("cost",cost);
        return rMap;
    }

    /**
     * Wraps a list in the page shape that newView reads through the "list" key.
     */
    private Map<String,Object> getItemMap(List<Map<String,String>> datas){
        Map<String,Object> pMap = new HashMap<>();
        pMap.put("list",datas);
        return pMap;
    }


    /**
     * Builds a page in the same shape as getItemMap, holding one fixed entry.
     */
    private Map<String,Object> loadSettleData(){//已结算
        Map<String,Object> dataMaps = new HashMap<>();
        List<Map<String,String>> lists = new ArrayList<>();
        Map<String,String> itemMap = new HashMap<>();
        itemMap.put("title","标题");
        itemMap.put("cost_label","审稿报酬：");
        itemMap.put("cost","+201");
        lists.add(itemMap);
        dataMaps.put("list",lists);
        return dataMaps;
    }

    private void initEvent(){
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });

        pbTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pbVp.setCurrentItem(0);
            }
        });
        pbTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pbVp.setCurrentItem(1);
            }
        });
        pbTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pbVp.setCurrentItem(2);
            }
        });

        // Swipes and tab clicks both end up here, so the tab colors and total follow whichever
        // page is shown.
        pbVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Highlights the tab at position, greys the other two and shows that page's total through
     * HHDoubleUtil.parse2Double; positions outside 0–2 change nothing.
     */
    public void setCurrView(int position){
        if(position==0){
            pbTab1.setTextColor(Color.parseColor("#3BB095"));
            pbTab2.setTextColor(Color.parseColor("#cccccc"));
            pbTab3.setTextColor(Color.parseColor("#cccccc"));
            pbTotalCost.setText(String.format("共计:%s", HHDoubleUtil.parse2Double(costA)));
        }else if(position==1){
            pbTab2.setTextColor(Color.parseColor("#3BB095"));
            pbTab1.setTextColor(Color.parseColor("#cccccc"));
            pbTab3.setTextColor(Color.parseColor("#cccccc"));
            pbTotalCost.setText(String.format("共计:%s元", HHDoubleUtil.parse2Double(costB)));
        }else if(position==2){
            pbTab3.setTextColor(Color.parseColor("#3BB095"));
            pbTab1.setTextColor(Color.parseColor("#cccccc"));
            pbTab2.setTextColor(Color.parseColor("#cccccc"));
            pbTotalCost.setText(String.format("共计:%s元", HHDoubleUtil.parse2Double(costC)));
        }
    }

    /**
     * Builds one page per data element, each holding its own ListView.
     */
    class PersonalBillPagerAdapter extends AbstractViewPagerAdapter {

        public PersonalBillPagerAdapter(List data) {
            super(data);
        }

        @Override
        public View newView(int position) {
            // A fresh view is inflated for each position; nothing is reused between pages.
            View view = View.inflate(context, R.layout.r_review_listview,null);
            ListView listView = (ListView) view.findViewById(R.id.rr_lv);
            Map<String,Object> map = (Map<String,Object>) getItem(position);
            List<Map<String,String>> lists = (List<Map<String, String>>) map.get("list");
            listView.setAdapter(new PersonalBillListAdapter(context, lists));
            LinearLayout noData = (LinearLayout) view.findViewById(R.id.no_data);
            // A null or empty list shows the no-data placeholder with the bill icon and text
            // instead of rows.
            if(lists==null||lists.size()<1){
                noData.setVisibility(View.VISIBLE);
                ImageView ndIcon = (ImageView) noData.findViewById(R.id.nd_icon);
                TextView noDataTitle = (TextView) noData.findViewById(R.id.no_data_title);
                ndIcon.setImageResource(R.drawable.no_bill);
                noDataTitle.setText("暂无账单");
            }else{
                noData.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Renders one bill entry per row from the item maps that convertList builds.
     */
    class PersonalBillListAdapter extends AbstractListViewAdapter {

        public PersonalBillListAdapter(Context mContext, List mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the ViewHolder stored in the view tag, so findViewById
            // runs only on first inflation.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_bill_item, null);
                holder = new ViewHolder();
                holder.pbiTitle = (TextView) convertView.findViewById(R.id.pbi_title);
                holder.pbiCost = (TextView) convertView.findViewById(R.id.pbi_cost);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String,String> itemMaps = (Map<String, String>) mDatas.get(position);
            holder.pbiTitle.setText(itemMaps.get("paperTitle"));
            // setText replaces any amount appended while the view showed another row, and append
            // then adds this row's amount.
            holder.pbiCost.setText(itemMaps.get("cost_label"));
            // The marker decides the sign and color: "s" gives "-" plus money plus the unit in one
            // color, and anything else gives "+" in the selected-tab color.
            if(itemMaps.get("cost").indexOf("s")!=-1){
                holder.pbiCost.append(Html.fromHtml("<font color='#F9913F' >" + "-" + itemMaps.get("money") + "元" + "</font>"));
            }else {
                holder.pbiCost.append(Html.fromHtml("<font color='#3BB095' >" + "+" + itemMaps.get("money") + "元" + "</font>"));
            }
            return convertView;
        }

        class ViewHolder {
            TextView pbiTitle, pbiCost;
        }
    }

    /**
     * Lets one request's success handler start the next, which enforces the income, finished,
     * pending order.
     */
    public static interface CallBack{
        public void call();
    }
}
