/*
 * Shows a reviewer's manuscript orders on two ViewPager pages: page 0 holds the assigned orders
 * whose orderStatus is "1", and page 1 holds every ongoing order. Each time the activity starts,
 * loadData fetches both arrays and turns each into a map that `data` keeps at the page's index. It
 * then labels the tabs with the counts, builds a fresh page adapter and restores the tab saved
 * under "TabIndex". Selecting a page recolours the tabs and fetches that page's list again, which
 * replaces its entry in `data` before the adapter is notified. showTab writes the page index to
 * shared preferences, so a later start reopens the same page.
 */
package com.brivenex.doctor.activity.main.peer;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.AbstractViewPagerAdapter;
import com.brivenex.doctor.adapter.RReviewManuscriptAdapter;
import com.brivenex.doctor.api.ReviewApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.HHTimeUtil;
import edu.dorreria.utils.data.HHJsonUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.r_review_manuscript_choose)
@Router("main/review/manuscript/choose")
public class RReviewMenuScriptChoose extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    /**
     * Looked up by hand in initView rather than injected, so it is set before any network callback
     * uses it.
     */
    private ViewPager rrmVP;
    /**
     * Rebuilt after every successful reviewList response; changeTabStyle calls
     * notifyDataSetChanged on it, so it depends on loadData having completed once.
     */
    private RReviewManuscriptPageAdapter adapter;
    @ViewInject(R.id.rrm_tab1)
    private TextView rrmTab1;
    @ViewInject(R.id.rrm_tab2)
    private TextView rrmTab2;

    /**
     * Both sizes are set as a side effect of getAssignedMaps and getOngoingMaps and are read right
     * after those calls for the tab labels.
     */
    private int assignedSize = 0;
    private int ongoingSize = 0;
    /**
     * Backing list for the pager: index 0 is the assigned page and index 1 the ongoing page, and
     * each entry maps "list" to the page's rows.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        UIManager.sharedInstance().addActivity(this);
        initView();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running in onStart rather than doCreate reloads both lists whenever the screen comes
        // back to the foreground, such as after returning from an order or the history screen.
        loadData();
    }

    private void loadData() {
        ReviewApi.reviewList(new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                super.onOK(errMsg, retData);

                JSONArray assignedArray = HHJsonUtil.getJSONArray(retData, "assigned");
                JSONArray ongoingArray = HHJsonUtil.getJSONArray(retData, "ongoing");

                // Index 0 must be filled before index 1: on an empty `data`, removeAndAddItem(1,
                // ...) would call add(1, ...) on a list of size 0 and throw
                // IndexOutOfBoundsException.
                removeAndAddItem(0, getAssignedMaps(assignedArray));
                // assignedSize holds the filtered count, not the raw array length.
                rrmTab1.setText("可抢订单（" + assignedSize + "）");

                removeAndAddItem(1, getOngoingMaps(ongoingArray));
                rrmTab2.setText("当前订单（" + ongoingSize + "）");

                adapter = new RReviewManuscriptPageAdapter(data);
                rrmVP.setAdapter(adapter);
                // The listener is replaced on every load, along with the adapter.
                rrmVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        changeTabStyle(position);
                    }
                });

                // Restores the saved tab and defaults to 0; showTab then writes the index back
                // under the same key.
                showTab(HHSharedPreferencesUtil.getIntAndRemove(context, "TabIndex",0));
            }
        });
    }

    /**
     * Keeps every ongoing item. terminalTime is parsed as a long and divided by 1000 before
     * formatting, so 1500000000000 becomes 1500000000, with any remainder truncated.
     */
    private Map<String, Object> getOngoingMaps(JSONArray ongoingArray) {
        Map<String, Object> dataMaps = new HashMap<String, Object>();
        List<Map<String, String>> lists = new ArrayList<Map<String, String>>();

        for (int i = 0; i < ongoingArray.length(); i++) {
            JSONObject jsonObj = null;
            try {
                jsonObj = ongoingArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String terminalTime = HHJsonUtil.getStringValue(jsonObj, "terminalTime");
            terminalTime = HHTimeUtil.formatDate(Long.parseLong(terminalTime) / 1000);

            Map<String, String> itemMap = new HashMap<String, String>();
            itemMap.put("title", HHJsonUtil.getStringValue(jsonObj, "paperTitle"));
            itemMap.put("orderStatus", HHJsonUtil.getStringValue(jsonObj, "orderStatus"));
            itemMap.put("orderId", HHJsonUtil.getStringValue(jsonObj, "orderId"));
            itemMap.put("endDate", terminalTime);
            itemMap.put("treatDays", HHJsonUtil.getStringValue(jsonObj, "treatDays"));
            itemMap.put("reviewTimes", HHJsonUtil.getStringValue(jsonObj, "reviewTimes"));
            itemMap.put("isModifiedVersion", HHJsonUtil.getStringValue(jsonObj, "isModifiedVersion"));
            lists.add(itemMap);
        }

        ongoingSize = lists.size();
        dataMaps.put("list", lists);
        return dataMaps;
    }

    /**
     * Unlike the ongoing list, endDate keeps the raw terminalTime string and treatDays gets the
     * "天" suffix appended, so "3" becomes "3天".
     */
    private Map<String, Object> getAssignedMaps(JSONArray assignedArray) {
        Map<String, Object> dataMaps = new HashMap<String, Object>();
        List<Map<String, String>> lists = new ArrayList<Map<String, String>>();

        // 将返回json数据添加到 ListView
        for (int i = 0; i < assignedArray.length(); i++) {
            JSONObject jsonObj = null;
            try {
                jsonObj = assignedArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String orderStatus = HHJsonUtil.getStringValue(jsonObj, "orderStatus");
            // 只保留 orderStatus 为 1 的订单
            if ("1".equals(orderStatus)) {
                Map<String, String> itemMap = new HashMap<String, String>();
                itemMap.put("title", HHJsonUtil.getStringValue(jsonObj, "paperTitle"));
                itemMap.put("status", HHJsonUtil.getStringValue(jsonObj, "status"));
                itemMap.put("endDate", HHJsonUtil.getStringValue(jsonObj, "terminalTime"));
                itemMap.put("orderId", HHJsonUtil.getStringValue(jsonObj, "orderId"));
                itemMap.put("treatDays", HHJsonUtil.getStringValue(jsonObj, "treatDays") + "天");
                lists.add(itemMap);
            }
        }

        // For example, five assigned items of which two have orderStatus "1" give a count of 2.
        assignedSize = lists.size();
        dataMaps.put("list", lists);
        return dataMaps;
    }

    private void initView() {
        rrmVP = (ViewPager) findViewById(R.id.rrm_vp);
        navBarLayout.setRightTextbuttonText("历史订单");
        navBarLayout.hidenRightTextButton(View.VISIBLE);
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        navBarLayout.setRightButton(new HHNavBarLayout.OnRightButtonClickListener() {
            @Override
            public void onClick(View button) {
                // Shows a hint toast and then routes to the history screen.
                HHToast.toastHint(context, "历史订单");
                BRouter.open(context, RouteRule.RReviewManuScriptHis);
            }
        });

        rrmTab1.setOnClickListener(this);
        rrmTab2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tab labels map to fixed pages: tab 1 opens page 0 and tab 2 opens page 1.
        switch (v.getId()) {
            case R.id.rrm_tab1:
                showTab(0);
                break;
            case R.id.rrm_tab2:
                showTab(1);
                break;
            default:
                break;
        }
    }

    private void showTab(int i) {
        // Saving the index here is what lets loadData return to this page on the next start.
        HHSharedPreferencesUtil.put(context, "TabIndex", i);
        // A change of page reaches onPageSelected, which calls changeTabStyle and so fetches the
        // list again.
        rrmVP.setCurrentItem(i);
    }

    /**
     * Indexes 0 and 1 highlight their tab and fetch fresh data; 2 greys out both tabs with no
     * fetch; any other value does nothing.
     */
    private void changeTabStyle(int i) {
        if (i == 0) {
            rrmTab1.setTextColor(Color.parseColor("#3BB095"));
            rrmTab2.setTextColor(Color.parseColor("#c1c1c1"));

            // The loading dialog is dismissed in each of the three callbacks, whether the request
            // succeeds, fails or times out.
            ld.show();
            ReviewApi.reviewGetAssigned(new DefaultJsonRequestHandler() {
                @Override
                public void onOK(String errMsg, JSONObject retData) {
                    super.onOK(errMsg, retData);
                    ld.dismiss();
                    // The refresh endpoints return their rows under "list", not under "assigned"
                    // or "ongoing" as reviewList does.
                    JSONArray assignedArray = HHJsonUtil.getJSONArray(retData, "list");
                    removeAndAddItem(0, getAssignedMaps(assignedArray));

                    // dataset 有变化通知页面变化
                    adapter.notifyDataSetChanged();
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
        } else if (i == 1) {
            rrmTab1.setTextColor(Color.parseColor("#c1c1c1"));
            rrmTab2.setTextColor(Color.parseColor("#3BB095"));

            ld.show();
            ReviewApi.reviewGetOngoing(new DefaultJsonRequestHandler() {
                @Override
                public void onOK(String errMsg, JSONObject retData) {
                    super.onOK(errMsg, retData);
                    ld.dismiss();
                    JSONArray ongoingArray = HHJsonUtil.getJSONArray(retData, "list");
                    // getOngoingMaps also updates ongoingSize, but the tab label is not redrawn
                    // here.
                    removeAndAddItem(1, getOngoingMaps(ongoingArray));

                    adapter.notifyDataSetChanged();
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
        } else if (i == 2) {
            rrmTab1.setTextColor(Color.parseColor("#c1c1c1"));
            rrmTab2.setTextColor(Color.parseColor("#c1c1c1"));
        }
    }

    /** 如果list 有数据，先删除 再替换数据否则直接添加数据 */
    private void removeAndAddItem(int i, Map<String, Object> dataMaps) {
        // Replaces the entry when index i exists. Otherwise it inserts, which only works when i
        // equals data.size(), such as 0 on an empty list or 1 once index 0 is present.
        if (data.size() > i) {
            data.remove(i);
            data.add(i, dataMaps);
        } else {
            data.add(i, dataMaps);
        }
    }

    /**
     * Builds one page view per entry of `data`, each a ListView of that entry's rows.
     */
    class RReviewManuscriptPageAdapter extends AbstractViewPagerAdapter {
        public RReviewManuscriptPageAdapter(List data) {
            super(data);
        }

        @Override
        public View newView(final int position) {
            // Each item of `data` is a map whose "list" value is the list of row maps built by
            // getAssignedMaps or getOngoingMaps.
            final List<Map<String, String>> lists = (List<Map<String, String>>) ((Map<?, ?>) getItem(position)).get("list");

            View view = View.inflate(context, R.layout.r_review_listview, null);

            ListView listView = (ListView) view.findViewById(R.id.rr_lv);
            // The page index is passed to the row adapter along with the rows.
            listView.setAdapter(new RReviewManuscriptAdapter(lists, context, position));
            // List Item 点击事件
            if (position == 1) {
                // Only ongoing rows are clickable. The handler's own position parameter is the row
                // index, which shadows the page position.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Map<String,String> itemMap = lists.get(position);
                        // The order id is passed to the next screen through shared preferences
                        // rather than through the route.
                        HHSharedPreferencesUtil.put(context, "orderId", itemMap.get("orderId"));
                        BRouter.open(context, RouteRule.RReviewMenuscript);
                    }
                });
            }
            // 暂无数据
            if (lists.size() < 1) {
                // An empty page shows the no-data layout, with an icon, a background colour and a
                // title chosen by page.
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.no_data);
                ll.setVisibility(View.VISIBLE);

                ImageView iv = (ImageView) ll.findViewById(R.id.nd_icon);
                iv.setImageResource(R.drawable.no_order);
                ((LinearLayout) iv.getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.backColor));

                TextView noDataTitle = (TextView) ll.findViewById(R.id.no_data_title);
                // The empty ongoing page also shows a link that switches to the assigned page.
                if (position == 1) {
                    noDataTitle.setText("暂无当前订单");
                    TextView noDataPickOrder = (TextView) ll.findViewById(R.id.no_data_pick_order);
                    noDataPickOrder.setVisibility(View.VISIBLE);
                    noDataPickOrder.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            showTab(0);
                        }
                    });
                } else {
                    noDataTitle.setText("暂无可抢订单");
                }
            }
            return view;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
