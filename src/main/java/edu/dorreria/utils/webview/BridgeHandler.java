/*
 * Native handler given a bridge message's data and a reply function.
 */
package edu.dorreria.utils.webview;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
