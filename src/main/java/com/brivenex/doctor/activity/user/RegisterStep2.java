/*
 * Second step of registration and password recovery: the user requests an SMS code, types it in
 * and has it verified. The phone and type extras arrive from RegisterActivity and pass on
 * unchanged to RegisterStep3. Sending a code restarts a one-second countdown driven by the handler
 * and calls UserApi.userSendSms. Next checks that the code is not blank, verifies it with
 * UserApi.userValidSms and saves the reply's smsToken to shared preferences, where RegisterStep3
 * reads it for a password reset. The activity joins UIManager so the last step can close it.
 */
package com.brivenex.doctor.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.constants.HHAppConstants;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.core.ui.layout.HHNavBarLayout.OnLeftButtonClickListener;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.UserApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.network.base.DefaultRequestHandler;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.UIManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册下一步-->输入验证码
 */
@Router("user/register2/:type/:phone")
@ContentView(R.layout.register_step2)
public class RegisterStep2 extends BaseActivity {

    // 标题栏
    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    // 下一步
    @ViewInject(R.id.id_ly_next)
    private FrameLayout lyNext;
    @ViewInject(R.id.rs2_validation_code)
    private EditText validationCode;
    @ViewInject(R.id.count_down)
    private TextView countDown;
    @ViewInject(R.id.rs2_sendCode)
    private TextView sendCode;

    /**
     * Set to COUNTDOWN on each send and decremented by each tick of the handler.
     */
    private int countDownNum = HHAppConstants.App.COUNTDOWN;
    /**
     * Both start empty but are overwritten in initParams with the intent extras, which may be
     * null.
     */
    private String phoneNumber = "";
    private String type = "";// 标志  注册或者"找回"
    private String validCode;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        UIManager.sharedInstance().addActivity(this);
        // initParams must run before initView, which picks the title from type.
        initParams();
        initView();
        initEvent();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void afterCreate() {

    }

    // 每秒刷新一次倒计时，结束后隐藏
    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The current count is shown, then decremented, and another tick is queued while the
            // count stays non-negative. With a countdown of 3 the label reads 3s, 2s, 1s and 0s
            // over three seconds. That fourth tick leaves -1, so the label is hidden right after
            // showing 0s.
            countDown.setText(String.format("%ds重新发送", countDownNum--));
            if (countDownNum >= 0) {
                handler.sendEmptyMessageDelayed(1, 1000);
            } else if (countDownNum < 0) {
                countDown.setVisibility(View.GONE);
            }

        }

    };

    /**
     * 初始化监听器
     */
    private void initEvent() {
        navBarLayout.setLeftButton(new OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                finish();
            }
        });

        lyNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                validCode = validationCode.getText().toString();
                // Whitespace-only input counts as blank; only a toast is shown and no request is
                // sent.
                if (StringUtils.isBlank(validCode))
                    HHToast.toastError(context, "验证码不能为空");
                else {
                    ld.show();
                    UserApi.userValidSms(phoneNumber, validCode, type, new DefaultRequestHandler() {

                        @Override
                        public void onOK(String errMsg, Object retData) {
                            ld.dismiss();
                            JSONObject jsonObj = null;
                            // Only a JSONObject reply can supply a token; the instanceof test also
                            // rejects null.
                            if (retData != null && retData instanceof JSONObject)
                                jsonObj = (JSONObject) retData;
                            try {
                                // If the reply is no object or the key is missing, smsToken
                                // keeps its previous value.
                                if (jsonObj != null)
                                    smsToken = jsonObj.getString("smsToken");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // defaultString stores "" instead of null, matching the "" default
                            // RegisterStep3 uses when reading the same key.
                            HHSharedPreferencesUtil.put(context, "smsToken", StringUtils.defaultString(smsToken));
                            // The flow moves on even when no token was found; RegisterStep3 then
                            // works with whatever value is stored.
                            BRouter.open(RegisterStep2.this, RouteRule.Register3, type, phoneNumber);
                        }

                        @Override
                        public boolean onErr(Integer errNum, String errMsg, Object retData) {
                            // Errors only hide the loader here and return true; this callback
                            // shows no message.
                            ld.dismiss();
                            return true;
                        }

                        @Override
                        public void onTimeout() {
                            ld.dismiss();
                        }
                    });

                }
            }
        });


        sendCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is reset and the label shown before the first tick, so each send
                // starts from the full countdown.
                countDownNum = HHAppConstants.App.COUNTDOWN;
                countDown.setVisibility(View.VISIBLE);
                // The first tick runs without delay; the handler schedules the rest.
                handler.sendEmptyMessage(1);
                UserApi.userSendSms(phoneNumber, new DefaultRequestHandler() {

                    @Override
                    public void onOK(String msg, Object obj) {
                        HHToast.toastHint(context, msg);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("iphoneNum", phoneNumber);
                        map.put("type", type);
                    }

                    @Override
                    public boolean onErr(Integer errNum, String errMsg, Object retData) {
                        // Error handling is left to DefaultRequestHandler's own onErr.
                        return super.onErr(errNum, errMsg, retData);
                    }
                });
            }
        });
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        phoneNumber = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
    }

    /**
     * 初始化视图
     */
    private void initView() {
        int titleId;
        // Any type but "Register", including null, gets the recovery title.
        if (type != null && type.equals("Register"))
            titleId = R.string.register_title;
        else {
            titleId = R.string.find_pwd_title;
        }
        navBarLayout.setTitle(titleId);
    }
}
