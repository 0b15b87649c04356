/*
 * Reports a web view load failure with the page URL.
 */
package edu.dorreria.utils.webview;

/**
 * webview加载失败回调
 */
public interface FailureCallback {
    void onError(String domUrl);
}
