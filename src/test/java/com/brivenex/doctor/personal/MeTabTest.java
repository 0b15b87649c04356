/*
 * Tests the Me tab of MainActivity: the header for a guest, a plain user and an expert, picking
 * and uploading an avatar, the wallet tabs, the credit rules, the route list, and dialogs when the
 * server is stopped. meTab builds MainActivity from the intent the router started and keeps its
 * controller in main, so a test can cycle the activity's lifecycle. meTabOf edits the seeded user
 * on the stub server before signing in, and order puts PeerOrder and PeerReview fixtures straight
 * into the server's maps.
 */
package com.brivenex.doctor.personal;

import static com.brivenex.doctor.account.LoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.core.model.UserEntity;
import com.brivenex.doctor.HostTest;
import com.brivenex.doctor.R;
import com.brivenex.doctor.activity.main.MainActivity;
import com.brivenex.doctor.activity.main.personal.Credit;
import com.brivenex.doctor.activity.main.personal.RouteListActivity;
import com.brivenex.doctor.activity.user.LoginActivity;
import com.brivenex.doctor.api.UserApi;
import com.github.mzule.activityrouter.router.Routers;

import edu.dorreria.utils.network.base.DefaultRequestHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.image.AsyncDrawable;

import stubserver.PeerOrder;
import stubserver.PeerReview;
import stubserver.User;

/** The Me tab header and avatar, the wallet, the credit value, the route list. */
public class MeTabTest extends HostTest {
    /**
     * The seeded author account; tests here make it an expert or not by changing its server
     * record.
     */
    static final String TEL = AUTHOR;

    /**
     * The controller of the MainActivity built last; each meTab call replaces it.
     */
    private ActivityController<MainActivity> main;

    /** Opens main and taps the Me tab; returns the tab's view. */
    private View meTab() {
        // Routers.open only starts an intent; the activity is then built from that intent so that
        // its controller can be kept.
        Routers.open(app, "router://main");
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // rb_04 is the Me tab button; idling the looper lets the fragment switch finish before its
        // view is read.
        main.get().findViewById(R.id.rb_04).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().getFragmentManager().findFragmentById(R.id.main_container).getView();
    }

    private View meTabOf(String expert) {
        // Changes the stored user before signing in, so the sign-in picks up the expert flag ("1"
        // or "0") and the credit value "63".
        User me = server.users.byTel(TEL);
        me.expert = expert;
        me.creditValue = "63";
        signIn(TEL, PWD);
        return meTab();
    }

    @Test
    public void headerFitsTheUserAndAPickedAvatarIsUploadedAndShown() throws Exception {
        View tab = meTab();
        // Signed out, only the guest header is shown.
        assertTrue(tab.findViewById(R.id.tp_unlogin).isShown());
        tab.findViewById(R.id.tp_setting).performClick();
        // Settings while signed out shows a dialog instead of opening.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户未登录，请登录后查看！"));
        tab.findViewById(R.id.tp_unlogin).performClick();
        LoginActivity login = next();
        logIn(login, TEL, PWD);
        waitFor(login::isFinishing);
        main.pause().stop().restart().resume(); // back from the main that the login opened
        // After the lifecycle cycle the same tab view shows the plain-user header.
        assertTrue(tab.findViewById(R.id.tp_login_normal).isShown() && !tab.findViewById(R.id.tp_unlogin).isShown());

        // A new MainActivity is built, so tab must be fetched again.
        tab = meTabOf("1");
        assertTrue(tab.findViewById(R.id.tp_login_expert).isShown());
        assertEquals("信用值：63", ((TextView) tab.findViewById(R.id.tp_credit)).getText().toString());

        tab = meTabOf("0");
        assertTrue(tab.findViewById(R.id.tp_login_normal).isShown());
        assertTrue(!tab.findViewById(R.id.tp_login_expert).isShown() && !tab.findViewById(R.id.tp_unlogin).isShown());

        // A 16x16 solid red PNG is used as the picked image, so the shown avatar can be checked by
        // its colour.
        Bitmap red = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView avatar = tab.findViewById(R.id.tp_user_img);
        avatar.performClick();
        Activity main = (Activity) tab.getContext();
        // Tapping the avatar starts an ACTION_PICK for a result, and the file's URI is then fed
        // back as the result.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> UserEntity.sharedInstance().getUserImg() != null);
        String url = server.users.byTel(TEL).userImg;
        // The upload is stored under the server's "upload/" path, and the same URL is set on the
        // local user.
        assertTrue(url.startsWith(server.root() + "upload/"));
        assertEquals(url, UserEntity.sharedInstance().getUserImg());
        // An AsyncDrawable is still loading, so the wait is for a plain BitmapDrawable.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && !(avatar.getDrawable() instanceof AsyncDrawable));
        // Pixel (8, 8) is the centre of the 16x16 image; the loose thresholds allow for scaling
        // and compression.
        int shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(8, 8);
        assertTrue(Color.red(shown) > 200 && Color.green(shown) < 50);
    }

