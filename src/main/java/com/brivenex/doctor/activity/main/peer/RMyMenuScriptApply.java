/*
 * Builds a peer-review order for the paper held in the shared PaperInfo and submits it. dataMap
 * holds every order parameter as a string and starts with a fixed set of blank keys. The price
 * response sets the paper, service and expert count and amount; option taps change the count; the
 * invoice switch sets typeInvoice; an EventBus message sets serveContext.id; and submit adds the
 * invoice fields. On submit, dataMap goes to the shared OrderAdd instance before
 * ReviewApi.assessAddOrder is called, and success closes the activities UIManager tracks before
 * opening the pay-bill screen. dPrice is shared by the price callback and the option clicks.
 */
package com.brivenex.doctor.activity.main.peer;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.event.MessageEvent;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.core.ui.layout.SwitchView;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.ReviewApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.OrderAdd;
import com.brivenex.doctor.entity.PaperInfo;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.HHTimeUtil;
import edu.dorreria.utils.data.HHJsonUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.UIManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.r_my_manuscript_apply)
@Router("main/review/manuscript/apply")
public class RMyMenuScriptApply extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.rmma_title)
    private TextView rmmaTitle;
    @ViewInject(R.id.rmma_update_time)
    private TextView rmmaUpdateTime;
    @ViewInject(R.id.rmma_selected)
    private LinearLayout rmmaSelected;
    @ViewInject(R.id.rmma_bill_switch)
    private SwitchView rmmaBillSwitch;
    @ViewInject(R.id.rmma_wrap_bill)
    private LinearLayout rmmaWrapBill;
    @ViewInject(R.id.rmma_bill_detail)
    private FrameLayout rmmaBillDetail;
    @ViewInject(R.id.rmma_submit)
    private TextView rmmaSubmit;
    @ViewInject(R.id.invoice_user_name)
    private EditText invoiceUserName;
    @ViewInject(R.id.invoice_user_mobile)
    private EditText invoiceUserMobile;
    @ViewInject(R.id.invoice_title)
    private EditText invoiceTitle;
    @ViewInject(R.id.invoice_address)
    private EditText invoiceAddress;
    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    @ViewInject(R.id.rmma_cost)
    private TextView rmmaCost;

    /**
     * Keys use the dotted names of the order parameters, such as paper.id and
     * memberAddressInfo.name.
     */
    private Map<String, String> dataMap;
    /**
     * Unit price per expert. It stays 0.0 until assessGetPrice answers, so an option tapped
     * earlier records an amount of 0 until the callback recomputes it.
     */
    private double dPrice = 0.0;
    private Handler handler;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        UIManager.sharedInstance().addActivity(this);
        // Registered here and unregistered in onDestroy, so onMessageEvent only receives while the
        // activity exists.
        EventBus.getDefault().register(this);
        // initData must run before initView, because initView's toggleSwitch(true) writes into
        // dataMap.
        initData();
        initView();
        initEvent();
        initHandler();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initHandler() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                HHToast.toastHint(context,"handler");
            }
        };
    }

    private void initData() {
        // The template uses single quotes, which Gson's lenient parsing in fromJson accepts. Every
        // order key exists from the start.
        String jsonStr = "{'serve.id': '', 'count': '', 'paper.id': '', 'totalMoney': '', 'payMoney': '', 'memberAddressInfo.address': '','memberAddressInfo.name':'','memberAddressInfo.mobile':'', 'typeInvoice': '', 'score': '', 'titleName': '', 'serveContext.id': '', 'memberRemark': ''}";
        dataMap = new Gson().fromJson(jsonStr,Map.class);
        // Clears service_id at the start of each order. onMessageEvent stores a new one when a
        // service is chosen.
        HHSharedPreferencesUtil.remove(context,"service_id");
    }

    private void initView() {

        rmmaTitle.setText(PaperInfo.sharedInstance().getTitle());
        rmmaUpdateTime.setText(HHTimeUtil.timeStampToStr(PaperInfo.sharedInstance().getModifiedTime()));
        // The invoice starts switched on: the form is visible and typeInvoice is "1".
        toggleSwitch(true);
        ReviewApi.assessGetPrice(new DefaultJsonRequestHandler(){
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                super.onOK(errMsg, retData);
                JSONArray priceArray = HHJsonUtil.getJSONArray(retData,"price");
                // "0" stays the price when reading element 0 throws, which gives a dPrice of 0.0.
                String price = "0";
                try {
                    price = priceArray.getString(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The price must be numeric text; parseDouble throws NumberFormatException
                // otherwise.
                dPrice = Double.parseDouble(price);

                dataMap.put("paper.id", PaperInfo.sharedInstance().getPaperId());
                // serve.id is "1" when the title contains Chinese characters, otherwise "2".
                dataMap.put("serve.id",HHStringUtil.isContainChinese(PaperInfo.sharedInstance().getTitle()) ? "1" : "2");
                // onMessageEvent also writes serveContext.id, so whichever of the two writes comes
                // later wins.
                dataMap.put("serveContext.id","1");
                // Labels the first three options with n experts at n times the unit price.
                for (int i = 0;i < 3;i++){
                    setExpertInfo(rmmaSelected.getChildAt(i) , i + 1 , (i +1) * dPrice);
                }
                // The order starts at one expert until an option is tapped; an option tapped
                // before the price arrived keeps its count and now gets its amount.
                int n = HHStringUtil.isBlank(dataMap.get("count")) ? 1 : Integer.parseInt(dataMap.get("count"));
                // Example: with no option tapped and a dPrice of 150.0, count becomes "1" and both
                // amounts become "150.0".
                addExpert(n , n * dPrice);
            }
        });


    }

    /**
     * Only children at index 0 and 1 that are TextViews are changed: the first gets the price with
     * 元, the second the count with 位专家. Concatenating a double keeps its decimal, so 150.0 shows
     * as "150.0元".
     */
    private void setExpertInfo(View childAt , int n , double price) {
        FrameLayout fl = (FrameLayout)childAt;
        for (int j = 0; j < fl.getChildCount(); j++) {
            View v = fl.getChildAt(j);
            if (v instanceof TextView){
                if (j == 0) {
                    ((TextView)v).setText(price + "元");
                }else if (j == 1){
                    ((TextView)v).setText(n + "位专家");
                }
            }
        }
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        // Keeps the form's visibility and typeInvoice in step with the switch whenever the user
        // flips it.
        rmmaBillSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                toggleSwitch(true);
            }
            @Override
            public void toggleToOff() {
                toggleSwitch(false);
            }
        });
        // The cast requires every child of rmmaSelected to be a FrameLayout.
        for (int i = 0; i < rmmaSelected.getChildCount(); i++) {
            FrameLayout fl = (FrameLayout)rmmaSelected.getChildAt(i);
            fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resetting every option first and then highlighting the tapped one matters;
                    // in the reverse order the reset would also clear the tapped option.
                    setDisable(v);
                    setEnable(v);
                    // The index is zero-based, so the third option (index 2) means 3 experts and 3
                    // * dPrice.
                    int n = rmmaSelected.indexOfChild(v);
                    addExpert(n + 1 , (n +1) * dPrice);
                }
            });
        }
        rmmaBillDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BRouter.open(context, RouteRule.BillDetail);
            }
        });

        rmmaSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = invoiceUserName.getText().toString();
                String mobile = invoiceUserMobile.getText().toString();
                String title = invoiceTitle.getText().toString();
                String address = invoiceAddress.getText().toString();

                // The invoice fields are checked and copied only while the form is visible,
                // meaning the switch is on. They are checked in the order name, mobile, title,
                // address, and the first failure shows an alert and stops the submit.
                if (rmmaWrapBill.getVisibility() == View.VISIBLE){
                    if (HHStringUtil.isBlank(name)){
                        showAlert("请输入姓名！");
                        return;
                    }
                    if (!HHStringUtil.isMobileNO(mobile)){
                        showAlert("请录入正确的手机号！");
                        return;
                    }
                    if (HHStringUtil.isBlank(title)){
                        showAlert("请录入发票抬头！");
                        return;
                    }
                    if (HHStringUtil.isBlank(address)){
                        showAlert("请录入发票地址！");
                        return;
                    }

                    dataMap.put("memberAddressInfo.name",name);
                    dataMap.put("memberAddressInfo.mobile",mobile);
                    dataMap.put("titleName",title);
                    dataMap.put("memberAddressInfo.address",address);
                }
                // assessAddOrder receives only a handler here, so the order data reaches it
                // through the shared OrderAdd instance set just before.
                OrderAdd.sharedInstance().setParasMap(dataMap);
                ld.show();
                ReviewApi.assessAddOrder(new DefaultJsonRequestHandler(){
                    @Override
                    public void onOK(String errMsg, JSONObject retData) {
                        ld.dismiss();
                        super.onOK(errMsg, retData);
                        // The orderCode from the response is kept in dataMap.
                        String orderCode = HHJsonUtil.getStringValue(retData,"orderCode");
                        dataMap.put("orderCode",orderCode);
                        // This screen registered with UIManager in doCreate, so it is among the
                        // activities finished before PayBill opens.
                        UIManager.sharedInstance().finishAllActivity();
                        BRouter.open(context, RouteRule.PayBill);
                    }
                    @Override
                    public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                        ld.dismiss();

                        showAlert("申请失败！");
                        return true;
                    }

                    @Override
                    public void onTimeout() {
                        ld.dismiss();

                        showAlert("申请失败！");
                    }
                });
            }
        });

    }

    /**
     * Called both by the switch listener and directly from initView. It sets the switch itself,
     * the form's visibility and typeInvoice together.
     */
    private void toggleSwitch(boolean b){
        rmmaBillSwitch.toggleSwitch(b);
        rmmaWrapBill.setVisibility(b ? View.VISIBLE : View.GONE );
        dataMap.put("typeInvoice",b ? "1" : "0");
    }

    /**
     * Stores the count and the amounts as text; for example, 450.0 is stored as "450.0".
     */
    private void addExpert(int number,double price){
        dataMap.put("count",String.valueOf(number));
        // The total and the amount paid are always equal here.
        dataMap.put("totalMoney",String.valueOf(price));
        dataMap.put("payMoney",String.valueOf(price));
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Resets every option in v's row: shape01 background, gray text and hidden images. v's parent
     * must be a LinearLayout whose children are all FrameLayouts.
     */
    public void setDisable(View v) {
        LinearLayout ll = (LinearLayout) v.getParent();
        for (int i = 0; i < ll.getChildCount(); i++) {
            FrameLayout fl = (FrameLayout) ll.getChildAt(i);
            fl.setBackgroundResource(R.drawable.shape01);
            for (int j = 0; j < fl.getChildCount(); j++) {
                View view = fl.getChildAt(j);
                if (view instanceof TextView){
                    TextView tv = (TextView)view;
                    tv.setTextColor(Color.parseColor("#969696"));
                }else if (view instanceof ImageView){
                    view.setVisibility(View.GONE);
                }
            }

        }

    }
    /**
     * Highlights the tapped option by reversing setDisable: shape02 background, green text and
     * visible images.
     */
    public void setEnable(View v) {
        FrameLayout fl = (FrameLayout) v;
        v.setBackgroundResource(R.drawable.shape02);
        for (int j = 0; j < fl.getChildCount(); j++) {
            View view = fl.getChildAt(j);
            if (view instanceof TextView){
                TextView tv = (TextView)view;
                tv.setTextColor(Color.parseColor("#3BB095"));
            }else if (view instanceof ImageView){
                view.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Runs on the main thread, so the view can be updated directly. event.message must be JSON
     * carrying id and name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        Map<String,Object> itemMap = new Gson().fromJson(event.message,Map.class);
        // Gson reads untyped JSON numbers in a Map as Double, so an id of 3 arrives as 3.0 before
        // it passes through removeDecimal.
        String id = HHStringUtil.removeDecimal(itemMap.get("id"));
        rmmaCost.setText(String.valueOf(itemMap.get("name")));
        dataMap.put("serveContext.id" ,  id);
        // The chosen service's name and id are also kept in shared preferences; initData clears
        // service_id when a new order starts.
        HHSharedPreferencesUtil.put(context, "service_name", itemMap.get("name"));
        HHSharedPreferencesUtil.put(context, "service_id",id);
    }
}
