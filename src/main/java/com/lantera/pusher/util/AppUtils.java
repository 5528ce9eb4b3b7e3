/*
 * Reads facts about the app and the device: the installed version name, whether this app's own
 * process is in the foreground, and the phone model.
 */
package com.lantera.pusher.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 应用信息
 */
public class AppUtils {

    public static class AppInfo {
        private final String versionName;

        AppInfo(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionName() {
            return versionName;
        }
    }

    /**
     * Looks up this app's own package. If the lookup throws NameNotFoundException, the AppInfo
     * carries a null version name instead of failing.
     */
    public static AppInfo getAppInfo(Context context) {
        try {
            return new AppInfo(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return new AppInfo(null);
        }
    }

    /**
     * 应用是否在后台：本进程不在前台运行即为后台
     */
    public static boolean isAppBackground(Context context) {
        // Relies on MyUtil.findProcess matching a process named exactly as the package. A missing
        // process counts as background, and so does any importance other than
        // IMPORTANCE_FOREGROUND, such as a visible but unfocused state.
        ActivityManager.RunningAppProcessInfo info = MyUtil.findProcess(context, context.getPackageName());
        return info == null || info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
