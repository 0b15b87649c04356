/*
 * Drives the login screen, the sign-out paths and the session check through the app's own views,
 * then checks both the server's user record and the locally stored UserEntity row and singleton.
 * Each test reaches a screen through a router URL with open(), acts on it, and uses waitFor before
 * asserting on anything produced by a server round trip. logIn and stored are shared helpers:
 * RegisterTest reuses logIn, and stored reads the first UserEntity row from the database HHProfile
 * exposes, so null means no user is persisted.
 */
package com.brivenex.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivenex.core.model.UserEntity;
import com.brivenex.doctor.HostTest;
import com.brivenex.doctor.R;
import com.brivenex.doctor.activity.main.MainActivity;
import com.brivenex.doctor.activity.main.personal.PersonalClaimedDoc;
import com.brivenex.doctor.activity.user.LoginActivity;
import com.github.johnpersano.supertoasts.SuperToast;

import edu.dorreria.utils.data.HHProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.User;

/** Log in, sign out and the session. */
public class LoginTest extends HostTest {


    /** Whether a toast shows this text; clears it so the next one can show. */
    boolean toast(String text) {
        boolean shown = toasted(text);
        SuperToast.cancelAllSuperToasts();
        return shown;
    }

    /** Types into the login screen and taps 登录 (xUtils' @Event drops a click within 300 ms of the last). */
    public static void logIn(Activity login, String account, String password) throws InterruptedException {
        // The sleep runs before the fields are filled, so back-to-back calls such as those in
        // loginRefusesEmptyFieldsShortAndWrongPasswords each count as a separate click.
        Thread.sleep(350);
        ((EditText) login.findViewById(R.id.id_et_account)).setText(account);
        ((EditText) login.findViewById(R.id.id_et_passwd)).setText(password);
        login.findViewById(R.id.id_lay_login).performClick();
    }

    /** The row in UserEntity's table, or null. */
    static UserEntity stored() throws Exception {
        // findFirst returns a single row however many exist; the assertions treat a null result as
        // signed out.
        return HHProfile.sharedInstance().dbUtils().findFirst(UserEntity.class);
    }

    @Test
    public void rightLoginStoresTheUserAndOpensMain() throws Exception {
        LoginActivity login = open("router://user/login");
        logIn(login, AUTHOR, PWD);
        // The login screen finishing is what marks the end of the asynchronous login; asserting
        // any earlier would race the server's reply.
        waitFor(() -> login.isFinishing());

        assertTrue(next() instanceof MainActivity);
        // The stored row must hold exactly the id and token the server issued for this phone
        // number, not values made up on the device.
        User onServer = server.users.byTel(AUTHOR);
        UserEntity row = stored();
        assertEquals(onServer.id, row.getId());
        assertEquals(onServer.token, row.getToken());
        assertEquals(AUTHOR, row.getLoginName());
        // The name is read from the shared singleton, not from the row, so this also checks that
        // login filled the in-memory session.
        assertEquals("王明", UserEntity.sharedInstance().getFullName());
        assertTrue(UserEntity.sharedInstance().isLogin());
    }

    @Test
    public void loginRefusesEmptyFieldsShortAndWrongPasswords() throws Exception {
        LoginActivity login = open("router://user/login");
        // The first three attempts fail on the device: an empty account, an empty password and a
        // five-character password each raise their own toast, and the server still holds no token
        // for the user.
        logIn(login, "", PWD);
        assertTrue(toast("用户名不能为空!"));
        logIn(login, AUTHOR, "");
        assertTrue(toast("密码不能为空!"));
        logIn(login, AUTHOR, "12345");
        assertTrue(toast("密码错误!"));
        assertNull(server.users.byTel(AUTHOR).token);

        // A password of valid length that is not the stored one passes the local checks, so the
        // refusal comes back from the server later as an alert; that is why this waits instead of
        // asserting at once.
        logIn(login, AUTHOR, "654321");
        waitFor(() -> "账号或密码错误！".equals(alert()));
        assertNull(server.users.byTel(AUTHOR).token);
        // Nothing is persisted, and the screen stays open for another try.
        assertNull(stored());
        assertFalse(login.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeExiting() {
        LoginActivity login = open("router://user/login");
        // Back does not finish the screen directly; it opens a confirmation dialog first.
        login.onBackPressed();
        assertEquals("确定退出比美特同行吗？", alert());
        assertFalse(login.isFinishing());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only dismisses the dialog. Idling the main looper lets its click
        // handler run before the test checks that the screen is still alive.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        login.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void signOutFromSettingsAndFromTheRouteList() throws Exception {
        signIn(AUTHOR, PWD);
        Activity setting = open("router://main/personal/setting");
        // Signing out from settings must clear the in-memory session, delete the stored row and
        // route to login.
        setting.findViewById(R.id.default_btn).performClick();
        assertTrue(next() instanceof LoginActivity);
        assertTrue(setting.isFinishing());
        assertFalse(UserEntity.sharedInstance().isLogin());
        assertNull(stored());

        signIn(AUTHOR, PWD);
        Activity list = open("router://routerlist");
        ViewGroup buttons = list.findViewById(R.id.container);
        // The route list's last child is taken as the sign-out button, so this depends on the
        // container's child order.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertTrue(toast("用户退出"));
        waitFor(() -> list.isFinishing());
        assertTrue(next() instanceof LoginActivity);
        assertFalse(UserEntity.sharedInstance().isLogin());
        assertNull(stored());
    }

    @Test
    public void expiredSessionSignsInAgainAndNoLoginOpensTheLoginScreen() throws Exception {
        signIn(AUTHOR, PWD);
        String oldToken = UserEntity.sharedInstance().getToken();
        // Setting the expiry one second in the past makes the next authenticated screen renew the
        // session before it loads.
        UserEntity.sharedInstance().setExpiredTime(System.currentTimeMillis() - 1000);
        PersonalClaimedDoc docs = open("router://main/personal/claimeddoc");
        // The nav bar shows the title with its paper count only after the claimed-paper request
        // has succeeded, which here happens after renewal.
        waitFor(() -> shows(docs.findViewById(R.id.id_ly_nav_bar), "已认领论文（共0篇）"));
        // The server issued a new token, the session now holds it, and the expiry has moved past
        // the current time.
        String newToken = server.users.byTel(AUTHOR).token;
        assertFalse(oldToken.equals(newToken));
        assertEquals(newToken, UserEntity.sharedInstance().getToken());
        assertTrue(UserEntity.sharedInstance().getExpiredTime() > System.currentTimeMillis());

        // With no session at all, the same route sends the user to login instead of loading, so
        // the count suffix never appears in the title.
        UserEntity.sharedInstance().logout();
        PersonalClaimedDoc again = open("router://main/personal/claimeddoc");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next() instanceof LoginActivity);
        assertFalse(shows(again.findViewById(R.id.id_ly_nav_bar), "篇）"));
    }

    @Test
    public void aLoginThatCannotReachTheServerClosesTheLoadingDialog() throws Exception {
        LoginActivity login = open("router://user/login");
        // With the server stopped the login request fails. The loading dialog must open on submit
        // and then close again on the failure path.
        server.stop();
        logIn(login, AUTHOR, PWD);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
