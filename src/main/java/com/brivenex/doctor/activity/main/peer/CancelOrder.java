/*
 * Offers three choices for the current order: view the credit value, go back, or cancel. Back and
 * the nav bar's left button both just finish the activity. The cancel choice routes to Complain
 * with flag "cancel_list", where the reason is picked and sent.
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

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.UIManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.cancel_order)
@Router(value = {"main/peer/cancel_order"})
public class CancelOrder extends BaseActivity {
    @ViewInject(R.id.co_credit)
    private TextView coCredit;
    @ViewInject(R.id.co_back)
    private TextView coBack;
    @ViewInject(R.id.co_cancel)
    private TextView coCancel;

    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;

    // Complain reads the same "orderId" preference itself, so the cancel route carries only the
    // flag.
    private String orderId;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Registered with UIManager, whose list Complain's back buttons clear through
        // finishAllActivity.
        UIManager.sharedInstance().addActivity(this);
        orderId = HHSharedPreferencesUtil.getString(context, "orderId", "");
        initEvent();
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                finish();
            }
        });

        coCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hint toast is shown before the credit route opens.
                HHToast.toastHint(context, "查看信用值");

                BRouter.open(getActivity(), RouteRule.Credit);
            }
        });

        coBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        coCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BRouter.open(context, RouteRule.Complain, "cancel_list");
            }
        });
    }
}
