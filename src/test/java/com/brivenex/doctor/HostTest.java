package com.brivenex.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivenex.core.model.UserEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.mzule.activityrouter.router.Routers;

import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.network.AutoLogin;
import edu.dorreria.utils.network.base.DefaultRequestHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

/**
 * The host's part for the tests: the replacement server on a loopback port, the app pointed at it,
 * and started activities brought up the way Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    /** The seeded author, and the password of every account the tests make. */
    protected static final String AUTHOR = "13800000001", PWD = "123456";

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        pointAppAt(server);
        HHProfile.isTestServer = true;
        UserEntity.sharedInstance().logout();
        // SuperToast's queue is static: a toast left from an earlier test would hold back new ones.
        SuperToast.cancelAllSuperToasts();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The settings that point the app at a server. */
    public static void pointAppAt(StubServer server) {
        HHProfile.URL_Root = server.root();
        HHProfile.URL_Service = server.root() + "b1/";
        HHProfile.URL_Root_2 = server.root() + "r2/";
    }

    /** Opens a route as the app does and brings up the screen it starts. */
    protected <T extends Activity> T open(String route) {
        Routers.open(app, route);
        return next();
    }

    /** Brings up the activity that was started last, or fails when none was. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next() {
        Intent intent = shadowOf(app).getNextStartedActivity(); // the newest comes first
        shadowOf(app).clearNextStartedActivities();
        assertNotNull("no activity was started", intent);
        return (T) start(intent);
    }

    /** Waits for the http reply that opens the next screen, and brings it up. */
    protected <T extends Activity> T reply() {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (http replies arrive on other threads). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in through the app's own AutoLogin, as the splash does for a stored user. */
    protected void signIn(String account, String password) {
        final boolean[] done = {false};
        AutoLogin.signin(account, password, new DefaultRequestHandler() {
            @Override
            public void onOK(String errMsg, Object retData) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    /** Whether a toast (SuperToast, in the application's window manager) shows this text. */
    protected boolean toasted(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (shows(v, text)) {
                return true;
            }
        }
        return false;
    }

    /** A request to the server as another client sends it (path from the root); the reply must be OK. */
    protected JsonObject request(String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.root() + path).openConnection();
            c.setRequestMethod(method);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject reply = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                assertEquals(path + ": " + reply, 200, reply.get("code").getAsInt());
                return reply;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** POST b1/path?query, as another client sends it; the reply must be OK. */
    protected JsonObject call(String path, String... query) {
        StringBuilder q = new StringBuilder();
        try {
            for (int i = 0; i < query.length; i += 2) {
                q.append(i == 0 ? "?" : "&").append(query[i]).append('=').append(URLEncoder.encode(query[i + 1], "UTF-8"));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return request("POST", "b1/" + path + q, null);
    }

    /** Signs in over http, as the user's own app would; returns the token. */
    protected String token(String tel) {
        return call("user/signin", "account", tel, "password", PWD).getAsJsonObject("result").get("token").getAsString();
    }

    /** The seeded author orders a review of the paper by that many experts; returns the order code. */
    protected String order(String paperId, int experts) {
        return call("pr/assess/addOrder", "token", token(AUTHOR), "paper.id", paperId, "count", String.valueOf(experts), "serve.id", "1",
                "serveContext.id", "1", "typeInvoice", "0").getAsJsonObject("result").get("orderCode").getAsString();
    }

    /** The author has paid the order (Alipay's confirmation); returns its code. */
    protected String paid(String code) {
        call("pay/getAlipayStatus", "token", token(AUTHOR), "orderCode", code, "tradeNo", "T" + code);
        return code;
    }

    /** A new user who gets certified as an expert (named 李 + the last two digits); returns the token. */
    protected String expert(String tel) {
        request("POST", "b1/user/register", "account=" + tel + "&password=" + PWD);
        String token = token(tel);
        String photo = request("POST", "r2/attachments", "证件照片").getAsJsonObject("data").get("id").getAsString();
        call("expert/register", "token", token, "step", "3", "lastName", "李", "firstName", tel.substring(9), "unit", "北京医院",
                "credentialType", "1", "credentialNo", "110101198001010011", "credentialPhotoId", photo);
        return token;
    }

    /** The expert takes the order in the order hall. */
    protected void pick(String expert, String orderCode) {
        call("review/" + server.peer.orders.get(orderCode).id + "/pick", "token", expert);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the alert dialog shown last, while it shows; else null. */
    protected static String alert() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The alert says msg; it is closed, so that a later check sees only a new one. */
    protected static void alerted(String msg) {
        assertEquals(msg, alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    public static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** Whether a view under root shows this text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
