/*
 * Splash screen. On create it logs diagnostics in test mode, compares the stored version code with
 * the current one, stores the current one, and after a one-second delay asks the server whether a
 * newer version exists. Whether that request succeeds or fails, nextStep closes the splash, starts
 * a sign-in for a logged-in user, and routes to the guide on first launch or to main otherwise.
 * Meanwhile it listens on EventBus and finishes on any MessageEvent, unregistering in onDestroy.
 */
package com.brivenex.doctor.activity.app;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.event.MessageEvent;
import com.brivenex.core.event.SomeOtherEvent;
import com.brivenex.core.model.UserEntity;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.AppApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.data.Llog;
import edu.dorreria.utils.network.AutoLogin;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.network.base.DefaultRequestHandler;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 载入页信息
 */
@ContentView(R.layout.load)
public class LoadActivity extends BaseActivity {

	/**
	 * Delay in milliseconds before the version check starts, so the splash stays on screen for at
	 * least one second.
	 */
	private static final int LOAD_DISPLAY_TIME = 1000;

	@Override
	protected void doCreate(Bundle savedInstanceState) {
		// Requests a 32-bit window format with dithering for the splash graphic.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		// Registration here is paired with unregister in onDestroy; if that pair is broken,
		// EventBus keeps a reference to a finished activity.
		EventBus.getDefault().register(this);

		if (HHProfile.isTestServer) {
			Llog.i("==============" + new Date());
			Llog.i(UserEntity.sharedInstance().toString());
		}

		//处理新的版本的变更，根据不同版本的变化作出一定的优化
		if (HHSharedPreferencesUtil.hasVersion(context)) {
			Llog.i("有版本信息,不是新app，判断是否已登录");
			int versionCode = HHSharedPreferencesUtil.getVersion(context);//读取本地版本
			int versionNewCode = HHProfile.Version.versionCode;//新版本号
			Llog.i(String.format("老版本号：%d,新版本号：%d", versionCode, versionNewCode));

			// Example: stored 5 and current 6 takes the upgrade branch; stored 6 and current 6
			// takes the equal branch, which also calls HHProfile.sharedInstance().
			if (versionNewCode > versionCode) {
				Llog.i("安装新版本，更新本地数据库");
			}
			else if (versionNewCode == versionCode) {
				Llog.i("版本号相同,更新数据");
				HHProfile.sharedInstance();
			}
			else{
				Llog.i("安装了低版本的软件");
			}
		} 
		//用于不同版本的change的处理
		HHSharedPreferencesUtil.storeVersion(context);
		// The current version was stored just above, so the next launch compares against this
		// run's version code.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Unset defaults to "1", and only the exact string "1" passes true to
				// checkIsHasNewVersion.
				String isShowUpdate = HHSharedPreferencesUtil.getString(context, "isShowUpdate", "1");
				AppApi.checkIsHasNewVersion(context, "1".equals(isShowUpdate), new DefaultJsonRequestHandler() {

					@Override
					public void onOK(String errMsg, JSONObject retData) {
						nextStep();
					}

					@Override
					public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
						// A failed check still calls nextStep, so a network error does not leave
						// the user on the splash.
						nextStep();
						return true;
					}
				});
			}
		}, LOAD_DISPLAY_TIME);
	}
	
	private void nextStep(){ 

		// finish() only takes effect after this method returns, so the sign-in and routing below
		// still run with this activity as context.
		finish();
		
		// 是否第一次安装该app
		boolean isFirstLaunch = HHSharedPreferencesUtil.isFirstLaunch(context);
		
		// 已登录用户进行自动登录
		if (UserEntity.sharedInstance().isLogin()) {
			// Uses the saved login name and password; the routing below does not depend on the
			// result of this sign-in.
			AutoLogin.signin(UserEntity.sharedInstance().getLoginName(), UserEntity.sharedInstance().getPassword(), new DefaultRequestHandler() {

				@Override
				public void onOK(String errMsg, Object retData) {
					super.onOK(errMsg, retData);
				}
			});
		}
		
		// 首次启动app，跳转到引导页面
		if (isFirstLaunch)
			BRouter.open(context, RouteRule.Guide);
		else
			BRouter.open(this, RouteRule.Main);
	
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		// Any MessageEvent posted while the splash is alive closes it, and delivery happens on the
		// main thread.
		finish();
	}

	@Subscribe
	public void handleSomethingElse(SomeOtherEvent event) {
		// No threadMode is given, so EventBus delivers this on the posting thread; the handler
		// only logs.
		doSomethingWith(event);
	}

	private void doSomethingWith(SomeOtherEvent e) {
		Llog.i("do something");
	}

}
