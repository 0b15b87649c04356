/*
 * Shows one review order's manuscript details and routes the user to scoring, comments, appeal,
 * cancellation or the PDF view. The order id comes from shared preferences, and loadManuScript
 * fetches the order for a given version index. It parses the response into an OrderInfo, stores
 * that as the shared instance and fills the screen. It then picks what the bottom button does. The
 * filter button opens a popup only once an order has loaded. The popup can switch between the
 * original and the latest revision, and that switch reloads through loadManuScript. The popup's
 * entries read both orderInfo and the shared OrderInfo instance.
 */
package com.brivenex.doctor.activity.main.peer;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.activity.pdf.PdfViewFragment;
import com.brivenex.doctor.adapter.AbstractListViewAdapter;
import com.brivenex.doctor.api.ReviewApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.OrderInfo;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.HHTimeUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.HHScreenUtil;
import edu.dorreria.utils.ui.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.r_review_manuscript)
@Router(value = {"main/review/manuscript"})
public class RReviewMenuScript extends BaseActivity {
    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    // A new window is created on every filter tap and is dismissed by the item click handler.
    private PopupWindow popupWindow;
    @ViewInject(R.id.rrm_pic)
    private ImageView rrmPic;
    @ViewInject(R.id.rrm_title)
    private TextView rrmTitle;
    @ViewInject(R.id.rrm_content)
    private LinearLayout rrmContent;
    @ViewInject(R.id.rrm_enddate)
    private TextView rrmEnddate;
    @ViewInject(R.id.rrm_summary)
    private TextView rrmSummary;
    @ViewInject(R.id.rrm_view_pdf)
    private TextView rrmViewPdf;
    @ViewInject(R.id.rrm_next)
    private TextView rrmNext;
    private String orderId;
    // Null until the first load succeeds; canAppeal, canCancel and the popup adapter dereference
    // it, which is why the filter button checks it first.
    private OrderInfo orderInfo;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        UIManager.sharedInstance().addActivity(this);
        orderId = HHSharedPreferencesUtil.getString(context, "orderId", "");
        initView();
        initEvent();
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
    }

    private void initView() {
        navBarLayout.setRightButton(new HHNavBarLayout.OnRightButtonClickListener() {
            @Override
            public void onClick(View button) {
                // Without this check the popup would call canAppeal and canCancel on a null
                // orderInfo.
                if (orderInfo != null) {
                    showPopupWindow(button);
                }
            }
        });

        navBarLayout.setRightButtonResource(R.drawable.filter);
        // The first load passes an empty index; the popup toggle later passes "0" for the original
        // or the maximum modified version for the latest revision.
        loadManuScript("");
        rrmViewPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The fragment is placed into the wrap_pdf container and added to the back stack,
                // so Back removes the PDF view before it would finish the activity.
                fragmentTransaction.replace(R.id.wrap_pdf, new PdfViewFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }


    // Replaces any earlier click listener on the bottom button, so whichever of the two show
    // methods ran last decides its action.
    private void showCommentsButton() {
        rrmNext.setText("查看我的评审意见");
        rrmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BRouter.open(context, RouteRule.ReviewComments, "4");
            }
        });
    }

    private void showScoreButton() {
        rrmNext.setText("去评分");
        rrmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BRouter.open(context, RouteRule.RReviewMenuscriptType, "step_one");
            }
        });
    }

    // Built lazily on the first popup and then reused, so the toggle entry's label and flag
    // persist between popups. The icons are chosen only at this first build, while text colours
    // are recomputed each time a row is bound.
    List<Map<String, String>> popDatas = null;

    private void showPopupWindow(View v) {
        popupWindow = new PopupWindow(this);
        // 110dp wide and shifted 20dp to the left of the anchor button.
        popupWindow.setWidth(HHScreenUtil.dp2px(context, 110.0F));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(75, 68, 67, 89)));
        popupWindow.setOutsideTouchable(true);
        // Focusable together with outside-touchable lets a touch outside the popup or Back dismiss
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(getPopupView());
        popupWindow.showAsDropDown(v, -HHScreenUtil.dp2px(context, 20.0F), 0);
    }

    public View getPopupView() {
        ListView listview = new ListView(this);
        if (popDatas == null) {
            popDatas = new ArrayList<>();
            //有修改稿时才提供原稿/修改稿切换项
            if (!"0".equals(OrderInfo.sharedInstance().getMaxModifiedVersion())) {
                // When this entry exists it is added first, so it sits at index 0, which the
                // toggle branches in the click handler rewrite.
                Map<String, String> itemMap = new HashMap<>();
                itemMap.put("pi1_img", String.valueOf(R.drawable.doc_version));
                itemMap.put("pi1_tv", "原稿");
                itemMap.put("flag", "original");
                popDatas.add(itemMap);
            }
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("pi1_img", String.valueOf(canAppeal() ? R.drawable.doc_appeal : R.drawable.doc_appeal_disabled));
            itemMap.put("pi1_tv", "申诉");
            itemMap.put("flag", "appeal");
            popDatas.add(itemMap);

            Map<String, String> itemMap1 = new HashMap<>();
            itemMap1.put("pi1_img", String.valueOf(canCancel() ? R.drawable.doc_cancel : R.drawable.doc_cancel_disabled));
            itemMap1.put("pi1_tv", "取消订单");
            itemMap1.put("flag", "cancel");
            popDatas.add(itemMap1);
        }
        listview.setAdapter(new MyPopupWindowAdapter(context, popDatas));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are dispatched by their flag rather than by position, because the toggle
                // entry is not always present.
                String flag = popDatas.get(position).get("flag");
                if ("cancel".equals(flag)) {
                    cancelOrder();
                } else if ("appeal".equals(flag)) {
                    appealOrder();
                } else if ("update".equals(flag)) {
                    // An "update" flag means the original is on screen; tapping turns the entry
                    // back into "原稿" and reloads the latest revision. For example, with a maximum
                    // version of "2": "原稿" loads "0" and relabels itself "修改稿", then tapping again
                    // loads "2".
                    popDatas.get(0).put("pi1_tv", "原稿");
                    popDatas.get(0).put("flag", "original");
                    loadManuScript(String.valueOf(OrderInfo.sharedInstance().getMaxModifiedVersion()));
                } else if ("original".equals(flag)) {
                    popDatas.get(0).put("pi1_tv", "修改稿");
                    popDatas.get(0).put("flag", "update");
                    loadManuScript("0");
                }
                // The popup closes after any tap, including on disabled entries, which do nothing.
                popupWindow.dismiss();
            }
        });
        return listview;
    }

    private void loadManuScript(String index) {
        // ld is dismissed in each of the three callback paths, so every outcome hides the loading
        // dialog.
        ld.show();
        ReviewApi.reviewOrderInfo(orderId, index, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                super.onOK(errMsg, retData);
                ld.dismiss();
                // The whole response is parsed, and setInstance makes it the shared OrderInfo read
                // by getPopupView.
                orderInfo = new Gson().fromJson(retData.toString(), OrderInfo.class);
                OrderInfo.setInstance(orderInfo);
                rrmTitle.setText(orderInfo.getPaperTitle());
                // The plan finish time arrives in milliseconds as a string and is divided into
                // seconds, for example "5000" becomes 5; Long.parseLong throws if the string is
                // not numeric.
                rrmEnddate.setText(HHTimeUtil.timeStampToStr(Long.parseLong(orderInfo.getPlanFinishTime()) / 1000));
                // A modified version of "0" means the original draft is shown; any other value
                // shows the revised-document icon.
                if (!"0".equals(orderInfo.getModifiedVersion())) {
                    rrmPic.setImageResource(R.drawable.edit_doc);
                } else {
                    rrmPic.setImageResource(R.drawable.primary_doc);
                }
                rrmSummary.setText(orderInfo.getPaperSummary());
                // For statuses 3, 7 and 9, scoring is offered only while the latest revision is
                // displayed. Viewing an older version, or any other status, offers the comments
                // button instead.
                switch (orderInfo.getOrderStatus()) {
                    case 3:
                    case 7:
                    case 9:
                        // Both versions are compared as strings, so "2" matches only "2".
                        if (orderInfo.getMaxModifiedVersion().equals(orderInfo.getModifiedVersion())) {
                            showScoreButton();
                        } else {
                            showCommentsButton();
                        }
                        break;
                    default:
                        showCommentsButton();
                        break;
                }
            }

            @Override
            public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                ld.dismiss();
                // Returns the superclass result, so its default error handling still applies after
                // the dialog closes.
                return super.onErr(errNum, errMsg, retData);
            }

            @Override
            public void onTimeout() {
                // A timeout only hides the dialog; no message is shown and no retry is made.
                ld.dismiss();
            }
        });
    }

    private void appealOrder() {
        // Disabled entries stay in the list, but tapping them does nothing.
        if (canAppeal()) {
            BRouter.open(context, RouteRule.Complain, "appeal_list");
        }
    }

    private boolean canAppeal() {
        // Only a value of exactly 1 allows an appeal; any other value disables it.
        return orderInfo.getCanAppeal() == 1;
    }

    private void cancelOrder() {
        if (canCancel()) {
            BRouter.open(context, RouteRule.CancelOrder);
        }
    }

    private boolean canCancel() {
        return orderInfo.getCanCancel() == 1;
    }

    class MyPopupWindowAdapter extends AbstractListViewAdapter {
        public MyPopupWindowAdapter(Context mContext, List mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_item1, null);
                holder = new ViewHolder();
                holder.pi1Img = (ImageView) convertView.findViewById(R.id.pi1_img);
                holder.pi1Tv = (TextView) convertView.findViewById(R.id.pi1_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> itemMap = mDatas.get(position);
            String flag = itemMap.get("flag");
            // The text colour is recomputed from the current orderInfo on every bind, so it can
            // differ from the icon chosen when popDatas was first built.
            if ("cancel".equals(flag)) {
                changeColor(holder.pi1Tv, orderInfo.getCanCancel() == 1);
            } else if ("appeal".equals(flag)) {
                changeColor(holder.pi1Tv, orderInfo.getCanAppeal() == 1);
            } else if ("update".equals(flag)) {
                changeColor(holder.pi1Tv, true);
            } else if ("original".equals(flag)) {
                changeColor(holder.pi1Tv, true);
            } else {
                changeColor(holder.pi1Tv, true);
            }
            holder.pi1Img.setImageResource(Integer.parseInt(itemMap.get("pi1_img")));
            holder.pi1Tv.setText(itemMap.get("pi1_tv"));
            return convertView;
        }

        class ViewHolder {
            ImageView pi1Img;
            TextView pi1Tv;
        }
    }

    // White marks an enabled entry and the 999 grey marks a disabled one.
    private void changeColor(TextView tv, boolean enabled) {
        if (enabled) {
            tv.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            tv.setTextColor(getResources().getColor(R.color.color_999));
        }
    }
}
