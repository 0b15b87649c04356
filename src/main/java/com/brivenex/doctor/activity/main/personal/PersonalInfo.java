/*
 * Shows the user's profile and routes each tappable row to the screen that edits it. On create it
 * runs a sign-in with the stored login name and password behind a loading dialog. The fields are
 * filled from the shared UserEntity in onStart, so they are re-read whenever the user comes back
 * from an edit screen. Each edit row sets the isSubmit preference to true and then opens the
 * PersonalUpdate route with a key naming the field. The avatar row starts a gallery pick whose
 * result changeUserPhoto uploads.
 */
package com.brivenex.doctor.activity.main.personal;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.model.UserEntity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.core.ui.layout.RoundImageView;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.UserApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.ImageUtil;
import edu.dorreria.utils.network.AutoLogin;
import edu.dorreria.utils.network.base.DefaultRequestHandler;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@Router("main/personal/info")
@ContentView(R.layout.personal_info)
public class PersonalInfo extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    @ViewInject(R.id.pi_name_text)
    private TextView nameText;
    @ViewInject(R.id.pi_company_text)
    private TextView companyText;
    @ViewInject(R.id.pi_department_text)
    private TextView departmentText;
    @ViewInject(R.id.pi_title_text)
    private TextView titleText;
    @ViewInject(R.id.pi_highest_text)
    private TextView highestText;
    @ViewInject(R.id.pi_claimed_text)
    private TextView piClaimedText;
    @ViewInject(R.id.pi_user_img)
    private RoundImageView userImg;
    @ViewInject(R.id.pi_title)
    private FrameLayout piTitle;
    @ViewInject(R.id.pi_claim_doc)
    private FrameLayout piClaimDoc;
    @ViewInject(R.id.pi_department)
    private FrameLayout piDepartment;
    @ViewInject(R.id.pi_study_sterms)
    private FrameLayout studySterms;
    private UserEntity user;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        loadPersonalData();
        initView();
        initEvent();
    }

    /**
     * The callbacks only close the loading dialog; nothing here refills the fields, which initData
     * reads in onStart.
     */
    private void loadPersonalData() {
        ld.show();
        String loginName = UserEntity.sharedInstance().getLoginName();
        String loginPwd = UserEntity.sharedInstance().getPassword();
        AutoLogin.signin(loginName, loginPwd, new DefaultRequestHandler() {
            @Override
            public void onOK(String msg, Object obj) {
                ld.dismiss();
            }

            @Override
            public boolean onErr(Integer errNum, String errMsg, Object retData) {
                ld.dismiss();
                return true;
            }

            @Override
            public void onTimeout() {
                ld.dismiss();
            }
        });
    }

    /**
     * Runs on every return to the front, so values stored in UserEntity meanwhile show up.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        ((FrameLayout)userImg.getParent()).setOnClickListener(this);
        // The avatar and name listeners above sit on the parent FrameLayouts, so onClick receives
        // those parents and must match their ids, not the child ids; the company and degree text
        // views are clickable directly.
        piTitle.setOnClickListener(this);
        highestText.setOnClickListener(this);
        ((FrameLayout)nameText.getParent()).setOnClickListener(this);
        companyText.setOnClickListener(this);
        studySterms.setOnClickListener(this);
        // The department row's container takes the click, not departmentText.
        piDepartment.setOnClickListener(this);
        piClaimDoc.setOnClickListener(this);
    }

    /**
     * Copies each profile field into its text view; e.g. a claim count of 4 reads 已认领4篇 ("4
     * claimed"), the count PersonalClaimedDoc writes after each load or removal.
     */
    private void initData() {
        user = UserEntity.sharedInstance();

        nameText.setText(user.getFullName());
        companyText.setText(user.getCompany());
        departmentText.setText(user.getDepartment());
        titleText.setText(user.getProfessionalTitle());
        highestText.setText(user.getDegreeName());
        // A blank stored URL skips loading the avatar.
        if (!HHStringUtil.isBlank(user.getUserImg())) {
            ImageUtil.displayImage(userImg, user.getUserImg());

        }
        piClaimedText.setText("已认领" + user.getThesisclaimNum() + "篇");
    }

    private void initView() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.pi_wrap_user_img:
                startActivityForResult(INTENT_ACTION_PICK(), 0x01);
                break;
            case R.id.pi_name:
                showEditNameView();
                break;
            case R.id.pi_company_text:
                showCompanyView();
                break;
            case R.id.pi_department:
                showDepartment();
                break;
            case R.id.pi_title:
                showTitleListView();
                break;
            case R.id.pi_highest_text:
                showHighestListView();
                break;
            case R.id.pi_claim_doc:
                showClaimedDocsView();
                break;
            case R.id.pi_study_sterms:
                showSubjectTermView();
                break;
        }
    }

    /**
     * Each show method stores isSubmit = true before opening PersonalUpdate; the string argument
     * picks the field, e.g. "department" here or "jobTitle" for the title row.
     */
    private void showDepartment() {
        HHSharedPreferencesUtil.put(context, "isSubmit", true);
        BRouter.open(context, RouteRule.PersonalUpdate, "department");
    }

    private void showClaimedDocsView() {
        HHSharedPreferencesUtil.put(context, "isSubmit", true);
        BRouter.open(context, RouteRule.PersonalClaimedDoc);
    }

    private void showSubjectTermView() {
        HHSharedPreferencesUtil.put(context, "isSubmit", true);
        // This route is opened through the activity from getActivity() rather than context.
        BRouter.open((BaseActivity) getActivity(), RouteRule.PersonalUpdate, "subject_term");

    }

    private void showCompanyView() {
        HHSharedPreferencesUtil.put(context, "isSubmit", true);
        // The company row opens the update screen with the "address_province" key.
        BRouter.open(context, RouteRule.PersonalUpdate, "address_province");
    }

    private void showEditNameView() {
        HHSharedPreferencesUtil.put(context, "isSubmit", true);
        BRouter.open(context, RouteRule.PersonalUpdate, "updateName");
    }

    private void showHighestListView() {
        HHSharedPreferencesUtil.put(context, "isSubmit", true);
        BRouter.open(context, RouteRule.PersonalUpdate, "highest");

    }

    private void showTitleListView() {
        HHSharedPreferencesUtil.put(context, "isSubmit", true);
        BRouter.open(context, RouteRule.PersonalUpdate, "jobTitle");
    }


    /**
     * Gallery pick request for any image type, started with request code 0x01 from the avatar row.
     */
    public static Intent INTENT_ACTION_PICK() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0x01 is handled and resultCode is not read; a null data Intent is
        // ignored by changeUserPhoto.
        switch (requestCode) {
            case 0x01:
                changeUserPhoto(data);
                break;
        }


    }

    private void changeUserPhoto(Intent data) {
        if (data != null) {
            // The image's URI string is uploaded along with userImg; each callback closes the
            // loading dialog, and errors show no message here.
            String result = data.getDataString();
            ld.show();
            UserApi.userChangePhoto(context, result, userImg, new DefaultRequestHandler() {
                @Override
                public void onOK(String errMsg, Object retData) {
                    ld.dismiss();
                    super.onOK(errMsg, retData);
                }

                @Override
                public boolean onErr(Integer errNum, String errMsg, Object retData) {
                    ld.dismiss();
                    return true;
                }

                @Override
                public void onTimeout() {
                    ld.dismiss();
                }
            });
        }
    }
}
