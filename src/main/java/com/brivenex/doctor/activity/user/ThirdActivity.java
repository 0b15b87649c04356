/*
 * Screen routed as "user/third" that shows a title, a web view and a radio-group menu. doCreate
 * sets the title, gives the LemonWeb view a plain client, turns on JavaScript and loads a fixed
 * page. It then attaches a click listener to each menu child, and the listener opens a route
 * chosen by the clicked view's id.
 */
package com.brivenex.doctor.activity.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.doctor.R;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.webview.LemonWeb;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@Router("user/third")
@ContentView(R.layout.acvitity_third)
public class ThirdActivity extends BaseActivity {

    @ViewInject(R.id.main_title)
    private TextView main_title;
    @ViewInject(R.id.menu_rg)
    private RadioGroup menu_rg;

    @ViewInject(R.id.main_wv)
    private LemonWeb lemonWeb;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        main_title.setText("推荐文献列表");
        // A plain WebViewClient keeps link navigation inside this view instead of handing URLs to
        // another app.
        lemonWeb.setWebViewClient(new WebViewClient());
        lemonWeb.getSettings().setJavaScriptEnabled(true);
        lemonWeb.loadUrl("http://www.baidu.com/");

        // Each child gets its own click listener rather than the group getting a check-change
        // callback. Only rb_01 and rb_04 navigate, and any other id falls through to the empty
        // default.
        for (int i = 0; i < menu_rg.getChildCount(); i++) {
            View view = menu_rg.getChildAt(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.rb_01:
                            BRouter.open(ThirdActivity.this, RouteRule.TabHome);
                            break;
                        case R.id.rb_04:
                            BRouter.open(ThirdActivity.this, RouteRule.RouterList);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
}
