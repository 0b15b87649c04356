/*
 * Lets the user pick one of several reason rows, each mixing an ImageButton marker with text, and
 * records the chosen reason text and id in the ExpertRegister singleton. Clicking a row deselects
 * every row, selects it and stores its text; the row at index 3 also shows a free-text field and
 * sets the id to "0". Submit marks the registration as step "2" and uses the typed text as the
 * reason only when the id is "0", then sends the registration and opens step "three".
 */
package com.brivenex.doctor.activity.main.peer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenex.core.model.ExpertRegister;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.ExpertApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.view.BaseFragment;

import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.HHToast;

import org.json.JSONObject;

public class NotReader extends BaseFragment {
    /**
     * Kept as a field so that setDisable can hide the free-text field from any click.
     */
    private FrameLayout nrWrapEt;

    @Override
    protected View initFragmentView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.not_reader, null);

        final EditText nrEt = (EditText) view.findViewById(R.id.nr_et);
        TextView nrSubmit = (TextView) view.findViewById(R.id.nr_submit);
        nrSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpertRegister.sharedInstance().setStep("2");
                // Only for the "other" choice does the typed text replace the row label that
                // setEnable stored.
                if ("0".equals(ExpertRegister.sharedInstance().getNoClaimReasonId())) {
                    ExpertRegister.sharedInstance().setNoClaimReason(nrEt.getText().toString());
                }
                ExpertApi.expertRegister(new DefaultJsonRequestHandler() {
                    @Override
                    public void onOK(String errMsg, JSONObject retData) {
                        super.onOK(errMsg, retData);
                        BRouter.open(mContext, RouteRule.ExpertAuthStep,"three");
                    }
                });
            }
        });


        ImageView nrIv = (ImageView) view.findViewById(R.id.nr_iv);
        nrIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon pops the fragment back stack instead of closing the activity.
                getFragmentManager().popBackStack();
            }
        });

        nrWrapEt = (FrameLayout) view.findViewById(R.id.nr_wrap_et);
        final LinearLayout ll = (LinearLayout) view.findViewById(R.id.nr_wrap_items);
        // each row is a selectable reason; row 1 is preselected, row 3 is the free-text "other" reason
        for (int i = 0; i < ll.getChildCount(); i++) {
            final View row = ll.getChildAt(i);
            // Children that are not LinearLayouts are skipped and get no click listener.
            if(row instanceof  LinearLayout){
                for(int j = 0;j < ((LinearLayout) row).getChildCount(); j++){
                    View cell = ((LinearLayout) row).getChildAt(j);
                    if(cell instanceof ImageButton){
                        cell.setSelected(false);
                    }
                }
                final int index = i;
                // Row 1 is preselected with its reason text and id, as a click on it would.
                if(i == 1){
                    setEnable(row);
                    ExpertRegister.sharedInstance().setNoClaimReasonId("1");
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing every row also hides the text field, so moving away from
                        // "other" hides it again, while index 3 shows it once more; any index
                        // other than 1, 2 or 3 leaves the stored id as it was.
                        setDisable(ll);
                        setEnable(row);
                        if(index == 3){
                            HHToast.toastHint(mContext,"其他");
                            nrWrapEt.setVisibility(View.VISIBLE);
                            ExpertRegister.sharedInstance().setNoClaimReasonId("0");
                        }else if(index == 2){
                            ExpertRegister.sharedInstance().setNoClaimReasonId("2");
                        }else if(index == 1){
                            ExpertRegister.sharedInstance().setNoClaimReasonId("1");
                        }
                    }
                });
            }
        }

        return view;
    }

    /**
     * Marks the row's ImageButtons selected and stores each TextView child's text as the reason,
     * so when a row holds several TextViews the last one's text is kept.
     */
    private void setEnable(View row){
        for(int j = 0;j < ((LinearLayout) row).getChildCount(); j++){
            View cell = ((LinearLayout) row).getChildAt(j);
            if(cell instanceof ImageButton){
                cell.setSelected(true);
            }
            if(cell instanceof TextView){
                ExpertRegister.sharedInstance().setNoClaimReason(((TextView) cell).getText().toString());
            }
        }
    }

    /**
     * Only ImageButton selection is cleared; the stored reason text and id stay until setEnable or
     * the click handler overwrite them.
     */
    private void setDisable(LinearLayout ll){
        for (int i = 0; i < ll.getChildCount(); i++) {
            View row = ll.getChildAt(i);
            if(row instanceof  LinearLayout){
                for(int j = 0;j < ((LinearLayout) row).getChildCount(); j++){
                    View cell = ((LinearLayout) row).getChildAt(j);
                    if(cell instanceof ImageButton){
                        cell.setSelected(false);
                    }
                }
            }
        }
        nrWrapEt.setVisibility(View.GONE);
    }
}
