/*
 * Handles taps on the notifications MyReceiver posts. If the app process is alive, it reads the
 * "orderid" marker and posts EventBus events that refresh the matching order list and switch the
 * order screen, then opens Activity_Main_Pusher. If the process is not alive, it just starts the
 * app through its launch intent and posts no events.
 */
package com.lantera.pusher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lantera.pusher.Activity_Main_Pusher;
import com.lantera.pusher.Global;
import com.lantera.pusher.model.AnyEventType;
import com.lantera.pusher.model.SystemLog;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * 处理通知栏的点击，根据通知来源分别实现不同的操作
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println(intent.getStringExtra("test"));
        // The log is created by MyReceiver and carried in the tap intent; the click step is
        // appended to it before it is attached to the events.
        SystemLog systemLog = (SystemLog) intent.getSerializableExtra("systemLog");// 系统日志
        if (MyUtil.isAppAlive(context, "com.lantera.pusher")) {// 用户手机内部未杀死进程
            LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>跳转首页");
            Intent detailIntent = new Intent(context, Activity_Main_Pusher.class);
            detailIntent.putExtra("detail", "这是一个好锅, 这是app进程存在，直接启动Activity的");
            detailIntent.putExtra("type", "notificationSkip");// 通知来源
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
            // context rather than from an activity.
            detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent[] intents = {detailIntent};
            String orderId = intent.getStringExtra("orderid");
            LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>点击的任务栏信息：" + orderId);
            systemLog.getjPushLog().append("点击任务栏信息").append("-----");
            // The marker values come from MyReceiver: "notificationData" for dispatched orders and
            // "BackstageRun" for new ones. Any other value posts no event but still opens the
            // activity.
            if (orderId.equals("notificationData")) {// 指定订单推送到了任务栏，需要刷新数据
                AnyEventType event = new AnyEventType("orderfragment", "getPushOrder");
                List<String> orderIdList = Global.getInstance().getDispatchOrderId();
                event.setData(orderIdList);
                event.setLog(systemLog);
                EventBus.getDefault().post(event);
                // 跳转到接单界面
                AnyEventType eventType = new AnyEventType("fragmentPusherOrder", "defaultEvent");
                eventType.setMethod("orderDispatch");
                EventBus.getDefault().post(eventType);
            } else if (orderId.equals("BackstageRun")) {// 后台推送的
                // 通知接单界面请求订单
                AnyEventType eventType = new AnyEventType("fragmentPusherOrder", "defaultEvent");
                eventType.setMethod("requestOrder");
                EventBus.getDefault().post(eventType);
                List<String> orderIdList = Global.getInstance().getPusherOrderId();
                AnyEventType event = new AnyEventType("orderfragment", "defaultEvent");
                event.setMethod("addNewOrderByPushId");
                event.setData(orderIdList);
                event.setLog(systemLog);
                EventBus.getDefault().post(event);
            }
            // The activity opens only after the events for the chosen marker have been posted.
            context.startActivities(intents);
        } else {// 用户手机内部杀死进程，通过应用的启动入口重新打开
            Log.i("NotificationReceiver", "the app process is dead");
            // This relaunch path posts no events, so the order lists held in Global are not
            // forwarded here.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
                    "com.lantera.pusher");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }

    }
}
