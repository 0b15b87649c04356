/*
 * Binds the router path app/intro to a screen whose doCreate hook is empty, so it adds nothing
 * beyond BaseActivity.
 */
package com.brivenex.doctor.activity.app;

import android.os.Bundle;

import com.brivenex.core.base.BaseActivity;
import com.github.mzule.activityrouter.annotation.Router;

/**
 * @描述: 应用介绍界面
 * @用途: 用于定义应用介绍声明
 */
@Router("app/intro")
public class IntroActivity extends BaseActivity {

    @Override
    protected void doCreate(Bundle savedInstanceState) {

    }

}
