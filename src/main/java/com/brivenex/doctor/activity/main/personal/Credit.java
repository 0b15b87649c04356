/*
 * Points screen that shows the user's current credit value and lists credit records taken from
 * CacheData. The nested adapter renders each record as a map whose "des" and "score" entries fill
 * a row's title and score. doCreate binds the data first and then wires the back button.
 */
package com.brivenex.doctor.activity.main.personal;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.model.UserEntity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.AbstractListViewAdapter;
import com.brivenex.doctor.cache.CacheData;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.ui.HHScreenUtil;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的积分
 *
 */
@ContentView(R.layout.credit)
@Router("main/personal/credit")
public class Credit extends BaseActivity{

	@ViewInject(R.id.id_ly_nav_bar)
	private HHNavBarLayout navBarLayout;

	@ViewInject(R.id.c_listview)
	private ListView cListView;

	@ViewInject(R.id.c_score)
	private TextView cScore;

	/**
	 * 内部适配器类
	 * 
	 */
	class CreditAdapter extends AbstractListViewAdapter{

		public CreditAdapter(Context mContext,
				List mDatas) {
			super(mContext, mDatas);
		}

		@Override
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;

			// Inflates a row and caches its views only when no recycled view is supplied; recycled
			// rows reuse the holder stored as the view's tag, which avoids repeated findViewById.
			if(convertView == null){

				// Inflated with a null parent, so the root layout params in credit_item are not
				// applied.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.credit_item, null);

				holder = new ViewHolder();

				holder.ciTitle = (TextView)convertView.findViewById(R.id.ci_title);

				holder.ciScore = (TextView)convertView.findViewById(R.id.ci_score);
				
				convertView.setTag(holder);
			}else{
				
				holder = (ViewHolder)convertView.getTag();
			}

			@SuppressWarnings("unchecked")
			Map<String, String> itemMap = (Map<String, String>)mDatas.get(position);

			holder.ciTitle.setText(itemMap.get("des"));

			holder.ciScore.setText(itemMap.get("score"));

			return convertView;
		}
		
		/**
		 * 内部ViewHolder辅助类
		 * 
		 */
		class ViewHolder{
			
			TextView ciTitle;
			
			TextView ciScore;
		}
	}

	@Override
	protected void doCreate(Bundle savedInstanceState) {

		initView();

		initEvent();
	}


	private void initView() {

		cListView.setAdapter(new CreditAdapter(context, CacheData.getCreditList()));
		
		//当前积分
		cScore.setText(UserEntity.sharedInstance().getCreditValue());
		// Size is given in raw pixels computed from 8 dp, so it follows screen density, e.g. 24 px
		// on a 3x screen.
		cScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, HHScreenUtil.dp2px(context, 8));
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


	}


}
