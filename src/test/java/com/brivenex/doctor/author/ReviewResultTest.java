/*
 * Covers what the author does once experts have reviewed: reading the comments, terminating the
 * review, evaluating the experts and reporting the journal. Each test builds its order through
 * AuthorTest's server-call helpers, then works the screens and checks the stub server's PeerOrder,
 * PeerPaper and PeerReview records for what the screens sent. tabs() waits for the comments screen
 * to fill. rate() and comment() act on the evaluate screen's rows through touch and focus, as a
 * user would. refused() expects the alert that blocks an incomplete evaluation.
 */
package com.brivenex.doctor.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.doctor.R;
import com.brivenex.doctor.activity.main.peer.EvaluateExpert;
import com.brivenex.doctor.activity.main.peer.RMyHisMenuScript;
import com.brivenex.doctor.activity.main.peer.RMyMenuScript;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PeerOrder;
import stubserver.PeerPaper;
import stubserver.PeerReview;

/** Read the experts' comments, terminate the review, evaluate the experts, report the journal. */
public class ReviewResultTest extends AuthorTest {

    /** Waits for the comments screen to show its expert tabs. */
    private ViewGroup tabs(Activity comments) {
        ViewGroup tabs = comments.findViewById(R.id.rc_wrap_doctor);
        // Waits for both the expert tabs and the title to be filled before any content is read.
        waitFor(() -> tabs.getChildCount() > 0 && ((TextView) comments.findViewById(R.id.rc_title)).getText().length() > 0);
        return tabs;
    }

    /** My manuscripts -> state -> 查看评审意见 (route flag 0). */
    private Activity comments() {
        // rmms3_text2 is the link shown while the review runs, so this helper works only before
        // end() is called.
        state().findViewById(R.id.rmms3_text2).performClick();
        return next();
    }

    private void rate(View expertRow, int criteria, int stars) {
        ListView items = expertRow.findViewById(R.id.eei_listiview);
        for (int i = 0; i < criteria; i++) {
            View bar = items.getChildAt(i).findViewById(R.id.eei2_ratingbar);
            // The only event is an ACTION_UP at the middle of star number `stars`. For stars 4 and
            // a width w, x = w × 3.5 / 5, which lies inside the fourth fifth of the bar.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() * (stars - 0.5f) / 5, 5, 0));
        }
    }

    /** Types the comment as a user does: the field takes the focus first. */
    private void comment(View expertRow, String text) {
        EditText field = expertRow.findViewById(R.id.eei_et);
        field.requestFocus();
        field.setText(text);
    }

    private void refused(View submit) {
        submit.performClick();
        // Expects the alert for an incomplete evaluation.
        alerted("请完成专家评审后提交！");
    }

    @Test
    public void commentsShowOneTabPerExpertAndOfferTerminateOnceAllHaveReviewed() {
        // Two experts are ordered but only one has reviewed: one tab is shown and terminate stays
        // hidden.
        String code = paid(order(2));
        review(expert("13900000002"), code, 1);
        Activity comments = comments();
        assertEquals(1, tabs(comments).getChildCount());
        View page = comments.getWindow().getDecorView();
        assertTrue(shows(page, "左旋肉碱对肥胖人员减肥效果的随机对照研究") && shows(page, "李02") && shows(page, "北京医院"));
        // "意见1" is the assessDetail that AuthorTest.submit sends for opinion 1. The option answer
        // and isConflict "0" give the scored criterion and the 无利益冲突 line.
        assertTrue(shows(page, "我认为稿件已达到了投稿的标准，建议稿件投递") && shows(page, "意见1"));
        assertTrue(shows(page, "选题的科学意义") && shows(page, "优秀") && shows(page, "无利益冲突"));
        assertEquals(View.GONE, comments.findViewById(R.id.rc_wrap_terminate).getVisibility());

        review(expert("13900000003"), code, 2);
        comments = comments();
        ViewGroup tabs = tabs(comments);
        assertEquals(2, tabs.getChildCount());
        assertTrue(shows(tabs, "李02") && shows(tabs, "李03"));
        // Tapping the second tab's name moves the pager to page 1.
        tabs.getChildAt(1).findViewById(R.id.rci2_name).performClick();
        assertEquals(1, ((ViewPager) comments.findViewById(R.id.rc_viewpager)).getCurrentItem());
        assertTrue(shows(comments, "我认为稿件未达到投稿的标准，建议修改稿件") && shows(comments, "意见2"));
        // Terminate appears only once every ordered expert has reviewed.
        assertEquals(View.VISIBLE, comments.findViewById(R.id.rc_wrap_terminate).getVisibility());
    }

