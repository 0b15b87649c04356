package com.brivenex.doctor.expert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivenex.core.model.ExpertEntity;
import com.brivenex.core.model.ExpertRegister;
import com.brivenex.doctor.HostTest;
import com.brivenex.doctor.entity.JsonData;
import com.brivenex.doctor.entity.OrderInfo;
import com.brivenex.doctor.entity.OrderSave;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.PeerOrder;
import stubserver.PeerReview;
import stubserver.User;

/**
 * What the expert jobs need before they start: a paid order from the seeded author (placed and paid
 * through the server's HTTP API, as the author's app would), a second account with a full profile,
 * and a few ways to look at the screens.
 */
public abstract class ExpertHost extends HostTest {
    static final String AUTHOR = "13800000001", EXPERT = "13900000002", PWD = "123456";

    /** The app's shared drafts live in statics, which outlive a test here: start each like a new process. */
    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{ExpertRegister.class, ExpertEntity.class, OrderInfo.class, OrderSave.class, JsonData.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The seeded author orders a review of paper 1001 by one expert and pays for it. */
    protected PeerOrder paidOrder() throws Exception {
        String token = token(AUTHOR);
        String code = call("POST", "pr/assess/addOrder?token=" + token + "&paper.id=1001&count=1&serve.id=1", null)
                .getAsJsonObject("result").get("orderCode").getAsString();
        call("GET", "pay/getAlipayStatus?token=" + token + "&orderCode=" + code + "&tradeNo=T1", null);
        return server.peer.orders.get(code);
    }

    /** Registers the expert's account and fills in the profile that certification asks for. */
    protected User expertAccount(boolean certified) throws Exception {
        call("GET", "user/register?account=" + EXPERT + "&password=" + PWD, null);
        User u = server.users.byTel(EXPERT);
        u.lastCnname = "李";
        u.firstCnname = "华";
        u.company = "北京协和医院";
        u.department = "内分泌科";
        u.professionalTitle = "主任医师";
        u.professionalTitleId = "796";
        u.degreeName = "博士";
        u.degree = 544;
        u.email = "lihua@example.com";
        u.expert = certified ? "1" : "0";
        return u;
    }

    /** A certified expert has taken the paid order (review/{id}/pick, as the order hall sends it). */
    protected PeerReview picked() throws Exception {
        PeerOrder o = paidOrder();
        expertAccount(true);
        call("POST", "review/" + o.id + "/pick?token=" + token(EXPERT), null);
        return o.reviews.get(0);
    }

    /** ... and has submitted a review of it: a paper ("ARTICLE"), opinion 2, two questions answered. */
    protected PeerReview submitted() throws Exception {
        PeerReview r = picked();
        call("POST", "review/" + r.order.id + "/submit?token=" + token(EXPERT) + "&articleTypeCode=ARTICLE&assessOpinion=2&isConflict=0"
                + "&assessDetail=" + URLEncoder.encode("样本量偏小", "UTF-8")
                + "&assessOptions=" + URLEncoder.encode("V1:{\"111\":[\"1112\"],\"122\":[\"1221\",\"1223\"]}", "UTF-8"), null);
        return r;
    }

    protected String token(String tel) throws Exception {
        return call("POST", "user/signin", "account=" + tel + "&password=" + PWD).getAsJsonObject("result").get("token").getAsString();
    }

    protected JsonObject call(String method, String path, String form) {
        return request(method, "b1/" + path, form);
    }

    /** Waits for the http reply that opens the next screen, and brings it up. */
    protected <T extends Activity> T reply() {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    /** The alert (BaseActivity.showAlert or the app's own AlertDialog) says msg; it is closed. */
    protected static void alerted(String msg) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog a = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(msg, a == null || !a.isShowing() ? null : shadowOf(a).getMessage().toString());
        a.dismiss();
    }

    /** The list in the window added last (a PopupWindow's menu). */
    protected ListView popupList() {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = Shadow.<ShadowWindowManagerImpl>extract(app.getSystemService(Context.WINDOW_SERVICE)).getViews();
        return find(views.get(views.size() - 1), ListView.class);
    }

    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    protected static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }
}
