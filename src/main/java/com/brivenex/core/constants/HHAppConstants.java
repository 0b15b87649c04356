/*
 * Groups app-wide constants in nested classes: a network-failure message, preference keys and a
 * verification countdown, screen metrics, a code list, payment-method identifiers and a share app
 * id. Screen starts with fixed defaults of 1920x1080, 240 DPI, density 1.5 and a status bar of 38,
 * and setScreenInfo overwrites them from the device. Any code that reads Screen before
 * setScreenInfo runs gets these defaults.
 */
package com.brivenex.core.constants;

import android.content.Context;

import com.socks.library.KLog;

import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.ui.HHScreenUtil;

public class HHAppConstants {

    /**
     * 说明信息
     */
    public static class Description {

        public final static String Un_Connect = "网络连接失败，请检查网络!";
    }


    /**
     * 系统参数
     */
    public static class App {

        /**
         * Is 10 when HHProfile.isTestServer is true and 60 otherwise; it is not a compile-time
         * constant, so it is fixed when App is first initialized, and changing the flag after that
         * has no effect.
         */
        public static final int COUNTDOWN = HHProfile.isTestServer?10:60;     //验证码倒数时间
        public static final String SMSTOKEN = "smsToken";
        public static final String ISSUBMIT = "isSubmit";                     //是否已提交过评论
        public static final String TABINDEX = "TabIndex";
        public static final String INDEXPAGE = "indexPage";                   //默认首页
        public static final String ISAPPLYED = "isApplyed";                   //是否已提交申请
        public final static String ISCANCELUPDATETIPS = "isCancelUpdateTips"; //是否提示更新
        public final static String ISSHOWUPDATE = "isShowUpdate";            //是否提示更新
        public final static String ISFINISH = "isFinish";
    }


    /**
     * 屏幕宽度
     */
    public static class Screen {

        public static int width   = 1920;
        public static int height  = 1080;
        public static int DPI     = 240;
        public static float density = 1.5f;
        public static int statusbarHeight = 38;
    }

    public static class Url {

    }

    /**
     * 课程
     */
    public static class Bimt {

        public final static String[] prepareReview = {"1","2","6"};
    }

    /**
     * 支付方式
     */
    public class Pay {

        public final static String PAY_ALIPAY = "alipay";
        public final static String PAY_WX = "webchat";
        public final static String PAY_YL = "yinlian";
    }

    /**
     * 微信分享
     */
    public class WebChat {
        public final static String APP_ID = "WECHAT_APP_ID"; //微信分享ID
    }



    /**
     * 设置屏幕显宽度
     */
    public static void setScreenInfo(Context context)
    {
        Screen.width = HHScreenUtil.getScreenWidth(context);
        Screen.height = HHScreenUtil.getScreenHeight(context);
        Screen.density = HHScreenUtil.getScreenDensity(context);
        Screen.DPI = HHScreenUtil.getScreenDPI(context);
        Screen.statusbarHeight = HHScreenUtil.getStatusHeight(context);
        KLog.e("Screen","w:"+Screen.width+"\nh:"+Screen.height+"\ndensity:"+Screen.density+"\nDPI:"+Screen.DPI);

    }
}
