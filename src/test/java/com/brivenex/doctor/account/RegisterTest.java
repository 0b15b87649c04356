/*
 * Walks the three-step registration flow and the password recovery that reuses it: step 1 takes
 * the phone number, step 2 the SMS code, step 3 the password. The verify helper drives step 2
 * against the SMS code the server recorded, first with a code that cannot match, and both flows
 * use it. Tests then check the server's user record and, after registration, that the new account
 * can log in through LoginTest.logIn. Two more tests cover the resend countdown and the failure
 * path of checking a code while the server is stopped.
 */
package com.brivenex.doctor.account;

import static com.brivenex.doctor.account.LoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivenex.core.constants.HHAppConstants;
import com.brivenex.core.model.UserEntity;
import com.brivenex.doctor.HostTest;
import com.brivenex.doctor.R;
import com.brivenex.doctor.activity.main.MainActivity;
import com.brivenex.doctor.activity.user.LoginActivity;
import com.brivenex.doctor.activity.user.RegisterActivity;
import com.brivenex.doctor.activity.user.RegisterStep2;
import com.brivenex.doctor.activity.user.RegisterStep3;

import edu.dorreria.utils.HHSharedPreferencesUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Register, and recover the password, over the same three steps. */
public class RegisterTest extends HostTest {


    /** Step 2: sends the code, is refused a wrong one, then takes the server's code; returns step 3. */
    private RegisterStep3 verify(RegisterStep2 step2, String tel) {
        step2.findViewById(R.id.rs2_sendCode).performClick();
        // The server creates the code only after the send request, so the test polls until it
        // exists instead of reading null.
        waitFor(() -> server.users.smsCode(tel) != null);
        String code = server.users.smsCode(tel);
        // Picks a code that cannot equal the real one: if the server issued 000000 it types
        // 111111, otherwise 000000.
        type(step2, R.id.rs2_validation_code, code.equals("000000") ? "111111" : "000000");
        step2.findViewById(R.id.id_ly_next).performClick();
        // Even a wrong code goes to the server, so a loading dialog opens and must close before
        // the check that nothing was started.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        // getNextStartedActivity takes the next queued start; null proves the wrong code opened no
        // screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        type(step2, R.id.rs2_validation_code, code);
        step2.findViewById(R.id.id_ly_next).performClick();
        // The correct code opens step 3 and must leave a non-empty smsToken in shared preferences.
        RegisterStep3 step3 = reply();
        assertFalse(HHSharedPreferencesUtil.getString(app, "smsToken", "").isEmpty());
        return step3;
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        RegisterActivity step1 = open("router://user/register/Register");
        type(step1, R.id.id_et_corest_tel, "13900000009");
        step1.findViewById(R.id.id_ly_next).performClick();
        RegisterStep2 step2 = reply();

        RegisterStep3 step3 = verify(step2, "13900000009");
        // Step 3 checks the password on the device: an empty one and then a five-character one are
        // refused by toast, and the server still has no user for the number.
        step3.findViewById(R.id.rs3_next).performClick();
        waitFor(() -> toasted("密码不能为空"));
        type(step3, R.id.rs3_editPwd, "12345");
        step3.findViewById(R.id.rs3_next).performClick();
        waitFor(() -> toasted("密码长度不合法"));
        assertNull(server.users.byTel("13900000009"));
        type(step3, R.id.rs3_editPwd, "abc12345");
        step3.findViewById(R.id.rs3_next).performClick();
        // A valid password creates the user on the server with exactly that password, and both
        // earlier step screens are finished.
        waitFor(() -> toasted("注册成功！"));
        assertEquals("abc12345", server.users.byTel("13900000009").password);
        assertTrue(step1.isFinishing() && step2.isFinishing());

        // After success the app opens login, where the new credentials must yield the token the
        // server holds.
        LoginActivity login = next();
        logIn(login, "13900000009", "abc12345");
        waitFor(() -> login.isFinishing());
        assertTrue(next() instanceof MainActivity);
        assertEquals(server.users.byTel("13900000009").token,
                UserEntity.sharedInstance().getToken());
    }

