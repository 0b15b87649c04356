/*
 * Lets the user report where a reviewed paper was published, in two steps chosen by the route's
 * flag. At "step_one" the user types a journal name. On submit the name is saved to shared
 * preferences, sent through ReviewApi, and on success this same route is opened again with
 * "step_two". That new page shows the success view, reading the title from the shared PaperInfo
 * and the journal name back from preferences. Any other flag leaves both step views at their
 * layout visibility.
 */
package com.brivenex.doctor.activity.main.peer;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.core.ui.layout.HHNavBarLayout.OnLeftButtonClickListener;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.ReviewApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.PaperInfo;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.HHTimeUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.UIManager;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.r_publish_result)
@Router("main/review/publish_result/:flag")
public class RPublishResult extends BaseActivity {

    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;

    @ViewInject(R.id.rpr_step_one)
    private LinearLayout rprStepOne;
    @ViewInject(R.id.rpr_step_two)
    private FrameLayout rprStepTwo;


    @ViewInject(R.id.rpr_title)
    private TextView rprTitle;
    @ViewInject(R.id.rpr_updatetime)
    private TextView rprUpdateTime;
    @ViewInject(R.id.rpr_submit)
    private TextView rprSubmit;

    private String mFlag = "";

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        UIManager.sharedInstance().addActivity(this);

        // The flag is read from the intent extras under key "flag", matching the ":flag" segment
        // of the route.
        mFlag = getIntent().getExtras().getString("flag");

        if ("step_one".equalsIgnoreCase(mFlag)) {
            showStepOneView();
        } else if ("step_two".equalsIgnoreCase(mFlag)) {
            showStepTwoView();
        }

        initEvent();
    }

    /*
     * 步骤2
     */
    private void showStepTwoView() {
        rprStepTwo.setVisibility(View.VISIBLE);

        final TextView rprDocTitle = (TextView) rprStepTwo.findViewById(R.id.rpr_doc_title);
        TextView rprJournalName = (TextView) rprStepTwo.findViewById(R.id.rpr_journal_name);
        TextView rprBack = (TextView) rprStepTwo.findViewById(R.id.rpr_back);
        TextView rprShare = (TextView) rprStepTwo.findViewById(R.id.rpr_share);

        rprDocTitle.setText(PaperInfo.sharedInstance().getTitle());
        rprJournalName.setText(
                Html.fromHtml("成功发表于<font color='#3BB095'>《" +
                        HHSharedPreferencesUtil.getString(context, "journalName", "示例期刊") +
                        "》</font>期刊")
        );

        rprBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every activity registered with UIManager before opening the history list,
                // so the earlier review pages (which register in doCreate) are left behind.
                UIManager.sharedInstance().finishAllActivity();
                BRouter.open(context, RouteRule.RMyHisMenuscript);
            }
        });

        rprShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share shows only a toast; nothing is sent.
                HHToast.toastHint(context, "分享");
            }
        });
    }

    /*
     * 步骤1
     */
    private void showStepOneView() {
        rprStepOne.setVisibility(View.VISIBLE);

        rprTitle.setText(PaperInfo.sharedInstance().getTitle());
        rprUpdateTime.setText(HHTimeUtil.timeStampToStr(PaperInfo.sharedInstance().getModifiedTime()));

        final EditText rprEdit = (EditText) rprStepOne.findViewById(R.id.rpr_edit);

        rprSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String editValue = rprEdit.getText().toString();
                // Blank input only shows a toast; nothing is saved and no request is sent.
                if (HHStringUtil.isBlank(editValue)) {
                    HHToast.toastHint(context, "请输入期刊名！");
                } else {
                    // Saved before the request because the step-two page reads it back from
                    // preferences, not from the route.
                    HHSharedPreferencesUtil.put(context, "journalName", editValue);

                    ReviewApi.assessPublishPaper(editValue, new DefaultJsonRequestHandler() {

                        @Override
                        public void onOK(String errMsg, JSONObject retData) {
                            super.onOK(errMsg, retData);
                            // Opens a new instance of this page on step two; this step-one page
                            // stays open underneath.
                            BRouter.open(context, RouteRule.RPublishResult, "step_two");
                        }

                    });
                }
            }
        });

    }

    private void initEvent() {
        navBarLayout.setLeftButton(new OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                finish();
            }

        });
    }
}
