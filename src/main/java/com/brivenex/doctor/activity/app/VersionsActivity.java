/*
 * Binds the router path app/versions to a screen whose doCreate hook is empty, so it adds nothing
 * beyond BaseActivity.
 */
package com.brivenex.doctor.activity.app;

import android.os.Bundle;

import com.brivenex.core.base.BaseActivity;
import com.github.mzule.activityrouter.annotation.Router;

/**
 * @名称: 版本信息
 * @用途: 用于定义版本信息界面
 */
@Router("app/versions")
public class VersionsActivity extends BaseActivity {

    @Override
    protected void doCreate(Bundle savedInstanceState) {

    }

}
