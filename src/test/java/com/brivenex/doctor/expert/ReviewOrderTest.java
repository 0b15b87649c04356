/*
 * Robolectric tests that drive the expert's peer-review screens against the stub server, then
 * check both the widgets and the server's PeerOrder and PeerReview records. The detail screen is
 * reached through the "orderId" preference and its nav-bar popup menu; the review form's rows are
 * ticked through list children and through the question views kept in
 * RReviewManuscriptType.viewList. Some tests tap while holding the server object's lock, so a
 * screen's reply is processed only after the tap. Each test starts from a fixture (paidOrder,
 * picked, submitted) and follows one path: grab, versions and PDF, writing, validation, cancel,
 * appeal, history, or a stopped server.
 */
package com.brivenex.doctor.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.doctor.R;
import com.brivenex.doctor.activity.main.peer.RReviewManuscriptType;
import com.joanzapata.pdfview.PDFView;

import edu.dorreria.utils.HHSharedPreferencesUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PeerOrder;
import stubserver.PeerReview;

/** The order hall, an order's detail and PDF, writing a review, cancel, appeal, history. */
public class ReviewOrderTest extends ExpertHost {

    /** The order's detail screen, opened as the order lists open it (orderId in the preferences). */
    private Activity detail(PeerReview r, String next) {
        signIn(EXPERT, PWD);
        // The detail screen is given no order through its route, so the id must already be in the
        // preferences before it is opened.
        HHSharedPreferencesUtil.put(app, "orderId", String.valueOf(r.order.id));
        Activity d;
        synchronized (server) { // holds review/info's reply back: the menu is tapped before the order is in
            d = open("router://main/review/manuscript");
            // This tap happens while the lock is held, so the popup is built before the order is
            // known; the wait below shows the screen still fills in correctly afterwards.
            d.findViewById(R.id.id_lay_right).performClick();
        }
        // Waiting on the next-button label shows the reply has been handled, and it also checks
        // the state: "去评分" while the review is open, "查看我的评审意见" once it is handed in.
        waitFor(() -> text(d, R.id.rrm_next).equals(next));
        return d;
    }

