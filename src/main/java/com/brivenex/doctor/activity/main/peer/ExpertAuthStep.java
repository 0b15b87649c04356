/*
 * Runs a multi-step expert registration flow in one activity, where the route flag picks the panel
 * to show. The panels are: basic profile and languages, paper claim and reviewer status, a choice
 * of credential (organization email, ID card, passport or degree), and a final success or failure
 * panel. Each step writes its fields into the shared ExpertRegister singleton, sets its step
 * number and calls ExpertApi.expertRegister. On success it opens this same route again with the
 * next flag instead of switching panels in place. doCreate must read the flag before onStart picks
 * the panel, and the UIManager second stack gathers every step screen so the last panels can close
 * them together.
 */
package com.brivenex.doctor.activity.main.peer;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.model.ExpertEntity;
import com.brivenex.core.model.ExpertRegister;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.activity.main.personal.PersonalClaimedDoc;
import com.brivenex.doctor.api.ExpertApi;
import com.brivenex.doctor.api.UserApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.Paper;
import com.brivenex.doctor.view.BLinearLayout;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.ImageUtil;
import edu.dorreria.utils.data.HHBitmapUtil;
import edu.dorreria.utils.data.HHJsonUtil;
import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.data.Llog;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.HHUIUtil;
import edu.dorreria.utils.ui.UIManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Each instance shows one panel chosen by the route's flag segment, so moving between steps stacks
 * new instances of this activity.
 */
@ContentView(R.layout.expert_auth_step)
@Router("main/expert/step/:flag")
public class ExpertAuthStep extends BaseActivity {

    /**
     * Starts empty; if the intent carries no matching flag, no branch in onStart matches and every
     * step panel stays at its layout default.
     */
    private String mFlag = "";
    /**
     * Count of papers the server reports as claimed, filled by the step-two request; the Next
     * button checks it before allowing step two to submit.
     */
    private int claimedSize = 0;


    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;

    @ViewInject(R.id.eas_nav)
    private LinearLayout easNav;
    @ViewInject(R.id.eas_step_three)
    private RelativeLayout easStepThree;
    @ViewInject(R.id.eas_step_two)
    private RelativeLayout easStepTwo;
    @ViewInject(R.id.eas_step_one)
    private ScrollView easStepOne;
    @ViewInject(R.id.es6)
    private LinearLayout es6;
    @ViewInject(R.id.es7)
    private RelativeLayout es7;
    /**
     * Kept as a field because onActivityResult shows the picked image here; it is assigned only
     * when a card, passport or degree panel is built.
     */
    private ImageView es5UploadImg;


    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Registers this screen so clearSecondStack in the success and failure panels can close
        // all stacked step screens at once.
        UIManager.sharedInstance().addSecondStack(this);

        // The flag comes from the intent extras; getExtras() is dereferenced directly, so opening
        // this screen without extras throws here.
        mFlag = getIntent().getExtras().getString("flag");

