/*
 * A WebView with JavaScript enabled that carries a message bridge. Java messages wait in a list
 * until the page is ready and are then sent through the page's bridge script, and replies are
 * matched to waiting callbacks by function name. The maps and the startup list are package-visible
 * and shared with the web view client built around this view.
 */
package edu.dorreria.utils.webview;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带JS桥的WebView（配合 assets/WebViewJavascriptBridge.js）
 */
public class LemonWeb extends WebView {
    protected Context mContext;
    /**
     * 等待JS回调的函数，key 为 JS 函数名或 callbackId
     */
    Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * 消息没有handlerName时使用：把收到的数据原样回给页面
     */
    BridgeHandler defaultHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            function.onCallBack(data);
        }
    };
    /**
     * 页面加载完成（注入bridge js）前的消息，加载完成后置为null
     */
    List<Message> startupMessage = new ArrayList<>();
    FailureCallback onFail;

    public LemonWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new DefaultWebviewClient(this));
    }

    /**
     * 执行 javascript:WebViewJavascriptBridge.xxx(); ，JS 以 yy://return/xxx/<data> 回传结果
     */
    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        loadUrl(jsUrl);
        // Keyed by the parsed function name, so a second call for the same function replaces a
        // callback still waiting.
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
    }

    void queueMessage(Message m) {
        // A null startupMessage means the page is ready; until then, messages keep their order in
        // the list.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    void dispatchMessage(Message m) {
        // 放进单引号的JS字符串中
        String messageJson = m.toJson().replace("\\", "\\\\").replace("'", "\\'");
        // Only the main thread loads the script; if this is called on another thread, the message
        // is not sent.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, messageJson));
        }
    }
}
