/*
 * Last step of registration and password recovery: the user sets a password, which can be shown or
 * masked. Next validates it locally. It then registers the phone and password with
 * UserApi.registerUser or, for any type other than "Register", resets the password with
 * UserApi.userResetPwdByTel using the smsToken that RegisterStep2 saved. On success either way,
 * the activities registered with UIManager are finished and the login route opens. Neither request
 * overrides onErr, so failures go to DefaultRequestHandler.
 */
package com.brivenex.doctor.activity.user;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.core.ui.layout.HHNavBarLayout.OnLeftButtonClickListener;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.UserApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.network.base.DefaultRequestHandler;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.UIManager;

import org.apache.commons.lang3.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册下一步--> 输入密码
 */
@Router("user/register3/:type/:phone")
@ContentView(R.layout.register_step3)
public class RegisterStep3 extends BaseActivity {

    //标题栏
    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    @ViewInject(R.id.rs3_hidePwd)
    private ImageButton hidePwd;
    @ViewInject(R.id.rs3_editPwd)
    private EditText editPwd;
    @ViewInject(R.id.rs3_next)
    private TextView lyNext;

    private String phoneNumber;
    private String pwd;
    private String type;//注册 OR 找回密码

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        UIManager.sharedInstance().addActivity(this);
        // initParams fills type and smsToken before initView reads type and before any request can
        // use the token.
        initParams();
        initView();
        initEvent();
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        hidePwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the password is shown as plain text; each tap flips both the
                // state and the transformation.
                if (hidePwd.isSelected()) {
                    hidePwd.setSelected(false);
                    editPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // The cursor is put back at the end of the text after the transformation
                    // changes.
                    editPwd.setSelection(editPwd.getText().length());
                } else {
                    hidePwd.setSelected(true);
                    editPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editPwd.setSelection(editPwd.getText().length());
                }

            }
        });

        lyNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkParams()) {
                    // Only the exact type "Register" registers; null or any other value resets the
                    // password.
                    if (type != null && type.equals("Register"))
                        regist();
                    else
                        resetPwd();
                }
            }
        });

    }

    /**
     * 检查本地参数
     */
    private boolean checkParams() {
        boolean result = false;
        pwd = editPwd.getText().toString();
        // Blank includes whitespace-only input; the length check uses bounds 6 and 18, while login
        // passes 6 and 20 to the same helper.
        if (StringUtils.isBlank(pwd))
            HHToast.toastError(context, "密码不能为空");
        else if (!HHStringUtil.isNormal(pwd, 6, 18)) {
            HHToast.toastError(context, "密码长度不合法");
        } else
            result = true;
        return result;
    }

    //重置密码
    private void resetPwd() {
        // smsToken is the value loaded in initParams, which is "" when RegisterStep2 stored none.
        UserApi.userResetPwdByTel(phoneNumber, smsToken, pwd, new DefaultRequestHandler() {
            @Override
            public void onOK(String errMsg, Object retData) {
                HHToast.toastError(context, "密码修改成功！");
                // RegisterActivity, RegisterStep2 and this step add themselves to UIManager, so
                // this closes them before login opens.
                UIManager.sharedInstance().finishAllActivity();
                BRouter.open(context, RouteRule.Login);
            }
        });
    }

    //注册
    private void regist() {
        UserApi.registerUser(phoneNumber, pwd, new DefaultRequestHandler() {
            @Override
            public void onOK(String errMsg, Object retData) {
                HHToast.toastError(context, "注册成功！");
                // Registration ends like a reset: the flow's screens close and login opens.
                UIManager.sharedInstance().finishAllActivity();
                BRouter.open(context, RouteRule.Login);
            }
        });
    }

    private void initParams() {
        phoneNumber = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        // Reads the token RegisterStep2 saved under the same key, defaulting to "".
        smsToken = HHSharedPreferencesUtil.getString(context, "smsToken", "");
    }

    private void initView() {
        int titleId;
        if (type != null && type.equals("Register")) {
            titleId = R.string.register_title;
        } else {
            titleId = R.string.find_pwd_title;
            // Recovery mode also relabels the button and changes the input hint.
            lyNext.setText(R.string.find_pwd_ok);
            editPwd.setHint(R.string.rs3_find_pwd_hint);
        }
        navBarLayout.setTitle(titleId);
    }

    @Override
    protected void afterCreate() {

    }
}
