/*
 * Receives WeChat SDK request and response callbacks through the Umeng callback activity. It lets
 * the parent class handle each one, then shows a short hint naming which kind arrived.
 */
package com.brivenex.doctor.wxapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import edu.dorreria.utils.ui.HHToast;

public class WXEntryActivity extends WXCallbackActivity
		implements IWXAPIEventHandler{

	@Override
	public void onResp(BaseResp resp) {
		 super.onResp(resp);
		HHToast.toastHint(getApplicationContext(), "resp");
	}

	@Override
	public void onReq(BaseReq req) {
		super.onReq(req);
		HHToast.toastHint(getApplicationContext(), "req");

    }



}
