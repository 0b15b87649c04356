// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk): WeChat's answer; errCode 0 is
// success, -1 an error, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
