/*
 * Screen for reading a manuscript under review. It has a fixed title, and its right text button
 * only shows a toast. The next button picks the review comments route argument from the shared
 * PaperInfo status: "1" when the status is the empty string, "2" otherwise. doCreate runs initView
 * before initEvent, and both work on the injected views. showPopupWindow builds a small two-item
 * list popup anchored to a given view.
 */
package com.brivenex.doctor.activity.main.peer;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.PaperInfo;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.ui.HHScreenUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 评审稿件
 * 
 */
@ContentView(R.layout.r_review_manuscript)
@Router("main/peer/view/manuscript")
public class ViewManuScript extends BaseActivity{

	@ViewInject(R.id.id_ly_nav_bar)
	private HHNavBarLayout navBarLayout;
	
	@ViewInject(R.id.rrm_next)
	private TextView rrmNext;

	@Override
	protected void doCreate(Bundle savedInstanceState) {


		// Sets the title, hides the right icon, shows a right text button with its toast action
		// and relabels the next button, all before listeners are attached.
		initView();
		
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
		
		// 下一步事件监听
		rrmNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// An empty-string status sends "1". Any other value, including null, sends "2",
				// since "".equals(null) is false.
				if("".equals(PaperInfo.sharedInstance().getStatus())){
					
					BRouter.open(context, RouteRule.ReviewComments,"1");
				}else{
					
					BRouter.open(context, RouteRule.ReviewComments,"2");
				}
			}
		});

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 设置导航标题
		navBarLayout.setTitle("左旋肉碱对肥胖人员减肥");
		
		// 隐藏右边图标
		navBarLayout.hidenRightButton(View.GONE);
		
		// 显示右边文字按钮
		navBarLayout.hidenRightTextButton(View.VISIBLE);
		
		// 设置右边文字按钮内容
		navBarLayout.setRightTextbuttonText("原稿");
		
		//设置右边按钮事件
		navBarLayout.setRightButton(new HHNavBarLayout.OnRightButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				
				// The right button shows a short toast only, with no navigation.
				Toast.makeText(context, "显示修改稿", Toast.LENGTH_SHORT).show();
			}
		});
		
		//设置查看专家评审意见按钮文字
		rrmNext.setText("查看专家评审意见");
		
	}
	
	
	/**
	 * 显示选择对话框
	 * @param v 父布局
	 */
	private void showPopupWindow(View v){
		
		// The popup is created with v as its initial content and match-parent size, but both are
		// replaced below: the content becomes the list and the size becomes 180x190 dp.
		final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		
		//填充数据适配器
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{"下载", "上传"});
		
		ListView listview = new ListView(this);
		
		listview.setAdapter(adapter);
		
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				
				// Any item closes the popup; position is not read, so both items behave the same.
				popupWindow.dismiss();
				
			}
		});
		
		
		// Height 190 dp and width 180 dp are converted to pixels for the screen density, e.g.
		// 570x540 px on a 3x screen.
		popupWindow.setHeight(HHScreenUtil.dp2px(context, 190));
		
		popupWindow.setWidth(HHScreenUtil.dp2px(context, 180));
		
		
		
		// Translucent background with alpha 93 of 255; a background drawable together with
		// outside-touchable lets a touch outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(93, 88, 89, 80)));
		
		popupWindow.setOutsideTouchable(true);
		
		popupWindow.setFocusable(true);
		
		popupWindow.setContentView(listview);
		
		// Shown as a drop-down below v with no x or y offset.
		popupWindow.showAsDropDown(v, 0, 0);
		
	}

}
