/*
 * Tab fragment with two entries, "my manuscripts" and "review", and each opens a screen only for a
 * logged-in user. initFragmentView inflates the layout, initView fills the holder, and initEvent
 * then attaches this fragment as the click listener. The review entry depends on the user's expert
 * flag. When it is "0", the fragment first fetches expert info, installs it as the shared
 * ExpertEntity and routes by its status. Otherwise it opens manuscript choice directly.
 */
package com.brivenex.doctor.activity.main.peer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.model.ExpertEntity;
import com.brivenex.core.model.UserEntity;
import com.brivenex.doctor.R;
import com.brivenex.doctor.api.ExpertApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.view.BaseFragment;
import com.google.gson.Gson;

import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;

import org.json.JSONObject;

/**
 * 同行伴侣
 *
 */
public class ReviewFragment extends BaseFragment implements View.OnClickListener{


	// ViewHolder 对象
	private ViewHolder holder;

	//View
	private View view;

	@Override
	protected View initFragmentView(LayoutInflater inflater, ViewGroup container,
									Bundle savedInstanceState) {

		// 根据布局文件,实例化视图
		view = inflater.inflate(R.layout.tab_review, container, false);

		// initView must run before initEvent, because initEvent dereferences holder.manuscript and
		// holder.review; swapping the two calls throws NullPointerException.
		initView();

		initEvent();

		return view;
	}

	private void initEvent() {

		holder.manuscript.setOnClickListener(this);
		holder.review.setOnClickListener(this);
	}

	/**
	 * 初始化对象
	 */
	private void initView(){
		// 初始化ViewHolder
		holder = new ViewHolder();

		holder.manuscript = (FrameLayout)view.findViewById(R.id.tr_manuscript);
		holder.review = (FrameLayout)view.findViewById(R.id.tr_review);

	}


	@Override
	public void onClick(View v) {

		// Dispatches by view id; any other id matches no case and does nothing.
		switch (v.getId()) {
		case R.id.tr_manuscript:
			//我的稿件
			showManuscriptView();
			break;
		case R.id.tr_review:
			//我要评审
			showReviewMenuscript();
			break;
		}

	}

	/**
	 * 获取评审稿件
	 */
	private void showReviewMenuscript() {

		if(UserEntity.sharedInstance().isLogin()){

		// The expert flag is compared with "0" ignoring case. Any other value, including null,
		// takes the else branch straight to manuscript choice.
		if("0".equalsIgnoreCase(UserEntity.sharedInstance().getExpert())){
			ld.show();
			//先询问专家信息
			ExpertApi.expertInfo(new DefaultJsonRequestHandler() {
				@Override
				public void onOK(String errMsg, JSONObject retData) {
					ld.dismiss();
					super.onOK(errMsg, retData);

					// The whole response object is mapped to ExpertEntity and installed as the
					// shared instance before its status is read, so the check below sees this
					// fresh data.
					ExpertEntity instance = new Gson().fromJson(retData.toString(), ExpertEntity.class);
					ExpertEntity.setInstance(instance);
					// Status 2 opens the auth step route with "auth_success"; every other status
					// opens the plain expert auth route.
					if(ExpertEntity.sharedInstance().getStatus() == 2){
						BRouter.open(mContext,RouteRule.ExpertAuthStep,"auth_success");
					}else{
						BRouter.open(mContext,RouteRule.ExpertAuth);
					}
				}

				@Override
				public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
					// The loader is dismissed on error and on timeout as well as on success, so it
					// does not stay shown after the request ends.
					ld.dismiss();
					return super.onErr(errNum, errMsg, retData);
				}

				@Override
				public void onTimeout() {
					ld.dismiss();
				}
			});
		}else{
			BRouter.open((BaseActivity) getActivity(),RouteRule.RReviewMenuscriptChoose);
		}


		}else{
			// For a user who is not logged in, control goes to checkUserIsLogin instead of any
			// route.
			checkUserIsLogin(mContext);
		}

	}

	/**
	 * 我的稿件
	 */
	private void showManuscriptView() {

		if(UserEntity.sharedInstance().isLogin()){

			BRouter.open((BaseActivity) getActivity(),RouteRule.RMyMenuscript);
		}else{
			checkUserIsLogin(mContext);
		}
	}

	/**
	 * ViewHolder内部类
	 * @ClassName: ViewHolder
	 *
	 */
	static class ViewHolder{

		FrameLayout manuscript;
		FrameLayout review;
	}
}
