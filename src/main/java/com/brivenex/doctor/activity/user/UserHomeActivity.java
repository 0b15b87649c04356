/*
 * Phone-number entry screen routed as "user/register", used for both registration and password
 * reset. afterCreate reads the "type" extra to choose the title and, for reset, hide the agreement
 * row. The next button closes the keyboard and calls requestSend. requestSend checks the number
 * and, when a type is set, asks UserApi to send an SMS. The keyboard is reopened on the phone
 * input every time the screen resumes.
 */
package com.brivenex.doctor.activity.user;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.UserApi;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.network.base.DefaultRequestHandler;
import edu.dorreria.utils.ui.HHKeyBoardUtil;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.HHUIUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@Router("user/register")
@ContentView(R.layout.activity_register)
public class UserHomeActivity extends BaseActivity {

    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    @ViewInject(R.id.id_et_corest_tel)
    private EditText edIphone;
    @ViewInject(R.id.id_ly_next)
    private FrameLayout layNext;
    @ViewInject(R.id.id_lay_corest_argee)
    private LinearLayout layArgee;
    @ViewInject(R.id.id_iv_delete)
    private ImageView imgDelete;
    @ViewInject(R.id.ar_checkRead)
    private ImageView ivArgee;

    public String iphoneNumber;
    public String token;
    public String type;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        ivArgee.setImageResource(R.mipmap.def_check_mark);
        // Phones are locked to portrait and tablets to sensor-driven landscape, based on the
        // HHProfile.isPad flag.
        if (!HHProfile.isPad) {//手机竖屏，平板横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        layNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before validation, so any toast from requestSend appears
                // with the input already dismissed.
                HHKeyBoardUtil.closeKeybord(edIphone);
                requestSend();
            }
        });

        layArgee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void afterCreate() {
        // type is also read in requestSend. Any value other than "register", including null, is
        // handled as password reset here.
        type = getIntent().getStringExtra("type");
        navBarLayout.setLeftButton(
                new HHNavBarLayout.OnLeftButtonClickListener() {
                    @Override
                    public void onClick(View button) {
                        finish();
                    }
                });

        String title = "";
        if (type != null && type.equals("register")) {
            title = "注册";
        } else {
            title = "重置密码";
            // The agreement row applies only to registration, so it is removed from layout for
            // reset.
            layArgee.setVisibility(View.GONE);
        }
        navBarLayout.setTitle(title);

        //设置手机号输入框丢失焦点删除按钮消失
        HHUIUtil.addTextFocusChangeListener(edIphone, imgDelete);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after creation, so the phone field is
        // ready for typing each time the screen shows.
        super.onResume();
        HHKeyBoardUtil.openKeybord(edIphone);
    }

    private void requestSend() {
        // Stored in a field so the success callback below can read the same number.
        iphoneNumber = HHUIUtil.getTextStr(edIphone);
        // Empty input shows a hint and stops. Non-empty input that fails HHStringUtil.isMobileNO
        // shows an error instead and sends nothing.
        if (HHStringUtil.isEmpty(iphoneNumber)) {
            HHToast.toastHint(context, "手机号不能为空！");
            return;
        }
        if (!HHStringUtil.isMobileNO(iphoneNumber)) {
            HHToast.toastError(context, "手机号码格式不正确!");
        } else {
            // The SMS request is sent only when a type extra was supplied.
            if (type != null) {
                UserApi.userSendSms(iphoneNumber, new DefaultRequestHandler() {
                    @Override
                    public void onOK(String msg, Object retData) {
                        // On success, the message returned with the response is shown as a hint.
                        HHToast.toastHint(context, msg);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("iphoneNum", iphoneNumber);
                        params.put("type", type);
                    }

                    @Override
                    public boolean onErr(Integer errCode, String retMsg, Object errData) {
                        // Errors are left to DefaultRequestHandler's own handling.
                        return super.onErr(errCode, retMsg, errData);
                    }
                });
            }

        }
    }
}
