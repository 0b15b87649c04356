package edu.dorreria.utils.webview;

/**
 * Nothing here defines what null data or a null responseCallback does.
 */
public interface WebViewJavascriptBridge {
	public void send(String data);

	public void send(String data, CallBackFunction responseCallback);
}
