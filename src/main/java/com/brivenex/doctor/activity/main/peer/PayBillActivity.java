/*
 * Lets the user pay for the order whose code and amount are read from the shared OrderAdd
 * parameter map, choosing one of two payment ways in a single-choice list. The chosen way lives in
 * currMap, which row clicks in PayBillAdapter write and the submit button reads. For Alipay, the
 * server signs the order, the SDK pays it on a worker thread, and the parsed outcome is posted as
 * message 1 or 2 to the main-thread handler. That handler either shows a failure dialog or
 * confirms the status with the server. For WeChat, server-supplied fields fill a PayReq sent
 * through the application's WeChat API object.
 */
package com.brivenex.doctor.activity.main.peer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.base.HHApplication;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.AbstractListViewAdapter;
import com.brivenex.doctor.api.UserApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.OrderAdd;
import com.brivenex.doctor.entity.OrderTrade;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;

import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.data.HHJsonUtil;
import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.data.Llog;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.pay_bill)
@Router("main/paybill")
public class PayBillActivity extends BaseActivity {

    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    @ViewInject(R.id.pb_hint)
    private TextView pbHint;
    @ViewInject(R.id.pb_listview)
    private ListView pbListView;
    @ViewInject(R.id.pb_submit)
    private TextView pbSubmit;
    //当前是那种支付方式；
    private Map<String, Object> currMap;

    /**
     * Created while the activity is constructed, so it is bound to the main looper; the Alipay
     * worker thread posts here so that checkAlipay runs on the UI thread, where dialogs and views
     * may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            checkAlipay(msg.what);
        }

        ;
    };
    /**
     * Taken from the OrderAdd map in doCreate and used for every payment request and the status
     * check; a blank value makes the submit handler stop with a toast before any payment starts.
     */
    private String orderCode = "";

