/*
 * First step of both registration and password recovery, chosen by the type extra: "Register"
 * selects registration, and any other value selects recovery. The user enters a phone number and,
 * in registration mode, must keep the agreement box ticked. Next validates the input in
 * checkParams. Registration then asks UserApi.userIdentityCheck before moving on, while recovery
 * opens RegisterStep2 directly with the type and number. The activity adds itself to UIManager so
 * RegisterStep3 can close the whole flow once it ends.
 */
package com.brivenex.doctor.activity.user;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.core.ui.layout.HHNavBarLayout.OnLeftButtonClickListener;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.UserApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.network.base.DefaultRequestHandler;
import edu.dorreria.utils.ui.HHKeyBoardUtil;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.HHUIUtil;
import edu.dorreria.utils.ui.UIManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册和找回密码界面
 */
@Router("user/register/:type")
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {


    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    @ViewInject(R.id.id_et_corest_tel)
    private EditText edIphone;
    @ViewInject(R.id.id_iv_delete)
    private ImageView imgDelete;
    @ViewInject(R.id.ar_checkRead)
    private ImageButton ivArgee;
    @ViewInject(R.id.id_tv_protocal)
    private TextView tvProtocal;
    @ViewInject(R.id.id_lay_corest_argee)
    private LinearLayout layArgee;
    @ViewInject(R.id.id_ly_next)
    private FrameLayout layNext;

    public String iphoneNumber;
    public String type;
    public String token;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        UIManager.sharedInstance().addActivity(this);
        initView();
        initEvent();
    }


    /**
     * 事件处理
     */
    private void initEvent() {
        // Phones are locked to portrait; pads follow the sensor in landscape.
        if (!HHProfile.isPad) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // 下一步
        layNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HHKeyBoardUtil.closeKeybord(edIphone);
                // checkParams also fills iphoneNumber, which both branches send on; a null type
                // fails the check, so neither branch runs.
                if (checkParams()) {
                    if (type != null && type.equals("Register"))
                        requestSend();
                    else
                        findPwd();

                }
            }
        });

        //阅读协议
        layArgee.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state is the agreement flag that checkParams reads; each tap flips
                // it.
                if (ivArgee.isSelected()) {
                    ivArgee.setSelected(false);
                } else
                    ivArgee.setSelected(true);
            }
        });
        tvProtocal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy terms page through HHUIUtil's URL helper.
                HHUIUtil.toDownloadURl(context, "http://app.example/mobile/userPrivacy");
            }
        });

    }

    @Override
    protected void afterCreate() {
        // type is read from the "type" extra and stays null when it is absent, which gives the
        // recovery title below but makes checkParams block Next.
        type = getIntent().getStringExtra("type");
        navBarLayout.setLeftButton(new OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                finish();
            }
        });
        int titleId;
        // Any type other than "Register", including "FindPwd" and null, gets the recovery title
        // and loses the agreement row.
        if (type != null && type.equals("Register"))
            titleId = R.string.register_title;
        else {
            titleId = R.string.find_pwd_title;
            // Hiding the row does not clear the box: initView selected it, so recovery passes the
            // agreement check in checkParams.
            layArgee.setVisibility(View.GONE);
        }

        navBarLayout.setTitle(titleId);

        HHUIUtil.addTextFocusChangeListener(edIphone, imgDelete);

    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        //默认阅读协议状态
        ivArgee.setSelected(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard opens on the number field every time the screen resumes, including after
        // returning from a later step.
        HHKeyBoardUtil.openKeybord(edIphone);
    }

    /**
     * 发送请求
     */
    private void requestSend() {
        // The number goes to the server first; only on success does the flow continue to
        // RegisterStep2 with the same type and number.
        UserApi.userIdentityCheck(iphoneNumber, new DefaultRequestHandler() {

            @Override
            public void onOK(String errMsg, Object retData) {
                // The server's success message is shown through the error-styled toast helper
                // before moving on.
                HHToast.toastError(context, errMsg);
                BRouter.open(RegisterActivity.this, RouteRule.Register2, type, iphoneNumber);
            }

            @Override
            public boolean onErr(Integer errNum, String errMsg, Object retData) {
                // Failures show the server's message in an alert and keep the user on this step.
                showAlert(errMsg);
                return true;
            }
        });
    }


    /**
     * 检查本地参数
     *
     * @return result
     */
    private boolean checkParams() {

        // Checks run in order: empty number, unticked agreement, then a non-null type. Each
        // failure shows an alert, except a null type, which returns false silently.
        boolean result = false;
        iphoneNumber = HHUIUtil.getTextStr(edIphone);
        if (HHStringUtil.isEmpty(iphoneNumber)) {
            showAlert("请填写手机号或者邮箱找回密码！");
        } else if (!ivArgee.isSelected()) {
            showAlert("请阅读协议！");
        } else if (type != null) {
            result = true;
        }
        return result;

    }


    /**
     * 找回密码 跳转到验证码界面
     */
    private void findPwd() {
        // Recovery skips the identity check and goes straight to the code step.
        BRouter.open(this, RouteRule.Register2, type, iphoneNumber);
    }


}