        initEvent();
    }

    @Override
    protected void onStart() {
        // onStart runs again each time the user returns from a screen this flow opened, such as
        // PersonalUpdate. The panel is then rebuilt, which refreshes step one's texts and sends
        // step two's claimed-paper request again.
        super.onStart();

        // Flags match case-insensitively; "ONE" and "one" both pick step one. The three_card,
        // three_passport and three_edu flags share one panel, parameterised by the way string.
        if ("one".equalsIgnoreCase(mFlag)) {    //第一步基本信息
            showStepOneView();
        } else if ("two".equalsIgnoreCase(mFlag)) { //第二步 论文认领
            showStepTwoView();
        } else if ("three".equalsIgnoreCase(mFlag)) {    //第三步 认证
            showStepThreeView();
        } else if ("three_email".equalsIgnoreCase(mFlag)) {    //第三步 机构邮箱认证
            showThreeEmailView();
        } else if ("three_card".equalsIgnoreCase(mFlag)) {    //第三步 其他认证
            showThreeOtherWaysView("card");
        } else if ("three_passport".equalsIgnoreCase(mFlag)) {    //第三步 其他认证
            showThreeOtherWaysView("passport");
        } else if ("three_edu".equalsIgnoreCase(mFlag)) {    //第三步 其他认证
            showThreeOtherWaysView("edu");
        } else if ("auth_success".equalsIgnoreCase(mFlag)) {    //认证成功
            showAuthSuccess();
        } else if ("auth_error".equalsIgnoreCase(mFlag)) {    //认证失败
            showAuthError();
        }
    }

    /**
     * Shows the failure panel; its retry action clears every stacked step screen and restarts the
     * flow at step one.
     */
    private void showAuthError() {
        es7.setVisibility(View.VISIBLE);
        TextView es7Again = (TextView) es7.findViewById(R.id.es7_again);
        es7Again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHToast.toastHint(context, "失败失败，重新认证");
                // The stack is cleared before the new step-one screen opens, so that screen is not
                // removed with the old ones.
                UIManager.sharedInstance().clearSecondStack();
                BRouter.open(context, RouteRule.ExpertAuthStep, "one");
            }
        });
    }

    /**
     * Shows the success panel; confirming clears the stacked step screens and goes to the main
     * page with argument 1.
     */
    private void showAuthSuccess() {
        es6.setVisibility(View.VISIBLE);

        TextView es6Submit = (TextView) es6.findViewById(R.id.es6_submit);
        es6Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.sharedInstance().clearSecondStack();
                BRouter.redirectMainPage(context, 1);
            }
        });

    }

    /**
     * Fills the shared credential panel for the given way and records its credential type code:
     * "card" is 1, "passport" is 2, "edu" is 3. Any other way leaves the texts blank and the type
     * unchanged, but the panel is still shown.
     */
    private void showThreeOtherWaysView(String way) {
        easStepThree.setVisibility(View.VISIBLE);

        LinearLayout es5 = (LinearLayout) easStepThree.findViewById(R.id.es5);
        es5.setVisibility(View.VISIBLE);

        ImageView es5TitleImg = (ImageView) es5.findViewById(R.id.es5_title_img);
        TextView es5Title = (TextView) es5.findViewById(R.id.es5_title);
        final EditText es5Num = (EditText) es5.findViewById(R.id.es5_num);
        TextView es5Tips = (TextView) es5.findViewById(R.id.es5_tips);
        // Assigned here so the picked image can be placed into this view when the picker returns.
        es5UploadImg = (ImageView) es5.findViewById(R.id.es5_upload_img);
        TextView esSubmit = (TextView) es5.findViewById(R.id.es5_submit);

        if ("card".equalsIgnoreCase(way)) {
            es5TitleImg.setImageResource(R.drawable.card2);
            es5Title.setText("居民身份证认证");
            es5Num.setHint("请输入身份证号码");
            es5Tips.setText("身份证照片（正面）");
            ExpertRegister.sharedInstance().setCredentialType("1");// 1、身份证 2、护照 3、最高学历
        } else if ("passport".equalsIgnoreCase(way)) {
            es5TitleImg.setImageResource(R.drawable.es3_passport);
            es5Title.setText("护照认证");
            es5Num.setHint("请输入护照证件号码");
            es5Tips.setText("护照照片");
            ExpertRegister.sharedInstance().setCredentialType("2");
        } else if ("edu".equalsIgnoreCase(way)) {
            es5TitleImg.setImageResource(R.drawable.es3_edu);
            es5Title.setText("最高学历证书");
            es5Num.setHint("请输入最高学历证书号码");
            es5Tips.setText("最高学历证书照片");
            ExpertRegister.sharedInstance().setCredentialType("3");
        }

        es5UploadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery picker with request code 1; the result arrives in
                // onActivityResult.
                startActivityForResult(INTENT_ACTION_PICK(), 1);
            }
        });


        esSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is sent as typed; only a blank entry is rejected, and no format check
                // applies to any credential type.
                String cNum = es5Num.getText().toString();
                if (HHStringUtil.isBlank(cNum)) {
                    showAlert("请输入证件号！");
                } else {
                    ExpertRegister.sharedInstance().setCredentialNo(cNum);
                    // Step "3" marks this request as the credential submission. Success opens the
                    // success panel and an error opens the failure panel, each as a new instance.
                    ExpertRegister.sharedInstance().setStep("3");
                    // 发起提交认证申请
                    ExpertApi.expertRegister(new DefaultJsonRequestHandler() {
                        @Override
                        public void onOK(String errMsg, JSONObject retData) {
                            super.onOK(errMsg, retData);
                            BRouter.open(context, RouteRule.ExpertAuthStep, "auth_success");
                        }

                        @Override
                        public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                            // The failure panel opens before the base handler runs, so any default
                            // error handling happens on top of the navigation.
                            BRouter.open(context, RouteRule.ExpertAuthStep, "auth_error");
                            return super.onErr(errNum, errMsg, retData);
                        }
                    });
                }
            }
        });
    }

    public static Intent INTENT_ACTION_PICK() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked image is decoded, shown, saved to a file named by the current time in
        // milliseconds, and its path is uploaded. If reading or saving throws, the user is told
        // and nothing is uploaded.
        if (data != null) {
            // The same data string is used both to decode the bitmap and, at the end, to display
            // the image through ImageUtil.
            String result = data.getDataString();
            Uri uri = Uri.parse(result);
            ContentResolver cr = context.getContentResolver();
            String path = null;
            try {
                InputStream in = cr.openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // The stream is closed right after decoding; the bitmap stays in memory for
                // display and saving.
                in.close();
                es5UploadImg.setImageBitmap(bitmap);
                // The file name is the current time in milliseconds, so a second pick in the same
                // session writes a new file and does not reuse the old one.
                path = HHBitmapUtil.saveBitmapFile(bitmap, String.valueOf(System.currentTimeMillis()));
            } catch (Exception e) {
                Llog.e(e);
                HHToast.toastHint(context, "图片读取失败，请重新选择");
                return;
            }

            // path is set whenever this point is reached, because any failure above returns early.
            // The upload runs asynchronously and its server message is shown as a toast in both
            // outcomes.
            ExpertApi.expertChangePhoto(path, new DefaultJsonRequestHandler() {
                @Override
                public void onOK(String errMsg, JSONObject retData) {
                    super.onOK(errMsg, retData);
                    HHToast.toastHint(context, errMsg);
                }

                @Override
                public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                    HHToast.toastHint(context, errMsg);
                    return super.onErr(errNum, errMsg, retData);
                }
            });
            // Runs without waiting for the upload, so the view shows the picked image even if the
            // upload later fails.
            ImageUtil.displayImage(es5UploadImg, result);
        }
    }

    /**
     * Builds the organization-email panel: one button requests a code to the typed email, the
     * other checks the code and then submits the registration.
     */
    private void showThreeEmailView() {
        easStepThree.setVisibility(View.VISIBLE);
        LinearLayout es4 = (LinearLayout) easStepThree.findViewById(R.id.es4);
        final EditText es4Email = (EditText) easStepThree.findViewById(R.id.es4_email);

        final EditText es4Code = (EditText) easStepThree.findViewById(R.id.es4_code);

        TextView es4Send = (TextView) easStepThree.findViewById(R.id.es4_send);
        TextView es4Submit = (TextView) easStepThree.findViewById(R.id.es4_submit);

        es4.setVisibility(View.VISIBLE);

        // On the test server the email field is prefilled to speed up manual testing of this step.
        if (HHProfile.isTestServer) {
            es4Email.setText("tester@doctorapp.example");
        }

        es4Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = es4Email.getText().toString();
                // The email is stored in ExpertRegister only after it passes the format check; the
                // code request that follows takes no email argument.
                if (!HHStringUtil.isEmail(email)) {
                    HHToast.toastHint(context, "邮箱格式不正确，请重新输入！");
                } else {
                    ExpertRegister.sharedInstance().setOrgEmail(email);
                    // 发起Code请求
                    ExpertApi.expertSendOrgEmail(new DefaultJsonRequestHandler() {
                        @Override
                        public void onOK(String errMsg, JSONObject retData) {
                            super.onOK(errMsg, retData);
                        }
                    });
                }
            }
        });

        es4Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toast appears before validation, so it also shows when the code turns out
                // to be blank.
                HHToast.toastHint(context, "提交申请");
                String code = es4Code.getText().toString();
                if (HHStringUtil.isBlank(code)) {
                    HHToast.toastHint(context, "验证码不能为空，请重新输入！");
                } else {
                    // Type 4 marks organization-email authentication, on top of types 1 to 3 used
                    // by the other credential panels.
                    ExpertRegister.sharedInstance().setCredentialType("4");// 1、身份证 2、护照 3、最高学历 4、机构邮箱
                    ExpertRegister.sharedInstance().setOrgEmailCode(code);
                    // 发起验证码检查
                    ExpertApi.expertCheckEmailCode(code, new DefaultJsonRequestHandler() {
                        @Override
                        public void onOK(String errMsg, JSONObject retData) {
                            super.onOK(errMsg, retData);
                            ExpertRegister.sharedInstance().setStep("3");
                            // 发起提交认证申请
                            ExpertApi.expertRegister(new DefaultJsonRequestHandler() {
                                @Override
                                public void onOK(String errMsg, JSONObject retData) {
                                    super.onOK(errMsg, retData);
                                    BRouter.open(context, RouteRule.ExpertAuthStep, "auth_success");
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the credential menu; each of its four tiles opens a new instance of this screen with a
     * sub-flag for one credential panel.
     */
    private void showStepThreeView() {
        easStepThree.setVisibility(View.VISIBLE);
        LinearLayout es3Main = (LinearLayout) easStepThree.findViewById(R.id.es3_main);
        FrameLayout es3Email = (FrameLayout) easStepThree.findViewById(R.id.es3_email);
        FrameLayout es3Card = (FrameLayout) easStepThree.findViewById(R.id.es3_card);
        FrameLayout es3Edu = (FrameLayout) easStepThree.findViewById(R.id.es3_edu);
        FrameLayout es3Passport = (FrameLayout) easStepThree.findViewById(R.id.es3_passport);

        es3Main.setVisibility(View.VISIBLE);

        es3Email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHToast.toastHint(context, "选择机构邮箱认证");
                BRouter.open(context, RouteRule.ExpertAuthStep, "three_email");
            }
        });

        es3Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHToast.toastHint(context, "选择居民身份证认证");
                BRouter.open(context, RouteRule.ExpertAuthStep, "three_card");
            }
        });

        es3Passport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHToast.toastHint(context, "选择护照认证");
                BRouter.open(context, RouteRule.ExpertAuthStep, "three_passport");
            }
        });

        es3Edu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHToast.toastHint(context, "选择最高学历认证");
                BRouter.open(context, RouteRule.ExpertAuthStep, "three_edu");
            }
        });


    }

    /**
     * Builds step two: reviewer-status radio rows, the claimed-paper count and list loaded from
     * the server, and a Next button gated on at least one claimed paper.
     */
    private void showStepTwoView() {
        easStepTwo.setVisibility(View.VISIBLE);

        final TextView estClaim = (TextView) easStepTwo.findViewById(R.id.est_claim);// 认领论文
        TextView estNext = (TextView) easStepTwo.findViewById(R.id.est_next);// 下一步

        final TextView estClaimHasDocs = (TextView) easStepTwo.findViewById(R.id.est_claim_has_docs);// 已有论文 认领论文
        final ListView estListview = (ListView) easStepTwo.findViewById(R.id.est_listview);// 论文列表
        final FrameLayout estNoDocs = (FrameLayout) easStepTwo.findViewById(R.id.est_no_docs);// 无论文

        final TextView eas2Tips2 = (TextView) easStepTwo.findViewById(R.id.eas2_tips2);// 已领取论文数量

        final LinearLayout es2WrapRg = (LinearLayout) easStepTwo.findViewById(R.id.eas2_wrap_rg);// 单选按钮组
        final LinearLayout es2WrapRadioEt = (LinearLayout) easStepTwo.findViewById(R.id.es2_wrap_radio_et);// 外层容器
        final EditText es2RadioEt = (EditText) easStepTwo.findViewById(R.id.es2_radio_et);

        // 单选按钮 设置问题
        for (int i = 0; i < es2WrapRg.getChildCount(); i++) {
            final View v = es2WrapRg.getChildAt(i);
            if (v instanceof LinearLayout) {
                // Only LinearLayout children are treated as radio rows. The first row is selected
                // and the journal field hidden, and ExpertRegister's isReviewExpert is set to match.
                if (i == 0) {
                    setDisable(es2WrapRg);
                    final ImageButton ib1 = (ImageButton) v.findViewById(R.id.eas2_rg1_ib);
                    ib1.setSelected(true);
                    es2WrapRadioEt.setVisibility(View.GONE);
                    ExpertRegister.sharedInstance().setIsReviewExpert("2");
                }
                // Row 1 sets reviewer status "2" and hides the journal field; row 2 sets "1" and
                // shows it. Row 2 also stores the journal text present at click time, but Next
                // reads the field again, so later typing is not lost.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.eas2_rg1:
                                setDisable(es2WrapRg);
                                ImageButton ib1 = (ImageButton) v.findViewById(R.id.eas2_rg1_ib);
                                ib1.setSelected(true);
                                es2WrapRadioEt.setVisibility(View.GONE);
                                ExpertRegister.sharedInstance().setIsReviewExpert("2"); // 1、是审稿专家 2、不是审稿专家
                                break;
                            case R.id.eas2_rg2:
                                setDisable(es2WrapRg);
                                ImageButton ib2 = (ImageButton) v.findViewById(R.id.eas2_rg2_ib);
                                ib2.setSelected(true);
                                es2WrapRadioEt.setVisibility(View.VISIBLE);
                                ExpertRegister.sharedInstance().setIsReviewExpert("1"); // 1、是审稿专家 2、不是审稿专家
                                ExpertRegister.sharedInstance().setPeriodicalName(es2RadioEt.getText().toString());
                                break;
                        }
                    }
                });
            }
        }


        // 获取已有论文
        UserApi.userFindClaimedDocs(new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                ld.dismiss();
                super.onOK(errMsg, retData);
                JSONArray jsonArray = HHJsonUtil.getJSONArray(retData, "data");

                // claimedSize stays 0 until this response arrives, so Next pressed before then
                // shows the claim tip.
                claimedSize = jsonArray.length();

                eas2Tips2.setText("发表过的论文（共" + claimedSize + "篇）");
                if (claimedSize > 0) {
                    estClaimHasDocs.setVisibility(View.VISIBLE);
                    estListview.setVisibility(View.VISIBLE);
                    estNoDocs.setVisibility(View.GONE);

                    // The adapter is an inner class of PersonalClaimedDoc, so an outer instance is
                    // created only to build it; mode 1 is passed to the adapter as given.
                    PersonalClaimedDoc pc = new PersonalClaimedDoc();
                    PersonalClaimedDoc.PersonalClaimDocAdapter adapter = pc.new PersonalClaimDocAdapter(context, Paper.getDataLists(jsonArray), 1);
                    estListview.setAdapter(adapter);

                    estClaimHasDocs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HHToast.toastHint(context, "认领论文");
                            BRouter.open(context, RouteRule.PersonalClaimDoc);
                        }
                    });

                } else {
                    estNoDocs.setVisibility(View.VISIBLE);
                    estClaim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HHToast.toastHint(context, "认领论文");
                            BRouter.open(context, RouteRule.PersonalClaimDoc);
                        }
                    });
                }

            }
        });


        // Next submits step two only when the server has reported at least one claimed paper;
        // otherwise it shows the claim tip fragment.
        estNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (claimedSize > 0) {
                    String isReviewExpert = ExpertRegister.sharedInstance().getIsReviewExpert();
                    if ("1".equals(isReviewExpert)) {
                        String value = es2RadioEt.getText().toString();
                        if (HHStringUtil.isBlank(value)) {
                            showAlert("请填写担任过的审稿专家！");
                            return;
                        }

                        // Comma-separated journal names are re-joined with "||". For example
                        // "A,B,C" becomes "A||B||C". Because String.split drops trailing empty
                        // parts, "A,B," becomes "A||B". Text without an ASCII comma is stored
                        // unchanged.
                        StringBuffer sb = new StringBuffer();
                        if (value.indexOf(",") != -1) {
                            String[] values = value.split(",");
                            for (int i = 0; i < values.length; i++) {
                                if (i == 0) {
                                    sb.append(values[i]);
                                } else {
                                    sb.append("||" + values[i]);
                                }
                            }
                        } else {
                            sb.append(value);
                        }

                        ExpertRegister.sharedInstance().setPeriodicalName(sb.toString());
                    }
                    // Step "2" is set even for non-reviewers, whose stored journal name is left as
                    // it was; success opens the credential menu as a new instance.
                    ExpertRegister.sharedInstance().setStep("2");

                    ExpertApi.expertRegister(new DefaultJsonRequestHandler() {
                        @Override
                        public void onOK(String errMsg, JSONObject retData) {
                            super.onOK(errMsg, retData);
                            BRouter.open(context, RouteRule.ExpertAuthStep, "three");
                        }
                    });
                } else {
                    popClaimedTips();
                }
            }
        });

        // Hides the per-row action button in each list row attached at this moment.
        for (int i = 0; i < estListview.getChildCount(); i++) {
            View v = estListview.getChildAt(i);
            LinearLayout btn = (LinearLayout) v.findViewById(R.id.wrap_pci_btn);
            btn.setVisibility(View.GONE);
        }

    }

    /**
     * Places the NotReader fragment into the eas_alert container. Because it is added to the back
     * stack, pressing back removes it instead of closing the activity.
     */
    private void popClaimedTips() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        fragmentTransaction.replace(R.id.eas_alert, new NotReader());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    // 重置radio
    private void setDisable(LinearLayout ll) {
        for (int i = 0; i < ll.getChildCount(); i++) {
            View v = ll.getChildAt(i);
            if (v instanceof LinearLayout) {
                for (int j = 0; j < ((LinearLayout) v).getChildCount(); j++) {
                    View v2 = ((LinearLayout) v).getChildAt(j);
                    if (v2 instanceof ImageButton) {
                        v2.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Builds step one: profile rows filled from ExpertEntity, two language checkboxes, and the
     * agreement checkbox. Submit requires the agreement, at least one language and no blank
     * required row before it registers with step "1".
     */
    private void showStepOneView() {
        easStepOne.setVisibility(View.VISIBLE);

        BLinearLayout eas1Name = (BLinearLayout) easStepOne.findViewById(R.id.eas1_name);
        BLinearLayout eas1Unit = (BLinearLayout) easStepOne.findViewById(R.id.es1_unit);
        BLinearLayout eas1Department = (BLinearLayout) easStepOne.findViewById(R.id.es1_department);
        BLinearLayout eas1ProfessionalTitle = (BLinearLayout) easStepOne.findViewById(R.id.es1_professional_title);// 专业职称
        BLinearLayout eas1Degree = (BLinearLayout) easStepOne.findViewById(R.id.es1_degree);
        BLinearLayout eas1Phone = (BLinearLayout) easStepOne.findViewById(R.id.es1_phone);
        BLinearLayout eas1Email = (BLinearLayout) easStepOne.findViewById(R.id.es1_email);
        TextView eas1Document = (TextView) easStepOne.findViewById(R.id.es1_document);// 协议

        // 语言
        final List<String> lists = getLanguageCodes();

        final ImageButton eas1Ck1 = (ImageButton) easStepOne.findViewById(R.id.eas1_ck1);
        ((View) eas1Ck1.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (eas1Ck1.isSelected()) {
                    eas1Ck1.setSelected(false);
                    // The contains checks stop duplicates. For example, with the list ["3"],
                    // ticking the second box gives ["3","4"] and stores "3,4"; unticking the first
                    // then stores "4".
                    if (lists.contains("3")) {
                        lists.remove("3");
                    }
                } else {
                    eas1Ck1.setSelected(true);
                    if (!lists.contains("3")) {
                        lists.add("3");
                    }
                }
                ExpertRegister.sharedInstance().setPartTimeCodeId(convertLanguageCodes(lists));
            }
        });
        final ImageButton eas1Ck2 = (ImageButton) easStepOne.findViewById(R.id.eas1_ck2);
        ((View) eas1Ck2.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eas1Ck2.isSelected()) {
                    eas1Ck2.setSelected(false);
                    if (lists.contains("4")) {
                        lists.remove("4");
                    }
                } else {
                    eas1Ck2.setSelected(true);
                    if (!lists.contains("4")) {
                        lists.add("4");
                    }
                }
                ExpertRegister.sharedInstance().setPartTimeCodeId(convertLanguageCodes(lists));
            }
        });

        // The boxes show the codes kept from an earlier visit.
        eas1Ck1.setSelected(lists.contains("3"));
        eas1Ck2.setSelected(lists.contains("4"));

        // The agreement box starts ticked every time this panel is built, even if the user
        // unticked it before leaving for an edit screen.
        final ImageButton es1Ck = (ImageButton) easStepOne.findViewById(R.id.es1_ck);
        es1Ck.setSelected(true);

        // The agreement title is rendered from HTML so its title part shows in the highlight
        // color.
        eas1Document.setText(Html.fromHtml("我已阅读并接受<font color='#3BB095'>《专家协议》</font>"));

        eas1Document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHUIUtil.toDownloadURl(context, "http://app.doctorapp.example/mobile/userPrivacy");// 隐私声明、专家协议
            }
        });


        // Each row's right-hand text comes from the cached ExpertEntity; the completeness check at
        // submit reads these texts and not the server.
        ExpertEntity expert = ExpertEntity.sharedInstance();
        eas1Name.setRightText(expert.getName());
        eas1Unit.setRightText(expert.getUnit());
        eas1Department.setRightText(expert.getDepartemnt());
        eas1ProfessionalTitle.setRightText(expert.getProfessionalTitle());
        eas1Degree.setRightText(expert.getEducationBackgroundName());
        eas1Phone.setRightText(expert.getMobile());
        eas1Email.setRightText(expert.getEmail());

        // 初始化专家信息
        initExpertInfo();

        // 收集需要验证的项目
        final List<BLinearLayout> validateList = new ArrayList<>();

        eas1Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each edit row stores false under isSubmit before opening its PersonalUpdate
                // editor, whose key selects the field to edit.
                HHSharedPreferencesUtil.put(context, "isSubmit", false);// 是否提交过
                BRouter.open(context, RouteRule.PersonalUpdate, "updateName");
            }
        });
        validateList.add(eas1Name);

        eas1Unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHSharedPreferencesUtil.put(context, "isSubmit", false);// 是否提交过
                BRouter.open(context, RouteRule.PersonalUpdate, "address_province");// 单位
            }
        });
        validateList.add(eas1Unit);

        eas1Department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHSharedPreferencesUtil.put(context, "isSubmit", false);// 是否提交过
                BRouter.open(context, RouteRule.PersonalUpdate, "department");// 部门
            }
        });
        validateList.add(eas1Department);

        eas1ProfessionalTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHSharedPreferencesUtil.put(context, "isSubmit", false);// 是否提交过
                BRouter.open(context, RouteRule.PersonalUpdate, "jobTitle");// 专业职称
            }
        });
        validateList.add(eas1ProfessionalTitle);

        eas1Degree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHSharedPreferencesUtil.put(context, "isSubmit", false);// 是否提交过
                BRouter.open(context, RouteRule.PersonalUpdate, "highest");// 学位
            }
        });
        validateList.add(eas1Degree);

        eas1Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHSharedPreferencesUtil.put(context, "isSubmit", false);// 是否提交过
                BRouter.open(context, RouteRule.PersonalUpdate, "updateMobile");// 电话
            }
        });

        eas1Email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHSharedPreferencesUtil.put(context, "isSubmit", false);// 是否提交过
                BRouter.open(context, RouteRule.PersonalUpdate, "updateEmail");// 邮箱
            }
        });
        validateList.add(eas1Email);


        // Toggles the agreement box; submit checks this selected state first.
        es1Ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
            }
        });

        TextView easStepSubmit = (TextView) easStepOne.findViewById(R.id.eas_step_submit);
        easStepSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in a fixed order: agreement, then at least one language, then profile
                // completeness. Only the first failing check raises an alert.
                if (!es1Ck.isSelected()) {
                    showAlert("请阅读协议！");
                    return;
                }
                ExpertRegister.sharedInstance().setStep("1");
                // Languages are checked before completeness, so with no language ticked the user
                // sees the language alert even if the profile is also incomplete.
                if (lists.size() >= 1) {
                    ExpertRegister.sharedInstance().setPartTimeCodeId(convertLanguageCodes(lists));

                    // 检查完整性
                    boolean incomplete = false;

                    for (int i = 0; i < validateList.size(); i++) {
                        BLinearLayout bLinearLayout = validateList.get(i);
                        if (HHStringUtil.isBlank(bLinearLayout.getRightText())) {
                            incomplete = true;
                            break;
                        }
                    }

                    // 资料完整性有问题，则提示
                    if (incomplete) {
                        showAlert("请完善个人资料！");
                        return;
                    }

                    // The loading dialog is dismissed in every outcome. On success step two opens
                    // as a new instance.
                    ld.show();
                    ExpertApi.expertRegister(new DefaultJsonRequestHandler() {
                        @Override
                        public void onOK(String errMsg, JSONObject retData) {
                            ld.dismiss();
                            BRouter.open(context, RouteRule.ExpertAuthStep, "two");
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

                } else {
                    showAlert("请选择语言种类！");
                }
            }
        });

    }

    /**
     * Joins codes with commas in list order. For example ["4","3"] becomes "4,3", and an empty
     * list gives "", which getLanguageCodes reads back as an empty list.
     */
    private String convertLanguageCodes(List lists) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lists.size(); i++) {
            if (i == 0) {
                sb.append(lists.get(i));
            } else {
                sb.append("," + lists.get(i));
            }
        }

        return sb.toString();
    }

    /**
     * Reverses convertLanguageCodes: "3,4" becomes ["3","4"] and a blank value an empty list. The
     * order is kept, so the ticked boxes reflect the stored codes.
     */
    private List<String> getLanguageCodes() {
        String languageCodes = ExpertRegister.sharedInstance().getPartTimeCodeId();
        List list;
        if (!HHStringUtil.isBlank(languageCodes)) {
            String[] codes = languageCodes.split(",");
            // 需可修改的列表，勾选语言时会增删元素
            list = new ArrayList<>(Arrays.asList(codes));
        } else {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Copies identity, unit, department, degree and title fields from ExpertEntity into
     * ExpertRegister, turning numeric ids into strings with String.valueOf. It also resets the
     * credential photo id and the email code to empty, so revisiting step one clears any code
     * entered before.
     */
    private void initExpertInfo() {
        ExpertEntity expert = ExpertEntity.sharedInstance();
        ExpertRegister er = ExpertRegister.sharedInstance();

        er.setMemberId(String.valueOf(expert.getMemberId()));// 用户ID
        er.setLastName(expert.getLastName());// 姓
        er.setFirstName(expert.getFirstName());// 名
        er.setDepartemnt(expert.getDepartemnt());// 部门
        er.setEducationBackgroundId(String.valueOf(expert.getEducationBackgroundId()));
        er.setUnitId(String.valueOf(expert.getUnitId()));// ExpertEntity 单位ID
        er.setUnit(expert.getUnit());// ExpertEntity 单位
        er.setProfessionalTitleId(String.valueOf(expert.getProfessionalTitleId()));//  专业职称ID
        er.setCredentialPhotoId("");// 证件照片ID
        er.setOrgEmail(expert.getOrgEmail());// 机构邮箱
        er.setOrgEmailCode("");// 机构邮箱验证码

        // Stores the same ExpertEntity instance back as the shared instance.
        ExpertEntity.setInstance(expert);
    }

    /**
     * The back button closes only this screen; earlier step screens stay in the second stack below
     * it.
     */
    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
    }
}
