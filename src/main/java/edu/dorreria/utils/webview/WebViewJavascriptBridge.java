/*
 * Declares two send forms: data alone, or data plus a response callback.
 */
package edu.dorreria.utils.webview;

public interface WebViewJavascriptBridge {
	public void send(String data);

	public void send(String data, CallBackFunction responseCallback);
}
