/*
 * Routed screen "user/third_login" that only sets the inherited page name in doCreate; its layout
 * comes from the ContentView annotation.
 */
package com.brivenex.doctor.activity.user;

import android.os.Bundle;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.doctor.R;
import com.github.mzule.activityrouter.annotation.Router;

import org.xutils.view.annotation.ContentView;

@Router("user/third_login")
@ContentView(R.layout.activity_third_login)
public class ThirdLoginActivity extends BaseActivity {

    @Override
    protected void doCreate(Bundle savedInstanceState) {

        pageName = "快速登录";
    }

    @Override
    protected void afterCreate() {

    }
}
