/*
 * Walks an account that is not yet certified through expert certification: the peer-review tab's
 * entry, step one's checks, step two's papers or no-claim reason, and step three's credential
 * choice. The result is checked both on screen and in the stub server's PeerExpert record.
 * stepOne() leads there from the main screen, while other tests open a step route directly after
 * signIn. expertAccount(false) registers the account with the full profile that step one requires,
 * and one test blanks a field to reach a check. Three tests stop the server and expect the loading
 * dialog to close after the failed request.
 */
package com.brivenex.doctor.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivenex.doctor.R;
import com.brivenex.doctor.activity.main.MainActivity;

import edu.dorreria.utils.HHSharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PeerExpert;
import stubserver.User;

/** Expert certification, from the peer-review tab to auth_success / auth_error. */
public class ExpertAuthTest extends ExpertHost {

    /** The peer-review tab's "我要评审" for a user who is no expert yet: ExpertAuth, then step one. */
    private Activity stepOne() {
        signIn(EXPERT, PWD);
        HHSharedPreferencesUtil.put(app, "indexPage", 1);
        open("router://main").findViewById(R.id.tr_review).performClick();
        // ExpertAuth is started by the expert lookup's HTTP reply, so reply() waits for it.
        Activity auth = reply();
        auth.findViewById(R.id.ea_submit).performClick();
        return next();
    }

