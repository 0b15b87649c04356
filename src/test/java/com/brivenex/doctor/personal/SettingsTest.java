/*
 * Drives the personal settings screens against StubServer. The editing tests sign in, open an
 * editor through a router URL, type into its fields and click. They then check the alert or toast
 * the app shows and the user record the server now holds. Another test checks that the settings
 * activity stops receiving EventBus events once it is destroyed. The last one compares what the
 * about page shows and offers with the version code the server reports.
 */
package com.brivenex.doctor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivenex.core.model.UserEntity;
import com.brivenex.doctor.HostTest;
import com.brivenex.doctor.R;
import com.brivenex.doctor.activity.main.personal.PersonalSetting;
import com.brivenex.doctor.entity.Version;
import com.github.mzule.activityrouter.router.Routers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.User;

/** Settings (phone, email, password) and about (version, update check). */
public class SettingsTest extends HostTest {
    /**
     * The account every editing test signs in with; server.users.byTel(TEL) returns that account's
     * server-side record, which the assertions read.
     */
    static final String TEL = AUTHOR;

    /** Signs in, opens settings and taps one of its rows; returns the editor it opens. */
    private Activity editor(int row) {
        signIn(TEL, PWD);
        Activity setting = open("router://main/personal/setting");
        setting.findViewById(row).performClick();
        return next();
    }

    /**
     * Walks the send-code button through two refusals and one success. A seven-digit number is
     * refused at once. The account's own number is refused by the server, and no SMS code is
     * stored for it. A new number gets a code and starts the countdown, which a later resend
     * restarts.
     */
    @Test
    public void changePhoneChecksTheNumberSendsACodeAndRestartsTheCountdown() {
        User me = server.users.byTel(TEL);
        Activity edit = editor(R.id.ps_mobile);
        View send = edit.findViewById(R.id.pu_validate_code);
        TextView countDown = edit.findViewById(R.id.count_down);

        // "1380000" is too short, and the alert is checked straight after the click with no
        // waitFor, so the app refuses it before any reply could arrive.
        type(edit, R.id.pu_2_1_input, "1380000");
        send.performClick();
        assertEquals("手机号输入有误，请重新输入！", alert());
        type(edit, R.id.pu_2_1_input, TEL);
        send.performClick();
        // TEL already belongs to the signed-in user, so the server answers "already registered"
        // and smsCode stays null for it.
        waitFor(() -> "该手机号已注册".equals(alert()));
        assertNull(server.users.smsCode(TEL));

        String newTel = "13700000009";
        type(edit, R.id.pu_2_1_input, newTel);
        send.performClick();
        // One idle of the main looper lets the countdown show its first value, which is kept to
        // compare with the value after a resend.
        shadowOf(Looper.getMainLooper()).idle();
        String first = countDown.getText().toString();
        waitFor(() -> "验证码已发送".equals(alert()));
        assertNotNull(server.users.smsCode(newTel));
        // Two minutes of looper time are enough for the countdown to run out, and it must then
        // hide its view.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MINUTES);
        assertEquals(View.GONE, countDown.getVisibility());
        // The resend gives the same "code sent" text as before, so the dialog count taken here
        // lets the later wait tell the new alert from the old one.
        int alerts = ShadowDialog.getShownDialogs().size();
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the resend the countdown shows the same first value again, so it has restarted
        // rather than kept going.
        assertEquals(first, countDown.getText().toString());
        assertTrue(countDown.isShown());

        waitFor(() -> ShadowDialog.getShownDialogs().size() > alerts);
        assertEquals("验证码已发送", alert());
        // Submitting the code the server stored for newTel finishes the editor and changes the
        // server's record; a newly opened settings screen then shows the new number.
        type(edit, R.id.pu_2_2_input, server.users.smsCode(newTel));
        edit.findViewById(R.id.default_btn).performClick();
        waitFor(edit::isFinishing);
        assertEquals(newTel, me.tel);
        assertTrue(shows(open("router://main/personal/setting").findViewById(R.id.ps_mobile_text), newTel));
    }

