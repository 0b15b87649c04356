/*
 * Binds the router path app/checkNewVersion to a screen whose doCreate hook is empty, so it adds
 * nothing beyond BaseActivity.
 */
package com.brivenex.doctor.activity.app;

import android.os.Bundle;

import com.brivenex.core.base.BaseActivity;
import com.github.mzule.activityrouter.annotation.Router;

/**
 * @名称: 检查更新
 * @用途: 用于定义检查更新界面
 */
@Router("app/checkNewVersion")
public class CheckNewVersionActivity extends BaseActivity {

    @Override
    protected void doCreate(Bundle savedInstanceState) {

    }

}
