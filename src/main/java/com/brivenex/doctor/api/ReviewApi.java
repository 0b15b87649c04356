/*
 * Static request wrappers for messages, review orders and paper assessments, all sent through the
 * shared Networker. Each method builds an ApiParam from an HTTP method, a path and key/value
 * pairs, then relays the reply to the caller's handler without writing any shared state. Review
 * order calls put the order id into the path. reviewSave and reviewSubmit read the shared
 * OrderSave, and the assessment calls read PaperInfo or OrderAdd, so those instances must be
 * filled before the call. The message calls drop the reply body and pass null as data.
 */
package com.brivenex.doctor.api;

import com.brivenex.doctor.entity.OrderAdd;
import com.brivenex.doctor.entity.OrderSave;
import com.brivenex.doctor.entity.PaperInfo;

import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.data.HHJsonUtil;
import edu.dorreria.utils.network.ApiParam;
import edu.dorreria.utils.network.Networker;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.network.base.DefaultRequestHandler;
import edu.dorreria.utils.network.base.HttpMethod;

import org.json.JSONObject;

/**
 * Static wrappers for review and assessment requests. A wrapper with no onErr or onTimeout of its
 * own forwards only success to the caller, so the caller's handler hears nothing of an error.
 */
public final class ReviewApi {
    /**
     * Every request in the class is sent through this one Networker.worker.
     */
    private static final Networker proxy = Networker.worker;

