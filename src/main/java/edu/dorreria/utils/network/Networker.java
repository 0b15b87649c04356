/*
 * Sends API requests through xUtils and turns the JSON reply into handler calls. sendRequest first
 * decides from the shared user's expiry whether to sign in again; if so, AutoLogin runs and the
 * real request is sent only after it succeeds, while a failed or impossible sign-in broadcasts a
 * request to show the login screen. doAuthedRequest then attaches the token and picks GET or POST.
 * The reply callback splits success codes from errors and maps network or parse failures to
 * onTimeout.
 */
package edu.dorreria.utils.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivenex.core.base.HHApplication;
import com.brivenex.core.model.UserEntity;

import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.data.Llog;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.network.base.DefaultRequestHandler;
import edu.dorreria.utils.network.base.HttpMethod;
import edu.dorreria.utils.ui.HHToast;

import java.net.HttpCookie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

/**
 * 网络请求管理类
 *
 */
public class Networker {

    /**
     * Single shared instance; the private constructor keeps others from being created.
     */
    public final static Networker worker = new Networker();

    private Networker() {
        // empty
    }


    /**
     * 获取当前网络类型名称（大写），无可用网络时返回UNKNOWN
     * 应用程序需要权限：android.permission.ACCESS_NETWORK_STATE
     */
    public static String getConnectedType(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            // Returns the type name uppercased, e.g. WIFI, and falls back to UNKNOWN when the
            // context is null or no network is active and available.
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                return mNetworkInfo.getTypeName().toUpperCase();
            }
        }
        return "UNKNOWN";

    }


    public void sendRequest(ApiParam reqParam, DefaultJsonRequestHandler handler) {
        if (reqParam != null) {

            // Every request sent through here carries the configured user agent.
            reqParam.addHeader("User-Agent", HHProfile.UserAgent);

            Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    try {
                        JSONObject jsonMsg = new JSONObject(result);

                        // The reply must have a code string parsable as an integer and a message;
                        // a missing code or message key throws JSONException, handled below.
                        Integer errNum = Integer.parseInt(jsonMsg.getString("code"));
                        String errMsg = jsonMsg.getString("message");
                        // 如果response里面是一个JSONarray,则封装为{"data":JSONArray}这样的形式
                        JSONObject retData = new JSONObject();
                        // Normalizes the payload into one JSONObject: an object result is used as
                        // is, an array or plain value is wrapped as data, and an empty or "null"
                        // result leaves an empty object.
                        if (jsonMsg.has("result")) {
                            String obj = jsonMsg.getString("result");
                            if (obj != null && !"".equals(obj) && !"null".equals(obj)) {
                                if (obj.startsWith("[")) {
                                    JSONArray retArray = jsonMsg.getJSONArray("result");
                                    retData.put("data", retArray);
                                } else if (obj.startsWith("{")) {
                                    retData = jsonMsg.getJSONObject("result");
                                } else {
                                    retData.put("data", jsonMsg.getString("result"));
                                }
                            }
                        } else if (jsonMsg.has("data")) {
                            // Only reached when there is no result key; data must then be an
                            // object, or the reply goes to onTimeout.
                            retData.put("data", jsonMsg.getJSONObject("data"));
                        }
                        // Codes 200, 504 and 100000 all count as success.
                        if (errNum == 200 || errNum == 504 || errNum == 100000) {
                            if (handler != null)
                                handler.onOK(errMsg, retData);
                        } else {
                            boolean intercepted = false;
                            if (handler != null)
                                intercepted = handler.onErr(errNum, errMsg,
                                        retData);
                            // If the handler returns true it has handled the error; otherwise the
                            // user sees the message as a toast, except for 501 and 502, which stay
                            // silent.
                            if (!intercepted)
                                switch (errNum) {
                                    case 300: {
                                        HHToast.toastHint(x.app(), errMsg);
                                    }
                                    break;
                                    case 404: {
                                        HHToast.toastHint(x.app(), errMsg);
                                    }
                                    break;
                                    case 500: {
                                        HHToast.toastHint(x.app(), errMsg);
                                    }
                                    break;
                                    case 501:
                                    case 502:
                                        break;
                                    default:
                                        HHToast.toastHint(x.app(), errMsg);
                                        break;
                                }
                        }
                    } catch (JSONException e) {
                        // Unparsable replies are reported the same way as network failures,
                        // through onTimeout.
                        Llog.e(e);
                        if (handler != null)
                            handler.onTimeout();
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Any transport error reaches the handler as onTimeout; cancellation and
                    // completion are ignored.
                    if (handler != null)
                        handler.onTimeout();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            };


            // Sign-in is needed only for token requests whose expiry is unset, zero or negative,
            // or already reached.
            boolean needAutoLogin = false;
            long expiredTime = UserEntity.sharedInstance().getExpiredTime();
            if (!reqParam.needToken) {
                needAutoLogin = false;
            } else if (expiredTime <= 0) {
                needAutoLogin = true;
            } else if (System.currentTimeMillis() >= expiredTime) {
                needAutoLogin = true;
            }


            if (needAutoLogin) {
                //自动登录
                String account = UserEntity.sharedInstance().getLoginName();
                String password = UserEntity.sharedInstance().getPassword();

                // With no stored account the request is dropped and the handler gets no call.
                if(account == null || "".equals(account)){
                    jump2LoginWindow();
                    return;
                }

                // The real request waits for sign-in; on failure the login screen is requested and
                // the original handler is never called.
                AutoLogin.signin(account, password, new DefaultRequestHandler() {
                    @Override
                    public boolean onErr(Integer errNum, String errMsg, Object retData) {
                        jump2LoginWindow();
                        return true;
                    }

                    @Override
                    public void onOK(String errMsg, Object retData) {
                        doAuthedRequest(reqParam, callback);
                    }
                });
            } else {
                doAuthedRequest(reqParam, callback);
            }


        }

    }

    /**
     * Reads the token when the request is actually sent, after any sign-in; every method other
     * than Get goes out as POST.
     */
    private void doAuthedRequest(ApiParam reqParam, Callback.CommonCallback<String> callback) {
        if (reqParam.needToken)
            reqParam.addQueryStringParameter("token",
                    UserEntity.sharedInstance().getToken());
        HttpManager httpManager = x.http();
        if (reqParam.getHttpMethod() != HttpMethod.Get) {
            httpManager.post(reqParam, callback);
        } else {
            httpManager.get(reqParam, callback);
        }
    }

    /**
     * Asks the app, by broadcast, to open the login screen.
     */
    private void jump2LoginWindow() {

        Intent intent = new Intent().setAction("com.brivenex.login");
        HHApplication.sharedInstance.sendBroadcast(intent);

    }


    /**
     * 登录过期时自动登录，存在JSESSIONID时启用cookie
     */
    protected void enableCookie(final ApiParam params) {
        // Same expiry check as sendRequest but without the needToken shortcut; sign-in runs
        // asynchronously here, so nothing is chained to its result.
        boolean needAutoLogin = false;

        long expiredTime = UserEntity.sharedInstance().getExpiredTime();
        if (expiredTime <= 0) {
            needAutoLogin = true;
        } else if (System.currentTimeMillis() >= expiredTime) {
            needAutoLogin = true;
        }

        if (needAutoLogin) {
            //自动登录
            String account = UserEntity.sharedInstance().getLoginName();
            String password = UserEntity.sharedInstance().getPassword();

            if(account == null || "".equals(account)){
                jump2LoginWindow();
                return;
            }

            AutoLogin.signin(account, password, new DefaultRequestHandler() {
                @Override
                public boolean onErr(Integer errNum, String errMsg, Object retData) {
                    jump2LoginWindow();
                    return true;
                }
            });

            // Blocks the calling thread for 800 ms before the cookie check; the sign-in result is
            // not awaited.
            try {
                Thread.sleep(800);
            } catch (Exception e) {
            }

        }

        if (params != null) {
            // Turns on cookie use for the request only when the xUtils cookie store holds a
            // JSESSIONID cookie.
            for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
                if ("JSESSIONID".equals(cookie.getName())) {
                    cookie.getValue();
                    params.setUseCookie(true);
                    return;
                }
            }
        }
    }

}
