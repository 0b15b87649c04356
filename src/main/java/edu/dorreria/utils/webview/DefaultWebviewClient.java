/*
 * Drives a LemonWeb page from native code: it routes bridge URLs between JavaScript and native
 * handlers, serves some URLs from app assets, and caches static files on disk. For a cacheable
 * URL, onPageStarted starts a thread that downloads the file into BimtStore.tmp and saves a
 * RequestEntity with an expiry time. shouldInterceptRequest later finds that entity by its
 * query-free URL and serves the file until it expires, then deletes the file. onPageFinished
 * injects the bridge script and sends the startup messages, and flushMessageQueue and
 * handlerReturnData then read and update lemonWeb's callbacks and handlers.
 */
package edu.dorreria.utils.webview;

import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivenex.core.constants.BimtStore;

import edu.dorreria.utils.HHTimeUtil;
import edu.dorreria.utils.data.HHFileUtil;
import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.data.Llog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xutils.ex.DbException;

public class DefaultWebviewClient extends WebViewClient {
    /**
     * Asset name of the bridge script that onPageFinished loads into every finished page.
     */
    private static final String toLoadJs = "WebViewJavascriptBridge.js";
    /**
     * Shared with the bridge: its callbacks, handlers and startup queue are read and changed here.
     * onPageFinished, onReceivedError and flushMessageQueue use it without a null check, so it
     * must be set.
     */
    private LemonWeb lemonWeb;
    /**
     * Extensions that get cached. They are compared by exact, case-sensitive equals with the text
     * after the last dot, so PNG or jpeg is not cached.
     */
    private static final String[] FilterTypeList = { "css", "js", "ttf",
            "png", "jpg", "gif", "ico" };

    public DefaultWebviewClient(LemonWeb lemonWeb) {
        super();
        this.lemonWeb = lemonWeb;
    }

    /**
     * 所有加载的url都可以拦截
     *
     * @param view webview
     * @param url  url
     * @return true（拦截） false 非拦截
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Llog.d("0. shouldOverrideUrlLoading.");
        boolean ret = false;
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The hook takes over the URL when it returns true; here it is always false, so only
        // subclasses reach this branch.
        if (nativeAppCanHandle(url, null)) {
            if (lemonWeb != null) {

            }
            ret = true;
        } else if (url.startsWith("yy://return/")) {

            handlerReturnData(url);
            ret = true;
        } else if (url.startsWith("yy://")) {
            flushMessageQueue();
            ret = true;
        }
        return ret;
    }

    /**
     * @param url     URL
     * @param request 请求
     * @return 原生Native处理 true 非原生Native处理 false
     */
    protected boolean nativeAppCanHandle(String url, WebResourceRequest request) {
        return false;
    }