    @Test
    public void certifiesWithIdCardAfterNoClaimReason() throws Exception {
        User u = expertAccount(false);
        Activity one = stepOne();
        assertTrue(shows(one, "北京协和医院"));
        ((View) one.findViewById(R.id.eas1_ck1).getParent()).performClick();
        // A language is chosen first by clicking the checkbox's parent row.
        one.findViewById(R.id.eas_step_submit).performClick();

        Activity two = reply();
        // The account has no papers, so step two shows a count of 0.
        waitFor(() -> shows(two, "发表过的论文（共0篇）"));
        // With no papers, est_next reveals the no-claim reason panel once the looper has run.
        two.findViewById(R.id.est_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup reasons = two.findViewById(R.id.nr_wrap_items);
        assertTrue(reasons.isShown());
        // The fourth reason is chosen and free text is typed; the asserts below expect reason id
        // "0" with that text.
        reasons.getChildAt(3).performClick();
        ((TextView) two.findViewById(R.id.nr_et)).setText("刚转入科研岗位");
        two.findViewById(R.id.nr_submit).performClick();

        Activity three = reply();
        three.findViewById(R.id.es3_card).performClick();
        Activity card = next();
        assertTrue(shows(card, "居民身份证认证"));
        card.findViewById(R.id.es5_upload_img).performClick();
        // The upload starts an ACTION_PICK for a result.
        Intent pick = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is also taken off the application's started queue, so it is not mistaken for
        // the screen reply() waits for later.
        shadowOf(app).getNextStartedActivity();
        File img = new File(app.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // A 40×30 PNG is written to the cache and handed back as the picked image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        // The upload finishes asynchronously, and its toast shows that it succeeded.
        waitFor(() -> toasted("上传成功"));
        ((TextView) card.findViewById(R.id.es5_num)).setText("110101199001011234");
        card.findViewById(R.id.es5_submit).performClick();

        Activity success = reply();
        assertTrue(success.findViewById(R.id.es6).isShown());
        PeerExpert e = server.peer.experts.get(u.id);
        // The asserts tie each step's choice to the stored record: status, expert flag, part-time
        // code, reason, credential type and number.
        assertEquals(2, e.status);
        assertEquals("1", u.expert);
        assertEquals("3", e.partTimeCodeId);
        assertEquals("0", e.noClaimReasonId);
        assertEquals("刚转入科研岗位", e.noClaimReason);
        assertEquals("1", e.credentialType);
        assertEquals("110101199001011234", e.credentialNo);
        byte[] photo = server.peer.attachments.get(e.credentialPhotoId);
        // The first two bytes are read big-endian: 0xFF << 8 | 0xD8 gives 0xFFD8.
        assertEquals(0xFFD8, (photo[0] & 0xFF) << 8 | photo[1] & 0xFF); // the picked image, saved as JPEG, is the whole body

        success.findViewById(R.id.es6_submit).performClick();
        // Finishing success returns to MainActivity with the review tab showing.
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        assertTrue(main.findViewById(R.id.tr_review).isShown());
    }

    @Test
    public void certifiesWithOrgEmailCode() throws Exception {
        User u = expertAccount(false);
        signIn(EXPERT, PWD);
        // Opens step three directly after signing in.
        Activity three = open("router://main/expert/step/three");
        three.findViewById(R.id.es3_email).performClick();
        Activity email = next();
        ((TextView) email.findViewById(R.id.es4_email)).setText("lihua@pumch.example");
        email.findViewById(R.id.es4_send).performClick();
        // Sending is asynchronous; the test waits until the server holds a code for that address.
        waitFor(() -> server.peer.emailCodes.containsKey("lihua@pumch.example"));
        String code = server.peer.emailCodes.get("lihua@pumch.example");

        ((TextView) email.findViewById(R.id.es4_code)).setText(code + "9");
        email.findViewById(R.id.es4_submit).performClick();
        waitFor(() -> toasted("验证码错误"));
        // peek leaves the queue unchanged.
        assertNull(shadowOf(app).peekNextStartedActivity());

        ((TextView) email.findViewById(R.id.es4_code)).setText(code);
        email.findViewById(R.id.es4_submit).performClick();
        // The correct code opens the success page.
        assertTrue(reply().findViewById(R.id.es6).isShown());
        PeerExpert e = server.peer.experts.get(u.id);
        assertEquals(2, e.status);
        assertEquals("4", e.credentialType);
        assertEquals("lihua@pumch.example", e.orgEmail);
    }

    /** Step one: the agreement, then at least one language, then no blank profile row; only then a request. */
    @Test
    public void stepOneChecksAgreementLanguageAndProfile() throws Exception {
        User u = expertAccount(false);
        // A blank department leaves a profile row empty for the third check.
        u.department = null;
        Activity one = stepOne();
        // The agreement box starts checked, so this first click unchecks it and the agreement
        // alert shows.
        one.findViewById(R.id.es1_ck).performClick();
        one.findViewById(R.id.eas_step_submit).performClick();
        alerted("请阅读协议！");
        one.findViewById(R.id.es1_ck).performClick();
        one.findViewById(R.id.eas_step_submit).performClick();
        alerted("请选择语言种类！");
        ((View) one.findViewById(R.id.eas1_ck2).getParent()).performClick();
        one.findViewById(R.id.eas_step_submit).performClick();
        alerted("请完善个人资料！");
        // Each refusal happened in the app, so the server holds no record.
        assertNull(server.peer.experts.get(u.id));
    }

    /** The expert lookup behind "我要评审" gets no answer: the loading dialog goes. */
    @Test
    public void failedLookupClosesTheLoadingDialog() {
        expertAccount(false);
        signIn(EXPERT, PWD);
        HHSharedPreferencesUtil.put(app, "indexPage", 1);
        Activity main = open("router://main");
        // The server is stopped only after main is open, so only the lookup fails.
        server.stop();
        main.findViewById(R.id.tr_review).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Step two sends the choice it shows: the preselected no-claim reason; "否" for one with papers. */
    @Test
    public void stepTwoSendsThePreselectedChoice() {
        User u = expertAccount(false);
        signIn(EXPERT, PWD);
        Activity two = open("router://main/expert/step/two");
        waitFor(() -> shows(two, "发表过的论文（共0篇）"));
        // With no papers and no choice made, submit sends the preselected reason, id "1".
        two.findViewById(R.id.est_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        two.findViewById(R.id.nr_submit).performClick();
        reply();
        PeerExpert e = server.peer.experts.get(u.id);
        assertEquals("1", e.noClaimReasonId);
        assertEquals("没有发表过论文", e.noClaimReason);

        // Once a paper is added through the server, step two counts one, and est_next sends
        // straight away with isReviewExpert "2". e is the same record object, read again.
        call("user/myPapers/pick", "token", token(EXPERT), "id", "P1001");
        Activity again = open("router://main/expert/step/two");
        waitFor(() -> shows(again, "发表过的论文（共1篇）"));
        again.findViewById(R.id.est_next).performClick();
        reply();
        assertEquals("2", e.isReviewExpert);
    }

    /** A credential page refuses an empty number itself; the server refuses one with no photo: auth_error. */
    @Test
    public void credentialNeedsNumberAndPhoto() throws Exception {
        User u = expertAccount(false);
        signIn(EXPERT, PWD);
        Activity card = open("router://main/expert/step/three_passport");
        assertTrue(shows(card, "护照认证"));
        // An empty number is refused by the page itself, and no request reaches the server.
        card.findViewById(R.id.es5_submit).performClick();
        alerted("请输入证件号！");
        assertNull(server.peer.experts.get(u.id));

        ((TextView) card.findViewById(R.id.es5_num)).setText("E12345678");
        // A number with no photo reaches the server and is refused: the error page, a toast, and
        // the account still not an expert.
        card.findViewById(R.id.es5_submit).performClick();
        Activity error = reply();
        assertTrue(error.findViewById(R.id.es7).isShown());
        assertTrue(toasted("请上传证件照片"));
        assertEquals("0", u.expert);
        // Trying again finishes both pages and shows step one.
        error.findViewById(R.id.es7_again).performClick();
        assertTrue(card.isFinishing() && error.isFinishing());
        assertTrue(next().findViewById(R.id.eas_step_one).isShown());
    }

    /** Step one is sent but gets no answer: the loading dialog goes. */
    @Test
    public void stepOneThatCannotBeSentClosesTheLoadingDialog() {
        expertAccount(false);
        Activity one = stepOne();
        // The server is stopped only after step one is on screen, so only its submit fails.
        server.stop();
        ((View) one.findViewById(R.id.eas1_ck1).getParent()).performClick();
        one.findViewById(R.id.eas_step_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
