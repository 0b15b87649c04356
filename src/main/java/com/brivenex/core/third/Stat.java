package com.brivenex.core.third;

import com.brivenex.core.base.BaseActivity;

/**
 * 类描述：统计接口
 */
public class Stat {

    /**
     * 设置调试模式
     *
     * @param onOff
     */
    public static void setDebugOn(boolean onOff) {
    }

    /**
     * 开始事件:适用于多个页面的时长统计
     *
     * @param act
     * @param eventId 为当前自定义的事件ID
     */
    public static void onEventStart(BaseActivity act, String eventId) {
    }

    /**
     * 结束事件:适用于多个页面的时长统计
     *
     * @param act
     * @param eventId 当前自定义的事件ID;
     */
    public static void onEventEnd(BaseActivity act, String eventId) {
    }

    /**
     * 页面访问开始
     *
     * @param act
     * @param pageName
     */
    public static void onPageStart(BaseActivity act, String pageName) {
    }

    /**
     * 页面访问结束
     *
     * @param act
     * @param pageName
     */
    public static void onPageEnd(BaseActivity act, String pageName) {
    }
}
