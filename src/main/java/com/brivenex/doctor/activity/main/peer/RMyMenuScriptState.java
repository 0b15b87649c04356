/*
 * Shows the review-progress page for the paper held in the shared PaperInfo. doCreate fetches that
 * paper by id, replaces the shared PaperInfo with the parsed response and copies its status into
 * menuscriptState. initView then reads both to pick a step (2, 3 or 4), colour the step titles,
 * enlarge the step icon via updateStateIcon, and fill in the texts and buttons for that status.
 * Each button hands off to another page through BRouter. Before the response arrives, or when the
 * request fails, only the back button is wired and the views keep their layout defaults.
 */
package com.brivenex.doctor.activity.main.peer;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.constants.HHAppConstants;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.core.ui.layout.HHNavBarLayout.OnLeftButtonClickListener;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.ReviewApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.OrderAdd;
import com.brivenex.doctor.entity.PaperInfo;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;

import edu.dorreria.utils.HHTimeUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.UIManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.r_my_manuscript_state)
@Router("main/review/manuscript/state")
public class RMyMenuScriptState extends BaseActivity implements OnClickListener {
    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    @ViewInject(R.id.rmms_doc_title)
    private TextView rmmsDocTitle;
    @ViewInject(R.id.rmms_doc_udpate_time)
    private TextView rmmsDocUpdateTime;
    @ViewInject(R.id.rmms_upload_paper_time)
    private TextView rmmsUploadPaperTime;
    @ViewInject(R.id.rmms_go_review)
    private TextView rmmsGoReview;
    @ViewInject(R.id.rmms_go_review_text)
    private TextView rmmsGoReviewText;

    @ViewInject(R.id.rmms2)
    private LinearLayout rmms2;
    @ViewInject(R.id.rmms3)
    private LinearLayout rmms3;
    @ViewInject(R.id.rmms4)
    private LinearLayout rmms4;