    @Test
    public void commentsOfAnEndedReviewToggleBetweenOriginalAndRevised() {
        end(reviewedOrder());
        // 作者在电脑上传的修改稿：同一稿件号的新版本，由另一位专家评审
        PeerPaper revised = new PeerPaper();
        // The revision is stored as paper 1002 with version "1". It copies the original's
        // paperCode, title and owner, which tie it to the same manuscript.
        revised.paperId = 1002;
        revised.paperCode = paper().paperCode;
        revised.title = paper().title;
        revised.version = "1";
        revised.owner = paper().owner;
        revised.uploadTime = revised.modifiedTime = System.currentTimeMillis();
        server.peer.papers.put(1002, revised);
        String code = paid(order("1002", 1));
        // The revision gets its own one-expert order, reviewed with opinion 3.
        review(expert("13900000004"), code, 3);

        // rmms4_text3 is the ended review's comments link. It opens on the original's two tabs,
        // and terminate is hidden once a review has ended.
        state().findViewById(R.id.rmms4_text3).performClick();
        Activity comments = next();
        assertEquals(2, tabs(comments).getChildCount());
        assertEquals(View.GONE, comments.findViewById(R.id.rc_wrap_terminate).getVisibility());
        TextView toggle = comments.findViewById(R.id.id_txt_right);
        assertEquals("修改稿意见", toggle.getText().toString());

        // Toggling shows the revision's single tab and relabels the toggle. Toggling again brings
        // back the two original tabs.
        comments.findViewById(R.id.id_lay_right).performClick();
        waitFor(() -> shows(comments, "意见3"));
        assertEquals(1, tabs(comments).getChildCount());
        assertTrue(shows(comments, "李04") && shows(comments, "建议重写稿件"));
        assertEquals("原稿意见", toggle.getText().toString());
        comments.findViewById(R.id.id_lay_right).performClick();
        waitFor(() -> tabs(comments).getChildCount() == 2);
    }

    @Test
    public void terminateEndsTheReviewAndOpensEvaluate() {
        // o is the server's order record, read later to see whether the review has ended.
        PeerOrder o = server.peer.orders.get(reviewedOrder());
        Activity comments = comments();
        tabs(comments);
        comments.findViewById(R.id.rc_terminate).performClick();
        Activity terminate = next();
        // Backing out of terminate closes it without ending the review.
        terminate.findViewById(R.id.tr_back).performClick();
        assertTrue(terminate.isFinishing());
        assertFalse(o.ended);

        comments.findViewById(R.id.rc_terminate).performClick();
        terminate = next();
        // Submitting ends the review and opens EvaluateExpert from the reply, and both terminate
        // and comments finish.
        Activity evaluate = clickThrough(terminate.findViewById(R.id.tr_submit));
        assertTrue(evaluate instanceof EvaluateExpert);
        assertTrue(o.ended);
        assertTrue(terminate.isFinishing() && comments.isFinishing());
        waitFor(() -> shows(evaluate, "李02"));
        assertTrue(shows(state(), "评审已终止，请对此次评审服务进行评价"));
    }

