/*
 * Screen that opens routes by their text. Each child already in the layout's container is wired so
 * that a tap parses its Button label as a URI and opens it through BRouter. A sign-out button is
 * then appended. It calls UserApi.signOut with the current token. On success it tears down the
 * application and opens Login. On error it shows the message, tears down, and hands off to the
 * default error handling.
 */
package com.brivenex.doctor.activity.main.personal;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.base.HHApplication;
import com.brivenex.core.model.UserEntity;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.UserApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.network.base.DefaultRequestHandler;
import edu.dorreria.utils.ui.HHToast;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.router_list)
@Router("routerlist")
public class RouteListActivity extends BaseActivity {

    @ViewInject(R.id.container)
    private ViewGroup container;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Wiring runs before backBtn is added at the end, so the sign-out button never gets the
        // route listener. Each child is cast to Button on tap, so every child placed in the
        // container must be a Button whose label is a route URI.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri path = Uri.parse(((Button) view).getText().toString());
                    BRouter.open(RouteListActivity.this, path);
                }
            });
        }

        Button backBtn = new Button(context);
        backBtn.setText("退出");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HHToast.toastHint(context,"用户退出");
                // The server sign-out is requested first; the local teardown happens only in the
                // callbacks below.
                UserApi.signOut(UserEntity.sharedInstance().getToken(),new DefaultRequestHandler(){
                    @Override
                    public void onOK(String errMsg, Object retData) {
                        HHApplication.sharedInstance.onTerminate();
                        BRouter.open(RouteListActivity.this, RouteRule.Login);
                    }

                    @Override
                    public boolean onErr(Integer errNum, String errMsg, Object retData) {
                        HHToast.toastError(context,errMsg);
                        HHApplication.sharedInstance.onTerminate();
                        return super.onErr(errNum, errMsg, retData);
                    }
                });
            }
        });
        container.addView(backBtn);



    }
}
