/*
 * Login screen that reads the account and password fields, checks them locally and signs in
 * through AutoLogin, opening the main route on success. The navigation bar's right text button and
 * the forgot-password link both open the register route. They pass "Register" or "FindPwd" as the
 * type that RegisterActivity uses to pick its mode. On a test server the fields are prefilled and
 * the third-party login area is shown. Pressing back asks for confirmation before terminating the
 * application.
 */
package com.brivenex.doctor.activity.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.base.HHApplication;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.network.AutoLogin;
import edu.dorreria.utils.network.base.DefaultRequestHandler;
import edu.dorreria.utils.ui.HHKeyBoardUtil;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.HHUIFactory;
import edu.dorreria.utils.ui.HHUIUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@Router("user/login")
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.id_et_account)
    EditText etAccount;
    @ViewInject(R.id.id_et_passwd)
    EditText etPasswd;
    @ViewInject(R.id.id_del_number)
    ImageView imgAccount;
    @ViewInject(R.id.id_del_passwd)
    ImageView imgPasswd;

    // 标题栏
    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;

    @ViewInject(R.id.al_wrap_third_login)
    private LinearLayout alWrapThirdLogin;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        pageName = "登录";

        HHUIUtil.addTextFocusChangeListener(etAccount, imgAccount);
        HHUIUtil.addTextFocusChangeListener(etPasswd, imgPasswd);

        initEvent();

        // 初始化方法
        initView();
    }

    private void initView() {
        // Only test-server builds get the third-party login row and ready-made test credentials;
        // elsewhere the fields stay empty and the row keeps the layout's visibility.
        if (HHProfile.isTestServer) {
            alWrapThirdLogin.setVisibility(View.VISIBLE);
            etAccount.setText("13800000000");
            etPasswd.setText("password");
        }
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });

        navBarLayout.hidenRightTextButton(View.VISIBLE);
        navBarLayout.setRightTextbuttonText("注册");
        navBarLayout.setTitle("登录");

        navBarLayout.setRightButton(new HHNavBarLayout.OnRightButtonClickListener() {

            @Override
            public void onClick(View button) {
                // The type "Register" makes RegisterActivity show the registration title and the
                // agreement row, and check the number with the server before moving on.
                BRouter.open(LoginActivity.this, RouteRule.Register, "Register");
            }
        });

        // Leaving login through the left button still lands on the main route, the same
        // destination as a successful sign-in.
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                finish();
                BRouter.open(LoginActivity.this, RouteRule.Main);
            }
        });
    }

    @Override
    protected void afterCreate() {

    }

    private void hideSoftInput() {
        HHKeyBoardUtil.closeKeybord(etAccount);
        HHKeyBoardUtil.closeKeybord(etPasswd);

    }

    @Event({R.id.id_lay_login, R.id.id_txt_froget_pwd})
    private void buttonClicked(View v) {
        // The keyboard is closed for both actions before the request or the navigation starts.
        hideSoftInput();
        switch (v.getId()) {
            case R.id.id_lay_login:
                request();
                break;
            case R.id.id_txt_froget_pwd:
                // Forgot-password reuses the register route; "FindPwd" is not "Register", so
                // RegisterActivity hides the agreement row and skips the server identity check.
                BRouter.open(LoginActivity.this, RouteRule.Register, "FindPwd");
                break;
        }

    }

    private void request() {
        String userName = HHUIUtil.getTextStr(etAccount);
        String userPwd = HHUIUtil.getTextStr(etPasswd);
        //验证
        if (HHStringUtil.isEmpty(userName)) {
            HHToast.toastError(context, "用户名不能为空!");
            return;
        } else if (HHStringUtil.isEmpty(userPwd)) {
            HHToast.toastError(context, "密码不能为空!");
            return;
        } else if (!HHStringUtil.isNormal(userPwd, 6, 20)) {
            HHToast.toastError(context, "密码错误!");
            return;
        }
        ld.show();
        // Every callback dismisses the loading dialog shown just above; only success leaves this
        // screen.
        AutoLogin.signin(userName, userPwd, new DefaultRequestHandler() {

                    @Override
                    public void onOK(String msg, Object obj) {
                        ld.dismiss();
                        finish();
                        BRouter.open(LoginActivity.this, RouteRule.Main);
                    }

                    @Override
                    public boolean onErr(Integer errNum, String errMsg, Object retData) {
                        ld.dismiss();
                        // Any server error is reported as a wrong account or password, whatever
                        // errNum holds, and the callback returns true after showing its own alert.
                        showAlert("账号或密码错误！");
                        return true;
                    }

                    @Override
                    public void onTimeout() {
                        // A timeout only hides the loader; no message is shown and the user stays
                        // on the form.
                        ld.dismiss();
                    }

                }
        );
    }

    @Override
    protected boolean backButtonPressed() {
        //简单退出提示
        HHUIFactory.createDialog(this, "提示", "确定退出比美特同行吗？", "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HHApplication.sharedInstance.onTerminate();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }
        );
        return false;
    }
}
