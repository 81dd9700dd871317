/*
 * Reads this app's version from the package manager and checks whether another app exposes a given
 * activity. A missing package becomes a fallback value (0, an empty string or false) instead of an
 * exception.
 */
package cn.pelravex.shop;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about this app and the other apps on the device.
 */
public class AppUtils {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Whether the package is installed with the given activity (e.g. WeChat's share screen).
     */
    public static boolean isAppInstalled(Context context, String packageName, String activityName) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(packageName, activityName), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Both version getters share this lookup, and a null result here is what makes them return 0
     * or "".
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
