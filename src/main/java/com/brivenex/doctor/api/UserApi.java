/*
 * Static helpers that build an ApiParam for each user, subject, paper, bill and payment endpoint
 * and send it through one shared Networker. Every method wraps the caller's handler in a
 * DefaultJsonRequestHandler, so the caller hears only what the wrapper forwards. Every wrapper
 * forwards onOK, sometimes with the data set to null. Some wrappers also forward onErr and
 * onTimeout, and the base class handles any callback a wrapper leaves out. A few methods also
 * touch shared singletons: signOut clears the UserEntity state and its table, the photo uploads
 * write the returned image url into UserEntity and the database, and payAppNotify reads its ids
 * from OrderTrade.
 */
package com.brivenex.doctor.api;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.brivenex.core.model.UserEntity;
import com.brivenex.doctor.entity.OrderTrade;

import edu.dorreria.utils.CookieStore;
import edu.dorreria.utils.ImageUtil;
import edu.dorreria.utils.data.HHBitmapUtil;
import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.data.Llog;
import edu.dorreria.utils.network.ApiParam;
import edu.dorreria.utils.network.Networker;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.network.base.DefaultRequestHandler;
import edu.dorreria.utils.network.base.HttpMethod;
import edu.dorreria.utils.ui.HHToast;

import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class UserApi {
	/**
	 * Every method in this class sends its request through this one worker, so any setting on
	 * Networker.worker affects all of these calls.
	 */
	private static final Networker proxy = Networker.worker;

	/**
	 * The server call comes first, and local sign-out happens only on success: log out the
	 * UserEntity singleton, drop its table, clear the WebView session and cookies, then report
	 * onOK. A caller that gets onOK can rely on local user state already being gone.
	 */
	public static void signOut(String token, DefaultRequestHandler handler) {
		ApiParam param = new ApiParam(HttpMethod.Post, "user/signOut");
		// needToken is cleared here, as in several other calls below, so this request goes out
		// without whatever the flag normally adds.
		param.needToken = false;
		proxy.sendRequest(param, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {

				try {
					UserEntity.sharedInstance().logout();
					DbManager db = HHProfile.sharedInstance().dbUtils();
					// Dropping the whole table removes every stored UserEntity row, not just the
					// current user's row.
					db.dropTable(UserEntity.class);				
					CookieStore.clearWebViewSessionAndCookie();
					Llog.e("[ok] delete user.");
					handler.onOK(errMsg, retData);
				} catch (DbException e) {
					Llog.e("exception:" + e);
					// Local failures are reported with the fixed code 9999 and the server's
					// success message. Only DbException and Error are caught here; a
					// RuntimeException from the steps above is not turned into onErr.
					handler.onErr(9999, errMsg, null);
				} catch (Error e) {
					Llog.e("exception:" + e);
					handler.onErr(9999, errMsg, null);
				}
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg,
					JSONObject retData) {
				// The caller's return value is ignored and false is always returned to the network
				// layer, unlike most wrappers here, which return the caller's value.
				handler.onErr(errNum, errMsg, retData);
				return false;
			}
		});
	}

	/**
	 * Sends the token as a query parameter on a GET and reports success with null data. Errors and
	 * timeouts are not overridden, so they stay with DefaultJsonRequestHandler's own handling and
	 * never reach handler.
	 */
	public static void userThirdSignin(String token,
			DefaultRequestHandler handler) {
		ApiParam param = new ApiParam(HttpMethod.Get, "user/sendSms",
				new String[] { "token", token });
		proxy.sendRequest(param, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String okMsg, JSONObject retData) {
				handler.onOK(okMsg, null);
			}
		});
	}

	/**
	 * Success drops the response body and passes only the message, so a caller cannot read server
	 * data from this call. Errors are forwarded with the caller's return value; timeouts are not.
	 */
	public static void userSendSms(String tel, DefaultRequestHandler handler) {
		ApiParam params = new ApiParam(HttpMethod.Get, "user/sendSms",
				new String[] { "tel", tel });
		params.needToken = false;
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {

			@Override
			public void onOK(String okMsg, JSONObject retData) {

				handler.onOK(okMsg, null);
			}
			
			@Override
			public boolean onErr(Integer errNum, String errMsg,
					JSONObject retData) {				
				return handler.onErr(errNum, errMsg, retData);
			}
		});
	}

	/**
	 * A pure pass-through: all three callbacks reach the caller, and retData is forwarded
	 * unchanged.
	 */
	public static void userValidSms(String tel, String validCode, String type,
			DefaultRequestHandler handler) {
		ApiParam params = new ApiParam(HttpMethod.Get, "user/validSms",
				new String[] { "tel", tel, "validCode", validCode, "type",
						type });
		params.needToken = false;
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {

			@Override
			public void onOK(String errMsg, JSONObject retData) {

				handler.onOK(errMsg, retData);
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg,
					JSONObject retData) {
				return handler.onErr(errNum, errMsg, retData);
			}

			@Override
			public void onTimeout() {
				handler.onTimeout();
			}
		});
	}

	/**
	 * The three values go in the POST body rather than the query string. Only success is
	 * forwarded, and its data is replaced with null.
	 */
	public static void userResetPwdByTel(String tel, String smsToken,
			String password, DefaultRequestHandler handler) {
		ApiParam params = new ApiParam(HttpMethod.Post, "user/resetPwdByTel");
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("smsToken", smsToken);
		params.addBodyParameter("password", password);
		params.needToken = false;
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {

			@Override
			public void onOK(String errMsg, JSONObject retData) {

				handler.onOK(errMsg, null);
			}
		});
	}

	/**
	 * Account and password are sent in the POST body with needToken cleared. Errors and timeouts
	 * are left to the base handler.
	 */
	public static void registerUser(String account, String password,
			DefaultRequestHandler handler) {
		ApiParam params = new ApiParam(HttpMethod.Post, "user/register");
		params.addBodyParameter("account", account);
		params.addBodyParameter("password", password);
		params.needToken = false;
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {

			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, null);
			}
		});
	}

	/**
	 * Unlike registerUser, this keeps needToken at its default and posts to a different path with
	 * the same two body fields. Only onOK is forwarded, with null data.
	 */
	public static void userUpdateProfile(String account, String password,
			DefaultRequestHandler handler) {
		ApiParam params = new ApiParam(HttpMethod.Post, "RegisterUser");
		params.addBodyParameter("account", account);
		params.addBodyParameter("password", password);
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {

			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, null);
			}
		});

	}

	/**
	 * 如果已存在账号
	 * 
	 * @param account
	 * @param handler
	 */
	public static void userIdentityCheck(String account,
			DefaultRequestHandler handler) {
		// The response body is forwarded unchanged on success, so the caller reads the check
		// result from retData.
		ApiParam params = new ApiParam(HttpMethod.Get, "user/identiyCheck",
				new String[] { "account", account });
		params.needToken = false;
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {

			@Override
			public void onOK(String errMsg, JSONObject retData) {

				handler.onOK(errMsg, retData);
			}
			
			@Override
			public boolean onErr(Integer errNum, String errMsg,
					JSONObject retData) {
				return handler.onErr(errNum, errMsg, retData);
			}
		});
	}

	/**
	 * 用户修改头像
	 * 
	 * @param handler
	 */
	public static void userChangePhoto(final Context context,
			String result, final ImageView iv, final DefaultRequestHandler handler) {
		
		// The string is parsed as a Uri and read through the ContentResolver. Content and file
		// Uris both work, as long as the resolver can open them.
		Uri uri = Uri.parse(result);
		ContentResolver cr = context.getContentResolver();
		String path = null;
		try {
			InputStream in = cr.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// The decoded bitmap is shown in the view before any upload, as a local preview. It is
			// then written to a file named after the current time in milliseconds.
			iv.setImageBitmap(bitmap);
			path =  HHBitmapUtil.saveBitmapFile(bitmap, 
					String.valueOf(System.currentTimeMillis()));
		} catch (Exception e) {
			Llog.e(e);
			HHToast.toastHint(context, "图片读取失败");
			handler.onErr(9999, "图片读取失败", null);
			return;
		}
		
		File file = new File(path);
		// Delegates the upload to the File overload. Its success callback has already stored the
		// server's url in UserEntity, so the view is reloaded from that url and the local preview
		// is replaced by the uploaded copy.
		userChangePhoto(file, new DefaultRequestHandler() {
			@Override
			public void onOK(String errMsg, Object retData) {
				super.onOK(errMsg, retData);
				ImageUtil.displayImage(iv, UserEntity.sharedInstance().getUserImg());
				handler.onOK(errMsg, retData);
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg, Object retData) {										
				HHToast.toastHint(context, errMsg);
				handler.onErr(errNum, errMsg, retData);
				// Returning true means this wrapper tells the network layer the error was handled,
				// after it has shown the server message as a toast and forwarded it.
				return true;
			}

			@Override
			public void onTimeout() {
				handler.onTimeout();
			}
			
		});
	}

	private static String getImgSuffix(String result) {
		return result.substring(result.lastIndexOf("."), result.length() - 1);
	}

	/**
	 * The token is placed in the body by hand while needToken is cleared, so the credential
	 * travels as a form field. Unlike the File overload, this one does not set multipart, and
	 * timeouts are not forwarded.
	 */
	public static void userChangePhoto(String path, final DefaultRequestHandler handler) {
		ApiParam params = new ApiParam(HttpMethod.Post, "user/changePhoto");
		params.addBodyParameter("file", new File(path), null);
		params.addBodyParameter("token", UserEntity.sharedInstance().getToken());
		params.needToken = false;
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				try {
					// A response without "url" raises JSONException. That still ends in onOK with
					// null data, so success does not prove the stored image url changed.
					String url = retData.getString("url");
					UserEntity.sharedInstance().setUserImg(url);
					try {
						// A database failure is only printed. The in-memory UserEntity already
						// holds the new url, so memory and storage can differ until the next save.
						HHProfile.sharedInstance().dbUtils().saveOrUpdate(UserEntity.sharedInstance());
					} catch (DbException e) {
						e.printStackTrace();
					}
					handler.onOK(errMsg, null);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.onOK(errMsg, null);
				}
			}
			
			@Override
			public boolean onErr(Integer errNum, String errMsg,
					JSONObject retData) {	
				// The caller is notified first. The base class's return value, not the caller's,
				// decides whether the error counts as handled.
				handler.onErr(errNum, errMsg, retData);
				return super.onErr(errNum, errMsg, retData);
			}
		});

	}
	
	public static void userChangePhoto(File file, final DefaultRequestHandler handler) {
		ApiParam params = new ApiParam(HttpMethod.Post, "user/changePhoto");
		// Multipart is turned on so the file goes up as form data. Like the String overload,
		// success saves the returned url into UserEntity and the database before reporting onOK
		// with null data.
		params.setMultipart(true);
		params.addBodyParameter("file", file, null);
		params.addBodyParameter("token", UserEntity.sharedInstance().getToken());
		params.needToken = false;
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				try {
					String url = retData.getString("url");
					// The singleton is updated before the database save, so the ImageView overload
					// sees the new url in its callback even when saving to the database fails.
					UserEntity.sharedInstance().setUserImg(url);
					try {
						HHProfile.sharedInstance().dbUtils().saveOrUpdate(UserEntity.sharedInstance());
					} catch (DbException e) {
						e.printStackTrace();
					}
					handler.onOK(errMsg, null);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.onOK(errMsg, null);
				}
			}
			
			@Override
			public boolean onErr(Integer errNum, String errMsg,
					JSONObject retData) {	
				handler.onErr(errNum, errMsg, retData);
				return super.onErr(errNum, errMsg, retData);
			}

			@Override
			public void onTimeout() {
				// Only this upload variant forwards timeouts. The String overload leaves them to
				// the base handler.
				handler.onTimeout();
			}
		});

	}

	/**
	 * Both values go in the query string of a GET with the default token setting. Success and
	 * error are forwarded unchanged, but timeouts are not.
	 */
	public static void userChangeTel(String tel, String validateCode,
			final DefaultJsonRequestHandler handler) {
		ApiParam params = new ApiParam(HttpMethod.Get, "user/changeTel",
				new String[] { "tel", tel, "validCode", validateCode });
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {

			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg,
					JSONObject retData) {
				return handler.onErr(errNum, errMsg, retData);
			}
		});
	}

	public static void userUpdateProfileBatch(String jsonParams,
			final DefaultJsonRequestHandler handler) {

		// The caller must pass all changes as one pre-built JSON string. It is sent as the single
		// query value "params" and is not checked here.
		ApiParam params = new ApiParam(HttpMethod.Get, "user/updateProfileBatch",
				new String[] { "params", jsonParams });
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
				return handler.onErr(errNum, errMsg, retData);
			}

			@Override
			public void onTimeout() {
				handler.onTimeout();
			}
		});
	}

	public static void userUpdateProfile(String paramName, String oldName,
			String newValue, final DefaultJsonRequestHandler handler) {
		// Sends one field change as three query values. All three callbacks are forwarded
		// unchanged.
		ApiParam params = new ApiParam(HttpMethod.Get, "user/updateProfile",
				new String[] { "paramName", paramName, "oldName", oldName, "newValue", newValue});
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {

			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
				return handler.onErr(errNum, errMsg, retData);
			}

			@Override
			public void onTimeout() {
				handler.onTimeout();
			}
		});

	}

	/**
	 * 查询单位
	 * 
	 */
	public static void userFindUnits(String regionId,
			final DefaultJsonRequestHandler handler) {
		// Only success is forwarded. Errors and timeouts for this lookup stay with the base
		// handler.
		ApiParam params = new ApiParam(HttpMethod.Get, "user/findUnit",
				new String[] { "regionId", regionId });
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {

			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}
		});

	}

	/**
	 * 查询所有用户已经认领的论文列表
	 * 
	 */
	public static void userFindClaimedDocs(
			final DefaultJsonRequestHandler handler) {
		// No query values are added, so the server decides which user's papers to return,
		// presumably from the session sent under the default token setting.
		ApiParam params = new ApiParam(HttpMethod.Get, "user/myPapers/list");
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {

			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
				return handler.onErr(errNum, errMsg, retData);
			}

			@Override
			public void onTimeout() {
				handler.onTimeout();
			}
		});
	}

	/**
	 * 查询用户已保存的科室
	 */
	public static void findUserSubjects(final DefaultJsonRequestHandler handler) {
		// No parameters are sent, and only onOK reaches the caller.
		ApiParam params = new ApiParam(HttpMethod.Get, "user/findUserSubject");
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}
		});
	}

	/**
	 * 科室搜索
	 */
	public static void findSubjects(String keyword,
			final DefaultJsonRequestHandler handler) {
		// The keyword is sent as-is. Only success is forwarded to the caller.
		ApiParam params = new ApiParam(HttpMethod.Get, "user/findSubject",
				new String[] { "keyword", keyword });
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {

			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}
		});
	}

	/**
	 * 保存用户科室
	 */
	public static void insertSubject(String subjectId, String subjectName,
			final DefaultJsonRequestHandler handler) {
		// Both the id and the display name are sent, so the caller must supply a matching pair.
		// All callbacks are forwarded.
		ApiParam params = new ApiParam(HttpMethod.Get,
				"user/insertSubject", new String[] { "subjectId", subjectId,
						"subjectName", subjectName });
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {

			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
				return handler.onErr(errNum, errMsg, retData);
			}

			@Override
			public void onTimeout() {
				handler.onTimeout();
			}
		});
	}

	/**
	 * 删除科室
	 * 
	 * @param ids
	 *            科室ID，通过，分隔
	 * @param handler
	 *            请求回调
	 */
	public static void deleteSubject(String ids,
			final DefaultJsonRequestHandler handler) {
		// The ids string is passed through untouched, so the caller must join several ids before
		// calling.
		ApiParam params = new ApiParam(HttpMethod.Get,
				"user/deleteSubject", new String[] { "ids", ids });
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
				return handler.onErr(errNum, errMsg, retData);
			}

			@Override
			public void onTimeout() {
				handler.onTimeout();
			}
		});
	}

	/**
	 * 查询所有用户可认领的论文列表
	 * 
	 */
	public static void userFindClaimDocs(String pageNo, String pageSize,
			final DefaultJsonRequestHandler handler) {
		// Page number and size are strings and are sent unvalidated. Paging rules, such as the
		// first page number, are left to the server.
		ApiParam params = new ApiParam(HttpMethod.Get,
				"user/myPapers/candidate", new String[] { "pageNo", pageNo,
						"pageSize", pageSize });
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
				return handler.onErr(errNum, errMsg, retData);
			}

			@Override
			public void onTimeout() {
				handler.onTimeout();
			}
		});
	}

	/**
	 * 认领论文
	 * 
	 * @param id
	 * @param handler
	 */
	public static void userInsertPaper(String id,
			final DefaultJsonRequestHandler handler) {
		// The paper id goes in as "id" on a GET. All three callbacks reach the caller.
		ApiParam params = new ApiParam(HttpMethod.Get, "user/myPapers/pick",
				new String[] { "id", id });
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
				return handler.onErr(errNum, errMsg, retData);
			}

			@Override
			public void onTimeout() {
				handler.onTimeout();
			}
		});
	}

	/**
	 * 取消认领论文
	 * 
	 * @param id
	 * @param handler
	 */
	public static void userRemovePaper(String id,
			final DefaultJsonRequestHandler handler) {
		// Unlike userInsertPaper, timeouts are not forwarded, so a caller waiting on this removal
		// gets no timeout callback from here.
		ApiParam params = new ApiParam(HttpMethod.Get, "user/myPapers/remove",
				new String[] { "id", id });
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}
			
			@Override
			public boolean onErr(Integer errNum, String errMsg,
					JSONObject retData) {				
				return handler.onErr(errNum, errMsg, retData);
			}
		});
	}

	/**
	 * 查询用户的已完成交易
	 */
	public static void userBillFinished(final DefaultJsonRequestHandler handler) {
		// The three bill queries differ only in path. Each forwards success, error and timeout
		// unchanged.
		ApiParam params = new ApiParam(HttpMethod.Get, "bill/list/expense");
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
				return handler.onErr(errNum, errMsg, retData);
			}

			@Override
			public void onTimeout() {
				handler.onTimeout();
			}
		});
	}

	/**
	 * 查询用户的进行中的交易
	 */
	public static void userBillPending(final DefaultJsonRequestHandler handler) {
		// Same pattern as the finished-bill query, for the pending list.
		ApiParam params = new ApiParam(HttpMethod.Get, "bill/list/pending");
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
				return handler.onErr(errNum, errMsg, retData);
			}

			@Override
			public void onTimeout() {
				handler.onTimeout();
			}
		});
	}

	/**
	 * 查询用户的总收入
	 */
	public static void userBillIncome(final DefaultJsonRequestHandler handler) {
		// Same pattern again, for the income list.
		ApiParam params = new ApiParam(HttpMethod.Get, "bill/list/income");
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
				return handler.onErr(errNum, errMsg, retData);
			}

			@Override
			public void onTimeout() {
				handler.onTimeout();
			}
		});
	}

	/**
	 * 重置用户Email
	 */
	public static void userUpdateEmail(String email,
			final DefaultJsonRequestHandler handler) {
		// The new address is sent in the GET query. All three callbacks are forwarded.
		ApiParam params = new ApiParam(HttpMethod.Get,
				"user/resetEmail", new String[] { "email", email });
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}

			@Override
			public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
				return handler.onErr(errNum, errMsg, retData);
			}

			@Override
			public void onTimeout() {
				handler.onTimeout();
			}
		});
	}
	
	public static void checkAppVersion(final DefaultJsonRequestHandler handler) {
		ApiParam params = new ApiParam(HttpMethod.Get,
				"app/versionCheck");
		// The version check clears needToken, so it can be sent independently of the user's login
		// state.
		params.needToken = false;
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}		
			
			@Override
			public boolean onErr(Integer errNum, String errMsg,
					JSONObject retData) {				
				return handler.onErr(errNum, errMsg, retData);
			}
		});
	}
	
	public static void userResetPwd(String oldPwd, String newPwd, 
			final DefaultJsonRequestHandler handler) {
		// Both passwords go in the POST body, not the query string. Only success is forwarded.
		ApiParam params = new ApiParam(HttpMethod.Post, "user/resetPwd");
		params.addBodyParameter("oldPwd", oldPwd);
		params.addBodyParameter("newPwd", newPwd);
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);
			}
		});
	}
	
	public static void payGetPackage(String orderCode, String body, 
			final DefaultJsonRequestHandler handler) {
		// Order code and body text go in the query string. The response is forwarded unchanged, so
		// the caller parses the returned payment data.
		ApiParam params = new ApiParam(HttpMethod.Get, "pay/getPackage", 
				new String[]{"orderCode", orderCode, "body", body});		
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {		
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);			
			}
			
			@Override
			public boolean onErr(Integer errNum, String errMsg,
					JSONObject retData) {				
				return handler.onErr(errNum, errMsg, retData);
			}

			@Override
			public void onTimeout() {
				handler.onTimeout();
			}
		});
		
	}
	
	/**
	 * 通知服务器支付完成
	 * @param handler
	 */
	public static void payAppNotify(final DefaultJsonRequestHandler handler) {
		// Both ids are read from the OrderTrade singleton when the request is built, so OrderTrade
		// must be filled before this call. Changes made to it afterwards do not affect the
		// request.
		ApiParam params = new ApiParam(HttpMethod.Get, "pay/appNotify", 
				new String[] {"orderId", OrderTrade.sharedInstance().getOrderId(), 
						"out_trade_no", OrderTrade.sharedInstance().getOut_trade_no()});
		
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);			
			}
		});
	}
	
	
	/**
	 * 获取支付宝签名订单
	 * @param orderCode
	 * @param handler
	 */
	public static void getAlipaySignOrder(String orderCode, final DefaultJsonRequestHandler handler) {
		// Only onOK is forwarded. The signed order is whatever the server puts in retData.
		ApiParam params = new ApiParam(HttpMethod.Get, "pay/getAlipaySignOrder", 
				new String[]{"orderCode", orderCode});
		
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {					
				handler.onOK(errMsg, retData);			
			}
		});
	}
	
	
	/**
	 * 查询订单支付状态
	 * @param orderCode
	 * @param tradeNo
	 * @param handler
	 */
	public static void getAlipayStatus(String orderCode, String tradeNo, 
			final DefaultJsonRequestHandler handler) {
		// Sends the order code and trade number together. Only success reaches the caller; errors
		// and timeouts stay with the base handler.
		ApiParam params = new ApiParam(HttpMethod.Get, "pay/getAlipayStatus", 
				new String[]{"orderCode", orderCode, "tradeNo", tradeNo});
		
		proxy.sendRequest(params, new DefaultJsonRequestHandler() {
			@Override
			public void onOK(String errMsg, JSONObject retData) {
				handler.onOK(errMsg, retData);			
			}
		});
	}
	
}
