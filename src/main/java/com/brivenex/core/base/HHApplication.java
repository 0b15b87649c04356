/*
 * Application entry point that publishes itself and a main-thread Handler as statics. It
 * initializes xUtils, the uncaught-exception handler and the WeChat API, and listens for the
 * com.brivenex.login broadcast so it can route to the login screen. onTerminate closes every
 * activity tracked by UIManager.
 */
package com.brivenex.core.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.brivenex.core.constants.HHAppConstants;
import com.github.mzule.activityrouter.router.Routers;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.xutils.x;

import edu.dorreria.utils.HHExceptionUtil;
import edu.dorreria.utils.ui.UIManager;

public class HHApplication extends Application {

    public static HHApplication sharedInstance;

    /**
     * 主线程Handler
     */
    public static Handler gHandler;

    /**
     * 微信接口（支付）
     */
    public IWXAPI api;

    /**
     * 登录失效时（Networker发出com.brivenex.login）打开登录页
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Routers.open(context, "router://user/login");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // 必须最先赋值，HHProfile等静态初始化会读取
        sharedInstance = this;
        // Bound to the main looper, so a Runnable posted from any thread runs on the UI thread.
        gHandler = new Handler(Looper.getMainLooper());
        x.Ext.init(this);
        HHExceptionUtil.setUEH(this);
        api = WXAPIFactory.createWXAPI(this, HHAppConstants.WebChat.APP_ID);

        IntentFilter filter = new IntentFilter("com.brivenex.login");
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps cannot reach it; earlier versions lack that flag and use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, filter);
        }
    }

    /**
     * 退出登录时手动调用：关闭所有页面
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        UIManager.sharedInstance().finishAllActivity();
        UIManager.sharedInstance().clearSecondStack();
        UIManager.sharedInstance().finishGlobeActivitys();
    }
}
