/*
 * Binds the "user/pick" route to an activity whose doCreate is empty, so it sets up no views or
 * behaviour.
 */
package com.brivenex.doctor.activity.user;

import android.os.Bundle;

import com.brivenex.core.base.BaseActivity;
import com.github.mzule.activityrouter.annotation.Router;

@Router("user/pick")
public class PickActivity extends BaseActivity {

    @Override
    protected void doCreate(Bundle savedInstanceState) {

    }
}