    @Test
    public void evaluateNeedsEveryRatingOfEveryExpertThenSavesThem() {
        // Three experts are ordered, so the evaluate list has more rows than fit on screen.
        String code = paid(order(3));
        for (String tel : new String[]{"13900000002", "13900000003", "13900000004"}) {
            review(expert(tel), code, 1);
        }
        end(code);
        // After end(), rmm_next2 on the first row of MY is the 去评价 button.
        row(list(MyManuscriptsTest.MY), 0).findViewById(R.id.rmm_next2).performClick();
        Activity evaluate = next();
        ListView experts = evaluate.findViewById(R.id.ee_listview);
        waitFor(() -> experts.getChildCount() > 0);
        View submit = evaluate.findViewById(R.id.ee_submit);
        refused(submit);

        // 前两位专家评完；第三位的行还没显示过，也就还没评
        View first = experts.getChildAt(0), second = experts.getChildAt(1);
        assertTrue(shows(first, "李02") && shows(first, "评审意见的专业性") && shows(second, "李03"));
        // Only two rows are laid out, so the third expert's row has not been created yet.
        assertEquals(2, experts.getChildCount());
        // First row: all three criteria at 4 stars plus a comment. Second row: two criteria first,
        // which is refused, then all three at 5, still refused because the third expert is
        // unrated.
        rate(first, 3, 4);
        comment(first, "回复及时");
        rate(second, 2, 5);
        refused(submit);
        rate(second, 3, 5);
        refused(submit);
        // 向下滚动：第三位专家的行用的是第一位的旧行，不带第一位的意见
        experts.scrollListBy(10000);
        idle();
        View third = experts.getChildAt(experts.getChildCount() - 1);
        assertTrue(shows(third, "李04"));
        // The recycled row shows an empty comment, so the adapter binds per expert and not per
        // view.
        assertEquals("", ((EditText) third.findViewById(R.id.eei_et)).getText().toString());
        rate(third, 3, 3);
        // 滚回顶部再回来：重新显示的行保留已评的星和意见
        experts.scrollListBy(-10000);
        idle();
        // Scrolling back rebinds the first row with its comment kept.
        assertTrue(shows(experts.getChildAt(0), "回复及时"));
        experts.scrollListBy(10000);
        idle();
        third = experts.getChildAt(experts.getChildCount() - 1);
        // The text is still in the focused field when submit runs, so submit must pick it up from
        // there.
        comment(third, "意见中肯"); // the field still has the focus when 提交评价 is tapped

        assertTrue(clickThrough(submit) instanceof RMyMenuScript);
        List<PeerReview> reviews = server.peer.orders.get(code).reviews;
        // Each degree map holds criterion id to stars: 4 for the first expert and 5 for the
        // second. tips come from the first and third rows.
        assertEquals("{1=4, 2=4, 3=4}", reviews.get(0).degree.toString());
        assertEquals("{1=5, 2=5, 3=5}", reviews.get(1).degree.toString());
        assertEquals("回复及时/意见中肯", reviews.get(0).tips + "/" + reviews.get(2).tips);
        // The paper is marked evaluated, and the manuscript now sits in history.
        assertEquals("1", paper().isEvaluate);
        assertTrue(shows(row(list(MyManuscriptsTest.HISTORY), 0), "左旋肉碱"));
    }

    @Test
    public void publishRefusesAnEmptyJournalThenReportsIt() {
        String code = reviewedOrder();
        end(code);
        evaluate(code);
        // rmmi2_btn on a history row leads to the publish screen for an evaluated, unpublished
        // manuscript.
        row(list(MyManuscriptsTest.HISTORY), 0).findViewById(R.id.rmmi2_btn).performClick();
        Activity stepOne = next();
        assertTrue(shows(stepOne, "左旋肉碱对肥胖人员减肥效果的随机对照研究"));
        stepOne.findViewById(R.id.rpr_submit).performClick();
        // An empty journal name gives a toast, and no screen is started.
        waitFor(() -> toasted("请输入期刊名！"));
        assertNull(shadowOf(app).getNextStartedActivity());

        ((EditText) stepOne.findViewById(R.id.rpr_edit)).setText("中华内科杂志");
        // A named journal leads to step two, and the server paper records the publish flag and the
        // journal name.
        Activity stepTwo = clickThrough(stepOne.findViewById(R.id.rpr_submit));
        assertTrue(shows(stepTwo, "成功发表于《中华内科杂志》期刊"));
        assertEquals("1", paper().publish);
        assertEquals("中华内科杂志", paper().journalName);

        // Going back from step two finishes both steps and opens the history list, which shows the
        // published mark.
        stepTwo.findViewById(R.id.rpr_back).performClick();
        Activity history = rows(next());
        assertTrue(history instanceof RMyHisMenuScript);
        assertTrue(stepOne.isFinishing() && stepTwo.isFinishing());
        assertEquals(View.VISIBLE, row(history, 0).findViewById(R.id.rmm_mark).getVisibility());
    }

    @Test
    public void commentsEvaluateAndTerminateCloseTheirLoadingDialogWhenTheServerIsGone() {
        // With the server gone, each route's loading dialog must close.
        server.stop();
        for (String route : new String[]{"router://main/peer/review_comments/0", "router://main/peer/evaluate_expert"}) {
            open(route);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // Terminate shows its dialog only when submit is tapped, so the test checks that the
        // dialog is up before waiting for it to close.
        open("router://main/peer/terminate_review").findViewById(R.id.tr_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
