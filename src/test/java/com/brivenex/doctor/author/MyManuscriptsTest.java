/*
 * Takes the seeded author's manuscript through its whole life: upload, order, payment, pick,
 * reviews, end, evaluation and publication. Each step is made by a server call, and the list or
 * state screen is then opened again so that each check reads the server's state at that moment.
 * label() reads the first row of my manuscripts. started() reads the screen started last, and each
 * call moves on to the next start.
 */
package com.brivenex.doctor.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivenex.doctor.R;
import com.brivenex.doctor.entity.PaperInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My manuscripts and their history, and the state screen's action for each status. */
public class MyManuscriptsTest extends AuthorTest {
    /**
     * Routes of the current and history manuscript lists; ReviewResultTest reuses both through
     * this class.
     */
    static final String MY = "router://main/review/my/manuscript", HISTORY = "router://main/review/my/hismanuscript";

    /** The label (or the button) the first row of my manuscripts shows. */
    private String label() {
        // list(MY) opens a new list on each call, so the label follows whatever server call came
        // just before.
        View row = row(list(MY), 0);
        TextView next1 = row.findViewById(R.id.rmm_next1), next2 = row.findViewById(R.id.rmm_next2);
        // Only one of the two fields is read: next1 when it is visible, else next2, which becomes
        // the 去评价 button once the review has ended.
        return (next1.getVisibility() == View.VISIBLE ? next1 : next2).getText().toString();
    }

    /** The screen (and route flag) started last, without bringing it up. */
    private String started() {
        // getNextStartedActivity takes the intent off the application's queue, so successive calls
        // read successive starts.
        Intent i = shadowOf(app).getNextStartedActivity();
        String flag = i.getStringExtra("flag");
        // The regex drops everything up to the last dot: a component "x.y.ReviewComments" with
        // flag "0" gives "ReviewComments/0", and no flag gives just the class name.
        return i.getComponent().getClassName().replaceAll(".*\\.", "") + (flag == null ? "" : "/" + flag);
    }

    @Test
    public void myManuscriptsLabelEachStatusAndHistoryMarksThePublished() {
        Activity list = list(MY);
        assertTrue(shows(row(list, 0), "左旋肉碱对肥胖人员减肥效果的随机对照研究"));
        assertEquals("已上传原稿", label());
        // Each order step moves the label: ordered gives 待支付, paid gives 待评审, and one expert's
        // pick gives 评审中.
        String code = order(2);
        assertEquals("待支付", label());
        paid(code);
        assertEquals("待评审", label());
        String li = expert("13900000002");
        pick(li, code);
        assertEquals("评审中", label());
        review(expert("13900000003"), code, 2);
        // The first expert picked earlier but submits only after the second expert's full review,
        // so 已评审 appears only once both reviews are in.
        submit(li, code, 1);
        assertEquals("已评审", label());

        end(code);
        View button = row(list(MY), 0).findViewById(R.id.rmm_next2);
        assertEquals("去评价", ((TextView) button).getText().toString());
        // A fresh PaperInfo is set before the click, so the order code read afterwards can only
        // have been stored by the click.
        PaperInfo.setInstance(new PaperInfo());
        button.performClick();
        assertEquals("EvaluateExpert", started());
        assertEquals(code, PaperInfo.sharedInstance().getOrderCode());

        // 评价后稿件移入历史稿件，发表后显示已发表标记
        evaluate(code);
        // After evaluation, MY shows its empty-state view and the manuscript moves to HISTORY.
        // There it shows the publish wrapper and not the published mark until a journal is
        // reported, which swaps the two.
        assertEquals(View.VISIBLE, list(MY).findViewById(R.id.no_data).getVisibility());
        View old = row(list(HISTORY), 0);
        assertTrue(shows(old, "左旋肉碱"));
        assertEquals(View.GONE, old.findViewById(R.id.rmm_mark).getVisibility());
        assertEquals(View.VISIBLE, old.findViewById(R.id.rmm_wrap_publish).getVisibility());
        call("pr/assess/paperPublish", "token", token, "paperId", "1001", "journaName", "中华内科杂志");
        old = row(list(HISTORY), 0);
        assertEquals(View.VISIBLE, old.findViewById(R.id.rmm_mark).getVisibility());
        assertEquals(View.GONE, old.findViewById(R.id.rmm_wrap_publish).getVisibility());
    }

    @Test
    public void aManuscriptScreenThatCannotBeFetchedClosesItsLoadingDialog() {
        // With the server stopped, every fetch fails; each route must still close its loading
        // dialog.
        server.stop();
        for (String route : new String[]{MY, HISTORY, "router://main/review/manuscript/state"}) {
            open(route);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void stateScreenOffersTheActionForEachStatus() {
        Activity state = state();
        assertTrue(shows(state, "左旋肉碱对肥胖人员减肥效果的随机对照研究"));
        assertTrue(shows(state, "完善稿件信息，申请同行评审"));
        state.findViewById(R.id.rmms_go_review).performClick();
        assertEquals("RMyMenuScriptApply", started());

        String code = order(2);
        state = state();
        // Two experts are ordered here, and both the state text and the payment screen show a
        // total of 600.
        assertTrue(shows(state, "您已选择了2位专家对你的论文进行评审，总计费用600元"));
        TextView go = state.findViewById(R.id.rmms_go_review);
        assertEquals("去支付", go.getText().toString());
        go.performClick();
        assertTrue(shows(next(), "￥600"));

        paid(code);
        state = state();
        assertTrue(shows(state, "复制比检测完成，等待专家处理"));
        assertEquals(View.GONE, state.findViewById(R.id.rmms_go_review).getVisibility());

        String li = expert("13900000002");
        pick(li, code);
        assertTrue(shows(state(), "专家正在评审..."));
        submit(li, code, 1);
        state = state();
        assertTrue(shows(state, "专家正在评审中，已有1位专家提交评审意见"));
        state.findViewById(R.id.rmms3_text2).performClick();
        // Flag 0 is the comments route while the review runs; after the end, rmms4_text3 opens the
        // same screen with flag 1.
        assertEquals("ReviewComments/0", started());

        review(expert("13900000003"), code, 2);
        state = state();
        assertTrue(shows(state, "专家已经提交评审意见，您可查看评审意见"));
        state.findViewById(R.id.rmms3_text4).performClick();
        assertEquals("TerminateReview", started());

        end(code);
        state = state();
        assertTrue(shows(state, "评审已终止，请对此次评审服务进行评价"));
        state.findViewById(R.id.rmms4_text2).performClick();
        assertEquals("EvaluateExpert", started());
        state.findViewById(R.id.rmms4_text3).performClick();
        assertEquals("ReviewComments/1", started());

        evaluate(code);
        // Once evaluated, the manuscript is reached only through HISTORY, and rmms4_text2 now
        // leads to the first publish step.
        state = state(HISTORY);
        assertTrue(shows(state, "期待您与我们分享发表结果"));
        state.findViewById(R.id.rmms4_text2).performClick();
        assertEquals("RPublishResult/step_one", started());

        call("pr/assess/paperPublish", "token", token, "paperId", "1001", "journaName", "中华内科杂志");
        state = state(HISTORY);
        assertTrue(shows(state, "您已完成评审服务"));
        // After publication, the state screen hides its action.
        assertEquals(View.GONE, state.findViewById(R.id.rmms4_text2).getVisibility());
    }
}
