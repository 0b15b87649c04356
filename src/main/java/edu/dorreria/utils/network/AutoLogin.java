/*
 * Signs in with an account and password, turns the response into the shared user, stores the token
 * as a cookie and reports the outcome to an optional handler.
 */
package edu.dorreria.utils.network;

import com.brivenex.core.model.UserEntity;

import edu.dorreria.utils.CookieStore;
import edu.dorreria.utils.data.Llog;
import edu.dorreria.utils.json.JsonMapper;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.network.base.DefaultRequestHandler;
import edu.dorreria.utils.network.base.HttpMethod;

import org.json.JSONObject;

public class AutoLogin {
    public static void signin(final String account, final String passwd, DefaultRequestHandler handler) {

        ApiParam params = new ApiParam(HttpMethod.Post, "user/signin");
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", passwd);
        // Without this flag Networker would check the session expiry for the sign-in request
        // itself and could start another sign-in.
        params.needToken = false;

        Networker.worker.sendRequest(params, new DefaultJsonRequestHandler() {

            @Override
            public void onOK(String errMsg, JSONObject retData) {
                final UserEntity user = JsonMapper.sharedInstance().json2Object(
                        retData.toString(), UserEntity.class);
                user.setLoginName(account);
                user.setPassword(passwd);
                // A missing or non-positive expiry is replaced with 25 minutes from now, so later
                // requests treat the session as valid until then.
                if (user.getExpiredTime() == null || user.getExpiredTime() <= 0) {
                    long future = System.currentTimeMillis() + 25 * 60 * 1000;
                    user.setExpiredTime(future);
                }
                CookieStore.saveCookie("token=" + user.getToken());
                // The handler hears success only if the user was accepted as the shared instance;
                // otherwise it gets error 9999.
                if (UserEntity.setInstance(user)) {

                    if (handler != null)
                        handler.onOK(errMsg, user);
                    Llog.e("success called handler, msg:" + errMsg + "\nuser:" + user);
                } else {
                    if (handler != null)
                        handler.onErr(9999, errMsg, null);
                }

            }

            @Override
            public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                if (handler != null)
                    handler.onErr(errNum, errMsg, retData);
                // Returning false lets Networker run its default error handling, which toasts most
                // codes.
                return false;
            }

            @Override
            public void onTimeout() {
                if (handler != null)
                    handler.onTimeout();
            }
        });
    }
}
