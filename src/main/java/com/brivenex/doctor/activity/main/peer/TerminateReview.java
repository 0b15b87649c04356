/*
 * Confirmation screen for ending a review. The nav back arrow and the back text both just finish
 * the screen. Submit sends the shared PaperInfo order code to assessEndReview. On success it
 * finishes every activity registered with UIManager, then opens the expert evaluation route.
 * Registering itself in doCreate is what lets that finishAllActivity call close this screen too.
 */
package com.brivenex.doctor.activity.main.peer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.ReviewApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.PaperInfo;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.UIManager;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 终止评审
 * 
 */
@ContentView(R.layout.terminate_review)
@Router("main/peer/terminate_review")
public class TerminateReview extends BaseActivity{

	@ViewInject(R.id.id_ly_nav_bar)
	private HHNavBarLayout navBarLayout;
	
	@ViewInject(R.id.tr_back)
	private TextView trBack;
	
	@ViewInject(R.id.tr_submit)
	private TextView trSubmit;


	@Override
	protected void doCreate(Bundle savedInstanceState) {

		UIManager.sharedInstance().addActivity(this);
		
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
		
		// 返回监听
		trBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				finish();
			}
		});
		
		// 提交监听
		trSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ld.show();
				
				// The order code is read from the PaperInfo singleton at click time, so an earlier
				// screen must have filled it; the loader shown above is dismissed in all three
				// callbacks.
				ReviewApi.assessEndReview(PaperInfo.sharedInstance().getOrderCode(), new DefaultJsonRequestHandler(){

					@Override
					public void onOK(String errMsg, JSONObject retData) {
						
						ld.dismiss();
						
						super.onOK(errMsg, retData);
						
						// Registered activities are finished first, and the evaluation screen is
						// opened afterwards from this context.
						UIManager.sharedInstance().finishAllActivity();
						
						BRouter.open(context, RouteRule.EvaluateExpert);
					}

					@Override
					public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
						
						ld.dismiss();
						
						return super.onErr(errNum, errMsg, retData);
					}

					@Override
					public void onTimeout() {
						// A timeout only hides the loader; no message or retry follows.
						ld.dismiss();
					}
					
				});
				
			}
		});
		
	}
}