    /**
     * Checked in onPageStarted; returning true skips the static-file caching for that URL.
     */
    protected boolean nativeAppDoDownloadIfCan(String url) {
        return false;
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Llog.d("1. shouldInterceptRequest. url : " + url + "\n\n");

        // A URL taken by the hook gets null, which lets the WebView load it itself.
        if (nativeAppCanHandle(url, request)) {
            if (lemonWeb != null) {
            }
            return null;
        }

        // The first map key found anywhere in the URL wins, and that asset file is served.
        // getResponse gives null for suffixes it does not know, which leaves the load to the
        // WebView.
        for (String key : WebCachePool.map.keySet()) {
            if (url.contains(key)) {
                // 从assets中读取对应的资源
                InputStream inputStream = getInputStream(WebCachePool.map.get(key));
                return getResponse(key, inputStream);
            }
        }

        if (url != null) {
            // The lookup key is the URL without its query, while the file name keeps the query. So
            // the same path with another query string matches the entity but needs its own file.
            Map<String, String> map = splitStringFromUrl(url);
            String TypeUrl = map.get("TypeUrl");
            String TypeName = map.get("TypeName");
            String TypeFilter = map.get("TypeFilter");
            boolean attentionfileflag = false;
            for (int i = 0; i < FilterTypeList.length; i++) {
                if (FilterTypeList[i].equals(TypeFilter)) {
                    attentionfileflag = true;
                    break;
                }
            }
            if (attentionfileflag) {
                //走数据库
                List<RequestEntity> entityList = null;
                try {
                    // All cached entities are read for each cacheable request. If the query fails,
                    // the list stays null and the request goes to the network.
                    entityList = HHProfile.sharedInstance().dbUtils().findAll(RequestEntity.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                if (entityList != null) {

                    for (RequestEntity entity : entityList) {
                        if (entity.getUrl().equals(TypeUrl)) {

                            long expiredtime = entity.getInvalidate();
                            Llog.i("current time : " + HHTimeUtil.getGMTime() + " || expired time: " + expiredtime);
                            // Both sides come from HHTimeUtil.getGMTime(), because the expiry was
                            // stored as getGMTime() plus a fixed interval.
                            if (HHTimeUtil.getGMTime() < expiredtime) {
                                // A missing file or a stream that cannot be opened falls through
                                // to the next entity, and finally to the network.
                                if (HHFileUtil.isFileExit(BimtStore.tmp + TypeName)) {
                                    File filterFile = new File(BimtStore.tmp + TypeName);
                                    InputStream myInputStream = YUtils.FileToInputStream(filterFile);
                                    if (myInputStream != null) {
                                        Llog.i("读取数据库成功并从本地读取文件" + entity.getUrl());
                                        return new WebResourceResponse(entity.getMimetype(), entity.getEncoding(), myInputStream);
                                    }
                                }

                                // 如果数据库缓存过期了，删掉相关的文件
                            } else {
                                // Only the file is deleted here; the entity row is left in the
                                // database.
                                HHFileUtil.deleteFile(BimtStore.tmp + TypeName);
                            }

                        }
                    }
                }
            }

        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Llog.d("2b. onLoadResource.");
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Llog.d("2a. onPageStarted.");
        // This runs on the page URL itself. A cacheable URL starts a background download and,
        // unlike other URLs, skips super.onPageStarted.
        if (nativeAppDoDownloadIfCan(url)) {
            Llog.i("Hit...");
        } else {
            // 静态资源缓存
            Map<String, String> map = splitStringFromUrl(url);
            String typeName = map.get("TypeName");
            String typeFilter = map.get("TypeFilter");
            boolean attentionfileflag = false;
            for (int i = 0; i < FilterTypeList.length; i++) {
                if (FilterTypeList[i].equals(typeFilter)) {
                    attentionfileflag = true;
                    break;
                }
            }
            if (attentionfileflag) {
                File dstFile = new File(BimtStore.tmp + typeName);
                // The download runs on its own thread, so network and file work stay off the
                // calling thread; run replaces dstFile before writing.
                Thread t = new AsyncLoadStaticResource(url, dstFile);
                t.start();
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }
    }

    /** 页面加载完成后注入bridge js，并分发启动消息
     * @param view
     * @param url
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Llog.d("3. onPageFinished.");
        // The bridge script is injected before the startup messages are dispatched, so the bridge
        // exists when they arrive.
        super.onPageFinished(view, url);
        if (toLoadJs != null) {
            BridgeUtil.webViewLoadLocalJs(view, toLoadJs);
        }
        if (lemonWeb.startupMessage != null) {
            for (Message m : lemonWeb.startupMessage) {
                lemonWeb.dispatchMessage(m);
            }
            // Nulled after sending, so the startup messages go out on the first finished page
            // only.
            lemonWeb.startupMessage = null;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Llog.e("3b. onReceivedError.");
        // onFail is optional, and it receives lemonWeb.getUrl() rather than failingUrl.
        if(lemonWeb.onFail != null)
            lemonWeb.onFail.onError(lemonWeb.getUrl());
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * @param key         URL（用来判断资源类型）
     * @param inputStream 读取的资源流
     * @return
     */
    private WebResourceResponse getResponse(String key, InputStream inputStream) {
        WebResourceResponse response = null;
        if (key.endsWith(".css")) {
            response = new WebResourceResponse("text/css", "UTF-8",
                    inputStream);
        } else if (key.endsWith(".js")) {
            response = new WebResourceResponse("text/plain",
                    "UTF-8", inputStream);

        } else if (key.endsWith(".ttf")) {
            response = new WebResourceResponse(
                    "application/x-font-ttf", "UTF-8", inputStream);

        } else if (key.endsWith(".png")) {
            response = new WebResourceResponse("image/png",
                    "UTF-8", inputStream);

        } else if (key.endsWith(".gif")) {
            response = new WebResourceResponse("image/gif",
                    "UTF-8", inputStream);

        } else if (key.endsWith(".jpg")) {
            response = new WebResourceResponse("image/jpeg",
                    "UTF-8", inputStream);

        }
        return response;
    }

    public void flushMessageQueue() {
        // Works only on the main looper thread; a call from any other thread does nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            lemonWeb.loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();", new CallBackFunction() {

                @Override
                public void onCallBack(String data) {
                    // deserializeMessage
                    List<Message> list = null;
                    try {
                        // A batch that cannot be parsed is dropped whole.
                        list = Message.toArrayList(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Message m = list.get(i);
                        String responseId = m.getResponseId();
                        // 是否是response
                        if (!TextUtils.isEmpty(responseId)) {
                            CallBackFunction function = lemonWeb.responseCallbacks.get(responseId);
                            String responseData = m.getResponseData();
                            if (function != null) {
                                function.onCallBack(responseData);
                            }
                            lemonWeb.responseCallbacks.remove(responseId);
                        } else {
                            CallBackFunction responseFunction = null;
                            // if had callbackId
                            final String callbackId = m.getCallbackId();
                            // With a callbackId, the handler's reply is queued back as a message
                            // whose responseId is that id. Without one, the reply is dropped.
                            if (!TextUtils.isEmpty(callbackId)) {
                                responseFunction = new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                        Message responseMsg = new Message();
                                        responseMsg.setResponseId(callbackId);
                                        responseMsg.setResponseData(data);
                                        lemonWeb.queueMessage(responseMsg);
                                    }
                                };
                            } else {
                                responseFunction = new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                        // do nothing
                                    }
                                };
                            }
                            BridgeHandler handler;
                            // The named handler is used if a name is given, else the default
                            // handler. A name that was never registered is ignored.
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                handler = lemonWeb.messageHandlers.get(m.getHandlerName());
                            } else {
                                handler = lemonWeb.defaultHandler;
                            }
                            if (handler != null) {
                                handler.handler(m.getData(), responseFunction);
                            }
                        }
                    }
                }
            });
        }
    }

    private Map splitStringFromUrl(String url) {
        Map<String, String> map = new TreeMap<>();
        String TypeUrl = null;
        String TypeName = null;
        String TypeFilter = null;

        // A ? at index 0, or none at all, counts as no query, so TypeUrl is the whole URL.
        int paramIndex = url.lastIndexOf("?");
        if (paramIndex > 0)
            TypeUrl = url.substring(0, paramIndex);
        else
            TypeUrl = url;

        int lastSubffixIndex = TypeUrl.lastIndexOf(".");
        if (lastSubffixIndex > 0)
            TypeFilter = TypeUrl.substring(lastSubffixIndex + 1);

        TypeName = url.replaceAll("://", "=").replaceAll("/", "_");
        map.put("TypeUrl", TypeUrl);
        map.put("TypeName", TypeName);
        map.put("TypeFilter", TypeFilter);
        return map;
    }

    private InputStream getInputStream(final String file) {
        InputStream inputStream = null;
        try {
            // Opens the asset by its relative path. If the asset cannot be opened, null is
            // returned and the error is only printed.
            inputStream = lemonWeb.mContext.getAssets().open(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    private void handlerReturnData(String url) {
        // The callback runs at most once and is then removed; a return URL for an unknown name is
        // ignored.
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        CallBackFunction f = lemonWeb.responseCallbacks.get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (f != null) {
            f.onCallBack(data);
            lemonWeb.responseCallbacks.remove(functionName);
            return;
        }
    }

    /**
     * Downloads one static file, writes it to the temp directory and records a RequestEntity with
     * its type and expiry, for shouldInterceptRequest to find later.
     */
    private class AsyncLoadStaticResource extends Thread {
        private String url;

        private File dstFile;

        /**
         * 构造函数
         *
         * @param url
         * @param dstFile
         */
        AsyncLoadStaticResource(String url, File dstFile) {
            this.url = url;
            this.dstFile = dstFile;
        }

        @Override
        public void run() {
            Llog.i("没有缓存，我从网上去读" + url);
            InputStream inputStream = null;
            Map<String, String> map = splitStringFromUrl(url);
            String TypeUrl = map.get("TypeUrl");
            String TypeName = map.get("TypeName");
            try {
                URL myUrl = new URL(url);
                URLConnection connection = myUrl.openConnection();
                inputStream = connection.getInputStream();

                if (inputStream != null) {
                    // A new temp file is created through BimtStore unless the cache check reports
                    // one exists, in which case the same tmp path is reused.
                    if (!HHFileUtil.isSDCacheFileExist(TypeName)) {
                        dstFile = BimtStore.createTmpFile(TypeName);
                    } else {
                        dstFile = new File(BimtStore.tmp + TypeName);
                    }
                    // 写文件（读文件）
                    YUtils.InputStreamToFile(dstFile, inputStream);
                    // 构造缓存流
                    WebResourceResponse response = getResponse(TypeUrl, inputStream);
                    // The stream has already been read by now, so getResponse is used only for its
                    // MIME type and encoding. The entity is saved only when that suffix is known.
                    if (response != null) {
                        RequestEntity entity = new RequestEntity();
                        entity.setUrl(TypeUrl);
                        entity.setMimetype(response.getMimeType());
                        entity.setEncoding(response.getEncoding());
                        entity.setName(TypeName);
                        // Images get the shorter interval and css, js and ttf the longer one.
                        long timeIntervalDrawable = 604800L;
                        long timeIntervalCssAndJs = 2592000L;
                        // The types are matched as substrings of TypeName, which includes host and
                        // query, and images are tested first.
                        if (TypeName.contains(".gif") || TypeName.contains(".png") || TypeName.contains(".jpg") || TypeName.contains(".ico")) {
                            entity.setInvalidate(HHTimeUtil.getGMTime() + timeIntervalDrawable);
                        } else if (TypeName.contains(".css") || TypeName.contains(".js") || TypeName.contains(".ttf")) {
                            entity.setInvalidate(HHTimeUtil.getGMTime() + timeIntervalCssAndJs);
                        }
                        // The entity is keyed by the query-free TypeUrl, the value
                        // shouldInterceptRequest compares against.
                        HHProfile.sharedInstance().dbUtils().save(entity);
                        Llog.i("数据库保存成功" + TypeUrl);
                    }

                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally whatever happened, and a failing close is
                // ignored.
                try {
                    if (inputStream != null)
                        inputStream.close();
                } catch (Exception e) {
                }
            }
        }

    }

}
