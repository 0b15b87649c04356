/*
 * Edits one profile field per launch, with the field chosen by the "flag" route parameter and
 * dispatched in onResume to a show method that makes one panel visible, titles the nav bar and
 * wires its listeners. The isSubmit preference, read once in doCreate, picks one of two targets:
 * the server through UserApi plus the UserEntity singleton, or the ExpertEntity singleton updated
 * only in memory. The unit address is picked by chaining new instances of this same activity
 * through province, city, area and company, handing the chosen id forward in the shared preference
 * "id". Each instance registers with UIManager, so the company and manual-entry screens can close
 * the whole chain at once. The research-subject screens list, delete and add subject terms, and
 * the list's edit mode is stored in the visibility of subjectLL.
 */
package com.brivenex.doctor.activity.main.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.constants.HHAppConstants;
import com.brivenex.core.model.ExpertEntity;
import com.brivenex.core.model.UserEntity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.AbstractListViewAdapter;
import com.brivenex.doctor.api.UserApi;
import com.brivenex.doctor.cache.CacheData;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.network.base.DefaultRequestHandler;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.HHUIUtil;
import edu.dorreria.utils.ui.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 资料更新2
 *
 */
@ContentView(R.layout.personal_update)
@Router("main/personal/update/:flag")
public class PersonalUpdateActivity extends BaseActivity {