    /** Picks entry i of the detail screen's menu (right button of the nav bar). */
    private void menu(Activity d, int i) {
        d.findViewById(R.id.id_lay_right).performClick();
        // Position i is passed as both the position and the id; the clicked view is null, so the
        // menu's listener must not need it.
        popupList().performItemClick(null, i, i);
        // Runs what the click posted, so a started activity or a request is already visible when
        // menu returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Step one of the review form, from "去评分" on the detail screen. */
    private Activity stepOne(PeerReview r) {
        // Only valid for a review that is still open, because detail waits for the "去评分" label.
        Activity d = detail(r, "去评分");
        d.findViewById(R.id.rrm_next).performClick();
        return next();
    }

    /**
     * getChildAt counts only the rows that are laid out, so row must be on screen; the click goes
     * to the row's first child, not to the row itself.
     */
    private static void choose(Activity a, int list, int row) {
        ((ViewGroup) ((ListView) a.findViewById(list)).getChildAt(row)).getChildAt(0).performClick();
    }

    /** Step two: the first option of questions from..to-1. */
    private static void answer(int from, int to) {
        // viewList is static and filled by the step-two screen, so this works only after that
        // screen is up; from is inclusive and to exclusive, so answer(0, 8) covers eight
        // questions.
        for (Map<String, Object> q : RReviewManuscriptType.viewList.subList(from, to)) {
            ((ViewGroup) ((ViewGroup) q.get("sub_ll")).getChildAt(0)).getChildAt(0).performClick();
        }
    }

    @Test
    public void orderHallGrabsAnOrder() throws Exception {
        // A paid order that no expert has taken yet; its only review is created by the grab below.
        PeerOrder o = paidOrder();
        expertAccount(true);
        signIn(EXPERT, PWD);
        HHSharedPreferencesUtil.put(app, "indexPage", 1);
        // Opens the order hall from the main screen; next() then returns the hall.
        open("router://main").findViewById(R.id.tr_review).performClick();
        Activity hall;
        synchronized (server) { // holds review/list's reply back: the tab is tapped before it arrives
            hall = next();
            hall.findViewById(R.id.rrm_tab2).performClick();
        }
        waitFor(() -> text(hall, R.id.rrm_tab1).equals("可抢订单（1）"));
        assertEquals("当前订单（0）", text(hall, R.id.rrm_tab2));
        ViewPager pages = hall.findViewById(R.id.rrm_vp);
        assertTrue(shows(pages, "稿件评审完成时间：3天"));
        hall.findViewById(R.id.rrm_tab2).performClick();
        // Waits for the loading dialog to close and for the empty-list text of the current-orders
        // tab.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && shows(pages, "暂无当前订单"));
        hall.findViewById(R.id.rrm_tab1).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(pages, "稿件评审完成时间：3天")); // the grab tab rebuilt from review/list/assigned

        // The deal button of the first offered row opens the manuscript digest, which loads its
        // amount, title and summary from the server.
        find(pages, ListView.class).getChildAt(0).findViewById(R.id.rrmi_deal).performClick();
        Activity doc = next();
        waitFor(() -> text(doc, R.id.csd_amount).equals("￥300元"));
        assertEquals(o.paper.title, text(doc, R.id.csd_title));
        assertEquals(o.paper.summary, text(doc, R.id.csd_content));
        doc.findViewById(R.id.csd_submit).performClick();
        waitFor(() -> doc.findViewById(R.id.pick_success) != null);
        PeerReview r = o.reviews.get(0);
        // The grab assigns the review to the signed-in expert and starts it in REVIEWING.
        assertEquals(server.users.byTel(EXPERT).id, r.expert.id);
        assertEquals(PeerReview.REVIEWING, r.status);
        // The deadline message shows minutes, while the detail screen in the next test shows only
        // the date.
        String deadline = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(r.planFinishTime));
        assertEquals("您需要在" + deadline + "前提交您的评审意见！", text(doc, R.id.pot_time));

        doc.findViewById(R.id.csd_submit).performClick(); // once more: the order is no longer offered
        waitFor(() -> doc.findViewById(R.id.pick_error) != null && doc.findViewById(R.id.pick_error).isShown());
        // The refused second grab adds no second review.
        assertEquals(1, o.reviews.size());

        // A fresh hall now lists the order under current orders, and the grab tab is back to zero.
        Activity again = open("router://main/review/manuscript/choose");
        waitFor(() -> text(again, R.id.rrm_tab2).equals("当前订单（1）"));
        assertTrue(shows(again, "正在评审"));
        assertEquals("可抢订单（0）", text(again, R.id.rrm_tab1));

