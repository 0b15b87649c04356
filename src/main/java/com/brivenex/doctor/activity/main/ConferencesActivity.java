/*
 * Binds the router path main/conferences to a screen whose doCreate hook is empty, so it adds
 * nothing beyond BaseActivity.
 */
package com.brivenex.doctor.activity.main;

import android.os.Bundle;

import com.brivenex.core.base.BaseActivity;
import com.github.mzule.activityrouter.annotation.Router;

/**
 * @描述: 学术会议界面
 * @用途: 用于定义学术会议列表
 */
@Router("main/conferences")
public class ConferencesActivity extends BaseActivity {

    @Override
    protected void doCreate(Bundle savedInstanceState) {

    }

}
