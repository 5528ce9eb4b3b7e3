/*
 * Static Android helpers for device and app state: hiding the soft keyboard, deriving a device
 * identifier, building a phone name, checking whether this app owns the top task, mapping the
 * default locale to a Language, formatting byte counts and reading manifest meta-data. The methods
 * do not call one another. The one piece of shared state they touch is Global's network type,
 * which initNetWorkType writes from NetworkUtils; isNoNetWork interprets such a type value. The
 * private constructor keeps the class from being instantiated.
 */
package com.lantera.pusher.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.lantera.pusher.Global;
import com.lantera.pusher.MyApplication;
import com.lantera.pusher.model.enumType.Language;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SystemUtil {
    private SystemUtil() {

    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInputMethod(Activity context) {
        // The try covers both the service lookup and the focus lookup, so a missing focused view
        // ends the call quietly instead of crashing the caller.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            // 无焦点等情况下忽略
        }
    }

    /**
     * 获取 设备唯一序列号,如果获取失败，就用id号
     *
     * @return
     */
    public static String getDeviceSerNum(Context context) {
        // Identifiers are tried in order: the telephony device id, then Build.ID, then a random
        // value. A null context skips straight to the fallbacks.
        String deviceSerNum = "";
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    deviceSerNum = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    // 无权限时用下面的id号
                }
            }
        }
        if (TextUtils.isEmpty(deviceSerNum)) {
            deviceSerNum = Build.ID;
        }
        if (TextUtils.isEmpty(deviceSerNum)) {
            // A random UUID string has 36 characters including hyphens, and the first 30 are kept.
            // The value is not stored, so each call that reaches this branch returns a different
            // id.
            deviceSerNum = UUID.randomUUID().toString().substring(0, 30);
        }

        return deviceSerNum;
    }

    /**
     * 手机名称
     *
     * @return
     */
    public static final String getPhoneName() {
        String phoneName = Build.BRAND + " " + Build.MODEL;
        if (TextUtils.isEmpty(phoneName)) {
            phoneName = "unknow";
        }
        return phoneName;
    }

    /**
     * @return
     * @TODO判断当前应用是否处于前端
     */
    public static boolean isTopActivity(Context ctx) {
        boolean isTopActivity = false;

        if (ctx == null) {
            return false;
        }

        String packageName = ctx.getPackageName();

        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // This asks for at most one running task, the most recent one, and only its top activity's
        // package is compared with this app's package.
        List<RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo != null && !tasksInfo.isEmpty()) {
            String lastRunningActivityPackageName = tasksInfo.get(0).topActivity.getPackageName();
            isTopActivity = packageName.equals(lastRunningActivityPackageName);
        }
        return isTopActivity;
    }

    /**
     * 获取系统 Language
     *
     * @param defaultLanguage defaultLanguage
     * @return Language
     */
    public static Language getSystemLanguage(Language defaultLanguage) {
        Locale locale = Locale.getDefault();
        // The result falls back to the caller's default when the locale has no matching Language.
        // A null default therefore yields null.
        Language resultLanguage = Language.getLanguageByLocal(locale);

        if (resultLanguage == null) {
            resultLanguage = defaultLanguage;
        }

        return resultLanguage;
    }

    /**
     * 通用的单位换算。 如果：给出单位是byte，则返回单位是B，K，M，G
     *
     * @param unit 给出的原始数据，即：unit最小单位是byte
     * @return
     */
    public static String turnUntil(double unit) {
        String unitArr[] = {"B", "K", "M", "G"};
        int index = 0;
        if (unit < 0)
            return "";

        // The size picks the largest unit it reaches and is divided down to it. For example, 1536
        // falls in the K range, becomes 1.5 and formats as "1.5K", while 500 stays in bytes as
        // "500.0B".
        if (unit >= 0 && unit < 1024) { // B
            index = 0;
        } else if (unit >= 1024 && unit < 1024 * 1024) { // KB
            index = 1;
            unit = unit / 1024;
        } else if (unit >= 1024 * 1024 && unit < 1024 * 1024 * 1024) { // MB
            index = 2;
            unit = unit / (1024 * 1024);
        } else if (unit >= 1024 * 1024 * 1024) { // GB
            index = 3;
            unit = unit / (1024 * 1024 * 1024);
        }

        // The pattern always prints exactly one decimal digit, with at least one integer digit.
        DecimalFormat df = new DecimalFormat("######0.0");
        return df.format(unit) + unitArr[index];

    }

    public static void initNetWorkType() {
        // The current network type is read with the application instance and cached on the Global
        // singleton for later checks.
        NetworkUtils.NetworkType net_type = NetworkUtils.getNetWorkTypeName(MyApplication.getInstence());
        Global.getInstance().setNetworkType(net_type);
    }

    public static boolean isNoNetWork(NetworkUtils.NetworkType networkType) {
        // An unknown network type is treated the same as no network.
        return (networkType == NetworkUtils.NetworkType.NETWORK_NO || networkType == NetworkUtils.NetworkType.NETWORK_UNKNOWN);
    }

    /**
     * 获取 app meta_data
     *
     * @param ctx  上下文
     * @param name meta_data name
     * @return meta_data value
     */
    public static String getAppMetaData(Context ctx, String name) {
        // Null is returned when the context is missing, the name is empty, the package lookup
        // fails, the app has no meta-data, or the key holds no string value.
        String value = null;
        if (ctx != null && !TextUtils.isEmpty(name)) {
            try {
                PackageManager pm = ctx.getPackageManager();
                if (pm != null) {
                    ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);
                    if (ai != null && ai.metaData != null) {
                        value = ai.metaData.getString(name);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return value;
    }
}
