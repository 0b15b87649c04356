/*
 * Sets up and opens the Umeng share panel for WeChat, WeChat Moments, QQ and Sina Weibo.
 * configPlatforms is the entry point. It registers the platform handlers with credentials from
 * HHProfile.AuthKeys, puts per-platform content on the shared static controller, then opens the
 * panel and replaces the post listener. The controller and listener are static, so each call
 * overwrites the content and listener of the previous one. The context must be an Activity,
 * because it is cast.
 */
package edu.dorreria.utils.data;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import edu.dorreria.utils.ui.HHToast;

/**
 * 分享工具类
 */
public class HHShareUtil {
    /**
     * One controller for the whole process. Content and config set on it persist across share
     * calls.
     */
    private final static UMSocialService mController = UMServiceFactory
            .getUMSocialService(HHProfile.AuthKeys.UmengDescriptorID);
    // 最近一次分享的监听，下次分享时注销
    private static SocializeListeners.SnsPostListener mListener;

    /**
     * 配置分享平台参数</br>
     */
    public static void configPlatforms(Context context,
                                       String shareTitle,
                                       String shareUrl,
                                       String desc,
                                       String ShareImage, int shareSourceId) {
        // Makes sure the HHProfile singleton, and with it its database config, exists. The
        // returned instance is not used.
        HHProfile.sharedInstance();
        // 设置微信好友分享内容
        addWXPlatform(context);
        // 支持新浪sso登录
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        //建议仅在Activity中执行QQ分享授权操作。
        // 设置QQ平台的appID和appKey
        addQQQZonePlatform((Activity) context, shareUrl);
        // Content must be set before init opens the panel, so the panel shares what this call
        // supplied.
        setShareContent(context, shareTitle, shareUrl, desc, ShareImage);
        init(context,shareSourceId);
    }

    /**
     * @功能描述 : 添加微信平台分享
     */
    private static void addWXPlatform(Context context) {
        // 添加微信平台
        String appId = HHProfile.AuthKeys.WeiXin_AppId;
        String appSecret = HHProfile.AuthKeys.WeiXin_AppSecret;
        // Two handlers are built with the same credentials: this one for chats, the second one
        // switched to Moments with setToCircle.
        UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    //建议仅在Activity中执行QQ分享授权操作。
    private static void addQQQZonePlatform(Activity activity, String shareUrl) {
        // 添加QQ、QZone平台
        // 参数1为当前Activity, 参数2为开发者在QQ互联申请的APP ID, 参数3为开发者在QQ互联申请的APP kEY.
        String qqAppId = HHProfile.AuthKeys.QQ_AppId;
        String qqAppKey = HHProfile.AuthKeys.QQ_App_Key;
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, qqAppId, qqAppKey);
        // The QQ target URL is set on the handler as well as on the QQ content below.
        qqSsoHandler.setTargetUrl(shareUrl);
        qqSsoHandler.addToSocialSDK();
    }

    private static void setShareContent(Context context,
                                        String shareTitle,
                                        String shareUrl,
                                        String desc,
                                        String ShareImage) {
        // This single image object is shared by WeChat, Moments and QQ. Sina gets its own UMImage
        // further down.
        UMImage urlImage = new UMImage(context, ShareImage);

        // 微信分享
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(desc);
        weixinContent.setTitle(shareTitle);
        weixinContent.setTargetUrl(shareUrl);
        weixinContent.setShareMedia(urlImage);
        mController.setShareMedia(weixinContent);
        // 微信朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(desc);
        circleMedia.setTitle(shareTitle);
        circleMedia.setShareMedia(urlImage);
        circleMedia.setTargetUrl(shareUrl);
        mController.setShareMedia(circleMedia);
        // QQ
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(desc);
        qqShareContent.setTitle(shareTitle);
        qqShareContent.setShareMedia(urlImage);
        qqShareContent.setTargetUrl(shareUrl);
        mController.setShareMedia(qqShareContent);
        // 新浪
        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareContent(desc
                + shareUrl);
        sinaContent.setTargetUrl(shareUrl);
        sinaContent.setShareImage(new UMImage(context, ShareImage));
        mController.setShareMedia(sinaContent);
    }

    private static void init(final Context context,int shareSourceId) {
        // The panel offers exactly these four platforms, in this order.
        mController.getConfig().setPlatforms(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA);
        mController.openShare((Activity) context, false);
        // Drops the listener registered by the previous call, so its callbacks do not fire with
        // that call's shareSourceId.
        mController.unregisterListener(mListener);
        mListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Codes 200 and 40000 both call shareSuccess with this call's shareSourceId. Code
                // 101 shows an error toast. Any other code is ignored.
                if (eCode == 200) {
                    shareSuccess(shareSourceId);
                } else if (eCode == 101) {
                    String msg = "授权失败";
                    HHToast.toastError(context, msg);
                } else if (eCode == 40000) {
                    shareSuccess(shareSourceId);
                }

            }
        };
        mController.registerListener(mListener);
    }

    // 分享成功
    private static void shareSuccess(int sourceId) {
    }

}
