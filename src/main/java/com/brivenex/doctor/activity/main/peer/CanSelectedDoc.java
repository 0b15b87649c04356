/*
 * Shows the digest of one review order and lets the user pick it up. The order id comes from
 * shared preferences under "orderId". doCreate loads the digest into four text views, then wires
 * the back and submit buttons. Submitting calls reviewPick with the same id. Both its success and
 * error paths end in popupAlert, which shows a PopupPickOrderTip fragment carrying the outcome
 * and, on success, the planned finish time.
 */
package com.brivenex.doctor.activity.main.peer;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.ReviewApi;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.data.HHJsonUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.UIManager;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.can_select_doc)
@Router(value = {"main/peer/can_selected_doc"})
public class CanSelectedDoc extends BaseActivity {
    @ViewInject(R.id.csd_title)
    private TextView csdTitle;
    @ViewInject(R.id.csd_days)
    private TextView csdDays;
    @ViewInject(R.id.csd_amount)
    private TextView csdAmount;
    @ViewInject(R.id.csd_content)
    private TextView csdContent;
    @ViewInject(R.id.csd_submit)
    private TextView csdSubmit;

    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;

    // Shared by the digest request and the pick request; read once in doCreate.
    private String orderId;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Registering with UIManager lets a later finishAllActivity call close this screen too.
        UIManager.sharedInstance().addActivity(this);
        orderId = HHSharedPreferencesUtil.getString(context, "orderId", "");

        initView();
        initEvent();
    }

    private void initView() {
        // The loading dialog is dismissed in onOK, onErr and onTimeout alike, so each of those
        // endings takes it down.
        ld.show();
        ReviewApi.reviewDigest(orderId, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                ld.dismiss();
                super.onOK(errMsg, retData);
                csdTitle.setText(HHJsonUtil.getStringValue(retData, "paperTitle"));
                // The day count is a fixed 3 rather than a field of retData. The amount is wrapped
                // around orderAmount, so "120" displays as ￥120元.
                csdDays.setText(String.format("%s天", "3"));
                csdAmount.setText(String.format("￥%s元", HHJsonUtil.getStringValue(retData, "orderAmount")));
                csdContent.setText(HHJsonUtil.getStringValue(retData, "paperSummary"));
            }

            @Override
            public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                ld.dismiss();
                return super.onErr(errNum, errMsg, retData);
            }

            @Override
            public void onTimeout() {
                ld.dismiss();
            }
        });

        csdContent.setText("");
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });

        csdSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewApi.reviewPick(orderId, new DefaultJsonRequestHandler() {
                    @Override
                    public void onOK(String errMsg, JSONObject retData) {
                        super.onOK(errMsg, retData);
                        String planFinishTime = HHJsonUtil.getStringValue(retData, "planFinishTime");
                        popupAlert(true, planFinishTime);
                    }

                    @Override
                    public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                        // Any pick failure shows the tip in its failed state with an empty finish
                        // time. It returns true without calling the base onErr.
                        popupAlert(false, "");
                        return true;
                    }
                });
            }
        });
    }

    // Replaces whatever is in the eas_alert container with a new tip and pushes that change on the
    // back stack, so Back removes the tip before leaving the activity. commitAllowingStateLoss
    // lets the commit go through even after the activity state has been saved, at the risk of the
    // tip not being restored.
    private void popupAlert(Boolean isSuccess, String planFinishTime) {
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        PopupPickOrderTip pickOrderTip = new PopupPickOrderTip();
        pickOrderTip.setSuccess(isSuccess);
        pickOrderTip.setmPlanFinishTime(planFinishTime);
        fragmentTransaction.replace(R.id.eas_alert, pickOrderTip);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
