package com.brivenex.doctor.author;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.doctor.HostTest;
import com.brivenex.doctor.R;

import org.junit.Before;

import stubserver.PeerPaper;

/**
 * The seeded author (manuscript 1001) signed in; what other people do (experts picking and
 * submitting reviews) and the steps a test does not look at are made by plain http calls to the
 * server, as their own apps would.
 */
public abstract class AuthorTest extends HostTest {
    protected String token;

    @Before
    public void signInAuthor() {
        signIn(AUTHOR, PWD);
        token = server.users.byTel(AUTHOR).token;
    }

    protected PeerPaper paper() {
        return server.peer.papers.get(1001);
    }

    /** The author orders a review of manuscript 1001 by that many experts; returns the order code. */
    protected String order(int experts) {
        return order("1001", experts);
    }

    /** The expert picks the order and submits a review: opinion 1-3, "选题的科学意义" rated "优秀". */
    protected void review(String expert, String orderCode, int opinion) {
        pick(expert, orderCode);
        submit(expert, orderCode, opinion);
    }

    protected void submit(String expert, String orderCode, int opinion) {
        String id = String.valueOf(server.peer.orders.get(orderCode).id);
        call("review/" + id + "/submit", "token", expert, "articleTypeCode", "ARTICLE", "assessOpinion", String.valueOf(opinion),
                "assessDetail", "意见" + opinion, "assessOptions", "V1:{\"111\":[\"1111\"]}", "isConflict", "0", "isAnonymous", "0");
    }

    /** A paid order of 2 experts, both reviewed; returns the order code. */
    protected String reviewedOrder() {
        String code = paid(order(2));
        review(expert("13900000002"), code, 1);
        review(expert("13900000003"), code, 2);
        return code;
    }

    protected void end(String code) {
        call("pr/assess/endreview", "token", token, "orderCode", code);
    }

    /** The author rates the first expert (13900000002) of the ended review. */
    protected void evaluate(String code) {
        call("pr/assess/evaluate", "token", token, "data", "[{\"orderCode\":\"" + code + "\",\"expertId\":\""
                + server.users.byTel("13900000002").id + "\",\"tips\":\"\",\"degree\":{\"degree\":[{\"id\":\"1\",\"key\":\"5\"}]}}]");
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a manuscript list route and waits for its rows. */
    protected Activity list(String route) {
        return rows(open(route));
    }

    protected Activity rows(Activity list) {
        ListView rows = list.findViewById(R.id.rmm_listview);
        waitFor(() -> rows.getAdapter() != null);
        idle();
        return list;
    }

    protected static View row(Activity list, int i) {
        return ((ListView) list.findViewById(R.id.rmm_listview)).getChildAt(i);
    }

    /** Taps the first row of a manuscript list and waits for the state screen's mypaper reply. */
    protected Activity state(String listRoute) {
        ListView rows = list(listRoute).findViewById(R.id.rmm_listview);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity state = next();
        TextView title = state.findViewById(R.id.rmms_doc_title);
        waitFor(() -> title.getText().length() > 0);
        return state;
    }

    protected Activity state() {
        return state("router://main/review/my/manuscript");
    }

    /** Clicks and brings up the screen started by the http reply it waits for. */
    protected <T extends Activity> T clickThrough(View v) {
        v.performClick();
        return reply();
    }
}
