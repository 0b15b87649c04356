package com.brivenex.doctor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.brivenex.doctor.HostTest;
import com.brivenex.doctor.R;
import com.brivenex.doctor.conf.H5Url;

import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.webview.DefaultWebviewClient;
import edu.dorreria.utils.webview.LemonWeb;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/**
 * Web pages: LemonWeb + DefaultWebviewClient. Robolectric's WebView runs no JavaScript,
 * so the test plays the page's part through the client's callbacks.
 */
public class WebPagesTest extends HostTest {

    /**
     * The two script URLs the native side loads: the first asks the page for its queued messages,
     * the second starts a call that hands a message or reply to the page.
     */
    private static final String FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    private static final String FROM_NATIVE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    @Test
    public void homeTabLoadsTheServersPageTalksOverTheBridgeAndCachesItsStylesheet() throws Exception {
        LemonWeb web = open("router://main").findViewById(R.id.main_wv);
        ShadowWebView shadow = shadowOf(web);
        String page = HHProfile.URL_Root + H5Url.Home;
        assertEquals(page, shadow.getLastLoadedUrl());

        // 页面加载完成：注入桥，页面发消息（带回调），Native 取队列、交给处理者、把回复送回页面
        WebViewClient client = shadow.getWebViewClient();
        client.onPageFinished(web, page);
        assertTrue(shadow.getLastLoadedUrl().contains("window.WebViewJavascriptBridge = {"));
        // This URL is the page saying it has queued messages; the client consumes it (true) and
        // answers by loading FETCH_QUEUE.
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
        assertEquals(FETCH_QUEUE, shadow.getLastLoadedUrl());
        // The returned queue holds one message with callbackId cb_1_1, so the handler's reply must
        // go back to the page with that id as responseId and contain the sent data.
        assertTrue(client.shouldOverrideUrlLoading(web, fetched("{\"data\":{\"page\":\"首页\"},\"callbackId\":\"cb_1_1\"}")));
        String reply = shadow.getLastLoadedUrl();
        assertTrue(reply, reply.startsWith(FROM_NATIVE) && reply.contains("\"responseId\":\"cb_1_1\"")
                && reply.contains("首页"));

        // 页面引用的样式表：第一次走网络，缓存写好后下一次请求从本地文件读出
        String css = server.root() + "mobile/css/mobile.css";
        WebResourceRequest request = request(css);
        // The first request for the stylesheet is not intercepted (null), so the WebView would
        // fetch it itself; calling onPageStarted with the CSS URL then lets the client fill its
        // cache.
        assertNull(client.shouldInterceptRequest(web, request));
        client.onPageStarted(web, css, null);
        waitFor(() -> client.shouldInterceptRequest(web, request) != null);
        WebResourceResponse cached = client.shouldInterceptRequest(web, request);
        assertEquals("text/css", cached.getMimeType());
        // The cached body must equal what the server serves at the same URL, read directly through
        // java.net.URL.
        assertEquals(read(new URL(css).openStream()), read(cached.getData()));
    }

    @Test
    public void discoverTabFavoriteAndThirdLoadTheirPages() {
        Activity main = open("router://main");
        main.findViewById(R.id.rb_03).performClick();
        // Idling runs the work the tab click posted before the WebView's loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        LemonWeb discover = main.findViewById(R.id.main_wv);
        assertEquals(H5Url.Explore_url, shadowOf(discover).getLastLoadedUrl());

        // 收藏和第三方页面换成普通 WebViewClient（链接留在本页打开）
        LemonWeb favorite = open("router://main/personal/favorite").findViewById(R.id.pf_mv);
        assertEquals("http://www.baidu.com", shadowOf(favorite).getLastLoadedUrl());
        assertFalse(shadowOf(favorite).getWebViewClient() instanceof DefaultWebviewClient);
        LemonWeb third = open("router://user/third").findViewById(R.id.main_wv);
        assertEquals("http://www.baidu.com/", shadowOf(third).getLastLoadedUrl());
    }

    @Test
    public void bridgeHoldsRepliesUntilThePageHasLoadedAndAnswersOnlyMessagesWithACallback() throws Exception {
        LemonWeb web = open("router://main").findViewById(R.id.main_wv);
        ShadowWebView shadow = shadowOf(web);
        WebViewClient client = shadow.getWebViewClient();
        String page = shadow.getLastLoadedUrl();

        // 页面还没加载完：回复先排队，注入桥之后才发出
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        // The bridge is not injected yet, so the reply to cb_1 is held and the last URL is still
        // the queue fetch.
        client.shouldOverrideUrlLoading(web, fetched("{\"data\":\"早\",\"callbackId\":\"cb_1\"}"));
        assertEquals(FETCH_QUEUE, shadow.getLastLoadedUrl());
        client.onPageFinished(web, page);
        // onPageFinished injects the bridge and then sends the held reply, so the reply is loaded
        // after the script and is the last URL.
        assertTrue(shadow.getLastLoadedUrl().startsWith(FROM_NATIVE + "{\"responseId\":\"cb_1\""));

        // 没有回调的消息不回复；没人等的 yy://return 被忽略
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        client.shouldOverrideUrlLoading(web, fetched("{\"data\":\"无需回复\"}"));
        assertEquals(FETCH_QUEUE, shadow.getLastLoadedUrl());
        // A queue return the client did not ask for is still consumed (true), but nothing is
        // loaded in answer.
        assertTrue(client.shouldOverrideUrlLoading(web, fetched("{\"data\":\"x\",\"callbackId\":\"cb_2\"}")));
        assertEquals(FETCH_QUEUE, shadow.getLastLoadedUrl());
        // 未注册的处理者、没人等的回复都被忽略
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        // fetched() wraps this text in brackets, so the page returns a two-element array: a
        // message to an unregistered handler and a reply to cb_9, which no call is waiting on.
        assertTrue(client.shouldOverrideUrlLoading(web, fetched("{\"handlerName\":\"无此处理\",\"data\":\"x\"},"
                + "{\"responseId\":\"cb_9\",\"responseData\":\"x\"}")));
        // 普通链接（含不成转义的 %）交给 WebView 自己加载
        assertFalse(client.shouldOverrideUrlLoading(web, HHProfile.URL_Root + H5Url.PeerReview));
        assertFalse(client.shouldOverrideUrlLoading(web, page + "?q=100%"));
    }

    /** The page's answer to _fetchQueue: its queued messages, as the bridge script encodes them. */
    private static String fetched(String message) throws Exception {
        // The text is URL-form-encoded, so for example [{"data":"x"}] becomes
        // %5B%7B%22data%22%3A%22x%22%7D%5D, and Chinese text becomes UTF-8 percent sequences.
        return "yy://return/_fetchQueue/" + URLEncoder.encode("[" + message + "]", "UTF-8");
    }

    /**
     * A minimal GET for a subresource: not the main frame, no redirect, gesture or headers, so
     * only the URL carries information.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private static String read(InputStream in) {
        try (Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // \A matches only at the start of input, so next() returns the whole stream as one
            // token; an empty stream would make next() throw NoSuchElementException, and the try
            // block closes the stream either way.
            return s.useDelimiter("\\A").next();
        }
    }
}