    /**
     * Alipay trade number, filled by the worker thread when the payment result can be parsed and
     * sent to the server by checkAlipay; if parsing fails it keeps its earlier value, initially
     * empty.
     */
    private String tradeNo = "";

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        UIManager.sharedInstance().addActivity(this);
        orderCode = (String) OrderAdd.sharedInstance().getParasMap().get("orderCode");
        initView();
        initEvent();
    }

    private void initView() {
        String payMoney = (String) OrderAdd.sharedInstance().getParasMap().get("payMoney");
        pbHint.append(Html.fromHtml("<font color='#FF6A28'>￥" + payMoney + "</font>"));
        // Alipay, the first entry, is the default choice. The adapter gets a second, freshly built
        // list, so this map is a different object from row 0, which is why rows match the
        // selection by "type".
        currMap = getPayWaysList().get(0);
        pbListView.setAdapter(new PayBillAdapter(context, getPayWaysList()));
    }

    /**
     * Builds a new list on every call; each entry carries a drawable id under "icon", a label
     * under "title" and a key under "type" that the submit handler dispatches on.
     */
    private List<Map<String, Object>> getPayWaysList() {
        List<Map<String, Object>> rList = new ArrayList<>();
        // 添加：支付宝支付
        Map<String, Object> alipayItemMap = new HashMap<>();
        alipayItemMap.put("icon", R.drawable.pay_alipay);
        alipayItemMap.put("title", "支付宝支付");
        alipayItemMap.put("type", "alipay");
        rList.add(alipayItemMap);
        // 添加：微信支付
        Map<String, Object> wechatItemMap = new HashMap<>();
        wechatItemMap.put("icon", R.drawable.pay_wechat);
        wechatItemMap.put("title", "微信支付");
        // The key is spelled "webchat" and the submit handler compares against that exact
        // spelling, so both must change together.
        wechatItemMap.put("type", "webchat");
        rList.add(wechatItemMap);
        return rList;
    }

    private void initEvent() {

        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        pbSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HHToast.toastHint(context, "立即支付");
                OrderTrade.sharedInstance().setOrderCode(orderCode);
                if (HHStringUtil.isBlank(orderCode)) {
                    HHToast.toastHint(context, "订单Id不能为空！");
                    return;
                }
                String type = (String) currMap.get("type");
                if (HHProfile.isTestServer) {
                    HHToast.toastHint(context, type);
                }
                //对接支付；
                if ("alipay".equals(type)) {
                    alipayPay(orderCode);
                } else if ("webchat".equals(type)) {
                    webChatPay(orderCode);
                } else if ("yinlian".equals(type)) {
                    yinLianPay(orderCode);
                }
            }
        });
    }

    private void yinLianPay(String orderCode) {
    }

    /**
     * Two stages: the server signs the order, then the SDK pays it. onOK is the only override, so
     * server errors and timeouts are left to DefaultJsonRequestHandler and no payment starts.
     */
    private void alipayPay(String orderCode) {
        UserApi.getAlipaySignOrder(orderCode, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, final JSONObject retData) {
                super.onOK(errMsg, retData);
                final String orderInfo = HHJsonUtil.getStringValue(retData, "signOrder");
                // PayTask.pay blocks until the payment finishes, so it runs on a new thread; its
                // outcome reaches the UI only through a handler message.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PayBillActivity.this);
                        // 调用支付接口，获取支付结果
                        String result = alipay.pay(orderInfo, true);
                        // The result is a semicolon-separated string of key={value} segments. For
                        // example resultStatus={9000} splits on "=" into "{9000}", and stripping
                        // the braces leaves "9000". A segment result={{...}} splits on "={" into
                        // "{...}}", and dropping the last character leaves the JSON object from
                        // which alipay_trade_app_pay_response.trade_no is read.
                        String[] results = result.split(";");
                        // Defaults to "0", so a result without a resultStatus segment takes the
                        // failure path.
                        String resultStatus = "0";
                        if (results != null && results.length > 0) {
                            for (int i = 0; i < results.length; i++) {
                                if (!HHStringUtil.isBlank(results[i])) {
                                    if (results[i].contains("resultStatus")) {
                                        resultStatus = results[i].split("=")[1];
                                        resultStatus = resultStatus.replaceAll("[{}]", "");
                                    } else if (results[i].contains("result=")) {
                                        // Any parse or cast failure here is only logged; tradeNo
                                        // then keeps its previous value and the status outcome is
                                        // unaffected.
                                        try {
                                            String result2 = results[i].split("=\\{")[1];
                                            result2 = result2.substring(0, result2.length() - 1);
                                            Map<String, Object> dataToJson = new Gson().fromJson(result2, Map.class);
                                            Map<String, Object> o = (Map<String, Object>) dataToJson
                                                    .get("alipay_trade_app_pay_response");
                                            tradeNo = (String) o.get("trade_no");
                                        } catch (Exception error) {
                                            Llog.e(error);
                                        }
                                    }
                                }
                            }
                        }
                        // Only status "9000" sends message 1, which leads to the server status
                        // check; every other status sends 2 and shows the failure dialog.
                        if (resultStatus.equals("9000")) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Runs on the main thread from the handler. Message 2 shows a dialog whose only button
     * dismisses it, leaving the user on this screen to pick another way; any other value queries
     * the server.
     */
    private void checkAlipay(int what) {
        if(what==2){
            new AlertDialog.Builder(context).setTitle("提示")//设置对话框标题
                    .setMessage("支付失败，请更换其他支付方式")//设置显示的内容
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                            dialog.dismiss();
                        }
                    }).create().show();
        }else{
            // Sends both the order code and the trade number parsed from the SDK result. On
            // success, every activity registered with UIManager is finished, this one included
            // since doCreate added it, and then the RMyMenuscript route opens.
            UserApi.getAlipayStatus(orderCode,tradeNo,new DefaultJsonRequestHandler(){
                @Override
                public void onOK(String errMsg, JSONObject retData) {
                    super.onOK(errMsg, retData);
                    UIManager.sharedInstance().finishAllActivity();
                    BRouter.open(getApplicationContext(), RouteRule.RMyMenuscript);
                }
            });
        }
    }

    /**
     * Fetches the WeChat payment fields for the order, passing an empty second argument, and
     * copies them into a PayReq handed to the WeChat API object held by HHApplication.
     */
    private void webChatPay(String orderCode) {
        // The loading dialog is dismissed in onOK, onErr and onTimeout.
        ld.show();
        UserApi.payGetPackage(orderCode, "", new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                ld.dismiss();
                super.onOK(errMsg, retData);
                String out_trade_no = HHJsonUtil.getStringValue(retData, "out_trade_no");
                // out_trade_no is kept on the shared OrderTrade instance, next to the order code
                // set on submit.
                OrderTrade.sharedInstance().setOut_trade_no(out_trade_no);
                PayReq request = new PayReq();
                request.appId = HHJsonUtil.getStringValue(retData, "appid");
                request.partnerId = HHJsonUtil.getStringValue(retData, "partnerid");
                request.prepayId = HHJsonUtil.getStringValue(retData, "prepayid");
                request.packageValue = HHJsonUtil.getStringValue(retData, "package");
                request.nonceStr = HHJsonUtil.getStringValue(retData, "noncestr");
                request.timeStamp = HHJsonUtil.getStringValue(retData, "timestamp");
                request.sign = HHJsonUtil.getStringValue(retData, "sign");
                HHApplication.sharedInstance.api.sendReq(request);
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

    class PayBillAdapter extends AbstractListViewAdapter {

        public PayBillAdapter(Context mContext, List mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_bill_item, null);
                holder.pbiIcon = (ImageView) convertView.findViewById(R.id.pbi_icon);
                holder.pbiTitle = (TextView) convertView.findViewById(R.id.pbi_title);
                holder.pbiRadio = (ImageButton) convertView.findViewById(R.id.pbi_radio);
                holder.pbiBottomLine = (LinearLayout) convertView.findViewById(R.id.pbi_bottom_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Map<String, Object> itemMap = mDatas.get(position);
            holder.pbiIcon.setImageResource((Integer) itemMap.get("icon"));
            holder.pbiTitle.setText(String.valueOf(itemMap.get("title")));
            // The row of the current payment way shows selected: row 0 at first, matching the
            // default currMap set in initView.
            holder.pbiRadio.setSelected(itemMap.get("type").equals(currMap.get("type")));
            ((FrameLayout) holder.pbiRadio.getParent()).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Climbs two levels, from FrameLayout to row root to ListView, so this cast
                    // depends on that exact nesting in pay_bill_item.
                    ListView lv = (ListView) v.getParent().getParent();
                    // Only the rows currently attached are cleared; rows bound later take their
                    // state from the type comparison above, so scrolled-away rows still show
                    // correctly.
                    for (int i = 0; i < lv.getChildCount(); i++) {
                        View childAt = lv.getChildAt(i);
                        ImageButton button = (ImageButton) childAt.findViewById(R.id.pbi_radio);
                        button.setSelected(false);
                    }
                    holder.pbiRadio.setSelected(true);
                    currMap = itemMap;
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView pbiIcon;
            TextView pbiTitle;
            ImageButton pbiRadio;
            LinearLayout pbiBottomLine;
        }
    }

}
