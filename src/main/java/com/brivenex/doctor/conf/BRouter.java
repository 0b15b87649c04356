package com.brivenex.doctor.conf;

import android.content.Context;
import android.net.Uri;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.doctor.activity.main.MainActivity;
import com.github.mzule.activityrouter.router.Routers;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.ui.UIManager;

public class BRouter{
    public static void open(BaseActivity act, RouteRule rule, String... params) {
        open(act.getContext(), rule, params);
    }

    public static void open(Context context, RouteRule rule, String... params) {
        String ruleStr = rule.toString();
        if(params != null && params.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < params.length; i++) {
                sb.append("/" +params[i]);
            }
            ruleStr += sb.toString();
        }
        Routers.open(context, ruleStr);
    }
    
    public static void open(BaseActivity act, Uri ruleUri) {
        Routers.open(act.getContext(), ruleUri);
    }

    public static void redirectMainPage(Context context, int index) {
        // Any existing MainActivity is finished and the tab index is saved under "indexPage"
        // before the route opens.
        UIManager.sharedInstance().finishGlobeActivity(MainActivity.class);
        HHSharedPreferencesUtil.put(context, "indexPage", index);
        BRouter.open(context, RouteRule.Main);
    }
}
