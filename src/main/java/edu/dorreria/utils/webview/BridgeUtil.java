/*
 * Parses the URLs of the JavaScript bridge protocol and injects the bridge script from assets into
 * a WebView as one javascript: URL.
 */
package edu.dorreria.utils.webview;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * JS桥的协议：页面跳转 yy://__QUEUE_MESSAGE__/ 通知有消息，
 * 取队列后以 yy://return/_fetchQueue/<json> 返回
 */
public class BridgeUtil {
    static final String YY_RETURN_DATA = "yy://return/";
    /**
     * The message goes inside single quotes, so callers must escape backslashes and quotes first,
     * as LemonWeb.dispatchMessage does.
     */
    static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";

    /**
     * yy://return/_fetchQueue/[...] -> _fetchQueue
     */
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        int index = temp.indexOf("/");
        // The name ends at the first slash, so the data may itself contain slashes; without any
        // slash, the whole rest is the name.
        return index < 0 ? temp : temp.substring(0, index);
    }

    /**
     * yy://return/_fetchQueue/[...] -> [...]
     */
    public static String getDataFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        int index = temp.indexOf("/");
        // null when no slash follows the name, so a return URL without data yields no data.
        return index < 0 ? null : temp.substring(index + 1);
    }

    /**
     * javascript:WebViewJavascriptBridge._fetchQueue(); -> _fetchQueue
     */
    public static String parseFunctionName(String jsUrl) {
        // The pattern is greedy: it removes everything from the first opening parenthesis to the
        // last ");", arguments included.
        return jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);", "");
    }

    /**
     * 把assets中的js注入到页面
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String jsContent = assetFile2Str(view.getContext(), path);
        view.loadUrl("javascript:" + jsContent);
    }

    /**
     * 读取assets文件，去掉整行的 // 注释（javascript: url 中换行不起作用）
     */
    private static String assetFile2Str(Context context, String path) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only whole-line comments are dropped; a comment after code on the same line
                // stays in the output.
                if (!line.trim().startsWith("//")) {
                    sb.append(line).append("\n");
                }
            }
            reader.close();
        } catch (IOException e) {
            // On a read error, the text gathered so far, possibly empty, is returned.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
