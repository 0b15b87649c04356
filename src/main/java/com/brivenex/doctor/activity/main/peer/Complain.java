/*
 * One activity serves four steps of cancelling or appealing an order, chosen by the flag segment
 * of its route. "cancel_list" and "appeal_list" fill a radio list from the OrderInfo cancel or
 * appeal dictionaries and keep the chosen row in currMap. On submit they send that row's id and
 * description, or the typed text for the free-text ids, through ReviewApi. A successful cancel
 * reopens this activity with "cancel_success", and a successful appeal with "step_one". Both of
 * those steps show a back button that finishes every registered activity and opens the manuscript
 * choice route.
 */
package com.brivenex.doctor.activity.main.peer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.AbstractListViewAdapter;
import com.brivenex.doctor.api.ReviewApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.OrderInfo;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.complain)
@Router(value = {"main/peer/complain/:flag"})
public class Complain extends BaseActivity {

    @ViewInject(R.id.c1)
    private RelativeLayout c1;
    @ViewInject(R.id.c1_title)
    private TextView c1Title;
    @ViewInject(R.id.c_listview)
    private ListView cListView;
    @ViewInject(R.id.c1_Et)
    private EditText c1Et;
    @ViewInject(R.id.c1_submit)
    private TextView c1Submit;

    @ViewInject(R.id.c_des)
    private TextView cDes;
    @ViewInject(R.id.c2)
    private LinearLayout c2;

    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;

    // The selected row's map. It is set to the first row when a list is built, replaced by row
    // clicks, and compared by reference in the adapter.
    private Map<String, String> currMap;
    // Taken from the :flag route segment. A value matching none of the four checks leaves both
    // panels as laid out, with only the back handler set.
    private String mFlag;
    private String orderId;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        UIManager.sharedInstance().addActivity(this);
        // getExtras() holds the route parameters. The flag checks use equalsIgnoreCase, so
        // "Cancel_List" also selects the cancel list.
        Bundle bundle = getIntent().getExtras();
        mFlag = bundle.getString("flag");
        orderId = HHSharedPreferencesUtil.getString(context, "orderId", "");

        if ("step_one".equalsIgnoreCase(mFlag)) {
            showStepOne();
        }

        if ("cancel_list".equalsIgnoreCase(mFlag)) {
            showCancelList();
        }

        if ("cancel_success".equalsIgnoreCase(mFlag)) {
            showCancelSuccess();
        }

        if ("appeal_list".equalsIgnoreCase(mFlag)) {
            showAppealList();
        }

