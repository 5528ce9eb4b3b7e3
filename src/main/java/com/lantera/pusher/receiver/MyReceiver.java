/*
 * Handles broadcasts from the JPush SDK. For each one it builds a SystemLog with a business part
 * (user phone, push uuid, foreground state) and a push part that traces each step taken. onReceive
 * branches on the intent action, and custom messages go to processCustomMessage, which parses the
 * JSON message and acts on its "type" field. New and dispatched order ids are added to lists in
 * Global. They are then shown as a notification when Activity_Main_Pusher is in the background, or
 * posted on EventBus when it is in front, and a broadcast requests a sound. onReceive finishes by
 * uploading both logs through a lazily created LogPresenter.
 */
package com.lantera.pusher.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lantera.pusher.Activity_Main_Pusher;
import com.lantera.pusher.Global;
import com.lantera.pusher.MyApplication;
import com.lantera.pusher.R;
import com.lantera.pusher.fragment.Fragment_Pusher_Order_New;
import com.lantera.pusher.model.AnyEventType;
import com.lantera.pusher.model.SystemLog;
import com.lantera.pusher.mvp.presenter.LogPresenter;
import com.lantera.pusher.util.AppUtils;
import com.lantera.pusher.util.LogUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器，处理极光推送的消息并上传系统日志
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    private SoundPool mSoundPool = null;

    /**
     * Set at the start of every onReceive and read by uploadSystemLog, which has no context
     * parameter; it holds the context of the latest broadcast.
     */
    private Context context;// 上下文环境

    /**
     * Created on the first upload from the stored context and reused for later broadcasts handled
     * by the same receiver instance.
     */
    private LogPresenter logPresenter;// 日志上传业务逻辑类

    private Thread thread;

    @Override
    public void onReceive(Context context, Intent intent) {
        // ------------------------------- 保存系统日志记录一遍 ----------------------------------------
        this.context = context;
        // Push log: each step appends a labelled entry followed by the "-----" separator, so the
        // uploaded string reads as a sequence of steps.
        StringBuilder jPushLog = new StringBuilder();// 系统日志
        // Business log: it is filled before the action is known, so every action gets the same
        // three entries (user, push uuid, foreground state).
        StringBuilder businessLog = new StringBuilder();// 业务日志
        // ------------------------------- 保存系统日志记录一遍 ----------------------------------------
        SystemLog systemLog = new SystemLog(jPushLog, businessLog);// 创建系统日志对象
        // Read by every branch except the connection-change one, which reads its extra straight
        // from the intent.
        Bundle bundle = intent.getExtras();// 获取系统传递过来的对象
        // ------------------------------- 系统日志开始业务日志记录 ----------------------------------------
        systemLog.getBusinessLog().append("用户ID:【")
                .append(MyApplication.getInstence().getUser_pusher() == null ? null
                        : MyApplication.getInstence().getUser_pusher().getPhone())
                .append("】").append("-----");// 业务日志记录用户的标识
        // When no user is logged in, the phone segment above writes the text null, because
        // appending a null String gives "null"; the uuid here comes from the application object.
        systemLog.getBusinessLog().append("推送标识ID:【")
                .append(MyApplication.getInstence().getUuid())
                .append("】").append("-----");// 业务日志记录推送的标识
        // The foreground state is the negation of AppUtils.isAppBackground, so true means the app
        // is in front.
        systemLog.getBusinessLog()
                .append("当前应用是否在前台：【").append(!(AppUtils.isAppBackground(context)))
                .append("】").append("-----");
        // ------------------------------- 系统日志开始系统日志记录 ----------------------------------------
        systemLog.getjPushLog().append("【配送端】");
        LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>获取推送下来的消息");
        systemLog.getjPushLog().append("获取推送下来的消息").append("-----");
        // The branches compare the action in turn and exactly one runs; an unrecognised action
        // falls to the final else, which still logs it, so every broadcast reaches the upload at
        // the end.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {// 获取极光推送分配给该设备的 Registration ID
            String regId = bundle
                    .getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtil.e("[MyReceiver] 接收Registration Id : " + regId);
            systemLog.getjPushLog()
                    .append("一、[MyReceiver] 接收Registration Id : ").append(regId)
                    .append("-----");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
                .getAction())) {// 接收到自定义消息
            LogUtil.e("[MyReceiver] 接收到推送下来的自定义消息: "
                    + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            systemLog.getjPushLog()
                    .append("二、[MyReceiver] 接收到推送下来的自定义消息:  ")
                    .append(bundle.getString(JPushInterface.EXTRA_MESSAGE))
                    .append("-----");
            // 处理自定义消息
            try {
                // A malformed message, a missing "type" or "orderid", or a non-numeric id where
                // getInt is used throws JSONException; it is logged as step 2.16 after the steps
                // already appended, and the upload below still happens.
                processCustomMessage(context, bundle, systemLog);
            } catch (JSONException e) {
                systemLog.getjPushLog().append("2.16、解析自定义消息出现异常")
                        .append(e.getMessage()).append("-----");
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
                .getAction())) {// 接收到推送下来的通知。
            LogUtil.e("[MyReceiver] 接收到推送下来的通知");
            // Bundle.getInt returns 0 when the id extra is absent, so a logged 0 means no id was
            // supplied.
            int notifactionId = bundle
                    .getInt(JPushInterface.EXTRA_NOTIFICATION_ID);// 通知栏通知
            LogUtil.e("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            systemLog.getjPushLog()
                    .append("三、[MyReceiver] 接收到推送下来的通知的ID:  ")
                    .append(notifactionId).append("-----");

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
                .getAction())) {// 用户点击打开了通知。
            LogUtil.e("[MyReceiver] 用户点击打开了通知");
            systemLog.getjPushLog()
                    .append("四、[MyReceiver] 用户点击打开了通知 ").append("-----");

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
                .getAction())) {// 用户收到到RICH PUSH CALLBACK
            LogUtil.e("[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
                    + bundle.getString(JPushInterface.EXTRA_EXTRA));
            systemLog.getjPushLog()
                    .append("五、[MyReceiver] 用户收到到RICH PUSH CALLBACK:")
                    .append(bundle.getString(JPushInterface.EXTRA_EXTRA))
                    .append("-----");

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
                .getAction())) {
            // Defaults to false when the extra is missing, so an absent value is logged as
            // disconnected.
            boolean connected = intent.getBooleanExtra(
                    JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtil.e("[MyReceiver]" + intent.getAction()
                    + " connected state change to " + connected);
            systemLog.getjPushLog().append("六、[MyReceiver]")
                    .append(intent.getAction()).append("连接状态是： ")
                    .append(connected).append("-----");
        } else {
            LogUtil.e("[MyReceiver] Unhandled intent - "
                    + intent.getAction());
            systemLog.getjPushLog().append("七、[MyReceiver] Unhandled intent - ")
                    .append(intent.getAction()).append("-----");
        }

        // 上传系统日志
        uploadSystemLog(systemLog);
    }

    /**
     * 上传系统日志
     *
     * @param systemLog 系统日志
     */
    private void uploadSystemLog(SystemLog systemLog) {
        // 上传系统日志
        if (logPresenter == null) {
            // Lazy creation needs the context field, which is why onReceive stores it before
            // anything else.
            logPresenter = new LogPresenter(context);
        }
        if(systemLog != null && systemLog.getjPushLog() != null && systemLog.getBusinessLog() != null) {
            // The business log is passed first and the push log second, each flattened to a single
            // string.
            logPresenter.sendSystemLog(systemLog.getBusinessLog().toString(), systemLog.getjPushLog().toString());
        }
    }

    // 处理自定义消息
    private void processCustomMessage(Context context, Bundle bundle, SystemLog systemLog)
            throws JSONException {
        // The message extra must be a JSON object string; a "type" matching none of the branches
        // below appends nothing more and returns normally.
        JSONObject receiveData = new JSONObject(
                bundle.getString(JPushInterface.EXTRA_MESSAGE));
        LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>推送下来的消息:" + receiveData);
        systemLog.getjPushLog().append("2.1、对自定义消息进行解析:").append(receiveData).append("-----");
        // Each else-if re-reads "type"; a missing key throws JSONException at this first read,
        // before any branch runs.
        if (receiveData.getString("type").equals("order_pusher")) {
            String orderId = receiveData.getString("orderid");
            // Ids accumulate in a shared list in Global and are not removed here; its size becomes
            // the notification number, so three new-order pushes arriving in the background show a
            // count of 3.
            Global.getInstance().getPusherOrderId().add(orderId);// 记录推送的订单ID
            systemLog.getjPushLog().append("2.2、获取新订单推送").append("-----");
            // 通过对应的activity当前状态不同来进行判断
            if (!Activity_Main_Pusher.isForeground) {
                systemLog.getjPushLog().append("2.3、当前应用处于后台订单信息展示到任务栏").append("-----");
                Intent resultIntent = new Intent(context,
                        com.lantera.pusher.receiver.NotificationReceiver.class);
                // The log travels with the tap intent so NotificationReceiver can append the click
                // step and attach it to its own events.
                resultIntent.putExtra("systemLog", systemLog);// 系统日志
                // Despite the key, this is not an order id but the marker "BackstageRun", which
                // NotificationReceiver uses to choose the new-order path.
                resultIntent.putExtra("orderid", "BackstageRun");// 这个字段是为了检测在不同的状态下的不同的操作
                resultIntent.putExtra("test", "test value  da");
                // Request code 1 with FLAG_UPDATE_CURRENT makes later new-order pushes update the
                // same PendingIntent's extras rather than add another; the dispatch path uses code
                // 2, so the two kinds do not overwrite each other.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification myNotification = new Notification.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher).setTicker("有新的订单了，快点抢单吧！")
                        .setContentTitle("配送助手").setAutoCancel(true)
                        .setContentText("有新的订单了，快点抢单吧")
                        .setContentIntent(pendingIntent)
                        .setNumber(Global.getInstance().getPusherOrderId().size())
                        .getNotification();
                myNotification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动取消
                // sound, 不要使用声音
                myNotification.defaults = Notification.DEFAULT_VIBRATE;// 震动
                myNotification.icon = R.mipmap.ic_launcher;
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Fixed id 1, so each new-order notification replaces the previous one, while its
                // number reflects the whole accumulated list.
                manager.notify(1, myNotification);
            } else {
                systemLog.getjPushLog().append("2.4、当前应用处于前台则直接获取订单ID请求展示").append("-----");
                // In the foreground the whole pending new-order list, not just this id, is posted
                // with method addNewOrderByPushId, together with the log.
                AnyEventType event = new AnyEventType("orderfragment",
                        "defaultEvent");
                event.setMethod("addNewOrderByPushId");
                event.setData(Global.getInstance().getPusherOrderId());
                event.setLog(systemLog);
                EventBus.getDefault().post(event);
            }
            // 发送广播
            Intent intent = new Intent();
            // Sent in both foreground and background; index 0 selects the new-order sound, and the
            // dispatch path below uses index 1.
            intent.setAction("com.lantera.pusher.broadCastReceiverMusic");
            intent.putExtra("index", 0);// 播放声音
            intent.putExtra("type", "play");
            context.sendBroadcast(intent);
            systemLog.getjPushLog().append("2.5、发送接受新订单配送语音广播").append("-----");
        } else if (receiveData.getString("type").equals("order_dispatch")) {
            // Mirrors the new-order path with its own list in Global, the marker
            // "notificationData", and request code and notification id 2.
            systemLog.getjPushLog().append("2.6、获取指定配送员订单").append("-----");
            String orderId = receiveData.getString("orderid");
            Global.getInstance().getDispatchOrderId().add(orderId);// 记录指派的订单ID
            // 通过对应的activity当前状态不同来进行判断
            if (!Activity_Main_Pusher.isForeground) {
                systemLog.getjPushLog().append("2.7、当前应用处于后台指定配送订单信息展示到任务栏").append("-----");
                Intent resultIntent = new Intent(context,
                        com.lantera.pusher.receiver.NotificationReceiver.class);
                resultIntent.putExtra("systemLog", systemLog);// 系统日志
                resultIntent.putExtra("orderid", "notificationData");// 这个字段是为了检测在不同的状态下的不同的操作
                resultIntent.putExtra("test", "test value  da");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, 2, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification myNotification = new Notification.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher).setTicker("系统给你指派新订单啦！")
                        .setContentTitle("配送助手").setAutoCancel(true)
                        .setContentText("系统给你指派新订单啦！")
                        .setContentIntent(pendingIntent)
                        .setNumber(Global.getInstance().getDispatchOrderId().size())
                        .getNotification();
                myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                // sound, 不要使用声音
                myNotification.defaults = Notification.DEFAULT_VIBRATE;// 震动
                myNotification.icon = R.mipmap.ic_launcher;
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(2, myNotification);
            } else {
                systemLog.getjPushLog().append("2.8、当前应用处于前台则直接获取指定配送订单ID请求网络展示").append("-----");
                // Unlike the new-order event, this one uses the action "getPushOrder" and sets no
                // method.
                AnyEventType event = new AnyEventType("orderfragment",
                        "getPushOrder");
                event.setData(Global.getInstance().getDispatchOrderId());
                event.setLog(systemLog);
                EventBus.getDefault().post(event);
            }
            // 发送广播
            Intent intent = new Intent();
            intent.setAction("com.lantera.pusher.broadCastReceiverMusic");
            intent.putExtra("index", 1);// 播放指派订单语音
            intent.putExtra("type", "play");
            context.sendBroadcast(intent);
            systemLog.getjPushLog().append("2.9、发送强制配送语音播放广播").append("-----");
        } else if (receiveData.getString("type").equals("pusher_logout")) {
            // 单点登录，其他人登录并强制下线
            if (MyApplication.getInstence().getUser_pusher() != null
                    && MyApplication.getInstence().getUser_pusher().getToken() != null) {// 上一次登录的没有退出，直接又在其他地方登录了。
                // Sent only when a stored user has a token; otherwise the request is just logged
                // below.
                otherLogin_pusher(context);
            }
            systemLog.getjPushLog().append("2.10、获取单点登录强制下线请求").append("-----");
        } else if (receiveData.getString("type").equals("orderdeal")) {// 订单处理
            // From here on "orderid" is read as an int, while the order paths above read it as a
            // string; a non-numeric id fails with JSONException.
            AnyEventType event = new AnyEventType("orderfragment", "orderdeal");
            event.setData(receiveData.getInt("orderid"));
            // orderdeal messages also need an "orderdeal" string field, carried as the event's
            // second data value.
            event.setData_1(receiveData.getString("orderdeal"));
            EventBus.getDefault().post(event);
            systemLog.getjPushLog().append("2.11、获取订单处理请求").append("-----");
        } else if (receiveData.getString("type").equals("orderSuccess")) {// 订单成功
            AnyEventType event = new AnyEventType("orderfragment",
                    "orderSuccess");
            event.setData(receiveData.getInt("orderid"));
            EventBus.getDefault().post(event);
            systemLog.getjPushLog().append("2.12、获取订单成功请求").append("-----");
        } else if (receiveData.getString("type").equals("orderFail")) {// 订单失败
            AnyEventType event = new AnyEventType("orderfragment", "orderFail");
            event.setData(receiveData.getInt("orderid"));
            EventBus.getDefault().post(event);
            systemLog.getjPushLog().append("2.13、获取订单失败请求").append("-----");
        } else if (receiveData.getString("type").equals("order_grabed")) {// 指定订单被其他人员抢了
            // Addressed by Fragment_Pusher_Order_New.getClassName() rather than the
            // "orderfragment" name used by the other events.
            AnyEventType event = new AnyEventType(Fragment_Pusher_Order_New.getClassName(),
                    "order_grabed");
            event.setData(receiveData.getInt("orderid"));
            EventBus.getDefault().post(event);
            systemLog.getjPushLog().append("2.14、获取 指定订单被其他人员抢，删除当前列表中改订单请求").append("-----");
        } else if (receiveData.getString("type").equals("order_change_pusher")) {
            AnyEventType event = new AnyEventType("orderfragment",
                    "orderChangePusher");
            event.setData(receiveData.getInt("orderid"));
            EventBus.getDefault().post(event);
            systemLog.getjPushLog().append("2.15、获取后台更改当前已经处于配送的订单给其他配送员请求").append("-----");
        }
    }

    /**
     * Only broadcasts the logout action; the logout itself is done by whichever receiver listens
     * for it.
     */
    private void otherLogin_pusher(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.lantera.pusher.broadCastReceiverLogOut");
        context.sendBroadcast(intent);
    }
}
