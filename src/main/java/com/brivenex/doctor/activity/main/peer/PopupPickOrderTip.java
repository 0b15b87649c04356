/*
 * Fragment that fills the pick_order_tip layout and reveals either its success or its error
 * section, depending on the flag given before the view is built. The success section shows a
 * review deadline and a button that opens RReviewMenuscript; the error section's button opens
 * RReviewMenuscriptChoose. Either button finishes the host activity before opening its route.
 */
package com.brivenex.doctor.activity.main.peer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenex.doctor.R;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.view.BaseFragment;

import edu.dorreria.utils.HHTimeUtil;

public class PopupPickOrderTip extends BaseFragment {

    private String mPlanFinishTime = "";

    private boolean isSuccess = false;

    /**
     * Both setters must be called before initFragmentView runs, because it reads the flag and the
     * time only once while building the view.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setmPlanFinishTime(String mPlanFinishTime) {
        this.mPlanFinishTime = mPlanFinishTime;
    }

    @Override
    protected View initFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pick_order_tip, null);

        if(isSuccess){
            TextView potSubmit = (TextView) view.findViewById(R.id.pot_submit);
            LinearLayout llSuccess = (LinearLayout) view.findViewById(R.id.pick_success);
            llSuccess.setVisibility(View.VISIBLE);
            TextView potTime = (TextView) view.findViewById(R.id.pot_time);
            // mPlanFinishTime goes through HHTimeUtil.timeStampToStr1 and the result fills the %s
            // of the deadline sentence.
            potTime.setText(String.format("您需要在%s前提交您的评审意见！", HHTimeUtil.timeStampToStr1(mPlanFinishTime)));
            potSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                    BRouter.open(mContext, RouteRule.RReviewMenuscript);
                }
            });
        }else{
            TextView popSubmitContinue = (TextView) view.findViewById(R.id.pot_submit_continue);
            LinearLayout llerror = (LinearLayout) view.findViewById(R.id.pick_error);
            llerror.setVisibility(View.VISIBLE);
            popSubmitContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                    BRouter.open(mContext, RouteRule.RReviewMenuscriptChoose);
                }
            });
        }

        return view;
    }
}