	/**
	 * Route parameter read in doCreate and matched in onResume; it alone decides which screen this
	 * instance shows.
	 */
	private String mFlag;
	@ViewInject(R.id.id_ly_nav_bar) private HHNavBarLayout navBarLayout;
	/**
	 * Each show method sets exactly one of these injected panels to VISIBLE and leaves the others
	 * as the layout defines them.
	 */
	@ViewInject(R.id.pu_wrap_2_text) private LinearLayout puWrap2Text;
	@ViewInject(R.id.pu_wrap_edit_and_list) private LinearLayout puWrapEditAndList;
	@ViewInject(R.id.pu_list_edit_2) private LinearLayout puListEdit2;
	@ViewInject(R.id.pu_wrap_list) private LinearLayout puWrapList;
	@ViewInject(R.id.pu_wrap_1_text) private LinearLayout puWrap1Text;
	@ViewInject(R.id.pu_wrap_3_text) private LinearLayout puWrap3Text;
	@ViewInject(R.id.pu_wrap_3_list) private RelativeLayout puWrap3List;
	@ViewInject(R.id.pu_wrap_edit_and_tips) private LinearLayout pweat;
	private JSONArray array = new JSONArray();
	/**
	 * True sends edits to the server and updates UserEntity; false only writes ExpertEntity in
	 * memory. Read from preferences once in doCreate, so later changes to the preference do not
	 * reach this instance.
	 */
	boolean isSubmit = false;
	// 倒计时秒数
	int countDownLimit = HHAppConstants.App.COUNTDOWN;
	// 验证码
	@ViewInject(R.id.count_down) private TextView countDown;
	/**
	 * Current countdown value. The code button resets it to countDownLimit before starting the
	 * ticks, and the handler decrements it after each display.
	 */
	private int countDownNum = HHAppConstants.App.COUNTDOWN;
	/**
	 * One tick per message: show the current number, decrement, then reschedule one second later
	 * while the new value is still >= 0, else hide the label. Starting from 3 it shows 3, 2, 1 and
	 * 0 at one-second steps, and the label is hidden on the same tick that sets 0.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			countDown.setText(String.format("%ds重新发送",countDownNum--));
			if(countDownNum>=0){
				handler.sendEmptyMessageDelayed(1, 1000);
			}else{
				countDown.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void doCreate(Bundle savedInstanceState) {
		// Registration lets finishAllActivity in the company and manual-entry screens close every
		// step of the address chain, this instance included.
		UIManager.sharedInstance().addActivity(this);
		// The router supplies the "flag" extra, so getExtras() is expected to be non-null here.
		mFlag = this.getIntent().getExtras().getString("flag");
		// Defaults to false when the preference was never written, which selects the local
		// ExpertEntity path.
		isSubmit = HHSharedPreferencesUtil.getBoolen(context, "isSubmit", false);
	
		// Only the back button is wired here; each screen's own listeners are set in onResume by
		// its show method.
		initEvent();
	}


	@Override
	protected void onResume() {
		super.onResume();
		if ("updateName".equalsIgnoreCase(mFlag)) {
			showNameUpdateView();
		}else if ("department".equalsIgnoreCase(mFlag)) {
			showDepartmentView();
		}else if ("jobTitle".equalsIgnoreCase(mFlag)) {
			showJobTitleView();
		} else if ("address_province".equalsIgnoreCase(mFlag)) {
			showAddressProvinceView();
		} else if ("address_city".equalsIgnoreCase(mFlag)) {
			showAddressCityView();
		} else if ("address_area".equalsIgnoreCase(mFlag)) {
			showAddressAreaView();
		} else if ("address_company".equalsIgnoreCase(mFlag)) {
			showAddressCompanyView();
		} else if ("address_manual_operation".equalsIgnoreCase(mFlag)) {
			showAddressManualOperation();
		} else if ("highest".equalsIgnoreCase(mFlag)) {
			showWrapListView();
		} else if ("updateMobile".equalsIgnoreCase(mFlag)) {
			showUpdateMobile();
		} else if ("updateEmail".equalsIgnoreCase(mFlag)) {
			showUpdateEmail();
		} else if ("updatePwd".equalsIgnoreCase(mFlag)) {
			showUpdatePwd();
		}else if ("subject_term".equalsIgnoreCase(mFlag)) {
			showSubjectTermView();
		}else if ("add_subject_term".equalsIgnoreCase(mFlag)) {
			showAddSubjectTermView();
		}
	}

	/**
	 * 添加用户主题词
	 */
	private void showAddSubjectTermView() {
		// 主题词编辑&&列表
		this.puListEdit2.setVisibility(View.VISIBLE);
		// Search screen for new terms: every edit of the field runs a new search, and an initial
		// search runs with a fixed keyword so the list is not empty on entry.
		this.navBarLayout.setTitle("研究主题词");
		EditText et = (EditText) this.puListEdit2.findViewById(R.id.ple2_edit);
		final TextView tv = (TextView) this.puListEdit2.findViewById(R.id.ple2_tips);
		final ListView lv = (ListView) this.puListEdit2.findViewById(R.id.ple2_listview);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// One request per text change; each reply replaces the adapter, so the reply that
				// arrives last decides what is listed.
				searchSubJect(s.toString(),tv,lv);
			}
		});
		// Fixed default keyword for the first search, before the user types anything.
		searchSubJect("癌症",tv,lv);
	}

	/**
	 * Maps the reply's "data" array to rows with subjectId and subjectName, replaces the list
	 * adapter and writes the result count into the tips text. On a JSONException the list and tips
	 * keep their previous content.
	 */
	private void searchSubJect(String keyword,final TextView tv,final ListView lv) {
		UserApi.findSubjects(keyword,new DefaultJsonRequestHandler(){
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				super.onOK(errMsg, retData);
				try {
					JSONArray jsonArray = retData.getJSONArray("data");
					final List<Map<String,String>> datas = HHUIUtil.convertList(jsonArray, "subjectId", "subjectName");
					lv.setAdapter(new AddSubjectTermAdapter(context,datas));
					
					tv.setText("研究主题词搜索"+datas.size()+"个");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 研究主题词编辑视图
	 */
	private LinearLayout subjectLL = null;
	/**
	 * Shows the user's saved subject terms. The nav-bar right button toggles delete mode, and the
	 * add row opens the add-term screen.
	 */
	private void showSubjectTermView() {
		this.puWrap3List.setVisibility(View.VISIBLE);
		this.navBarLayout.setTitle("研究主题词");
		this.navBarLayout.setRightTextbuttonText("编辑");
		this.navBarLayout.hidenRightTextButton(View.VISIBLE);
		subjectLL = (LinearLayout)this.puWrap3List.findViewById(R.id.pw3_wrap_continue);
		TextView titleText = (TextView) this.puWrap3List.findViewById(R.id.pw3_list_text);
		final ListView listView = (ListView) this.puWrap3List.findViewById(R.id.pw3_listview);
		titleText.setText("我的研究主题词");
		
		// Rows are keyed "id" and "subjectName"; the "id" value is what SubjectTermAdapter sends
		// to deleteSubject.
		UserApi.findUserSubjects(new DefaultJsonRequestHandler(){
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				super.onOK(errMsg, retData);
				try {
					JSONArray jsonArray = retData.getJSONArray("data");
					final List<Map<String,String>> datas = HHUIUtil.convertList(jsonArray, "id", "subjectName");
					listView.setAdapter(new SubjectTermAdapter(context,datas));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// When the add row is visible, a tap enters delete mode: the button text becomes "取消", the
		// add row is hidden and toggleEditStyle(false) shows the delete icons. A second tap
		// reverses all three steps.
		this.navBarLayout.setRightButton(new HHNavBarLayout.OnRightButtonClickListener(){
			@Override
			public void onClick(View button) {
				boolean isCancel = PersonalUpdateActivity.this.subjectLL.getVisibility()==View.VISIBLE;
				PersonalUpdateActivity.this.navBarLayout.setRightTextbuttonText(isCancel?"取消":"编辑");
				PersonalUpdateActivity.this.subjectLL.setVisibility(isCancel?View.GONE:View.VISIBLE);
				toggleEditStyle(isCancel?false:true,listView);
			}
		});
		// Opens a new instance of this activity with the add_subject_term flag. This instance
		// stays underneath and re-fetches its list in onResume when it comes back.
		subjectLL.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				HHToast.toastHint(context, "添加主题词");
				BRouter.open((BaseActivity)getActivity(), RouteRule.PersonalUpdate, new String[]{"add_subject_term"});
			}
		});
	}
	
	/**
	 * 样式切换
	 */
	private void toggleEditStyle(boolean isCancel,ListView listView) {
		// Only rows currently attached to the ListView are visited. Rows bound later get their
		// icon state from SubjectTermAdapter, which reads subjectLL's visibility. Passing true
		// hides the delete icons and false shows them.
		for (int i = 0; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			if(view instanceof LinearLayout){
				ImageView iv = (ImageView)view.findViewById(R.id.pui3_iv);
				iv.setVisibility(isCancel?View.GONE:View.VISIBLE);
			}
		}
	}

	/**
	 * 修改用户密码
	 */
	private void showUpdatePwd() {
		// Three-field password form; checks run in order and only the first failing one is
		// reported.
		this.puWrap3Text.setVisibility(View.VISIBLE);
		this.navBarLayout.setTitle("修改密码");
		final EditText pu31Input = (EditText) this.puWrap3Text.findViewById(R.id.pu_3_1_input);
		final EditText pu32Input = (EditText) this.puWrap3Text.findViewById(R.id.pu_3_2_input);
		final EditText pu33Input = (EditText) this.puWrap3Text.findViewById(R.id.pu_3_3_input);
		TextView puSubmit = (TextView) this.findViewById(R.id.pu_3_submit);
		puSubmit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				final String oldPwd = pu31Input.getText().toString();
				final String newPwd1 = pu32Input.getText().toString();
				final String newPwd2 = pu33Input.getText().toString();
				// Blank checks come first, then an exact equals() comparison of the two new
				// passwords, so differing case or whitespace counts as a mismatch.
				if(HHStringUtil.isBlank(oldPwd)){
					HHToast.toastHint(context, "请输入旧密码！");
				}else if(HHStringUtil.isBlank(newPwd1)){
					HHToast.toastHint(context, "请输入新密码！");
				}else if(HHStringUtil.isBlank(newPwd2)){
					HHToast.toastHint(context, "请重新输入新密码！");
				}else if(!newPwd1.equals(newPwd2)){
					HHToast.toastHint(context, "两次密码输入不一致，请重新输入！");
				}else{
					UserApi.userResetPwd(oldPwd,newPwd1, new DefaultJsonRequestHandler(){
						@Override
						public void onOK(String errMsg, JSONObject retData) {
							super.onOK(errMsg, retData);
							HHToast.toastHint(context, errMsg);
						}
					});
					// finish() runs right after the request is issued, so the screen closes before
					// any reply arrives. The outcome is only shown by the toast in onOK.
					finish();
				}
			}
		});
	}

	/**
	 * 编辑用户邮箱
	 */
	private void showUpdateEmail() {
		this.puWrap1Text.setVisibility(View.VISIBLE);
		this.navBarLayout.setTitle("邮箱");

		final EditText puText = (EditText) this.puWrap1Text.findViewById(R.id.pu_1_text);
		TextView puSubmit = (TextView) this.puWrap1Text.findViewById(R.id.default_btn);
		puSubmit.setText("保存");
		puText.setHint("请输入邮箱");
		puSubmit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// ld.show() runs before validation, so every branch below, the network callbacks
				// included, pairs it with an ld.dismiss().
				ld.show();
				final String email = puText.getText().toString();
				// A valid address either goes to the server, with UserEntity updated only on
				// success, or is written straight to ExpertEntity when isSubmit is false.
				if(HHStringUtil.isEmail(email)){
					if(isSubmit){
						UserApi.userUpdateEmail(email, new DefaultJsonRequestHandler(){
							@Override
							public void onOK(String errMsg, JSONObject retData) {
								super.onOK(errMsg, retData);
								PersonalUpdateActivity.this.ld.dismiss();
								UserEntity.sharedInstance().setEmail(puText.getText().toString());
								finish();
							}
							@Override
							public boolean onErr(Integer errNum, String errMsg,JSONObject retData) {
								PersonalUpdateActivity.this.ld.dismiss();
								return super.onErr(errNum, errMsg, retData);
							}

							@Override
							public void onTimeout() {
								PersonalUpdateActivity.this.ld.dismiss();
							}
						});
					}else{
						PersonalUpdateActivity.this.ld.dismiss();
						ExpertEntity.sharedInstance().setEmail(puText.getText().toString());
						finish();
					}
					
				}else{
					PersonalUpdateActivity.this.ld.dismiss();
					showAlert("邮箱格式不正确!");
				}
			}
		});
	}

	/**
	 * 编辑用户手机号
	 */
	private void showUpdateMobile() {
		// Reuses the two-input panel that the name screen also uses: the first input takes the new
		// number and the second the SMS code.
		this.puWrap2Text.setVisibility(View.VISIBLE);
		this.navBarLayout.setTitle("更改手机号");

		final EditText pu21Input = (EditText) this.findViewById(R.id.pu_2_1_input);
		final EditText pu22Input = (EditText) this.findViewById(R.id.pu_2_2_input);
		TextView puValidateCode = (TextView) this.findViewById(R.id.pu_validate_code);
		TextView puSubmit = (TextView) this.findViewById(R.id.default_btn);

		puSubmit.setText("保存");
		pu21Input.setHint("请输入新的手机号");
		pu22Input.setHint("请输入验证码");
		puValidateCode.setVisibility(View.VISIBLE);
		
		// One-element arrays let the anonymous listeners below write these values, which they
		// could not do with final locals.
		final String[] phone = {""};
		final boolean[] isSend = {false};
		// The SMS code flow exists only on the server path. Otherwise the code button's
		// FrameLayout parent is hidden.
		if(isSubmit){
			puValidateCode.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					phone[0] = pu21Input.getText().toString();
					if(HHStringUtil.isBlank(phone[0])){
						showAlert("请输入手机号！");
					}else if(!HHStringUtil.isMobileNO(phone[0])){
						showAlert("手机号输入有误，请重新输入！");
					}else {
						// The countdown starts as soon as the number passes the local checks,
						// before either server call answers.
						countDown.setVisibility(View.VISIBLE);
						countDownNum = countDownLimit;
						handler.sendEmptyMessage(1);
						// Two-step send: the identity check must succeed before userSendSms is
						// called with the same number.
						UserApi.userIdentityCheck(phone[0],new DefaultRequestHandler() {
							@Override
							public void onOK(String errMsg, Object retData) {
								super.onOK(errMsg, retData);
								UserApi.userSendSms(phone[0],new DefaultRequestHandler(){
									@Override
									public void onOK(String errMsg, Object retData) {
										super.onOK(errMsg, retData);
										HHToast.toastHint(context, errMsg);
										showAlert(errMsg);
										isSend[0] = true;
									}
									@Override
									public boolean onErr(Integer errNum,String errMsg, Object retData) {
										showAlert(errMsg);
										// Returns true directly after the alert instead of
										// delegating to super, unlike the outer onErr.
										return true;
									}
								});
							}
							@Override
							public boolean onErr(Integer errNum, String errMsg,Object retData) {
								HHToast.toastHint(context, errMsg);
								showAlert(errMsg);
								return super.onErr(errNum, errMsg, retData);
							}
						});
					}
					
				}
			});
		}else {
			((FrameLayout)puValidateCode.getParent()).setVisibility(View.GONE);
		}
		
		// Submit re-reads the number from the field, so it does not depend on the code button
		// having been used. Only the number format is checked locally; the code is sent as typed,
		// even if empty.
		puSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone[0] = pu21Input.getText().toString();
				final String validateCode = pu22Input.getText().toString();
				if(!HHStringUtil.isMobileNO(phone[0])){
					HHToast.toastHint(context, "手机号输入有误，请重新输入！");
				}else {
					if(isSubmit){
						UserApi.userChangeTel(phone[0], validateCode, new DefaultJsonRequestHandler(){
							@Override
							public void onOK(String errMsg, JSONObject retData) {
								super.onOK(errMsg, retData);
								HHToast.toastHint(context, errMsg);
								// UserEntity's phone number changes only after the server accepts
								// it.
								UserEntity.sharedInstance().setTel(phone[0]);
								finish();
							}
							@Override
							public boolean onErr(Integer errNum, String errMsg,JSONObject retData) {
								HHToast.toastHint(context, errMsg);
								return super.onErr(errNum, errMsg, retData);
							}
						});
					}else{
						ExpertEntity.sharedInstance().setMobile(pu21Input.getText().toString());
						finish();
					}
				}
			}
		});
	}

	/**
	 * 学历
	 */
	private void showWrapListView() {
		// Degree picker. Rows come from CacheData with keys "id" and "des"; EduAdapter puts a
		// check mark on the row matching the current degree name.
		this.puWrapList.setVisibility(View.VISIBLE);
		this.navBarLayout.setTitle("修改最高学历");
		final TextView tvTitle = (TextView) this.puWrapList.findViewById(R.id.pu_wrap_list_text);
		tvTitle.setText("请选择您的学历");
		final ListView listView = (ListView) this.puWrapList.findViewById(R.id.pu_listview);
		final List<Map<String, String>> datas = CacheData.getDegreeLists();
		listView.setAdapter(new EduAdapter(context,datas,isSubmit));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears the mark on every attached row and then marks the tapped one, so only one
				// row shows it before the screen closes.
				for (int i = 0; i < listView.getChildCount(); i++) {
					listView.getChildAt(i).findViewById(R.id.pui_show).setVisibility(View.GONE);
				}
				view.findViewById(R.id.pui_show).setVisibility(View.VISIBLE);

				Map<String, String> itemMap = datas.get(position);
				if(isSubmit){
					// "id" must parse as an integer, or parseInt throws. Neither branch calls the
					// server; both store the choice in memory and finish.
					UserEntity.sharedInstance().setDegree(Integer.parseInt(itemMap.get("id")));
					UserEntity.sharedInstance().setDegreeName(itemMap.get("des"));
					finish();
				}else {
					ExpertEntity.sharedInstance().setEducationBackgroundName(itemMap.get("des"));
					ExpertEntity.sharedInstance().setEducationBackgroundId(Integer.parseInt(itemMap.get("id")));
					finish();
				}
			}
		});
	}

	/**
	 * 地址--省列表
	 */
	private void showAddressProvinceView() {
		// First step of the unit chain. The list comes synchronously from CacheData, so ld is
		// dismissed right after the call returns.
		this.puWrapEditAndList.setVisibility(View.VISIBLE);
		this.navBarLayout.setTitle("单位信息");
		initManualInputView();
		TextView puelLabel = (TextView) this.findViewById(R.id.puel_label);
		ListView puelListView = (ListView) this.findViewById(R.id.puel_listview);
		puelLabel.setText("请选择省");
		ld.show();
		final List<Map<String, String>> datas = CacheData.getProvnceLists(context);
		ld.dismiss();
		SimpleAdapter adapter = new SimpleAdapter(context,datas,R.layout.personal_update_item2,
				new String[]{"name"},
				new int[]{R.id.pui2_label});
		puelListView.setAdapter(adapter);
		puelListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String,String> itemMap = datas.get(position);
				// Saves the province id under "id" for the city step, then this instance finishes,
				// so Back from the city screen does not return here.
				HHSharedPreferencesUtil.put(context, "id", itemMap.get("id"));
				BRouter.open(context, RouteRule.PersonalUpdate, new String[]{"address_city"});
				finish();
			}
		});
	}

	/**
	 * Shared by the four list steps: the right button opens the manual-entry screen on top of the
	 * current step, and the edit row is hidden so only the list shows.
	 */
	private void initManualInputView() {
		this.navBarLayout.hidenRightTextButton(View.VISIBLE);
		this.navBarLayout.setRightTextbuttonText("手动输入");
		this.navBarLayout.setRightButton(new HHNavBarLayout.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				BRouter.open(context, RouteRule.PersonalUpdate, new String[]{"address_manual_operation"});
			}
		});
		EditText puelText = (EditText) this.findViewById(R.id.puel_edit);
		((LinearLayout)puelText.getParent()).setVisibility(View.GONE);
	}

	/**
	 * 地址--市列表
	 */
	private void showAddressCityView() {
		this.puWrapEditAndList.setVisibility(View.VISIBLE);
		this.navBarLayout.setTitle("单位信息");
		initManualInputView();
		TextView puelLabel = (TextView) this.findViewById(R.id.puel_label);
		ListView puelListView = (ListView) this.findViewById(R.id.puel_listview);
		puelLabel.setText("请选择市");
		// Reads the id saved by the previous step. Every step overwrites the same "id" key, so it
		// holds the latest selection, and "0" is used when nothing was saved.
		String id = (String) HHSharedPreferencesUtil.get(context, "id", "0");
		// A map keyed by parent id whose values are lists of rows with "id" and "name"; the
		// selected province's list is taken from it.
		Map maps = CacheData.getCountyMaps(context);
		final List<Map<String, String>> datas = (List) maps.get(id);
		SimpleAdapter adapter = new SimpleAdapter(context,datas,R.layout.personal_update_item2,
				new String[]{"name"},
				new int[]{R.id.pui2_label});
		puelListView.setAdapter(adapter);
		puelListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String,String> itemMap = datas.get(position);
				HHSharedPreferencesUtil.put(context, "id", itemMap.get("id"));
				BRouter.open(context, RouteRule.PersonalUpdate, new String[]{"address_area"});
				finish();
			}
		});
	}

	/**
	 * 地址--区列表
	 */
	private void showAddressAreaView() {
		this.puWrapEditAndList.setVisibility(View.VISIBLE);
		this.navBarLayout.setTitle("单位信息");
		initManualInputView();
		TextView puelLabel = (TextView) this.findViewById(R.id.puel_label);
		ListView puelListView = (ListView) this.findViewById(R.id.puel_listview);
		puelLabel.setText("请选择区/县");
		String id = (String) HHSharedPreferencesUtil.get(context, "id", "0");
		// Same lookup as the city step, keyed this time by the saved city id.
		Map maps = CacheData.getAddressAreaLists(context);
		final List<Map<String, String>> datas = (List) maps.get(id);
		SimpleAdapter adapter = new SimpleAdapter(context,datas,R.layout.personal_update_item2,
				new String[]{"name"},
				new int[]{R.id.pui2_label});
		puelListView.setAdapter(adapter);
		puelListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String,String> itemMap = datas.get(position);
				HHSharedPreferencesUtil.put(context, "id", itemMap.get("id"));
				BRouter.open(context, RouteRule.PersonalUpdate, new String[]{"address_company"});
				finish();
			}
		});
	}

	/**
	 * 单位
	 */
	private void showAddressCompanyView() {
		this.puWrapEditAndList.setVisibility(View.VISIBLE);
		this.navBarLayout.setTitle("单位信息");
		initManualInputView();
		TextView puelLabel = (TextView) this.findViewById(R.id.puel_label);
		final ListView puelListView = (ListView) this.findViewById(R.id.puel_listview);
		puelLabel.setText("请选择单位");
		// Here "id" holds the area id; units for that area are fetched from the server instead of
		// CacheData.
		String id = (String) HHSharedPreferencesUtil.get(context, "id", "0");
		UserApi.userFindUnits(id,new DefaultJsonRequestHandler(){
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				super.onOK(errMsg, retData);
				JSONArray jsonArray = null;
				try {
					// On a JSONException the trace is printed and jsonArray stays null when it
					// reaches convertList.
					jsonArray = retData.getJSONArray("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final List<Map<String,String>> datas = HHUIUtil.convertList(jsonArray, "id", "name");
				SimpleAdapter adapter = new SimpleAdapter(context,datas,R.layout.personal_update_item2,
						new String[]{"name"},
						new int[]{R.id.pui2_label});
				puelListView.setAdapter(adapter);
				puelListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Map<String,String> itemMap = datas.get(position);
						if(isSubmit){

							// UserEntity's company is set before the request, so the in-memory
							// value changes even if the server rejects it.
							UserEntity.sharedInstance().setCompany(itemMap.get("name"));
							Gson gson = new Gson();
							gson.toJson(getItemMap("company", itemMap.get("name")));
							ld.show();
							UserApi.userUpdateProfile("company","",itemMap.get("name"),new DefaultJsonRequestHandler(){
								@Override
								public void onOK(String errMsg, JSONObject retData) {
									ld.dismiss();
									super.onOK(errMsg, retData);
									// Closes every activity registered with UIManager, which ends
									// the whole address chain in one step.
									UIManager.sharedInstance().finishAllActivity();
								}

								@Override
								public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
									ld.dismiss();
									return super.onErr(errNum, errMsg, retData);
								}

								@Override
								public void onTimeout() {
									ld.dismiss();
								}
							});
						}else {
							ExpertEntity expert = ExpertEntity.sharedInstance();
							expert.setUnit(itemMap.get("name"));
							// The expert path stores both name and numeric id; "id" must parse as
							// an integer.
							expert.setUnitId(Integer.parseInt(itemMap.get("id")));
							UIManager.sharedInstance().finishAllActivity();
						}
					}
				});
			}
		});
	}

	/**
	 * 地址--填写单位信息
	 */
	private void showAddressManualOperation() {
		// Free-text unit entry reached from the "手动输入" button. It is prefilled from UserEntity on
		// both paths.
		this.pweat.setVisibility(View.VISIBLE);
		this.navBarLayout.setTitle("填写单位信息");
		final EditText pweatEt = (EditText) this.pweat.findViewById(R.id.pweat_et);
		TextView pweatSubmit = (TextView) this.pweat.findViewById(R.id.default_btn);
		pweatSubmit.setText("保存");
		pweatEt.setText(UserEntity.sharedInstance().getCompany());
		pweatSubmit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String company = pweatEt.getText().toString();
				// Same server-or-local split as the company list. The local path sets only the
				// unit name, because free text has no unit id.
				if(isSubmit){
					UserEntity.sharedInstance().setCompany(company);
					Gson gson = new Gson();
					gson.toJson(getItemMap("company", company));
					ld.show();
					UserApi.userUpdateProfile("company", "", company, new DefaultJsonRequestHandler(){
						@Override
						public void onOK(String errMsg, JSONObject retData) {
							ld.dismiss();
							super.onOK(errMsg, retData);
							UIManager.sharedInstance().finishAllActivity();
						}

						@Override
						public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
							ld.dismiss();
							return super.onErr(errNum, errMsg, retData);
						}

						@Override
						public void onTimeout() {
							ld.dismiss();
						}
					});
				}else{
					ExpertEntity expert = ExpertEntity.sharedInstance();
					expert.setUnit(company);
					UIManager.sharedInstance().finishAllActivity();
				}
			}
		});
	}

	/**
	 * 职称选择
	 */
	private void showJobTitleView() {
		// Job-title picker; rows carry "id" and "des", and JobTitleAdapter marks the title
		// matching the current one.
		this.puWrapList.setVisibility(View.VISIBLE);
		this.navBarLayout.setTitle("职称");
		CacheData.getJtmaps();
		final ListView listView = (ListView) this.puWrapList.findViewById(R.id.pu_listview);
		final List<Map<String, String>> datas = CacheData.getJtLists();
		listView.setAdapter(new JobTitleAdapter(context,datas,isSubmit));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> itemMap = datas.get(position);
				for (int i = 0; i < listView.getChildCount(); i++) {
					listView.getChildAt(i).findViewById(R.id.pui_show).setVisibility(View.GONE);
				}
				view.findViewById(R.id.pui_show).setVisibility(View.VISIBLE);
				if(isSubmit){
					Gson gson = new Gson();
					gson.toJson(getItemMap("professionalTitleId", itemMap.get("id")));
					UserEntity.sharedInstance().setProfessionalTitle(itemMap.get("des"));
					// UserEntity keeps the title id as a string, while the expert path below
					// parses it to an int.
					UserEntity.sharedInstance().setProfessionalTitleId(itemMap.get("id"));
					ld.show();
					// Field name "professionalTitleId" with the raw id string as the new value;
					// the screen closes only in onOK.
					UserApi.userUpdateProfile("professionalTitleId","",itemMap.get("id"),new DefaultJsonRequestHandler(){
						@Override
						public void onOK(String errMsg, JSONObject retData) {
							super.onOK(errMsg, retData);
							ld.dismiss();
							finish();
						}

						@Override
						public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
							ld.dismiss();
							return super.onErr(errNum, errMsg, retData);
						}

						@Override
						public void onTimeout() {
							ld.dismiss();
						}
					});
				}else {
					ExpertEntity.sharedInstance().setProfessionalTitle(itemMap.get("des"));
					ExpertEntity.sharedInstance().setProfessionalTitleId(Integer.parseInt(itemMap.get("id")));
					finish();
				}
			}
		});
	}

	/**
	 * 科室视图
	 */
	private void showDepartmentView() {
		// Department text, prefilled from UserEntity. No blank check is made, so an empty value is
		// saved as is.
		this.puWrap1Text.setVisibility(View.VISIBLE);
		this.navBarLayout.setTitle("科室/部门");

		final EditText puText = (EditText) this.puWrap1Text.findViewById(R.id.pu_1_text);
		TextView puSubmit = (TextView) this.puWrap1Text.findViewById(R.id.default_btn);
		puSubmit.setText("保存");
		puText.setText(UserEntity.sharedInstance().getDepartment());
		puSubmit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isSubmit){
					UserEntity.sharedInstance().setDepartment(puText.getText().toString());	
					ld.show();
					// The parameter name is sent exactly as spelled here; the server receives this
					// string unchanged.
					UserApi.userUpdateProfile("departemnt","",puText.getText().toString(),new DefaultJsonRequestHandler(){
						@Override
						public void onOK(String errMsg, JSONObject retData) {
							ld.dismiss();
							super.onOK(errMsg, retData);
							finish();
						}

						@Override
						public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
							ld.dismiss();
							return super.onErr(errNum, errMsg, retData);
						}

						@Override
						public void onTimeout() {
							ld.dismiss();
						}
					});
				}else {
					ExpertEntity.sharedInstance().setDepartemnt(puText.getText().toString());
					finish();
				}
			}
		});
	}

	/**
	 * 名称修改视图
	 */
	private void showNameUpdateView() {
		// Reuses the two-input panel: the first input is the last name and the second the first
		// name. The code button is hidden.
		this.puWrap2Text.setVisibility(View.VISIBLE);
		this.navBarLayout.setTitle("姓名");
		
		final EditText lastName = (EditText) this.findViewById(R.id.pu_2_1_input);
		final EditText firstName = (EditText) this.findViewById(R.id.pu_2_2_input);
		lastName.setText(UserEntity.sharedInstance().getLastCnname());
		firstName.setText(UserEntity.sharedInstance().getFirstCnname());

		this.puWrap2Text.findViewById(R.id.pu_validate_code).setVisibility(View.GONE);
		TextView puSubmit = (TextView) this.findViewById(R.id.default_btn);
		puSubmit.setText("保存");
		puSubmit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 姓名
				if(HHStringUtil.isBlank(lastName.getText().toString())||HHStringUtil.isBlank(firstName.getText().toString())){
					HHToast.toastHint(context, "姓名输入为空");
				}else{
					if(isSubmit){
						List<Map<String,String>> datas = new ArrayList<Map<String,String>>();
						datas.add(getItemMap("firstName",firstName.getText().toString()));
						datas.add(getItemMap("lastName",lastName.getText().toString()));
						ld.show();
						// Sends both parts in one batch as a JSON array of two objects, each with
						// the keys paramName and newValue, built by getItemMap.
						UserApi.userUpdateProfileBatch(new Gson().toJson(datas),new DefaultJsonRequestHandler(){
							@Override
							public void onOK(String errMsg, JSONObject retData) {
								ld.dismiss();
								// UserEntity is updated only after the batch succeeds, using the
								// field text as it reads at reply time.
								UserEntity.sharedInstance().setFirstCnname(firstName.getText().toString());
								UserEntity.sharedInstance().setLastCnname(lastName.getText().toString());
								finish();
							}

							@Override
							public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
								ld.dismiss();
								return super.onErr(errNum, errMsg, retData);
							}

							@Override
							public void onTimeout() {
								ld.dismiss();
							}
						});
					}else {
						ExpertEntity expert = ExpertEntity.sharedInstance();
						if(!HHStringUtil.isBlank(lastName.getText().toString())) expert.setLastName(lastName.getText().toString());
						if(!HHStringUtil.isBlank(firstName.getText().toString())) expert.setFirstName(firstName.getText().toString());
						// The display name joins last and first name with no separator, e.g. "Li"
						// and "Ming" give "LiMing".
						expert.setName(String.format("%s%s", expert.getLastName(),expert.getFirstName()));
						finish();
					}
				}
			}
		});
	}
	
	/**
	 * Builds the {paramName, newValue} pair that makes up each element of the batch profile
	 * payload.
	 */
	private Map<String,String> getItemMap(String paramName,String newValue){
		Map<String,String> itemMap = new HashMap<String, String>();
		itemMap.put("paramName", paramName);
		itemMap.put("newValue", newValue);
		return itemMap;
	}

	private void initView() {
	}

	/**
	 * The back button closes only this instance; earlier steps of an address chain that did not
	 * finish themselves stay on the stack.
	 */
	private void initEvent() {
		this.navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener(){
			@Override
			public void onClick(View button) {
				finish();
			}
		});
	}

	/**
	 * 适配器
	 */

	class EduAdapter extends AbstractListViewAdapter{
		private boolean mIsSubmit = false;
		public EduAdapter(Context mContext, List mDatas) {
			super(mContext, mDatas);
		}

		public EduAdapter(Context context, List<Map<String, String>> datas,boolean isSubmit) {
			this(context,datas);
			mIsSubmit = isSubmit;
		}

		/**
		 * Standard holder recycling: the row is inflated once and its views are cached in the tag.
		 * The check mark shows when "des" equals the current degree name, taken from UserEntity or
		 * ExpertEntity depending on mIsSubmit.
		 */
		@Override
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			EduAdapter.ViewHolder holder = null;
			if(convertView == null){
				holder = new EduAdapter.ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_update_item1, null);
				holder.puiText = (TextView) convertView.findViewById(R.id.pui_text);
				holder.puiShow = (ImageView) convertView.findViewById(R.id.pui_show);
				convertView.setTag(holder);
			}else{
				holder = (EduAdapter.ViewHolder) convertView.getTag();
			}
			Map<String,String> itemMap = mDatas.get(position);
			holder.puiText.setText(itemMap.get("des"));
			String degreeName = "";
			if(mIsSubmit){
				degreeName = UserEntity.sharedInstance().getDegreeName();
			}else {
				degreeName = ExpertEntity.sharedInstance().getEducationBackgroundName();
			}
			if(itemMap.get("des").equals(degreeName)){
				holder.puiShow.setVisibility(View.VISIBLE);
			}else {
				holder.puiShow.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		class ViewHolder{
			TextView puiText;
			ImageView puiShow;
		}
	}

	/**
	 * Same row layout and check-mark logic as EduAdapter, applied to professional titles.
	 */
	class JobTitleAdapter extends AbstractListViewAdapter{
		private boolean mIsSubmit = false;
		public JobTitleAdapter(Context mContext, List mDatas) {
			super(mContext, mDatas);
		}
		
		public JobTitleAdapter(Context context, List<Map<String, String>> datas,boolean isSubmit) {
			this(context, datas);
			mIsSubmit = isSubmit;
		}

		@Override
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_update_item1, null);
				holder.puiText = (TextView) convertView.findViewById(R.id.pui_text);
				holder.puiShow = (ImageView) convertView.findViewById(R.id.pui_show);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String,String> itemMap = mDatas.get(position);
			holder.puiText.setText(itemMap.get("des"));
			String professionalTitle = "";
			// Reads the activity's isSubmit directly; mIsSubmit gets the same value through the
			// constructor.
			if(PersonalUpdateActivity.this.isSubmit){
				professionalTitle = UserEntity.sharedInstance().getProfessionalTitle();
			}else {
				professionalTitle = ExpertEntity.sharedInstance().getProfessionalTitle();
			}
			if(itemMap.get("des").equals(professionalTitle)){
				holder.puiShow.setVisibility(View.VISIBLE);
			}else {
				holder.puiShow.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ViewHolder{
			TextView puiText;
			ImageView puiShow;
		}
	}
	
	/**
	 * 主题词项列表适配器
	 */
	class SubjectTermAdapter extends AbstractListViewAdapter{
		/**
		 * Rows of the user's saved subject terms, each with a delete icon that shows only in edit
		 * mode.
		 */
		public SubjectTermAdapter(Context mContext, List mDatas) {
			super(mContext, mDatas);
		}
		@Override
		public View getCustomView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_update_item3, null);
				holder.puiText = (TextView) convertView.findViewById(R.id.pui_text);
				holder.iv = (ImageView) convertView.findViewById(R.id.pui3_iv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final Map<String,String> itemMap = mDatas.get(position);
			holder.puiText.setText(itemMap.get("subjectName"));
			
			final View finalConvertView = convertView;
			// Keeps recycled and newly bound rows consistent with the edit-mode flag, which
			// toggleEditStyle can only apply to rows already attached.
			if(PersonalUpdateActivity.this.subjectLL.getVisibility() == View.VISIBLE){
				holder.iv.setVisibility(View.GONE);
 			}else{
 				holder.iv.setVisibility(View.VISIBLE);
 			}
			// Delete sends the row's "id" to the server and removes the row locally right away,
			// without waiting for the reply.
			holder.iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final String ids = itemMap.get("id");
					PersonalUpdateActivity.this.ld.show();
					UserApi.deleteSubject(ids, new DefaultJsonRequestHandler(){
						@Override
						public void onOK(String errMsg, JSONObject retData) {
							PersonalUpdateActivity.this.ld.dismiss();
							super.onOK(errMsg, retData);
						}

						@Override
						public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
							PersonalUpdateActivity.this.ld.dismiss();
							return super.onErr(errNum, errMsg, retData);
						}

						@Override
						public void onTimeout() {
							PersonalUpdateActivity.this.ld.dismiss();
						}
					});
					// position was captured when this row was bound; notifyDataSetChanged then
					// rebinds every row with its new index.
					mDatas.remove(position);
					notifyDataSetChanged();
					// The row's parent is the ListView, and passing false keeps delete icons
					// visible on the rows still attached.
					toggleEditStyle(false,(ListView)finalConvertView.getParent());
				}
			});
			return convertView;
		}
		class ViewHolder{
			TextView puiText;
			ImageView iv;
		}
		
	}
	
	/**
	 * Search-result rows. Each row's button adds that subject to the user's terms.
	 */
	class AddSubjectTermAdapter extends AbstractListViewAdapter{
		public AddSubjectTermAdapter(Context mContext, List mDatas) {
			super(mContext, mDatas);
		}
		@Override
		public View getCustomView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_update_item4, null);
				holder.pui4Text = (TextView) convertView.findViewById(R.id.pui4_text);
				holder.pui4Btn = (TextView) convertView.findViewById(R.id.pui4_btn);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			final ViewHolder finalHolder = holder;
			final Map<String,String> itemMap = mDatas.get(position);
			holder.pui4Text.setText(itemMap.get("subjectName"));
			holder.pui4Btn.setTag(position);
			holder.pui4Btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Integer.parseInt(String.valueOf(v.getTag()));
					final String subjectId = itemMap.get("subjectId");
					final String subjectName = itemMap.get("subjectName");
					PersonalUpdateActivity.this.ld.show();
					// The button is disabled while the request runs. onOK re-enables it and drops
					// the added subject from the results.
					finalHolder.pui4Btn.setClickable(false);
					UserApi.insertSubject(subjectId,subjectName,new DefaultJsonRequestHandler(){
						@Override
						public void onOK(String errMsg, JSONObject retData) {
							PersonalUpdateActivity.this.ld.dismiss();
							finalHolder.pui4Btn.setClickable(true);
							super.onOK(errMsg, retData);
							// Uses the position captured at bind time, so the removed row is the
							// one whose button was pressed, as long as the list did not change
							// meanwhile.
							mDatas.remove(position);
							notifyDataSetChanged();
						}

						@Override
						public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
							PersonalUpdateActivity.this.ld.dismiss();
							return super.onErr(errNum, errMsg, retData);
						}

						@Override
						public void onTimeout() {
							PersonalUpdateActivity.this.ld.dismiss();
						}
					});
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			TextView pui4Text;
			TextView pui4Btn;
		}
		
	}
}
