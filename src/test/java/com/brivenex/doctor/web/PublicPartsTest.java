/*
 * Calls app and library entry points directly rather than through a screen, and checks each
 * against StubServer, the toasts shown or the files left behind. Results that arrive later through
 * callbacks are stored in a one-element array and polled with waitFor until they are set. download
 * wraps this pattern, so a test gets back either the saved File or the Throwable of the failure.
 */
package com.brivenex.doctor.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.brivenex.core.constants.BimtStore;
import com.brivenex.core.model.VersionEntity;
import com.brivenex.doctor.HostTest;
import com.brivenex.doctor.api.AppApi;
import com.brivenex.doctor.conf.H5Url;
import com.brivenex.doctor.stream.DownstreamWangfang;
import com.brivenex.doctor.stream.Upstream;
import com.brivenex.doctor.wxapi.WXEntryActivity;

import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.data.HHShareUtil;
import edu.dorreria.utils.network.base.DefaultRequestHandler;
import edu.dorreria.utils.network.file.DownloadCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The public parts no screen calls: share, WeChat callback, PDF streams, crash log,
 * version update.
 */
public class PublicPartsTest extends HostTest {

    /** The id Upstream uploads under. */
    private static final String PDF_ID = "57949520fc5f54366caad06d";

    /**
     * Opening the share panel twice and then picking item 1 of the latest list dialog chooses a
     * platform; the failure toast must appear, and after three more seconds of looper time it must
     * not be reported again.
     */
    @Test
    public void shareTellsThatThePlatformIsNotAuthorised() {
        Activity screen = open("router://main/personal/favorite");
        String url = HHProfile.URL_Root + H5Url.Home;
        // 第一次打开分享面板后没选平台，再分享一次
        HHShareUtil.configPlatforms(screen, "同行评议", url, "稿件评审服务", url + "/logo.png", 1);
        HHShareUtil.configPlatforms(screen, "同行评议", url, "稿件评审服务", url + "/logo.png", 1);
        // 替身不登录任何平台：选一个平台，回报未授权（101），只报一次
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(toasted("授权失败"));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertFalse(toasted("授权失败"));
    }

    @Test
    public void wechatCallbackHandlesARequestAndAResponse() {
        // Each intent carries only the extra that marks a WeChat request or a response; the
        // activity must finish at once and toast which kind it received.
        Activity req = start(new Intent().setClassName(app, WXEntryActivity.class.getName())
                .putExtra("_wxapi_basereq_transaction", "t1"));
        assertTrue(req.isFinishing());
        waitFor(() -> toasted("req"));
        Activity resp = start(new Intent().setClassName(app, WXEntryActivity.class.getName())
                .putExtra("_wxapi_baseresp_errcode", 0));
        assertTrue(resp.isFinishing());
        waitFor(() -> toasted("resp"));
    }

    @Test
    public void pdfIsUploadedAndDownloaded() throws Exception {
        File file = new File(app.getCacheDir(), "manuscript.pdf");
        // The smallest bytes with a PDF header and end marker; the same array is compared with
        // what the server received.
        byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        Files.write(file.toPath(), pdf);
        Upstream.doUpstream(file, app);
        // The upload counts as done once Upstream has deleted the local file; the server then
        // holds the exact bytes under PDF_ID.
        waitFor(() -> !file.exists());
        assertArrayEquals(pdf, server.peer.pdfUploads.get(PDF_ID));
        waitFor(() -> toasted("PDF upload success: manuscript.pdf"));

        // Downloads whichever paper the peer service holds first; the library also keeps a copy
        // under BimtStore.pdfup, which must hold the same bytes.
        int paperId = server.peer.papers.keySet().iterator().next();
        Object got = download(server.root() + "files/paper/" + paperId + ".pdf");
        assertTrue(got instanceof File);
        File kept = new File(BimtStore.pdfup, ((File) got).getName());
        assertArrayEquals(Files.readAllBytes(((File) got).toPath()), Files.readAllBytes(kept.toPath()));
        // ISO-8859-1 maps every byte to one char, so binary PDF content decodes without errors
        // before the header check.
        assertTrue(new String(Files.readAllBytes(kept.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // clearAllCache must remove the downloaded file as well.
        BimtStore.clearAllCache();
        assertFalse(((File) got).exists());
    }

    @Test
    public void downloadRefusesWhatIsNotAPdfAndLeavesTheEarlierPaper() throws Exception {
        File paper = (File) download(server.root() + "files/paper/" + server.peer.papers.keySet().iterator().next() + ".pdf");
        byte[] pdf = Files.readAllBytes(paper.toPath());
        // The number of files in pdfup before the bad download, so the test can show that nothing
        // was added.
        int kept = new File(BimtStore.pdfup).list().length;
        Object got = download(HHProfile.URL_Root + H5Url.Home);
        // The home page is not a PDF, so the callback must get a Throwable with exactly this
        // message; String.valueOf(got) names the actual result if it does not.
        assertTrue(String.valueOf(got), got instanceof Throwable
                && ((Throwable) got).getMessage().equals("不是合法的pdf文件: !DO"));
        assertEquals(kept, new File(BimtStore.pdfup).list().length);
        assertArrayEquals(pdf, Files.readAllBytes(paper.toPath()));
    }

    @Test
    public void crashIsLoggedToAFileOnlyWhenStorageIsMounted() throws Exception {
        File log = new File(Environment.getExternalStorageDirectory(), "bimt-log.txt");
        // The storage state is switched through ShadowEnvironment, so the same crash path runs
        // once with storage mounted and once with it removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        crash("挂载时崩溃");
        // The log must begin with the exception's toString, its class name then its message.
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                .startsWith("java.lang.IllegalStateException: 挂载时崩溃"));

        // The first crash's log is deleted, so an existing file afterwards could only come from
        // the second crash.
        log.delete();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        crash("无存储时崩溃");
        assertFalse(log.exists());
    }

    @Test
    public void versionUpdateHandsTheServersVersionToTheCaller() {
        signIn(AUTHOR, PWD);
        // With code 7 the server's answer reaches onOK as a VersionEntity with code 7 and name
        // 1.0.6.
        server.users.versionCode = 7;
        // A final one-element array lets the anonymous handler pass its result out; waitFor polls
        // until it is non-null.
        final Object[] got = new Object[1];
        AppApi.appVersionUpdate(new DefaultRequestHandler() {
            @Override
            public void onOK(String errMsg, Object retData) {
                got[0] = retData;
            }
        });
        waitFor(() -> got[0] != null);
        VersionEntity version = (VersionEntity) got[0];
        assertEquals(7, version.getVerCode());
        assertEquals("1.0.6", version.getVerStr());
    }

    /** An uncaught exception on a thread of the app's process. */
    private static void crash(final String message) throws InterruptedException {
        // The exception escapes the thread's run, so the process's default uncaught-exception
        // handler runs on that thread before it ends; join therefore returns only after the
        // handler has written, or not written, the log.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    /**
     * Returns the File passed to loadSuccess or the Throwable passed to loadFailed, whichever
     * callback fires first sets the slot that waitFor is polling.
     */
    private static Object download(String url) {
        final Object[] got = new Object[1];
        DownstreamWangfang.donwload(url, new DownloadCallback() {
            @Override
            public void loadSuccess(File file) {
                got[0] = file;
            }

            @Override
            public void loadFailed(Throwable err) {
                got[0] = err;
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }
}
