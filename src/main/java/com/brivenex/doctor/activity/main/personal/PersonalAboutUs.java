/*
 * About page that runs a silent version check on open. When the reply code is "200", it shows the
 * new-version marker and the version string, with the app's own version passed as the fallback.
 * The update row shows a progress bar that the handler hides one second later. It also stores "0"
 * under "isCancelUpdateTips" and runs the version check with its flag set to true. The about row
 * opens the feedback screen, and an HTML intro fills the content text.
 */
package com.brivenex.doctor.activity.main.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.AppApi;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.data.HHJsonUtil;
import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 * 
 */
@ContentView(R.layout.personal_aboutus)
@Router("main/personal/aboutus")
public class PersonalAboutUs extends BaseActivity{

	@ViewInject(R.id.id_ly_nav_bar)
	private HHNavBarLayout navBarLayout;
	
	@ViewInject(R.id.pa_new)
	private TextView paNew;
	
	@ViewInject(R.id.pa_update)
	private FrameLayout paUpdate;
	
	@ViewInject(R.id.pa_pb)
	private ProgressBar paPb;
	
	@ViewInject(R.id.pa_aboutus)
	private FrameLayout paAboutUs;
	
	@ViewInject(R.id.pa_content)
	private TextView paContent;
	
	/**
	 * 版本号
	 */
	@ViewInject(R.id.pa_version)
	private TextView paVersion;
	
	
	@Override
	protected void doCreate(Bundle savedInstanceState) {
		
		//检查是否有新版本
		AppApi.checkIsHasNewVersion(context, false, new DefaultJsonRequestHandler(){

			@Override
			public void onOK(String errMsg, JSONObject retData) {
				
				// Here errMsg carries the reply code; only "200" reveals the marker and sets the
				// version, and any other code leaves both views unchanged.
				if(errMsg.equals("200")){
					
					paNew.setVisibility(View.VISIBLE);				
					String verStr = HHJsonUtil.getStringValue(retData, "verStr");
					// verStr from the reply is shown, with HHProfile.Version.app passed to ifNull
					// as the fallback.
					paVersion.setText(HHStringUtil.ifNull(verStr, HHProfile.Version.app));
				}
			}
		});
		
		initEvent();
	}
	
	
	
	/**
	 * 初始化事件
	 */
	private void initEvent() {

		// 导航栏左侧监听
		navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {

				finish();

			}
		});
		
		paUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				paPb.setVisibility(View.VISIBLE);
				// Message 1 arrives after 1000 ms and hides the bar; since what is not checked,
				// the bar disappears after one second whether or not the check has finished.
				handler.sendEmptyMessageDelayed(1, 1000);
				
				// "0" is stored under "isCancelUpdateTips" before the check below runs.
				HHSharedPreferencesUtil.put(context, "isCancelUpdateTips", "0");
				
				//更新检测
				AppApi.checkIsHasNewVersion(context, true, new DefaultJsonRequestHandler(){

					// The reply is ignored here; only the delayed message above governs the
					// progress bar.
					@Override
					public void onOK(String errMsg, JSONObject retData) {
						
					}
				});
				
			}
		});
		
		paAboutUs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The feedback SDK is initialized with the app key on each tap, right before its
				// activity is opened.
				FeedbackAPI.initAnnoy(getApplication(), HHProfile.AuthKeys.BAICHUANAPPKEY);
				
				FeedbackAPI.openFeedbackActivity(getApplication());
			}
		});
		
		//介绍
		paContent.setText(Html.fromHtml("版本:"+HHProfile.Version.app+"<br>网址:www.anhe.example<br>"+"公司介绍:<br>" +
				"安和医学网（北京）信息有限公司是国家高新技术企业，致力于为医护人员提供医学学术交流服务。" +
				"安和医学网的创始人用安康和睦（Ankang Hemu）的首字母（AH）作为企业的品牌，从2007年创建伊始便开始运用互联网进行医学学术传播。" +
				"探索的道路非常漫长，通过与杂志社、出版社联合出版学术期刊、图书，承办医学会议，安和积累了很多媒介传播、学术交流的行业经验。" +
				"安和的网站也不断迭代。" +
				"现在，在互联网新技术、新概念的引领下，一贯秉承“同在蓝天下、共享优质医学资源”口号的安和人仍在白求恩精神的照耀下积极推动医学学术交流的全球化、专业化。"));
	}


	/**
	 * Handler created on the thread that builds the activity, the main thread, so handleMessage
	 * changes the view on the UI thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			paPb.setVisibility(View.GONE);
			
		}
	};
	
	
}