    /**
     * Pages with the keys pageSize and pageNum. The caller gets only the message string, with null
     * data.
     */
    public static void queryMessage(final int pageSize, final int
            pageNum, final DefaultRequestHandler handler) {

        ApiParam params = new ApiParam(HttpMethod.Get, "QueryMessage",
                "pageSize", pageSize, "pageNum", pageNum);
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr,null);

            }
        });
    }

    /**
     * Sends ReadMessage with no parameters; only the message string reaches the caller.
     */
    public static void mystatus(final DefaultRequestHandler handler) {

        ApiParam params = new ApiParam(HttpMethod.Get, "ReadMessage");
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {

                handler.onOK(errMsgStr, null);

            }
        });
    }


    /**
     * Sends the same ReadMessage request as mystatus and reports the same way.
     */
    public static void mystatus4History(final DefaultRequestHandler handler) {

        ApiParam params = new ApiParam(HttpMethod.Get, "ReadMessage");
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {

                handler.onOK(errMsgStr, null);

            }
        });
    }

    /**
     * Posts paperId and forwards success, error and timeout.
     */
    public static void mypaper(String paperId, final DefaultJsonRequestHandler handler) {

        ApiParam params = new ApiParam(HttpMethod.Post, "pr/assess/mypaper",
                "paperId", paperId);
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr, retData);
            }

            @Override
            public boolean onErr(Integer errNum, String errMsgStr, JSONObject retData) {
                // The caller's onErr result is passed back to Networker unchanged, unlike
                // AppApi.appVersionUpdate, which always answers false.
                return handler.onErr(errNum, errMsgStr, retData);
            }

            @Override
            public void onTimeout() {
                handler.onTimeout();
            }
        });
    }

    /**
     * Success only, with the reply passed through as it is.
     */
    public static void reviewList(final DefaultJsonRequestHandler handler) {

        ApiParam params = new ApiParam(HttpMethod.Get, "review/list");
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr, retData);
            }

        });
    }

    /**
     * Fetches the assigned review list and forwards all three outcomes.
     */
    public static void reviewGetAssigned(final DefaultJsonRequestHandler handler) {

        ApiParam params = new ApiParam(HttpMethod.Get, "review/list/assigned");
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

    /**
     * Same shape as reviewGetAssigned, but for the ongoing list.
     */
    public static void reviewGetOngoing(final DefaultJsonRequestHandler handler) {

        ApiParam params = new ApiParam(HttpMethod.Get, "review/list/ongoing");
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

    /**
     * The page key here is pageNumber, not the pageNum used by queryMessage. Only success is
     * forwarded, so the caller is not told of an error or timeout.
     */
    public static void reviewListFinished(int pageSize, int pageNumber, final DefaultJsonRequestHandler handler) {

        ApiParam params = new ApiParam(HttpMethod.Get, "review/list/finished", "pageSize", pageSize, "pageNumber",
                pageNumber);
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr, retData);
            }

        });
    }

    /**
     * orderId is concatenated into the path, so a null id becomes the text null in the URL:
     * review/null/digest.
     */
    public static void reviewDigest(String orderId, final DefaultJsonRequestHandler handler) {

        ApiParam params = new ApiParam(HttpMethod.Get, "review/" + orderId + "/digest");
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


    public static void reviewPick(String orderId, final DefaultJsonRequestHandler handler) {

        // A POST with no body parameters: the order and the action are carried entirely by the
        // path. Errors are forwarded, but timeouts are not.
        ApiParam params = new ApiParam(HttpMethod.Post, "review/" + orderId + "/pick");
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr, retData);
            }

            @Override
            public boolean onErr(Integer errNum, String errMsgStr, JSONObject retData) {
                return handler.onErr(errNum, errMsgStr, retData);
            }
        });
    }

    public static void reviewOrderInfo(String orderId, String modifiedVersion, final DefaultJsonRequestHandler handler) {

        // A blank modifiedVersion leaves the path at review/42/info for order 42, while a version
        // of 3 gives review/42/info/3.
        ApiParam params = new ApiParam(HttpMethod.Get, "review/" + orderId + "/info" + (HHStringUtil.isBlank(modifiedVersion) ? "" : ("/" + modifiedVersion)));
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

    public static void reviewCancel(String orderId, String opinionId, String opinionDes, final DefaultJsonRequestHandler handler) {

        // The reason is sent under cancelReasonId and cancelRemark.
        ApiParam params = new ApiParam(HttpMethod.Post, "review/" + orderId + "/cancel", "cancelReasonId", opinionId,
                "cancelRemark", opinionDes);
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr, retData);
            }

            @Override
            public boolean onErr(Integer errNum, String errMsgStr, JSONObject retData) {
                return handler.onErr(errNum, errMsgStr, retData);
            }
        });
    }

    public static void reviewAppeal(String orderId, String opinionId, String opinionDes, final DefaultJsonRequestHandler handler) {

        // The same two kinds of argument as reviewCancel, but sent here as opinionId and
        // opinionDes.
        ApiParam params = new ApiParam(HttpMethod.Post, "review/" + orderId + "/appeal", "opinionId", opinionId,
                "opinionDes", opinionDes);
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr, retData);
            }

            @Override
            public boolean onErr(Integer errNum, String errMsgStr, JSONObject retData) {
                return handler.onErr(errNum, errMsgStr, retData);
            }
        });
    }

    public static void reviewSave(final DefaultJsonRequestHandler handler) {

        // Both the parameters and the order id in the path come from the shared OrderSave, so it
        // must hold the order being edited.
        String[] paras = HHJsonUtil.toArray(OrderSave.sharedInstance());
        ApiParam params = new ApiParam(HttpMethod.Post, "review/" + OrderSave.sharedInstance().getOrderId() + "/save", paras);
        // Only success reaches the caller, so a failed save is not reported to it.
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr, retData);
            }

        });
    }

    public static void reviewSubmit(final DefaultJsonRequestHandler handler) {

        // Sends exactly the same parameters as reviewSave; only the last path segment, submit
        // instead of save, differs.
        String[] paras = HHJsonUtil.toArray(OrderSave.sharedInstance());
        ApiParam params = new ApiParam(HttpMethod.Post, "review/" + OrderSave.sharedInstance().getOrderId() + "/submit", paras);
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr, retData);
            }

        });
    }

    public static void myPaperNow(final DefaultJsonRequestHandler handler) {
        // No parameters, and all three outcomes are forwarded.
        ApiParam params = new ApiParam(HttpMethod.Get, "pr/assess/mypaperNow");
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

    public static void myPaperHistory(final DefaultJsonRequestHandler handler) {
        // Same as myPaperNow, but for the history list.
        ApiParam params = new ApiParam(HttpMethod.Get, "pr/assess/mypaperHistory");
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

    public static void assessGetPrice(final DefaultJsonRequestHandler handler) {
        // The title comes from the shared PaperInfo at call time; only success is forwarded.
        ApiParam params = new ApiParam(HttpMethod.Get, "pr/assess/getPrice",
                "title", PaperInfo.sharedInstance().getTitle());
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr, retData);
            }
        });
    }

    /**
     * Parameters come from OrderAdd's parameter map. Errors and timeouts are forwarded too.
     */
    public static void assessAddOrder(final DefaultJsonRequestHandler handler) {
        // Parameters are taken once, at call time, from the map OrderAdd holds.
        String[] paras = HHJsonUtil.toArray(OrderAdd.sharedInstance().getParasMap());
        ApiParam params = new ApiParam(HttpMethod.Post, "pr/assess/addOrder", paras);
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

    public static void myPaperViewAssess(String paperId, final DefaultJsonRequestHandler handler) {
        // Sends the given paperId and forwards all three outcomes.
        ApiParam params = new ApiParam(HttpMethod.Get, "pr/assess/viewAssess", "paperId", paperId);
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

    public static void assessEndReview(String orderCode, final DefaultJsonRequestHandler handler) {
        // Takes the order code as an argument, whereas assessGetEvaluate reads it from the shared
        // PaperInfo.
        ApiParam params = new ApiParam(HttpMethod.Get, "pr/assess/endreview", "orderCode", orderCode);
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

    public static void assessGetEvaluate(final DefaultJsonRequestHandler handler) {
        // The order code is read from PaperInfo when this is called, so it must already be set.
        ApiParam params = new ApiParam(HttpMethod.Get, "pr/assess/getEvaluate",
                "orderCode", PaperInfo.sharedInstance().getOrderCode());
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

    public static void assessSaveEvaluate(String evaluate, final DefaultJsonRequestHandler handler) {
        // The evaluation text goes out as one parameter named data; only success is forwarded.
        ApiParam params = new ApiParam(HttpMethod.Get, "pr/assess/evaluate",
                "data", evaluate);
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr, retData);
            }
        });
    }

    public static void assessPublishPaper(String journalName, final DefaultJsonRequestHandler handler) {
        // paperId comes from PaperInfo, and the journal name is sent under the key journaName,
        // spelled as written.
        ApiParam params = new ApiParam(HttpMethod.Get, "pr/assess/paperPublish",
                "paperId", PaperInfo.sharedInstance().getPaperId(),
                "journaName", journalName);
        proxy.sendRequest(params, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsgStr, JSONObject retData) {
                handler.onOK(errMsgStr, retData);
            }
        });
    }

    public static void reviewExpertComment(String orderId, String versionNo, final DefaultJsonRequestHandler handler) {
        // Both ids form the path, so order 42 with versionNo 2 requests review/42/result/2. All
        // three outcomes are forwarded.
        ApiParam params = new ApiParam(HttpMethod.Get, "review/" + orderId + "/result/" + versionNo);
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

}
