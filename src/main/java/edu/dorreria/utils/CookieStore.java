/*
 * Keeps a cookie string in a private preferences file and moves cookies into or out of the WebView
 * cookie store. Every method except clearWebViewCahe uses HHApplication.sharedInstance, so the
 * application object must exist first.
 */
package edu.dorreria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.brivenex.core.base.HHApplication;

public class CookieStore {

    /**
     * 保存cookie
     */
    public static void saveCookie(String cookies) {
        SharedPreferences sharedPreferences = HHApplication.sharedInstance.getSharedPreferences(
                "sessionId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cookies", cookies);
        // commit writes synchronously to disk before returning, unlike apply.
        editor.commit();
    }

    /**
     * 取cookie
     */
    public static String getCookie() {
        SharedPreferences sharedPreferences = HHApplication.sharedInstance.getSharedPreferences(
                "sessionId", Context.MODE_PRIVATE);
        // Returns an empty string when no cookie was saved.
        return sharedPreferences.getString("cookies", "");
    }

    /**
     * 把Cookie绑到URL
     */
    public static void bindCookieWithUrl(String strURL, String cookie) {
        // createInstance must run before CookieSyncManager.getInstance below, which otherwise has
        // no instance to return.
        CookieSyncManager.createInstance(HHApplication.sharedInstance);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The cookie is attached to strURL in the shared WebView cookie store, so any WebView
        // loading that URL sends it.
        cookieManager.setCookie(strURL, cookie);
        //同步
        CookieSyncManager.getInstance().sync();
    }

    public static void clearWebViewSessionAndCookie() {
        //清除 session and cookie
        CookieSyncManager.createInstance(HHApplication.sharedInstance);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        // Removes session cookies, then all cookies, then expired ones, which leaves the store
        // empty.
        cookieManager.removeAllCookie();
        cookieManager.removeExpiredCookie();
    }

    /**
     * 清空cache
     */
    public static void clearWebViewCahe(WebView webView) {
        if (null != webView) {
            webView.clearCache(true);
            webView.clearHistory();
            // destroy ends the WebView, so the caller must not use it afterward. A null WebView is
            // ignored.
            webView.destroy();
        }
    }

}