        initEvent();
    }

    private void showCancelSuccess () {
        c2.setVisibility(View.VISIBLE);
        navBarLayout.setTitle("取消");
        cDes.setText("订单取消成功");

        TextView c2Back = (TextView) c2.findViewById(R.id.c2_back);
        c2Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAllActivity runs before the route opens, so the screens registered with
                // UIManager, this one included, are closed before the choice screen starts.
                UIManager.sharedInstance().finishAllActivity();
                BRouter.open(context, RouteRule.RReviewMenuscriptChoose);
            }
        });
    }

    private void showAppealList() {
        navBarLayout.setTitle("申诉");

        c1.setVisibility(View.VISIBLE);
        c1Title.setText("请选择申诉原因");
        c1Et.setHint("请填写申诉原因");
        c1Submit.setText("提交");

        // The dictionary must hold at least one entry: dataList.get(0) throws
        // IndexOutOfBoundsException on an empty list.
        List<OrderInfo.AppealDictList> lists = OrderInfo.sharedInstance().getAppealDictList();
        List<Map<String, String>> dataList = getComplainAppealList(lists);
        currMap = dataList.get(0);

        cListView.setAdapter(new ComplainAdapter(context, dataList));

        c1Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any row click, currMap is the first dictionary entry, so submitting
                // without a choice sends that one.
                String opinionId = currMap.get("id");
                String des = currMap.get("des");

                // 需要获取输入框的内容
                if ("913".equals(opinionId)) {
                    des = c1Et.getText().toString();

                    // For id "913" the typed text replaces the dictionary description; a blank
                    // entry shows an alert and sends nothing.
                    if (HHStringUtil.isBlank(des)) {
                        showAlert("请填写申诉原因!");
                        return;
                    }
                }

                ReviewApi.reviewAppeal(orderId, opinionId, des, new DefaultJsonRequestHandler() {
                    @Override
                    public void onOK(String errMsg, JSONObject retData) {
                        super.onOK(errMsg, retData);
                        // A successful appeal opens a new Complain in "step_one" mode rather than
                        // changing the current screen.
                        BRouter.open(context, RouteRule.Complain, "step_one");
                    }

                    @Override
                    public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                        // Errors show the server message and return true without calling the base
                        // onErr, and the form stays open for another try.
                        showAlert(errMsg);
                        return true;
                    }
                });
            }
        });
    }

    // Turns each dictionary entry into a map with "id", the id as text via String.valueOf (7
    // becomes "7"), and "des". Order is kept, so row 0 of the list is entry 0.
    private List<Map<String, String>> getComplainAppealList(List<OrderInfo.AppealDictList> lists) {
        List<Map<String, String>> rList = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            Map<String, String> itemMap = new HashMap<>();
            OrderInfo.AppealDictList dictList = lists.get(i);

            itemMap.put("id", String.valueOf(dictList.getId()));
            itemMap.put("des", dictList.getDes());

            rList.add(itemMap);
        }

        return rList;
    }

    // Shows only the c2 panel. Unlike the cancel success step, it keeps the nav title and the c2
    // description text from the layout.
    private void showStepOne() {
        c2.setVisibility(View.VISIBLE);

        TextView c2Back = (TextView) c2.findViewById(R.id.c2_back);
        c2Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.sharedInstance().finishAllActivity();
                BRouter.open(context, RouteRule.RReviewMenuscriptChoose);
            }
        });
    }

    private void showCancelList() {
        navBarLayout.setTitle("取消");

        c1.setVisibility(View.VISIBLE);
        c1Title.setText("请选择取消原因");
        c1Et.setHint("请填写取消原因");
        c1Submit.setText("提交");

        List<OrderInfo.CancelDictList> lists = OrderInfo.sharedInstance().getCancelDictList();

        List<Map<String, String>> dataList = getComplainList(lists);
        currMap = dataList.get(0);

        cListView.setAdapter(new ComplainAdapter(context, dataList));

        c1Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String opinionId = currMap.get("id");
                String des = currMap.get("des");

                // 需要获取输入框的内容
                if ("900".equals(opinionId)) {
                    des = c1Et.getText().toString();

                    if (HHStringUtil.isBlank(des)) {
                        showAlert("请填写取消原因!");
                        return;
                    }
                }

                ReviewApi.reviewCancel(orderId, opinionId, des, new DefaultJsonRequestHandler() {
                    @Override
                    public void onOK(String errMsg, JSONObject retData) {
                        super.onOK(errMsg, retData);
                        // A successful cancel opens a new Complain in "cancel_success" mode. This
                        // list screen stays underneath until that step's back button clears
                        // everything.
                        BRouter.open(context, RouteRule.Complain, "cancel_success");
                    }

                    @Override
                    public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                        showAlert(errMsg);
                        return true;
                    }
                });
            }
        });
    }

    // Same mapping as getComplainAppealList, applied to cancel entries. It is returned as a raw
    // List, so the caller's typed assignment is unchecked.
    private List getComplainList(List<OrderInfo.CancelDictList> lists) {
        List<Map<String, String>> rList = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            Map<String, String> itemMap = new HashMap<>();
            OrderInfo.CancelDictList dictList = lists.get(i);

            itemMap.put("id", String.valueOf(dictList.getId()));
            itemMap.put("des", dictList.getDes());

            rList.add(itemMap);
        }

        return rList;
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                finish();
            }
        });
    }

    // Rows are built from the List of id/des maps given to it, read through mDatas from
    // AbstractListViewAdapter.
    class ComplainAdapter extends AbstractListViewAdapter {
        public ComplainAdapter(Context mContext, List mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Holder reuse: a fresh row is inflated and its two views are cached in the tag, while
            // a recycled row reuses them.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(R.layout.complain_item, null);

                holder.ciRadio = (ImageButton) convertView.findViewById(R.id.ci_radio);
                holder.ciTitle = (TextView) convertView.findViewById(R.id.ci_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Map<String, String> itemMap = mDatas.get(position);
            holder.ciTitle.setText(itemMap.get("des"));

            // This mirrors currMap, which starts at row 0; a recycled row drops its old mark.
            holder.ciRadio.setSelected(itemMap == currMap);

            // The click target is the radio's grandparent, and its parent is cast to ListView. So
            // the complain_item layout must nest ci_radio two levels below the row root, and that
            // root must be a LinearLayout.
            LinearLayout itemLl = (LinearLayout) holder.ciRadio.getParent().getParent();
            itemLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only rows currently attached to the ListView are cleared; off-screen rows
                    // get the right state from the currMap check when rebound.
                    for (int i = 0; i < ((ListView) v.getParent()).getChildCount(); i++) {
                        ((ListView) v.getParent()).getChildAt(i).findViewById(R.id.ci_radio).setSelected(false);
                    }

                    // The input box is shown only for the free-text ids "900" and "913", whichever
                    // list is displayed.
                    if ("900".equals(itemMap.get("id")) || "913".equals(itemMap.get("id"))) {
                        c1Et.setVisibility(View.VISIBLE);
                    } else {
                        c1Et.setVisibility(View.GONE);
                    }

                    v.findViewById(R.id.ci_radio).setSelected(true);

                    // Submit reads currMap. The list is not refreshed, so the visible radios are
                    // updated by hand above.
                    currMap = itemMap;
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageButton ciRadio;
            TextView ciTitle;
        }
    }
}
