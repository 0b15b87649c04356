/*
 * Reads this app's own version name and code from the package manager, falling back to fixed
 * defaults when the lookup fails.
 */
package edu.dorreria.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class HHAppUtil {

    /**
     * 获取当前应用的版本名称，如 "1.0.0"
     */
    public static String getVersionName(Context context) {
        // Returned when the package lookup throws or the manifest gives no version name.
        String versionName = "1.0.0";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi.versionName != null) {
                versionName = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the lookup throws, so callers comparing versions see the lowest possible
        // code.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
