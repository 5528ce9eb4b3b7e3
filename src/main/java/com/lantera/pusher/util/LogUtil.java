/*
 * Sends messages to Logcat and can also append them, time-stamped, to a file. Both outputs are
 * switched by public static flags that start off, and the file path is set only by init.
 */
package com.lantera.pusher.util;

import android.util.Log;

import com.lantera.pusher.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：调试时输出到Logcat，并可写入应用目录下的 log/pusher.log
 */
public class LogUtil {
    private static final String TAG = "pusher";

    /** 是否输出日志 */
    public static boolean isOutPutLog = false;

    /** 是否写入日志文件 */
    public static boolean isWriteToFile = false;

    private static File logFile;

    /**
     * Must run before file logging can happen: until logFile is set, e skips the file even when
     * isWriteToFile is true. It also needs MyApplication's instance to exist already.
     */
    public static void init() {
        File dir = new File(MyApplication.getInstence().getFilesDir(), "log");
        dir.mkdirs();
        logFile = new File(dir, "pusher.log");
    }

    public static void e(String msg) {
        if (isOutPutLog) {
            Log.e(TAG, msg);
        }
        if (isWriteToFile && logFile != null) {
            // Each call opens the file in append mode and closes it again, writing one line such
            // as "<yyyy-MM-dd HH:mm:ss> msg".
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.write(time + " " + msg + "\n");
            } catch (IOException e) {
                // A write failure is logged to Logcat whatever isOutPutLog says and is never
                // passed to the caller.
                Log.e(TAG, "写日志失败", e);
            }
        }
    }
}
