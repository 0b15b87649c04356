/*
 * Builds the personal tab: a header that reflects login state, rows that open other screens, and
 * an avatar that can be replaced from the gallery. initView and initData fill the header from the
 * shared UserEntity both when the view is created and on each onStart. Clicks on the rows
 * registered in initEvent go through onClick, which requires a login except for the test-server
 * router list. An avatar pick starts a gallery activity with request code 0x01, and
 * onActivityResult hands its result to changeUserPhoto for upload.
 */
package com.brivenex.doctor.activity.main.personal;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.model.UserEntity;
import com.brivenex.core.ui.layout.RoundImageView;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.UserApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.view.BaseFragment;

import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.ImageUtil;
import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.network.base.DefaultRequestHandler;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    /**
     * Holds the child views found by initView; a fresh instance replaces holder on every initView
     * call.
     */
    static class ViewHolder {
        RoundImageView userImg;
        FrameLayout tpAboutus;
        TextView tpPi;
        FrameLayout tpMyf;
        FrameLayout tpMybill;
        FrameLayout tpSetting;
        FrameLayout tpLoginExpert;
        FrameLayout tpLoginNormal;
        FrameLayout tpUnlogin;
        FrameLayout tpWrapPi;
        TextView tpCredit;
        Button routerListBtn;

    }
    private ViewHolder holder;


    public PersonalFragment() {

    }

    @Override
    protected View initFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached to container here. The returned view is attached by
        // the fragment host.
        view = inflater.inflate(R.layout.tab_personal, container, false);
        // Order matters: initView must fill holder before initData and initEvent read its views.
        initView();
        initData();
        initEvent();
        return view;
    }

    private void initEvent() {
        // Every row shares this fragment as listener, so onClick tells them apart by view id.
        holder.userImg.setOnClickListener(this);
        holder.tpAboutus.setOnClickListener(this);
        holder.tpWrapPi.setOnClickListener(this);
        holder.tpMyf.setOnClickListener(this);
        holder.tpMybill.setOnClickListener(this);
        holder.tpSetting.setOnClickListener(this);
        holder.routerListBtn.setOnClickListener(this);
        holder.tpCredit.setOnClickListener(this);
        // The favorites row is hidden from the start, whatever the login state.
        holder.tpMyf.setVisibility(View.GONE);
    }

    private void initView() {
        holder = new ViewHolder();
        holder.userImg = (RoundImageView) view.findViewById(R.id.tp_user_img);
        holder.tpAboutus = (FrameLayout) view.findViewById(R.id.tp_aboutus);
        holder.tpPi = (TextView) view.findViewById(R.id.tp_pi);
        holder.tpMyf = (FrameLayout) view.findViewById(R.id.tp_myf);
        holder.tpMybill = (FrameLayout) view.findViewById(R.id.tp_mybill);
        holder.tpSetting = (FrameLayout) view.findViewById(R.id.tp_setting);
        holder.routerListBtn = (Button) view.findViewById(R.id.router_list_test);
        holder.tpLoginExpert = (FrameLayout) view.findViewById(R.id.tp_login_expert);
        holder.tpLoginNormal = (FrameLayout) view.findViewById(R.id.tp_login_normal);
        holder.tpUnlogin = (FrameLayout) view.findViewById(R.id.tp_unlogin);
        holder.tpWrapPi = (FrameLayout) view.findViewById(R.id.tp_wrap_pi);
        holder.tpCredit = (TextView) view.findViewById(R.id.tp_credit);
        // Signed out shows the tp_unlogin row, whose click opens the login route. Signed in shows
        // the normal header when getExpert() is "0" (any case) and otherwise the expert header
        // with an underlined credit line, e.g. a credit value of 80 reads 信用值：80 ("credit value:
        // 80").
        if (UserEntity.sharedInstance().isLogin()) {
            holder.tpUnlogin.setVisibility(View.GONE);
            if ("0".equalsIgnoreCase(UserEntity.sharedInstance().getExpert())) {
                holder.tpLoginNormal.setVisibility(View.VISIBLE);
            } else {
                holder.tpLoginExpert.setVisibility(View.VISIBLE);
                // Html.fromHtml turns the u tags into an underline span.
                holder.tpCredit.setText(Html.fromHtml("<u>信用值：" + UserEntity.sharedInstance().getCreditValue() + "</u>"));
            }
        } else {
            holder.tpUnlogin.setVisibility(View.VISIBLE);
            holder.tpUnlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BRouter.open((BaseActivity) getActivity(), RouteRule.Login);
                }
            });
        }
        // The router-list test button appears only against the test server.
        if (HHProfile.isTestServer) {
            holder.routerListBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gallery pick request for any image type, used for the avatar change.
     */
    public Intent INTENT_ACTION_PICK() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    private void initData() {
        // A blank stored URL skips loading and leaves whatever image the view already shows.
        if (!HHStringUtil.isBlank(UserEntity.sharedInstance().getUserImg())) {
            ImageUtil.displayImage(holder.userImg, UserEntity.sharedInstance().getUserImg());
        }
    }


    @Override
    public void onClick(View v) {
        // Checked before the login gate so the router-list button works while signed out; the
        // return keeps that click from reaching the gate.
        if (HHProfile.isTestServer) {
            switch (v.getId()) {
                case R.id.router_list_test:
                    BRouter.open((BaseActivity) getActivity(), RouteRule.RouterList);
                    return;
            }
        }
        // Signed out, any other row leads to checkUserIsLogin instead of its screen.
        if (!UserEntity.sharedInstance().isLogin()) {
            checkUserIsLogin(mContext);
        } else {
            switch (v.getId()) {
                case R.id.tp_user_img:
                    showUpdateUserImg();
                    break;
                case R.id.tp_credit:
                    showCreditView();
                    break;
                case R.id.tp_wrap_pi:
                    showPersonalInfoView();
                    break;
                case R.id.tp_myf:
                    showPersonalFavoriteView();
                    break;
                case R.id.tp_mybill:
                    showPersonalBillView();
                    break;
                case R.id.tp_setting:
                    showPersonalSettingView();
                    break;
                case R.id.tp_aboutus:
                    showPersonalAboutUsView();
                    break;
            }
        }
    }

    private void showCreditView() {
        BRouter.open((BaseActivity) getActivity(), RouteRule.Credit);
    }

    private void showUpdateUserImg() {
        // Request code 0x01 is what onActivityResult matches to send the pick to changeUserPhoto.
        startActivityForResult(INTENT_ACTION_PICK(), 0x01);
    }

    private void showPersonalAboutUsView() {
        BRouter.open((BaseActivity) getActivity(), RouteRule.PersonalAboutUs);
    }

    private void showPersonalSettingView() {
        BRouter.open((BaseActivity) getActivity(), RouteRule.PersonalSetting);
    }

    private void showPersonalBillView() {
        BRouter.open((BaseActivity) getActivity(), RouteRule.PersonalBill);
    }

    private void showPersonalInfoView() {
        BRouter.open((BaseActivity) getActivity(), RouteRule.PersonalInfo);
    }
    private void showPersonalFavoriteView() {
        BRouter.open((BaseActivity) getActivity(), RouteRule.PersonalFavorite);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The header follows a login made on another screen meanwhile.
        initView();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read; when no Intent comes back, data is null and changeUserPhoto does
        // nothing.
        switch (requestCode) {
            case 0x01:
                changeUserPhoto(data);
                break;
        }

    }

    private void changeUserPhoto(Intent data) {
        if (data != null) {
            // The picked image's URI string is uploaded together with the avatar view.
            String result = data.getDataString();
            ld.show();
            // Each callback closes the loading dialog; errors show no message here.
            UserApi.userChangePhoto(mContext, result, holder.userImg, new DefaultRequestHandler() {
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
