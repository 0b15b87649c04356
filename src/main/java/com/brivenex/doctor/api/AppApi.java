/*
 * Wraps the app's version checks around the shared Networker. appVersionUpdate sends
 * versions/check and hands the caller the reply mapped to a VersionEntity. checkIsHasNewVersion
 * goes through UserApi.checkAppVersion and funnels success and error alike into versionCheck.
 * versionCheck stores the reply as the shared Version, compares its code with the one saved in
 * preferences, and then reports to the caller, shows an update dialog, or opens the download page.
 * The caller's handler is called at most once per check, and not at all when the user confirms the
 * dialog or an update is forced.
 */
package com.brivenex.doctor.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brivenex.core.base.HHApplication;
import com.brivenex.core.model.VersionEntity;
import com.brivenex.doctor.entity.Version;
import com.google.gson.Gson;

import edu.dorreria.utils.HHAppUtil;
import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.json.JsonMapper;
import edu.dorreria.utils.network.ApiParam;
import edu.dorreria.utils.network.Networker;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.network.base.DefaultRequestHandler;
import edu.dorreria.utils.network.base.HttpMethod;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.HHUIUtil;

import org.json.JSONObject;

public class AppApi {
    /**
     * Every request in this class is sent through this one Networker.worker.
     */
    private static final Networker proxy = Networker.worker;

    /**
     * Only success and error reach the caller; a timeout is not forwarded. On success the second
     * argument to handler.onOK is the parsed VersionEntity, not the raw JSON.
     */
    public static void appVersionUpdate(final DefaultRequestHandler
            handler) {
        // Builds a number from the version name by keeping the first part and joining all later
        // parts after a single dot. For example 1.2.5 gives 1.25 and then 1250, while 1.1.0 and
        // 1.10 both give 1100.
        String versionName = HHAppUtil.getVersionName(HHApplication.sharedInstance);
        // split takes a regular expression, so the dot has to be escaped.
        String[] nameSplit = versionName.split("\\.");
        String revisionId = "";
        for (int i = 1; i < nameSplit.length; i++) {
            revisionId += nameSplit[i];
        }
        String versionIdStr = nameSplit[0] + "." + revisionId;
        int versionIdInt = ((int) (Float.valueOf(versionIdStr) * 1000));
        ApiParam params = new ApiParam(HttpMethod.Get, "versions/check");
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                VersionEntity version = JsonMapper.sharedInstance().json2Object(retData
                        .toString(), VersionEntity.class);
                handler.onOK(errMsgStr, version);
            }

            @Override
            public boolean onErr(Integer errNum, String errMsgStr, JSONObject retData) {
                // The caller's own onErr result is ignored; this wrapper always answers false.
                handler.onErr(errNum, errMsgStr, retData);
                return false;
            }
        });
    }

    //检测是否是最新版本
    public static void checkIsHasNewVersion(final Context context, final boolean showToast, final DefaultJsonRequestHandler handler) {
        // Success goes on to versionCheck as code 200. An error first shows its message as a toast
        // and then goes on with its own code.
        UserApi.checkAppVersion(new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                versionCheck(context, showToast, 200, errMsgStr, retData, handler);
            }

            @Override
            public boolean onErr(Integer errNum, String errMsgStr, JSONObject retData) {
                HHToast.toastHint(context, errMsgStr);
                versionCheck(context, showToast, errNum, errMsgStr, retData, handler);
                return true;
            }
        });
    }

    /**
     * Codes other than 200 and 300 skip the comparison and report "200" with the raw data. With
     * 200 or 300, retData must hold a Version. errNum is unboxed for the comparison, so a null
     * code throws.
     */
    private static void versionCheck(final Context context, final boolean showToast, Integer errNum,
                                     final String errMsgStr, final JSONObject retData,
                                     final DefaultJsonRequestHandler handler) {
        if (errNum != 300 && errNum != 200) {
            handler.onOK("200", retData);
        } else {
            Version.setInstance(new Gson().fromJson(retData.toString(), Version.class));
            int versionNew = Version.sharedInstance().getVerCode();
            int versionOld = HHSharedPreferencesUtil.getVersion(context);
            //非0 表示强制升级
            if (Version.sharedInstance().getForceUpdate() == 0) {
                // Any difference counts, newer or older. A server code of 1250 against a saved
                // 1200 prompts the user, while equal codes report the server's own message.
                if (versionNew != versionOld) {
                    // showToast decides whether the dialog appears at all; false reports "200"
                    // without asking.
                    if (showToast) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("更新提示").setMessage(errMsgStr).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (handler != null) {
                                    handler.onOK("200", retData);
                                }
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                HHUIUtil.toDownloadURl(context, "http://www.update.example");
                            }
                        });
                        // The key defaults to "1" when absent, so the "don't remind" button is
                        // offered unless another value has been stored.
                        String isCancelUpdateTips = HHSharedPreferencesUtil.getString(context, "isCancelUpdateTips", "1");
                        if ("1".equals(isCancelUpdateTips+"")) {
                            builder.setNeutralButton("不再提示", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    HHSharedPreferencesUtil.put(context, "isShowUpdate", "0");
                                    if (handler != null) {
                                        handler.onOK("200", retData);
                                    }
                                }
                            });
                        }
                        // The dialog is not cancelable, so only a button closes it, and the button
                        // chosen decides whether the handler hears back.
                        AlertDialog dialog = builder.setCancelable(false).create();
                        dialog.show();
                    } else {
                        handler.onOK("200", retData);
                    }
                } else {
                    handler.onOK(errMsgStr, retData);
                }
            } else {
                HHUIUtil.toDownloadURl(context, "http://www.update.example");
            }
        }
    }
}
