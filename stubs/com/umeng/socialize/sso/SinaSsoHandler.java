// Stand-in for umeng social's SinaSsoHandler: sign-in handler for Sina Weibo.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
