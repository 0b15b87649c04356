/*
 * Binds the router path main/conference/:id, where :id is a route parameter, to a screen whose
 * doCreate hook is empty.
 */
package com.brivenex.doctor.activity.main;

import android.os.Bundle;

import com.brivenex.core.base.BaseActivity;
import com.github.mzule.activityrouter.annotation.Router;

/**
 * @描述: 会议界面
 * @用途: 用于定义会议界面
 */
@Router("main/conference/:id")
public class ConferenceActivity extends BaseActivity {

    @Override
    protected void doCreate(Bundle savedInstanceState) {

    }

}
