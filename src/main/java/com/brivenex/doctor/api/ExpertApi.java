/*
 * Static wrappers for the expert endpoints on the shared Networker. Registration and the org email
 * calls read their input from the shared ExpertRegister, so it must be filled first. Registration
 * and both email calls then replace the shared ExpertEntity with the parsed reply.
 * expertChangePhoto writes the uploaded attachment's id into that same ExpertRegister, which a
 * later expertRegister builds its parameters from.
 */
package com.brivenex.doctor.api;

import com.brivenex.core.model.ExpertEntity;
import com.brivenex.core.model.ExpertRegister;
import com.google.gson.Gson;

import edu.dorreria.utils.data.HHJsonUtil;
import edu.dorreria.utils.data.Llog;
import edu.dorreria.utils.network.ApiParam;
import edu.dorreria.utils.network.Networker;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.network.base.HttpMethod;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.body.FileBody;

/**
 * 专家相关接口
 */
public class ExpertApi {

    private static final Networker proxy = Networker.worker;


    /**
     * 获取专家信息
     */
    public static void expertInfo(final DefaultJsonRequestHandler handler) {
        // Forwards success, error and timeout unchanged.
        ApiParam params = new ApiParam(HttpMethod.Get,
                "expert/info");
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr, retData);
            }

            @Override
            public boolean onErr(Integer errNum, String errMsgStr, JSONObject retData) {
                return handler.onErr(errNum, errMsgStr, retData);
            }

            @Override
            public void onTimeout() {
                handler.onTimeout();
            }
        });
    }

    public static void expertRegister(final DefaultJsonRequestHandler handler) {
        // Parameters are taken from the shared ExpertRegister at call time, so later changes to it
        // do not reach this request.
        String[] paras = HHJsonUtil.toArray(ExpertRegister.sharedInstance());
        ApiParam params = new ApiParam(HttpMethod.Post,
                "expert/register", paras);
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                // The caller's onOK runs before the shared ExpertEntity is replaced, so code
                // inside it still reads the previous entity. A reply that does not parse as an
                // ExpertEntity throws only after the caller has been told.
                handler.onOK(errMsgStr, retData);
                ExpertEntity expertEntity = new Gson().fromJson(retData.toString(), ExpertEntity.class);
                ExpertEntity.setInstance(expertEntity);
            }

            @Override
            public boolean onErr(Integer errNum, String errMsgStr, JSONObject retData) {
                return handler.onErr(errNum, errMsgStr, retData);
            }

            @Override
            public void onTimeout() {
                handler.onTimeout();
            }
        });
    }

    public static void expertSendOrgEmail(final DefaultJsonRequestHandler handler) {
        // Sends the org email held by ExpertRegister under the key email. Only success is
        // forwarded, and the reply replaces ExpertEntity as in expertRegister.
        ApiParam params = new ApiParam(HttpMethod.Post,
                "expert/org_email_code/send", "email", ExpertRegister.sharedInstance().getOrgEmail());
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr, retData);
                ExpertEntity expertEntity = new Gson().fromJson(retData.toString(), ExpertEntity.class);
                ExpertEntity.setInstance(expertEntity);
            }
        });
    }

    public static void expertCheckEmailCode(String code, final DefaultJsonRequestHandler handler) {
        // Checks the code against the same org email, so ExpertRegister must still hold the
        // address the code was sent to.
        ApiParam params = new ApiParam(HttpMethod.Get,
                "expert/org_email_code/check", "email", ExpertRegister.sharedInstance().getOrgEmail(),
                "code", code);
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr, retData);
                ExpertEntity expertEntity = new Gson().fromJson(retData.toString(), ExpertEntity.class);
                ExpertEntity.setInstance(expertEntity);
            }
        });
    }

    /**
     * Uploads the file at the local path photoUrl as the raw request body. The request is sent
     * with no token.
     */
    public static void expertChangePhoto(String photoUrl, final DefaultJsonRequestHandler handler) {
        ApiParam params = new ApiParam(HttpMethod.Post,
                "attachments", false);
        // The file is the whole body: a body parameter would be sent url-encoded together with
        // ApiParam's own fields, which xUtils reads as parameters too.
        try {
            // If the body cannot be created, the error is only logged and the request still goes
            // out without it.
            params.setRequestBody(new FileBody(new File(photoUrl)));
        } catch (IOException e) {
            Llog.e(e);
        }
        params.needToken = false;
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                try {
                    // The attachment id is read from data.id and stored before the caller is told,
                    // so the caller's onOK can already use it.
                    String uid = retData.getJSONObject("data").getString("id");
                    ExpertRegister.sharedInstance().setCredentialPhotoId(uid);
                    handler.onOK(errMsgStr, retData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
