/*
 * Shows the screen for applying to become an expert member. The back button closes it, and submit
 * shows a hint toast and then opens the expert authentication step route with the argument "one".
 */
package com.brivenex.doctor.activity.main.peer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.UIManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.expert_auth)
@Router(value = "main/expert")
public class ExpertAuth extends BaseActivity {
    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    @ViewInject(R.id.ea_submit)
    private TextView eaSubmit;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // This screen is registered on UIManager's second stack, not on the list that
        // finishAllActivity closes.
        UIManager.sharedInstance().addSecondStack(this);
        initData();
        initEvent();
    }

    private void initData() {}

    private void initEvent(){
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });

        eaSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHToast.toastHint(context,"申请成为专家会员");
                // The same route is opened with "three" from the reason-selection fragment, so the
                // argument selects the step to show.
                BRouter.open(context, RouteRule.ExpertAuthStep,"one");
            }
        });

    }
}