    /**
     * Status code of the paper, compared as a string in initView; stays "0" until a successful
     * response overwrites it.
     */
    private String menuscriptState = "0";

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Registers with UIManager so that a later finishAllActivity call (as in RPublishResult)
        // also closes this page.
        UIManager.sharedInstance().addActivity(this);
        // Each of the three callbacks below calls ld.dismiss(), balancing this show().
        ld.show();
        ReviewApi.mypaper(PaperInfo.sharedInstance().getPaperId(),
                new DefaultJsonRequestHandler() {

                    @Override
                    public void onOK(String errMsg, JSONObject retData) {
                        super.onOK(errMsg, retData);
                        ld.dismiss();
                        // The shared instance must be replaced before initView runs, because
                        // initView and every click handler read the title, times, counts and money
                        // from PaperInfo.sharedInstance(), not from retData.
                        PaperInfo.sharedInstance().setInstance(new Gson().fromJson(retData.toString(), PaperInfo.class));
                        // initView branches on this field, so it has to be set from the fresh
                        // status first.
                        menuscriptState = PaperInfo.sharedInstance().getStatus();

                        initView();
                    }

                    @Override
                    public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                        ld.dismiss();
                        // initView is not called on error, so the page keeps its layout defaults
                        // and menuscriptState stays "0".
                        showAlert("订单信息有误！");
                        return true;
                    }

                    @Override
                    public void onTimeout() {
                        ld.dismiss();
                    }
                });

        // Wired here in doCreate rather than in a callback, so the back button is active whatever
        // the request outcome.
        initEvent();
    }


    /*
     *初始化VIew
     */
    private void initView() {
        // All texts come from the shared PaperInfo, which the onOK callback refreshed just before
        // this call.
        rmmsDocTitle.setText(PaperInfo.sharedInstance().getTitle());
        // Formatted once and reused as the date line in the status 7, assessing and step-4
        // branches below.
        String updateTime = HHTimeUtil.timeStampToStr(PaperInfo.sharedInstance().getModifiedTime());
        rmmsDocUpdateTime.setText(String.format("更新时间：%s", updateTime));
        rmmsUploadPaperTime.setText(HHTimeUtil.timeStampToStr(PaperInfo.sharedInstance().getModifiedTime()));

        // Step 2 applies to any status in the prepareReview set. Within it only "1" (apply for
        // review), "2" (pay) and "6" (check done, waiting) get text and a button; any other member
        // only enlarges the step-2 icon.
        if (Arrays.asList(HHAppConstants.Bimt.prepareReview).contains(menuscriptState)) {
            updateStateIcon(2);

            if ("1".equals(menuscriptState)) {
                rmmsGoReviewText.setVisibility(View.VISIBLE);
                rmmsGoReviewText.setText("完善稿件信息，申请同行评审，即可享受全球顶尖专家对您稿件的点评和指导");

                rmmsGoReview.setVisibility(View.VISIBLE);
                rmmsGoReview.setText("去评审");
                rmmsGoReview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BRouter.open(context, RouteRule.RMenuscriptApply);
                    }
                });
            } else if ("2".equalsIgnoreCase(menuscriptState)) {
                rmmsGoReviewText.setVisibility(View.VISIBLE);
                // Builds the sentence from the expert count and the remit money; for example, 3
                // experts and 600 read as 3 experts and 600 yuan in total.
                rmmsGoReviewText.setText("您已选择了" + PaperInfo.sharedInstance().getExpertCount() + "位专家对你的论文进行评审，总计费用" + PaperInfo.sharedInstance().getRemitMoney() + "元");

                rmmsGoReview.setVisibility(View.VISIBLE);
                rmmsGoReview.setText("去支付");
                rmmsGoReview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The payment page gets the amount and order code through the shared
                        // OrderAdd parameter map, not through the route.
                        Map<String, String> pMap = new HashMap<>();
                        pMap.put("payMoney", PaperInfo.sharedInstance().getRemitMoney());
                        pMap.put("orderCode", PaperInfo.sharedInstance().getOrderCode());

                        OrderAdd.sharedInstance().setParasMap(pMap);
                        BRouter.open(context, RouteRule.PayBill);
                    }
                });
            } else if ("6".equalsIgnoreCase(menuscriptState)) {
                rmmsGoReviewText.setVisibility(View.VISIBLE);
                rmmsGoReviewText.setText("复制比检测完成，等待专家处理");

                // Status 6 has nothing left for the user to do, so the button is hidden and only
                // the text shows.
                rmmsGoReview.setVisibility(View.GONE);
            }
        } else if ("3".equalsIgnoreCase(menuscriptState) || "7".equalsIgnoreCase(menuscriptState)) {
            TextView rmm3Text = (TextView) rmms3.findViewById(R.id.rmms3_text);
            TextView rmm3Text1 = (TextView) rmms3.findViewById(R.id.rmms3_text1);
            TextView rmm3Text2 = (TextView) rmms3.findViewById(R.id.rmms3_text2);
            TextView rmm3Text3 = (TextView) rmms3.findViewById(R.id.rmms3_text3);
            TextView rmm3Text4 = (TextView) rmms3.findViewById(R.id.rmms3_text4);
            TextView rmm3Text5 = (TextView) rmms3.findViewById(R.id.rmms3_text5);
            TextView rmm3Text6 = (TextView) rmms3.findViewById(R.id.rmms3_text6);

            // Colours the step-3 title; updateStateIcon(3) then swaps and enlarges its icon.
            rmm3Text.setTextColor(getResources().getColor(R.color.defaultColor));
            updateStateIcon(3);
            if ("7".equalsIgnoreCase(menuscriptState)) {
                setTextViewValue(rmm3Text1, "专家已经提交评审意见，您可查看评审意见");
                setTextViewValue(rmm3Text2, "查看评审意见");
                setTextViewValue(rmm3Text3, "如对评审结果满意，可终止评审");
                setTextViewValue(rmm3Text4, "终止评审");
                setTextViewValue(rmm3Text5, "您也可以根据专家意见修改稿件，通过电脑登录");
                // Appends an HTML-coloured span to the sentence set just above; append keeps the
                // preceding text.
                rmm3Text5.append(Html.fromHtml("<font color='#20b596'>www.review-site.example</font>上传修改稿，这是您的第 1 次评审，针对该稿件您还可以复审 1 次"));
                setTextViewValue(rmm3Text6, updateTime);

            } else if (PaperInfo.sharedInstance().getAssessCount() == 0) {
                setTextViewValue(rmm3Text1, "专家正在评审...");
            } else if (PaperInfo.sharedInstance().getAssessCount() > 0) {
                setTextViewValue(rmm3Text1, "专家正在评审中，已有" + PaperInfo.sharedInstance().getAssessCount() + "位专家提交评审意见");

                setTextViewValue(rmm3Text2, "查看评审意见");
                setTextViewValue(rmm3Text6, updateTime);
            }
            // Both listeners are attached in every status-3/7 case; they only matter when their
            // views are visible.
            rmm3Text2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HHToast.toastHint(context, "查看评审意见");
                    // Step 3 opens the comments page with "0"; the step-4 branch passes "1".
                    BRouter.open(context, RouteRule.ReviewComments, "0");
                }
            });

            rmm3Text4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BRouter.open(context, RouteRule.TerminateReview);
                }
            });

        } else if ("4".equalsIgnoreCase(menuscriptState) || "5".equalsIgnoreCase(menuscriptState)) {
            TextView rmm3Text = (TextView) rmms3.findViewById(R.id.rmms3_text);
            rmm3Text.setTextColor(getResources().getColor(R.color.defaultColor));

            TextView rmm2Text = (TextView) rmms2.findViewById(R.id.rmms2_text);
            rmm2Text.setTextColor(getResources().getColor(R.color.defaultColor));

            TextView rmms4Text = (TextView) rmms4.findViewById(R.id.rmms4_text);
            TextView rmms4Text1 = (TextView) rmms4.findViewById(R.id.rmms4_text1);
            LinearLayout rmms4Wrapbtn = (LinearLayout) rmms4.findViewById(R.id.rmms4_wrap_btn);
            TextView rmms4Text2 = (TextView) rmms4.findViewById(R.id.rmms4_text2);
            TextView rmms4Text3 = (TextView) rmms4.findViewById(R.id.rmms4_text3);
            TextView rmms4Text4 = (TextView) rmms4.findViewById(R.id.rmms4_text4);
            updateStateIcon(4);
            rmms4Text.setTextColor(getResources().getColor(R.color.defaultColor));

            // isEvaluate and publish must parse as integers. Only the value 1 counts as true;
            // anything else takes the else branch.
            if (Integer.parseInt(PaperInfo.sharedInstance().getIsEvaluate()) == 1) {
                if (Integer.parseInt(PaperInfo.sharedInstance().getPublish()) == 1) {
                    setTextViewValue(rmms4Text1, "您已完成评审服务");

                    rmms4Wrapbtn.setVisibility(View.VISIBLE);
                    // Evaluated and published: the action button is hidden, so only "view
                    // comments" shows in the button row.
                    rmms4Text2.setVisibility(View.GONE);

                    rmms4Text3.setText("查看评审意见");

                    setTextViewValue(rmms4Text4, updateTime);

                    rmms4Text2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the publish-result page at its first step, where the journal
                            // name is entered.
                            BRouter.open(context, RouteRule.RPublishResult, "step_one");
                        }
                    });
                } else {
                    setTextViewValue(rmms4Text1, "期待您与我们分享发表结果");
                    rmms4Wrapbtn.setVisibility(View.VISIBLE);
                    rmms4Text2.setText("发表结果");
                    rmms4Text3.setText("查看评审意见");

                    setTextViewValue(rmms4Text4, updateTime);
                    rmms4Text2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BRouter.open(context, RouteRule.RPublishResult, "step_one");
                        }
                    });
                }
            } else {
                // Not yet evaluated: the first button leads to rating the experts, whatever the
                // publish flag holds.
                setTextViewValue(rmms4Text1, "评审已终止，请对此次评审服务进行评价");
                rmms4Wrapbtn.setVisibility(View.VISIBLE);
                rmms4Text2.setText("去评价");
                rmms4Text3.setText("查看评审意见");

                setTextViewValue(rmms4Text4, updateTime);
                rmms4Text2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BRouter.open(context, RouteRule.EvaluateExpert);
                    }
                });
            }
            // Shared by all three step-4 cases; opens the comments page with "1".
            rmms4Text3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HHToast.toastHint(context, "查看评审意见");
                    BRouter.open(context, RouteRule.ReviewComments, "1");
                }
            });
        }
    }

    /*
     * 各个步骤图标样式
     */
    private void updateStateIcon(int step) {
        // Only assigned in case 2.
        ImageView icon;

        // Step 3 swaps and enlarges the step-3 icon. Step 4 swaps the step-3 icon without
        // enlarging it, then swaps and enlarges the step-4 icon. Step 2 only enlarges its icon.
        // Any other value changes nothing.
        switch (step) {
            case 3:
                ImageView rmm3Icon = (ImageView) rmms3.findViewById(R.id.rmms3_icon);
                rmm3Icon.setImageResource(R.drawable.paper_state_review1);
                zoomInIcon(rmm3Icon);
                break;
            case 4:
                ImageView rmm3Icon1 = (ImageView) rmms3.findViewById(R.id.rmms3_icon);
                rmm3Icon1.setImageResource(R.drawable.paper_state_review1);

                ImageView rmms4Icon = (ImageView) rmms4.findViewById(R.id.rmms4_icon);
                rmms4Icon.setImageResource(R.drawable.paper_state_pend1);
                zoomInIcon(rmms4Icon);
                break;
            case 2:
                icon = (ImageView) rmms2.findViewById(R.id.rmms2_icon);
                zoomInIcon(icon);
                break;
        }
    }

    /*
     * ImageView 放大
     */
    private void zoomInIcon(ImageView icon) {
        // 1.2 makes the icon 20% larger in each direction; a 40px icon draws at 48px. Layout size
        // is unchanged, since scale only affects drawing.
        icon.setScaleX(1.2f);
        icon.setScaleY(1.2f);
    }

    /*
     * 为TextView赋值并显示
     */
    private void setTextViewValue(TextView tv, String text) {
        // Sets the view visible as well as setting its text, so a line hidden in the layout
        // appears once it gets text.
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                // Back just closes this page; the shared PaperInfo keeps the refreshed data.
                finish();
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Handles clicks by view id; only the go-review id is mapped, to the apply page, and other
        // ids are ignored.
        switch (v.getId()) {
            case R.id.rmms_go_review:
                BRouter.open(context, RouteRule.RMenuscriptApply);
                break;
        }
    }
}
