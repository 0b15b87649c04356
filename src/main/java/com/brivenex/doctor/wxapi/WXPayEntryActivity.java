/*
 * Receives WeChat Pay's outcome: onCreate passes the launching intent to the app's WeChat API
 * object, which calls back onResp or onReq. A success code leads to the server notification and
 * then to the manuscript list; any other code leads to an alert whose button closes the screen.
 */
package com.brivenex.doctor.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brivenex.core.base.HHApplication;
import com.brivenex.doctor.api.UserApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.UIManager;

import org.json.JSONObject;

/**
 * WeChat's pay result. errCode 0 tells the server through payAppNotify (OrderTrade holds the order
 * and trade numbers) and opens the manuscript list, as Alipay's success does; any other code shows
 * the failure alert.
 */
public class WXPayEntryActivity extends Activity
		implements IWXAPIEventHandler{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the intent is not one the SDK can handle, no callback will come, so the screen
		// closes at once.
		if (!HHApplication.sharedInstance.api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// WeChat reports success as 0; a user cancel or an error code takes the alert branch.
		if (resp.errCode == 0) {
			UserApi.payAppNotify(new DefaultJsonRequestHandler() {
				@Override
				public void onOK(String errMsg, JSONObject retData) {
					super.onOK(errMsg, retData);
					// Every open activity is finished before the list is opened, so the payment
					// screens leave the back stack; the application context is used because this
					// activity has just been finished.
					UIManager.sharedInstance().finishAllActivity();
					finish();
					BRouter.open(getApplicationContext(), RouteRule.RMyMenuscript);
				}
			});
		} else {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("支付失败，请更换其他支付方式")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).create().show();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

}
