/*
 * Static helpers that share no state: phone-number and MD5 string checks, network and debug-flag
 * queries, Java serialization to and from Base64 text, bitmap conversion and scaling, dp-to-pixel
 * and window-size lookups, and running-process lookups that AppUtils also uses. Log simply
 * forwards to LogUtil.e, and the serialization helpers use it to record failures before returning
 * null.
 */
package com.lantera.pusher.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

/**
 * 常用工具方法
 */
public class MyUtil {

    /**
     * 是否为手机号：1开头的11位数字
     */
    public static boolean isMobileNO(String mobiles) {
        // matches requires the whole string to fit: a 1, then a digit from 3 to 9, then nine more
        // digits. For example 13812345678 passes, while 12812345678 and 138123456789 fail; null
        // returns false.
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }

    /**
     * 32位小写MD5
     */
    public static String stringToMD5(String string) {
        try {
            // Hashes the UTF-8 bytes. BigInteger with signum 1 reads the digest as positive, and
            // %032x pads with leading zeros, so a hash that starts with a 0 byte still gives 32
            // hex characters.
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            // Reached if MD5 or UTF-8 is unavailable, and also for a null input, whose
            // NullPointerException is wrapped here as well.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isConnected(Context context) {
        // Returns the negation of SystemUtil.isNoNetWork applied to the type that NetworkUtils
        // reports.
        return !SystemUtil.isNoNetWork(NetworkUtils.getNetWorkTypeName(context));
    }

    public static boolean isApkDebugable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of this app's ApplicationInfo flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 对象序列化为Base64字符串，null得到null
     */
    public static String ObjToString(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            // NO_WRAP keeps the Base64 text on one line, and StringToObj decodes with the same
            // flag. obj and everything it references must be Serializable, or writeObject throws
            // and null is returned.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log("序列化失败:" + e);
            return null;
        }
    }

    /**
     * Base64字符串反序列化为对象，无法还原时返回null
     */
    public static Object StringToObj(String str) {
        try {
            // Any failure, such as null or malformed text, a class that no longer matches the
            // stored form, or corrupt bytes, is logged and gives null. So null cannot be told
            // apart from a stored null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            return in.readObject();
        } catch (Exception e) {
            Log("反序列化失败:" + e);
            return null;
        }
    }

    public static void Log(String msg) {
        LogUtil.e(msg);
    }

    public static Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, not a copy, so recycling the result also affects
            // the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables such as plain colours report an intrinsic size of -1. Clamping to 1 stops
        // createBitmap from throwing on a zero or negative size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 缩放为边长size的正方形图
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int size) {
        // Ignores the aspect ratio: a 200x100 bitmap with size 50 becomes a stretched 50x50.
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 窗口的宽和高(像素)
     */
    public static int[] getWindowSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 指定包名的进程是否在运行
     */
    public static boolean isAppAlive(Context context, String packageName) {
        return findProcess(context, packageName) != null;
    }

    /**
     * 正在运行的、进程名为packageName的进程，没有则为null
     */
    static ActivityManager.RunningAppProcessInfo findProcess(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                // Compares the name exactly, so a secondary process named package:remote does not
                // match. getRunningAppProcesses can return null, which the check above turns into
                // a null result.
                if (info.processName.equals(packageName)) {
                    return info;
                }
            }
        }
        return null;
    }
}
