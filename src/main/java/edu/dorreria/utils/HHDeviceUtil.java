/*
 * Static helpers that report device facts: model, OS release and SDK level. getDeviceInfo builds a
 * multi-line text dump that combines these with the app version and telephony details read from
 * the application's TelephonyManager.
 */
package edu.dorreria.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.brivenex.core.base.HHApplication;

public class  HHDeviceUtil {

    /**
     * 获取设备型号
     */
    public static String getDeviceModel(){
        return Build.MODEL;
    }

    /**
     * 获取手机系统版本号
     */
    public static String getOSVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取SDK号
     */
    public static String getSdkversion(){
        return Build.VERSION.SDK;
    }

    /**
     * 判断当前设备是否为平板
     */
    public static boolean isTablet(Context context)
    {
        return false;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo(){
        // Per the note below, several of these telephony getters need the READ_PHONE_STATE
        // permission.
        TelephonyManager tm = (TelephonyManager) HHApplication.sharedInstance
                .getSystemService(Context.TELEPHONY_SERVICE);

        //需要权限:<uses-permission android:name="android.permission.READ_PHONE_STATE" />

        String model = "Model = " + getDeviceModel();
        // Each entry after the first starts with a newline, so the result prints one "Name =
        // value" pair per line, such as "Model = ...\nOSVersion = ...".
        String OSVersion = "\nOSVersion = " + getOSVersion();
        String SDKVersion = "\nSDKVersion = " + getSdkversion();
        String APPVersion = "\nAPPVersion = "+ HHAppUtil.getVersionName(HHApplication.sharedInstance);
        // A telephony getter that returns null shows up as the text "null", because string
        // concatenation converts null that way.
        String DeviceId = "\nDeviceId(IMEI) = " + tm.getDeviceId();
        String DeviceSoftwareVersion = "\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion();
        String Line1Number = "\nLine1Number = " + tm.getLine1Number();
        String NetworkCountryIso = "\nNetworkCountryIso = " + tm.getNetworkCountryIso();
        String NetworkOperator = "\nNetworkOperator = " +tm.getNetworkOperator();
        String NetworkOperatorName = "\nNetworkOperatorName = " + tm.getNetworkOperatorName();
        // NetworkType, PhoneType and SimState are int codes, so they appear as raw numbers rather
        // than names.
        String NetworkType = "\nNetworkType = " + tm.getNetworkType();
        String PhoneType = "\nPhoneType = " + tm.getPhoneType();
        String SimCountryIso = "\nSimCountryIso = " + tm.getSimCountryIso();
        String SimOperator = "\nSimOperator = " + tm.getSimOperator();
        String SimOperatorName = "\nSimOperatorName = " +tm.getSimOperatorName();
        String SimSerialNumber = "\nSimSerialNumber = " + tm.getSimSerialNumber();
        String SimState = "\nSimState = " + tm.getSimState();
        String SubscriberId = "\nSubscriberId(IMSI) = " + tm.getSubscriberId();
        String VoiceMailNumber = "\nVoiceMailNumber = " + tm.getVoiceMailNumber();

       // Joins the parts in a fixed order: model, OS, SDK, the app version from HHAppUtil, then
       // the telephony fields.
       return model+OSVersion+SDKVersion+APPVersion+DeviceId
               +DeviceSoftwareVersion+Line1Number+NetworkCountryIso
               +NetworkOperator+NetworkOperatorName+NetworkType+PhoneType
               +SimCountryIso+SimOperator+SimOperatorName+SimSerialNumber
               +SimState+SubscriberId+VoiceMailNumber;

    }

}
