/*
 * Abstract base for screens with a bottom radio-group menu. After creation it makes each menu
 * child open the route for its tab. A subclass sets curRouteRule to its own tab, so tapping that
 * tab again opens nothing. doCreate is empty here, and afterCreate is final, so subclasses cannot
 * replace this wiring.
 */
package com.brivenex.doctor.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.doctor.R;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;

import org.xutils.view.annotation.ViewInject;

/**
 * 底部菜单栏Activity的基类，
 * 其它底部菜单栏可从此继承
 */
public abstract class BaseTabActivity extends BaseActivity {

    @ViewInject(R.id.menu_rg)
    protected RadioGroup menu_rg;

    /**
     * Route of the screen now shown. Unless a subclass sets its own tab here, any tab whose rule
     * differs from Main opens on tap.
     */
    protected RouteRule curRouteRule = RouteRule.Main;

    @Override
    protected void doCreate(Bundle savedInstanceState) {

    }

    @Override
    final protected void afterCreate() {

        // Held in a final local so the anonymous listeners below can use it.
        final Context ctx = getContext();
        int mCount = menu_rg.getChildCount();
        // A listener is attached to each child, and the listener dispatches on the child's view
        // id; a child with any other id falls to default and does nothing.
        for(int i=0;i<mCount;i++) {
            menu_rg.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch(view.getId()) {
                        // Example: on a screen whose curRouteRule is TabHome, tapping rb_01 opens
                        // nothing, while tapping rb_02 opens TabPeerReview.
                        case R.id.rb_01:
                            if(!curRouteRule.equals(RouteRule.TabHome)) {
                                BRouter.open(ctx, RouteRule.TabHome);
                            } break;
                        case R.id.rb_02:
                            if(!curRouteRule.equals(RouteRule.TabPeerReview)) {
                                BRouter.open(ctx, RouteRule.TabPeerReview);
                            } break;
                        case R.id.rb_03:
                            if(!curRouteRule.equals(RouteRule.TabExplore)) {
                                BRouter.open(ctx, RouteRule.TabExplore);
                            } break;
                        case R.id.rb_04:
                            if(!curRouteRule.equals(RouteRule.TabMe)) {
                                BRouter.open(ctx, RouteRule.TabMe);
                            } break;
                        case R.id.rb_05:
                            if(!curRouteRule.equals(RouteRule.RouterList)) {
                                BRouter.open(ctx, RouteRule.RouterList);
                            } break;
                        default:break;
                    }
                }
            });
        }
    }

}
