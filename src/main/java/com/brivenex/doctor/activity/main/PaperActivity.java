/*
 * Binds the router path main/paper/:id, where :id is a route parameter, to a screen whose doCreate
 * hook is empty.
 */
package com.brivenex.doctor.activity.main;

import android.os.Bundle;

import com.brivenex.core.base.BaseActivity;
import com.github.mzule.activityrouter.annotation.Router;

/**
 * @描述: 论文界面
 * @用途: 用于定义论文内容
 */
@Router("main/paper/:id")
public class PaperActivity extends BaseActivity {

    @Override
    protected void doCreate(Bundle savedInstanceState) {

    }

}
