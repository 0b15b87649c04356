/*
 * Favorites screen that loads a fixed web page in an embedded LemonWeb view with JavaScript turned
 * on; the title bar's left button closes the screen.
 */
package com.brivenex.doctor.activity.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.webview.LemonWeb;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @名称: 我的收藏
 * @用途: 用于定义我的收藏界面
 */
@ContentView(R.layout.personal_favorite)
@Router("main/personal/favorite")
public class MyFavorite extends BaseActivity {

    @ViewInject(R.id.pf_mv)
    private LemonWeb pfMv;
    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;

    @Override
    protected void doCreate(Bundle savedInstanceState) {

        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                MyFavorite.this.finish();
            }
        });

        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        pfMv.setWebViewClient(new WebViewClient());
        WebSettings webSettings = pfMv.getSettings();
        // Pages loaded in this view can run JavaScript.
        webSettings.setJavaScriptEnabled(true);

        pfMv.loadUrl("http://www.baidu.com");
    }
}
