/*
 * Binds the router path app/feedback to a screen whose doCreate hook is empty, so it adds nothing
 * beyond BaseActivity.
 */
package com.brivenex.doctor.activity.app;

import android.os.Bundle;

import com.brivenex.core.base.BaseActivity;
import com.github.mzule.activityrouter.annotation.Router;

/**
 * @名称: 意见反馈
 * @用途: 用于定义意见反馈界面
 */
@Router("app/feedback")
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void doCreate(Bundle savedInstanceState) {

    }

}