        HHSharedPreferencesUtil.put(app, "orderId", "0"); // no such order: its digest fails
        open("router://main/peer/can_selected_doc");
        // Only checks that the failed digest request still closes its dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void orderDetailTogglesVersionsAndShowsThePdf() throws Exception {
        PeerReview r = picked();
        // With version "1", the menu first offers the original manuscript.
        r.order.paper.version = "1"; // the author has sent a revised manuscript
        Activity d = detail(r, "去评分");
        assertEquals(r.order.paper.title, text(d, R.id.rrm_title));
        assertEquals(r.order.paper.summary, text(d, R.id.rrm_summary));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(r.planFinishTime)), text(d, R.id.rrm_enddate));

        // Switching to the original turns the next button into the read-only view of the review.
        menu(d, 0); // 原稿
        waitFor(() -> text(d, R.id.rrm_next).equals("查看我的评审意见"));
        d.findViewById(R.id.id_lay_right).performClick();
        assertTrue(shows(popupList(), "修改稿"));
        // Index 0 is now "修改稿", which brings back the editable form.
        popupList().performItemClick(null, 0, 0);
        waitFor(() -> text(d, R.id.rrm_next).equals("去评分"));

        d.findViewById(R.id.rrm_view_pdf).performClick();
        waitFor(() -> loaded(d) != null);
        // The expected download path under external storage; loaded(d) must name exactly this
        // file.
        File pdf = new File(Environment.getExternalStorageDirectory(), "1001.pdf");
        assertEquals(pdf, loaded(d));
        // ISO-8859-1 maps every byte to one char, so the "%PDF" check compares the raw file
        // header.
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // Closes the PDF fragment so that the next tap reaches the detail screen.
        d.getFragmentManager().popBackStackImmediate();
        // The modification time is kept to show that the form's viewer reuses the file instead of
        // downloading it again.
        long downloaded = pdf.lastModified();
        d.findViewById(R.id.rrm_next).performClick(); // 去评分: the review form's "看稿件"
        Activity form = next();
        form.findViewById(R.id.id_lay_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pdf, loaded(form)); // at once, from the file already downloaded
        assertEquals(downloaded, pdf.lastModified());
    }

    /** The file the PDFView stand-in was given. */
    private static File loaded(Activity d) {
        // Reads the private "file" field of the PDFView; returns null while no view with that id
        // exists, which lets callers poll with waitFor.
        try {
            Field f = PDFView.class.getDeclaredField("file");
            f.setAccessible(true);
            View v = d.findViewById(R.id.pdfview);
            return v == null ? null : (File) f.get(v);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    @Test
    public void writesSavesPreviewsAndSubmitsAReview() throws Exception {
        PeerReview r = picked();
        Activity one = stepOne(r);
        choose(one, R.id.rrmt1_listview, 0); // 论著
        choose(one, R.id.rrmt1_listview2, 1); // 建议修改
        one.findViewById(R.id.csd_submit).performClick();
        Activity two = next();
        // Step two built eight questions for the chosen type, and all of them are answered with
        // their first option.
        assertEquals(8, RReviewManuscriptType.viewList.size());
        answer(0, 8);
        two.findViewById(R.id.csd2_submit).performClick();
        Activity three = next();
        ((TextView) three.findViewById(R.id.rrmt3_et)).setText("样本量偏小，建议补充随访数据。");
        ((View) three.findViewById(R.id.rrmt_conflict_radio_2).getParent()).performClick();
        ((TextView) three.findViewById(R.id.rrmt_conflict_radio_2_text)).setText("与作者同一课题组");
        // Submitting step three saves the review and opens the preview; the review is not handed
        // in yet.
        three.findViewById(R.id.csd3_submit).performClick();

        Activity preview = reply();
        // Still REVIEWING after the save: only the preview's rc_submit hands the review in.
        assertEquals(PeerReview.REVIEWING, r.status);
        assertEquals("ARTICLE", r.articleTypeCode);
        // Row 1 of the second list is stored as opinion 2.
        assertEquals(2, r.assessOpinion);
        assertEquals("样本量偏小，建议补充随访数据。", r.assessDetail);
        assertEquals(8, r.options.size());
        // Each question is stored under its id with the chosen option ids, e.g. "122" maps to
        // [1221].
        assertEquals("[1221]", r.options.get("122").toString());
        waitFor(() -> shows(preview, "样本量偏小，建议补充随访数据。"));
        assertTrue(shows(preview, "建议修改稿件"));
        assertTrue(shows(preview, "有利益冲突"));
        preview.findViewById(R.id.rc_submit).performClick();

        Activity done = reply();
        assertTrue(done.findViewById(R.id.rrmt4).isShown());
        assertEquals(PeerReview.HANDLED, r.status);
        // The author's token on viewAssess returns the submitted detail, so the review is visible
        // from the author's side.
        assertEquals("样本量偏小，建议补充随访数据。", call("pr/assess/viewAssess", "paperId", "1001", "token", token(AUTHOR))
                .getAsJsonObject("result").getAsJsonArray("assess").get(0).getAsJsonObject().get("assessDetail").getAsString());

        // After handing in, the detail screen shows the read-only label, and its view lists the
        // conflict and its description.
        Activity d = detail(r, "查看我的评审意见");
        d.findViewById(R.id.rrm_next).performClick();
        Activity mine = next();
        waitFor(() -> shows(mine, "样本量偏小，建议补充随访数据。"));
        assertTrue(shows(mine, "有利益冲突") && shows(mine, "与作者同一课题组"));
    }

    /** Each step refuses to go on while its required choices are missing; nothing reaches the server. */
    @Test
    public void reviewStepsRequireEveryAnswer() throws Exception {
        PeerReview r = picked();
        Activity one = stepOne(r);
        // Tapped with nothing chosen: the first missing field, the file type, is the one reported.
        one.findViewById(R.id.csd_submit).performClick();
        alerted("请选择文件类型");
        choose(one, R.id.rrmt1_listview, 0);
        one.findViewById(R.id.csd_submit).performClick();
        alerted("请选择文章修改建议");
        choose(one, R.id.rrmt1_listview2, 0);
        one.findViewById(R.id.csd_submit).performClick();

        Activity two = next();
        answer(1, 8); // all but the first question
        two.findViewById(R.id.csd2_submit).performClick();
        alerted("请完成所有评审选项");
        // The failed validation starts no activity, so step three is not reached.
        assertNull(shadowOf(app).peekNextStartedActivity());
        answer(0, 1);
        two.findViewById(R.id.csd2_submit).performClick();

        Activity three = next();
        three.findViewById(R.id.csd3_submit).performClick();
        alerted("请填写评审意见！");
        ((TextView) three.findViewById(R.id.rrmt3_et)).setText("结论可靠。");
        ((View) three.findViewById(R.id.rrmt_conflict_radio_2).getParent()).performClick();
        three.findViewById(R.id.csd3_submit).performClick();
        // Choosing "has a conflict" makes the conflict description required.
        alerted("请填写冲突说明！");
        ((View) three.findViewById(R.id.rrmt_conflict_radio_1).getParent()).performClick();
        // Switching back to no conflict hides the description field.
        assertFalse(three.findViewById(R.id.rrmt_conflict_radio_2_text).isShown());
        // No save has reached the server: every failed step left the detail empty.
        assertEquals("", r.assessDetail);

        ((View) three.findViewById(R.id.rrmt_conflict_radio_2).getParent()).performClick();
        ((TextView) three.findViewById(R.id.rrmt_conflict_radio_2_text)).setText("与作者同一课题组");
        three.findViewById(R.id.csd3_submit).performClick();
        reply();
        // The conflict is stored as 1, together with its description.
        assertEquals(1, r.isConflict);
        assertEquals("与作者同一课题组", r.conflictDes);
    }

    @Test
    public void showsMySubmittedReview() throws Exception {
        // A review that is already handed in, so detail shows the read-only label.
        PeerReview r = submitted();
        Activity d = detail(r, "查看我的评审意见");
        d.findViewById(R.id.rrm_next).performClick();
        Activity mine = next();
        waitFor(() -> shows(mine, "样本量偏小"));
        assertEquals(r.order.paper.title, text(mine, R.id.rc_title));
        assertTrue(shows(mine, "李02"));
        assertTrue(shows(mine, "建议修改稿件"));
        assertTrue(shows(mine, "稿件评分:12分"));
        assertTrue(shows(mine, "选题的科学意义"));
        assertTrue(shows(mine, "良好"));
        // The submit button is hidden in the read-only view.
        assertFalse(mine.findViewById(R.id.rc_submit).isShown());
    }

    @Test
    public void cancelsAnOrderWithOtherReason() throws Exception {
        PeerReview r = picked();
        Activity d = detail(r, "去评分");
        menu(d, 0); // 申诉: not offered before a review is handed in
        // The appeal entry started nothing for a review still in progress.
        assertNull(shadowOf(app).peekNextStartedActivity());
        menu(d, 1); // 取消订单
        // Confirming on the cancel screen opens the list of reasons.
        next().findViewById(R.id.co_cancel).performClick();
        Activity list = next();
        assertTrue(shows(list, "请选择取消原因"));
        ((ListView) list.findViewById(R.id.c_listview)).getChildAt(3).performClick(); // 其他原因
        // Row 3, the other-reason row, shows the free-text field, which then becomes required.
        assertTrue(list.findViewById(R.id.c1_Et).isShown());
        list.findViewById(R.id.c1_submit).performClick();
        alerted("请填写取消原因!");
        // The refused submit left the order as it was.
        assertEquals(PeerReview.REVIEWING, r.status);
        ((TextView) list.findViewById(R.id.c1_Et)).setText("临时出差，无法按期完成");
        list.findViewById(R.id.c1_submit).performClick();

        assertTrue(shows(reply(), "订单取消成功"));
        assertEquals(PeerReview.CANCELLED, r.status);
        // The chosen row is stored as reason id "900", together with the typed remark.
        assertEquals("900", r.cancelReasonId);
        assertEquals("临时出差，无法按期完成", r.cancelRemark);
        list.findViewById(R.id.c1_submit).performClick(); // once more: the order is no longer the expert's
        // alert() is polled because the refusal comes back asynchronously.
        waitFor(() -> "该订单不能取消".equals(alert()));
    }

    @Test
    public void appealsWithOtherReason() throws Exception {
        PeerReview r = submitted();
        Activity d = detail(r, "查看我的评审意见");
        menu(d, 0); // 申诉
        Activity list = next();
        assertTrue(shows(list, "请选择申诉原因"));
        ((ListView) list.findViewById(R.id.c_listview)).getChildAt(2).performClick(); // 其他原因
        list.findViewById(R.id.c1_submit).performClick();
        alerted("请填写申诉原因!");
        assertEquals(PeerReview.HANDLED, r.status);
        ((TextView) list.findViewById(R.id.c1_Et)).setText("作者误解了评审意见");
        list.findViewById(R.id.c1_submit).performClick();

        assertTrue(reply().findViewById(R.id.c2).isShown());
        assertEquals(PeerReview.APPEALED, r.status);
        // The other-reason row is stored as appeal id "913".
        assertEquals("913", r.appealId);
        assertEquals("作者误解了评审意见", r.appealDes);
    }

    @Test
    public void listsFinishedOrders() throws Exception {
        PeerReview r = submitted();
        // The author's endreview call ends the order, so it moves to the expert's history.
        call("pr/assess/endreview", "token", token(AUTHOR), "orderCode", r.order.orderCode);
        signIn(EXPERT, PWD);
        Activity his = open("router://main/peer/review_manuscript_his");
        ListView rows = his.findViewById(R.id.cl01_listview);
        // The adapter is set only after the reply; idling the looper then lays out the rows before
        // they are counted and clicked.
        waitFor(() -> rows.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getCount());
        assertTrue(shows(rows, r.order.paper.title));
        assertTrue(shows(rows, "建议审稿时间：3天"));
        // A history row opens the same detail screen, already in its read-only state.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity d = next();
        waitFor(() -> text(d, R.id.rrm_next).equals("查看我的评审意见"));
        assertEquals(r.order.paper.title, text(d, R.id.rrm_title));
    }

    @Test
    public void orderScreensCloseTheirLoadingDialogWhenTheServerIsGone() {
        expertAccount(true);
        signIn(EXPERT, PWD);
        Activity hall = open("router://main/review/manuscript/choose");
        // Waits for the first load so that the stop below hits only the requests made afterwards.
        waitFor(() -> ((ViewPager) hall.findViewById(R.id.rrm_vp)).getAdapter() != null);
        server.stop();
        for (int tab : new int[]{R.id.rrm_tab2, R.id.rrm_tab1}) {
            hall.findViewById(tab).performClick();
            // The loading dialog is already up right after the tap; the wait checks that the
            // failed request closes it.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        for (String route : new String[]{"router://main/review/manuscript", "router://main/peer/review_comments/4"}) {
            open(route);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
