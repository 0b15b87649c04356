/*
 * Binds the router path app/rate to a screen whose doCreate hook is empty, so it adds nothing
 * beyond BaseActivity.
 */
package com.brivenex.doctor.activity.app;

import android.os.Bundle;

import com.brivenex.core.base.BaseActivity;
import com.github.mzule.activityrouter.annotation.Router;

/**
 * @名称: 应用评分
 * @用途: 用于定义应用评分界面
 */
@Router("app/rate")
public class RateActivity extends BaseActivity {

    @Override
    protected void doCreate(Bundle savedInstanceState) {

    }

}
