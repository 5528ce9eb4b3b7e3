/*
 * Shows toasts app-wide through one shared Toast instance. showToast posts work to the UI thread
 * through ThreadUtil, and makeText either reuses the previous toast when the message repeats or
 * builds a new one. A new toast uses the custom layout registered by init, or the platform default
 * when init has not been called. The toast, the previous message and the layout ids are static
 * state shared by every caller.
 */
package com.lantera.pusher.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantera.pusher.MyApplication;
import com.lantera.pusher.util.ThreadUtil;

/**
 * Description: Toast工具类
 */
public class MToast {



    private static Toast toast = null;

    private static String preMessage = "";
    /**
     * A value of -1 for either id means no custom layout has been registered.
     */
    private static int layoutId = -1;
    private static int txvId = -1;

    private static int duration = Toast.LENGTH_SHORT;


    public static void init(int layoutId, int txvId) {
        MToast.layoutId = layoutId;
        MToast.txvId = txvId;
    }

    private synchronized static Toast makeText(Context context, String message, int duration) {
        // A repeated message updates the existing toast in place instead of creating a second one.
        if (preMessage.equals(message) && toast != null) {
            TextView tv = null;
            // With a custom layout the text must go into the registered TextView. Otherwise the
            // toast's own setText is used.
            if (layoutId != -1 && txvId != -1) {
                tv = (TextView) toast.getView().findViewById(txvId);
            }
            if (tv != null) {
                tv.setText(message);
            } else {
                toast.setText(message);
            }
            toast.setDuration(duration);

        } else {
            if (layoutId != -1 && txvId != -1) {
                toast = new Toast(context);
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The layout is inflated without a parent view.
                View v = inflater.inflate(layoutId, null);
                TextView tv = (TextView) v.findViewById(txvId);
                tv.setText(message);
                toast.setView(v);
                toast.setDuration(duration);
            } else {
                toast = Toast.makeText(context, message, duration);
            }
        }

        // The message is remembered so the next call can detect a repeat.
        preMessage = message;
        return toast;
    }

    public static void showToast(final String message) {
        ThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI thread and always uses the application context and the fixed
                // short duration.
                toast = makeText(MyApplication.getInstence(), message, duration);
                if(toast != null) {
                   toast.show();
                }
            }
        });

    }

    public static void showToast(int resId) {
        showToast(MyApplication.getInstence().getString(resId));
    }
}
