/*
 * Settings screen that shows the signed-in user's phone and email and offers entries to change
 * phone, email or password, or to log out. Both text fields are read from the UserEntity singleton
 * at creation, again on every onResume, and whenever an EventBus MessageEvent arrives whose JSON
 * flag names the field that changed. The three change entries share one pattern: they store
 * "isSubmit" = true in shared preferences, then open the PersonalUpdate route with a mode string
 * telling it what to edit. EventBus registration in doCreate is paired with unregistration in
 * onDestroy.
 */
package com.brivenex.doctor.activity.main.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.base.HHApplication;
import com.brivenex.core.event.MessageEvent;
import com.brivenex.core.model.UserEntity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.dorreria.utils.HHSharedPreferencesUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.personal_setting)
@Router("main/personal/setting")
public class PersonalSetting extends BaseActivity {

    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;

    @ViewInject(R.id.default_btn)
    private TextView psLogout;

    @ViewInject(R.id.ps_mobile)
    private FrameLayout psMobile;

    @ViewInject(R.id.ps_mobile_text)
    private TextView mobileText;

    @ViewInject(R.id.ps_email)
    private FrameLayout psEmail;

    @ViewInject(R.id.ps_email_text)
    private TextView emailText;

    @ViewInject(R.id.ps_update_pwd)
    private FrameLayout psUpdatePwd;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; without the pairing the bus would keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
        // 初始化视图
        initView();
        // 初始化数据
        initData();
        // 初始化事件
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the singleton each time the screen comes back to the front, so values changed
        // while the update screen was open appear even when no event was received.
        mobileText.setText(UserEntity.sharedInstance().getTel());
        emailText.setText(UserEntity.sharedInstance().getEmail());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        psLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout order: application teardown, then clearing the user entity, then opening
                // the Login route. This activity does not call finish here.
                HHApplication.sharedInstance.onTerminate();
                UserEntity.sharedInstance().logout();
                BRouter.open(PersonalSetting.this, RouteRule.Login);
            }
        });
        psMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same "isSubmit" flag is set for all three entries; only the mode string
                // passed to PersonalUpdate differs.
                HHSharedPreferencesUtil.put(context, "isSubmit", true);
                BRouter.open(context, RouteRule.PersonalUpdate, "updateMobile");
            }
        });
        psEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHSharedPreferencesUtil.put(context, "isSubmit", true);
                BRouter.open(context, RouteRule.PersonalUpdate, "updateEmail");
            }
        });
        psUpdatePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHSharedPreferencesUtil.put(context, "isSubmit", true);
                BRouter.open(context, RouteRule.PersonalUpdate, "updatePwd");
            }
        });
    }

    private void initData() {
        mobileText.setText(UserEntity.sharedInstance().getTel());
        emailText.setText(UserEntity.sharedInstance().getEmail());
    }

    private void initView() {
        psLogout.setText("退出登录");
    }

    /**
     * Runs on the main thread, so it can set the TextViews directly. The message is parsed as a
     * flat string-to-string JSON map. The flag is compared ignoring case, and each flag reads a
     * different key. For example, {"flag":"updateMobile","pu21Input":"123"} sets the mobile text
     * to 123, while the email branch reads "text". Messages without "flag", or with any other
     * flag, change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String jsonStr = event.message;
        Map<String, String> pMap = new Gson().fromJson(jsonStr, new TypeToken<Map<String, String>>() {}.getType());
        if(pMap.containsKey("flag")) {
            String flag = pMap.get("flag");
            if("updateMobile".equalsIgnoreCase(flag)) {
                mobileText.setText(pMap.get("pu21Input"));
            } else if("updateEmail".equalsIgnoreCase(flag)) {
                emailText.setText(pMap.get("text"));
            }
        }
    }

}