    @Test
    public void anAvatarThatCannotBeReadOrThatTheServerRefusesEndsInOnErr() throws Exception {
        final List<Integer> errs = new ArrayList<>();
        DefaultRequestHandler handler = new DefaultRequestHandler() {
            @Override
            public boolean onErr(Integer errNum, String errMsg, Object retData) {
                errs.add(errNum);
                return true;
            }
        };
        File picked = new File(app.getCacheDir(), "gone.png");
        // The file does not exist yet, so the error is reported before this call returns: the list
        // has one entry with no wait, and a toast is shown.
        UserApi.userChangePhoto(app, Uri.fromFile(picked).toString(), new ImageView(app), handler);
        assertEquals(1, errs.size());
        assertTrue(toasted("图片读取失败"));

        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserApi.userChangePhoto(app, Uri.fromFile(picked).toString(), new ImageView(app), handler); // no one signed in
        waitFor(() -> errs.size() == 2);
        // The second error, 401, comes from the server because no user is signed in.
        assertEquals(401, (int) errs.get(1));
    }

    @Test
    public void creditShowsTheExpertsValueAndItsRules() {
        meTabOf("1").findViewById(R.id.tp_credit).performClick();
        Credit credit = next();
        assertEquals("63", ((TextView) credit.findViewById(R.id.c_score)).getText().toString());
        ListView rules = credit.findViewById(R.id.c_listview);
        // Seven rule rows; row 1 is the +10 rule for a finished review.
        assertEquals(7, rules.getAdapter().getCount());
        assertTrue(shows(rules.getChildAt(1), "每完成1个评审订单"));
        assertTrue(shows(rules.getChildAt(1), "+10"));
    }

    /** An order of the seeded manuscript by the seeded user, with one review by the same user. */
    private void order(double price, boolean paid, int reviewStatus) {
        User me = server.users.byTel(TEL);
        PeerOrder o = new PeerOrder();
        // The code is "B" plus the current number of orders, so it is unique as long as no order
        // is removed, e.g. "B0" for an empty map.
        o.orderCode = "B" + server.peer.orders.size();
        // Uses the first paper in the map's iteration order, assumed to be the single seeded
        // manuscript.
        o.paper = server.peer.papers.values().iterator().next();
        o.author = me;
        o.count = 1;
        o.unitPrice = price;
        o.payMoney = price;
        o.paid = paid;
        server.peer.orders.put(o.orderCode, o);
        PeerReview r = new PeerReview();
        // The review id is one more than the number of reviews.
        r.id = server.peer.reviews.size() + 1;
        r.order = o;
        r.expert = me;
        r.status = reviewStatus;
        // The review is linked both ways, from the order's list and from the server's review map.
        o.reviews.add(r);
        server.peer.reviews.put(r.id, r);
    }

    @Test
    public void walletShowsIncomeExpenseAndPendingToAnExpertAndExpenseOnlyToOthers() {
        // One paid order that is handled (300) and one unpaid order still under review (200).
        order(300, true, PeerReview.HANDLED);
        order(200, false, PeerReview.REVIEWING);
        meTabOf("1").findViewById(R.id.tp_mybill).performClick();
        Activity bill = next();
        ViewPager pages = bill.findViewById(R.id.pb_vp);
        // An expert's wallet has three pages; the looper is then idled so the first page's rows
        // are drawn.
        waitFor(() -> pages.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        TextView total = bill.findViewById(R.id.pb_total_cost);
        // The first tab's total shows 300 with no "元", unlike the other two tabs.
        assertEquals("共计:300.00", total.getText().toString());
        assertTrue(shows(pages, "审稿报酬：+300元"));
        bill.findViewById(R.id.pb_tab2).performClick();
        // The second tab also totals 300, which is only the paid order.
        assertEquals("共计:300.00元", total.getText().toString());
        bill.findViewById(R.id.pb_tab3).performClick();
        assertEquals("共计:400.00元", total.getText().toString());

        meTabOf("0").findViewById(R.id.tp_mybill).performClick();
        Activity expense = next();
        ViewPager only = expense.findViewById(R.id.pb_vp);
        // A non-expert gets a single page with its own title, and only the paid 300 counted as
        // expense.
        waitFor(() -> only.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(expense.findViewById(R.id.normal_title).isShown());
        assertEquals("共计:300.00元", ((TextView) expense.findViewById(R.id.pb_total_cost)).getText().toString());
        assertTrue(shows(only, "专家审稿费用：-300元"));
    }

    @Test
    public void routeListButtonsOpenTheirRoutes() {
        meTab().findViewById(R.id.router_list_test).performClick();
        RouteListActivity list = next();
        ViewGroup buttons = list.findViewById(R.id.container);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            String route = ((Button) buttons.getChildAt(i)).getText().toString();
            // Buttons whose text is not a route are skipped; each route button must start an
            // activity, and the route is the assertion message.
            if (!route.startsWith("router://")) {
                continue;
            }
            buttons.getChildAt(i).performClick();
            assertNotNull(route, shadowOf(app).getNextStartedActivity());
        }
        // The last button is always the exit button.
        assertEquals("退出", ((Button) buttons.getChildAt(buttons.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void walletAndAvatarCloseTheirLoadingDialogWhenTheServerIsGone() throws Exception {
        View tab = meTabOf("1");
        server.stop();
        tab.findViewById(R.id.tp_mybill).performClick();
        // Brings up the wallet screen, whose request then fails.
        next();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tab.findViewById(R.id.tp_user_img).performClick();
        Activity main = (Activity) tab.getContext();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The dialog is shown as soon as the picked image is returned, and it must close after the
        // failed upload.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