    /**
     * An address with no domain ("wang@") is refused locally and the editor stays open. After a
     * server restart the app's token is unknown, so saving a valid address gives a "please log in
     * first" toast and the loading dialog closes. Once signed in again, the same click saves it.
     */
    @Test
    public void changeEmailRefusesABadAddress() throws Exception {
        User me = server.users.byTel(TEL);
        Activity edit = editor(R.id.ps_email);
        View save = edit.findViewById(R.id.pu_wrap_1_text).findViewById(R.id.default_btn);
        type(edit, R.id.pu_1_text, "wang@");
        save.performClick();
        assertEquals("邮箱格式不正确!", alert());
        assertFalse(edit.isFinishing());
        assertEquals("wangming@example.com", me.email);

        server.stop(); // the service restarts and knows the app's token no more
        pointAppAt(server = StubServer.start());
        // A freshly started StubServer has its own user records, so the record is fetched again
        // from it before the email is compared.
        me = server.users.byTel(TEL);
        type(edit, R.id.pu_1_text, "wang.ming@example.org");
        save.performClick();
        // The latest dialog right after the click is taken as the loading dialog, and it must be
        // closed once the login toast has appeared.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> toasted("请先登录"));
        assertFalse(loading.isShowing() || edit.isFinishing());
        assertEquals("wangming@example.com", me.email);

        // Signing in again gives the app a token the new server accepts; the field still holds the
        // new address, so the same click now saves it.
        signIn(TEL, PWD);
        save.performClick();
        waitFor(edit::isFinishing);
        assertEquals("wang.ming@example.org", me.email);
        // A second sign-in reloads UserEntity from the server, so the new email is seen from the
        // app's side as well as in the server record.
        signIn(TEL, PWD);
        assertEquals("wang.ming@example.org", UserEntity.sharedInstance().getEmail());
    }

    /**
     * PersonalSetting is built from the intent the router started, so the ActivityController can
     * take it through pause, stop and destroy, and EventBus registration can be checked before and
     * after.
     */
    @Test
    public void leftSettingsNoLongerTakesEvents() {
        Routers.open(app, "router://main/personal/setting");
        ActivityController<PersonalSetting> setting = Robolectric.buildActivity(PersonalSetting.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(EventBus.getDefault().isRegistered(setting.get()));
        setting.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(setting.get()));
    }

    /**
     * Differing new passwords are refused locally with a toast and the editor stays open. Matching
     * ones with a wrong old password are refused by the server, and the stored password is
     * unchanged. A new editor with the right old password changes it to 654321.
     */
    @Test
    public void changePasswordNeedsMatchingRepeatsAndTheRightOldPassword() {
        User me = server.users.byTel(TEL);
        Activity edit = editor(R.id.ps_update_pwd);
        View ok = edit.findViewById(R.id.pu_3_submit);
        type(edit, R.id.pu_3_1_input, PWD);
        type(edit, R.id.pu_3_2_input, "654321");
        type(edit, R.id.pu_3_3_input, "654320");
        ok.performClick();
        assertTrue(toasted("两次密码输入不一致，请重新输入！"));
        assertFalse(edit.isFinishing());

        // Only the old password and the repeat are retyped; the middle field still holds 654321,
        // so both new entries now match and only the old one is wrong.
        type(edit, R.id.pu_3_1_input, "111111");
        type(edit, R.id.pu_3_3_input, "654321");
        ok.performClick();
        waitFor(() -> toasted("旧密码错误"));
        assertEquals(PWD, me.password);

        // editor() signs in again before opening a new password editor, so the successful change
        // starts from a fresh screen.
        edit = editor(R.id.ps_update_pwd);
        type(edit, R.id.pu_3_1_input, PWD);
        type(edit, R.id.pu_3_2_input, "654321");
        type(edit, R.id.pu_3_3_input, "654321");
        edit.findViewById(R.id.pu_3_submit).performClick();
        waitFor(() -> "654321".equals(me.password));
    }

    /**
     * The launch activity is run to its finish first, and Version is reset to an empty instance so
     * the about page has to fetch it. With the server at code 1, pressing update shows no dialog.
     * With the server at code 2, a new about page marks the version as new and asks to update.
     */
    @Test
    public void aboutShowsNewAndAsksToUpdateOnlyWhenTheServerDiffers() {
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        waitFor(splash::isFinishing);
        shadowOf(app).clearNextStartedActivities();
        Version.setInstance(new Version());
        Activity about = open("router://main/personal/aboutus");
        // The fetch is done when the shared Version holds code 1, the server's value before the
        // test raises it.
        waitFor(() -> Version.sharedInstance().getVerCode() == 1);
        assertFalse(about.findViewById(R.id.pa_new).isShown());
        assertTrue(shows(about.findViewById(R.id.pa_content), "版本:1.0.0"));

        about.findViewById(R.id.pa_update).performClick();
        // Two seconds of looper time, then a wait for the progress bar to hide, let the check end;
        // with equal versions it must not have opened any dialog.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitFor(() -> about.findViewById(R.id.pa_pb).getVisibility() == View.GONE);
        assertNull(ShadowDialog.getLatestDialog());

        // Code 2 comes back named 1.0.1, as code 7 comes back named 1.0.6 in PublicPartsTest.
        server.users.versionCode = 2;
        Activity newer = open("router://main/personal/aboutus");
        waitFor(() -> newer.findViewById(R.id.pa_new).isShown());
        assertEquals("1.0.1", text(newer, R.id.pa_version));
        newer.findViewById(R.id.pa_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
        assertEquals("发现新版本 1.0.1，是否更新？", shadowOf(dialog).getMessage().toString());
    }
}
