/*
 * Stand-in for the Bugly crash-report SDK, a service that reports to its own servers and can't be
 * had here: initialisation is accepted and nothing is sent.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
