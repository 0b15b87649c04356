/*
 * Receives a string result, such as the reply to a bridge message.
 */
package edu.dorreria.utils.webview;

public interface CallBackFunction {

    void onCallBack(String data);

}
