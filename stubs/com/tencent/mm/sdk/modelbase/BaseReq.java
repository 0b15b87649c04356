// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk): a request to or from WeChat.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
    public String transaction;
}
