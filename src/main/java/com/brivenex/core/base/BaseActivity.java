/*
 * Base for the app's screens: onCreate registers the activity with UIManager, injects the layout
 * through xUtils, builds a LoadingDialog, then calls the subclass's doCreate and then the
 * afterCreate hook, in that order. onDestroy hands the activity back to UIManager, and
 * onBackPressed lets subclasses veto the default back action.
 */
package com.brivenex.core.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.brivenex.core.ui.layout.LoadingDialog;

import org.xutils.x;

import edu.dorreria.utils.ui.UIManager;

/**
 * 所有页面的基类：布局由xUtils的ContentView注解注入，子类在doCreate中初始化
 */
public abstract class BaseActivity extends Activity {

    protected Context context;

    /**
     * 加载提示框
     */
    protected LoadingDialog ld;

    /**
     * 页面名称（统计用）
     */
    protected String pageName;

    /**
     * 短信验证码令牌
     */
    protected String smsToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 加入全局列表，退出登录时统一关闭
        UIManager.sharedInstance().addGlobeActivitys(this);
        // Injection runs before doCreate, so views bound by annotations already exist when the
        // subclass initializes.
        x.view().inject(this);
        ld = new LoadingDialog(this);
        doCreate(savedInstanceState);
        afterCreate();
    }

    protected abstract void doCreate(Bundle savedInstanceState);

    protected void afterCreate() {
    }

    /**
     * 返回键：返回true时执行默认的返回
     */
    protected boolean backButtonPressed() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Override backButtonPressed to return false to swallow the back key, for example to close
        // a panel instead of leaving the screen.
        if (backButtonPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        UIManager.sharedInstance().finishGlobeActivity(this);
        super.onDestroy();
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * 提示框
     */
    protected void showAlert(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
