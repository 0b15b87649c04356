package com.brivenex.doctor.expert;

import static org.robolectric.Shadows.shadowOf;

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

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.PeerOrder;
import stubserver.PeerReview;
import stubserver.User;

/**
 * What the expert tests need before they start: a paid order from the seeded author (placed and paid
 * through the server's HTTP API, as the author's app would), a second account with a full profile,
 * and a few ways to look at the screens.
 */
public abstract class ExpertHost extends HostTest {
    static final String EXPERT = "13900000002";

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
    protected PeerOrder paidOrder() {
        return server.peer.orders.get(paid(order("1001", 1)));
    }

    /** The expert's account, certified or not, with the full profile that certification asks for. */
    protected User expertAccount(boolean certified) {
        if (certified) {
            expert(EXPERT);
        } else {
            request("POST", "b1/user/register", "account=" + EXPERT + "&password=" + PWD);
        }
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
        return u;
    }

    /** A certified expert has taken the paid order. */
    protected PeerReview picked() {
        PeerOrder o = paidOrder();
        expertAccount(true);
        pick(token(EXPERT), o.orderCode);
        return o.reviews.get(0);
    }

    /** ... and has submitted a review of it: a paper ("ARTICLE"), opinion 2, two questions answered. */
    protected PeerReview submitted() {
        PeerReview r = picked();
        call("review/" + r.order.id + "/submit", "token", token(EXPERT), "articleTypeCode", "ARTICLE", "assessOpinion", "2",
                "isConflict", "0", "assessDetail", "样本量偏小", "assessOptions", "V1:{\"111\":[\"1112\"],\"122\":[\"1221\",\"1223\"]}");
        return r;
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
}