    @Test
    public void stepOneRefusesAnEmptyPhoneNoAgreementAndARegisteredPhone() {
        RegisterActivity step1 = open("router://user/register/Register");
        // Step 1 checks in this order: an empty phone gives an alert; the agreement row toggles,
        // so one click unchecks it and a second click restores it; then the server refuses an
        // already registered phone and no step 2 starts.
        step1.findViewById(R.id.id_ly_next).performClick();
        assertEquals("请填写手机号或者邮箱找回密码！", alert());
        type(step1, R.id.id_et_corest_tel, AUTHOR);
        step1.findViewById(R.id.id_lay_corest_argee).performClick();
        step1.findViewById(R.id.id_ly_next).performClick();
        assertEquals("请阅读协议！", alert());
        step1.findViewById(R.id.id_lay_corest_argee).performClick();
        step1.findViewById(R.id.id_ly_next).performClick();
        waitFor(() -> "该手机号已注册".equals(alert()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        LoginActivity login = open("router://user/login");
        Thread.sleep(350); // xUtils' @Event drops a click within 300 ms of the last
        login.findViewById(R.id.id_txt_froget_pwd).performClick();
        RegisterActivity step1 = next();
        // Reached from the forgot-password link, step 1 shows the recovery title in the nav bar
        // and hides the agreement row.
        assertTrue(shows(step1.findViewById(R.id.id_ly_nav_bar), "找回密码"));
        assertEquals(View.GONE, step1.findViewById(R.id.id_lay_corest_argee).getVisibility());
        type(step1, R.id.id_et_corest_tel, AUTHOR);
        step1.findViewById(R.id.id_ly_next).performClick();
        RegisterStep2 step2 = next();

        RegisterStep3 step3 = verify(step2, AUTHOR);
        // In recovery mode the same step 3 labels its button differently, and submitting changes
        // the existing user's password instead of creating a user.
        assertEquals("完成", ((TextView) step3.findViewById(R.id.rs3_next)).getText().toString());
        type(step3, R.id.rs3_editPwd, "newpass1");
        step3.findViewById(R.id.rs3_next).performClick();
        waitFor(() -> toasted("密码修改成功！"));
        assertEquals("newpass1", server.users.byTel(AUTHOR).password);

        LoginActivity again = next();
        // The server now refuses the old password PWD, which shows the change took effect.
        logIn(again, AUTHOR, PWD);
        waitFor(() -> "账号或密码错误！".equals(alert()));
        logIn(again, AUTHOR, "newpass1");
        waitFor(() -> again.isFinishing());
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void sendingTheCodeAgainRestartsTheCountdown() {
        // Opening step 2 directly by route, with the mode and phone number in the path, skips step
        // 1.
        RegisterStep2 step2 = open("router://user/register2/Register/13900000007");
        TextView countDown = step2.findViewById(R.id.count_down);
        step2.findViewById(R.id.rs2_sendCode).performClick();
        // Idling the main looper for one second past COUNTDOWN lets the whole countdown run out,
        // after which the countdown view is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(HHAppConstants.App.COUNTDOWN + 1, TimeUnit.SECONDS);
        assertFalse(countDown.isShown());

        // A second send shows the countdown again, restarted at the full COUNTDOWN value followed
        // by the resend suffix.
        step2.findViewById(R.id.rs2_sendCode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(countDown.isShown());
        assertEquals(HHAppConstants.App.COUNTDOWN + "s重新发送", countDown.getText().toString());
    }

    @Test
    public void aCodeThatCannotBeCheckedClosesTheLoadingDialog() {
        RegisterStep2 step2 = open("router://user/register2/Register/13900000007");
        // With the server stopped the code check fails, and the loading dialog it opened must
        // close again.
        server.stop();
        type(step2, R.id.rs2_validation_code, "123456");
        step2.findViewById(R.id.id_ly_next).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
