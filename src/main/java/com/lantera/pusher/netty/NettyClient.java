/*
 * Holds the single app-wide socket client. It starts the connection thread, relays socket events
 * to one SocketListener and delivers chat messages to a TalkListener. Without a TalkListener, chat
 * messages are buffered per sender and announced with a system notification; setting a listener
 * later replays and clears that buffer. It also owns the reconnect loop that the channel handler
 * calls after an idle timeout, an error or a dropped connection, and stop ends both that loop and
 * the live connection.
 */
package com.lantera.pusher.netty;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.lantera.pusher.Activity_Main_Pusher;
import com.lantera.pusher.R;
import com.lantera.pusher.model.TalkMessage;
import com.lantera.pusher.receiver.TalkListener;
import com.lantera.pusher.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NettyClient implements BeatListener {
    private Context context;
    private MyBootStrapRunnable bootStrapRunnable;
    private SocketListener listener;
    private TalkListener talkListener;
    /**
     * Cleared only by stop; while true, connect keeps retrying.
     */
    private boolean runing = true;
    /**
     * Chat messages waiting for a TalkListener, keyed by sender id and guarded by this object's
     * lock.
     */
    private Map<Integer, List<TalkMessage>> messages_unRead;

    private NettyClient(int id, String token, Context context) {
        this.context = context;
        bootStrapRunnable = new MyBootStrapRunnable(id, token, this);
        messages_unRead = new HashMap<>();
        // Connecting starts here on a fresh thread, so initClient returns before the connection is
        // made.
        start();
    }

    private static NettyClient instence;

    /**
     * Each call builds a new client, which starts its own connection thread, and makes it the one
     * getDefault returns.
     */
    public static void initClient(int id, String token, Context context) {
        instence = new NettyClient(id, token, context);
    }

    /**
     * Returns null, after logging a warning, when initClient has not run.
     */
    public static NettyClient getDefault() {
        if (instence == null) {
            MyUtil.Log("NettyClient尚未初始化，请在Application启动后初始化Netty");
        }
        return instence;
    }

    public NettyClient setSocketListener(SocketListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Synchronized with getTalk, so a message arriving on the socket thread cannot slip in between
     * the replay and the clear.
     */
    public synchronized void setTalkListener(TalkListener talkListener) {
        this.talkListener = talkListener;
        if (talkListener != null) {// 未读消息交给新的监听者，然后清空
            for (List<TalkMessage> messageList : messages_unRead.values()) {
                for (TalkMessage message : messageList) {
                    talkListener.getMessage(message);
                }
            }
            messages_unRead.clear();
        }
    }


    @Override
    public synchronized void getTalk(String baseMsg) {
        TalkMessage message = JSON.parseObject(baseMsg, TalkMessage.class);
        if (talkListener != null) {
            talkListener.getMessage(message);
        } else {
            // Example: with no listener set, a second message from sender 7 is appended to that
            // sender's list, which then holds 2 entries and drives the notification.
            List<TalkMessage> messageList = messages_unRead.get(message.getSenderid());
            if (messageList != null) {
                messageList.add(message);
            } else {
                messageList = new ArrayList<>();
                messageList.add(message);
            }
            messages_unRead.put(message.getSenderid(), messageList);
            ShowNotify(messageList);
        }
    }

    private void ShowNotify(List<TalkMessage> messageList) {
        // Only the newest message is shown. The notification id is the fixed resource id plus the
        // sender id, so each sender keeps one notification that every new message replaces.
        TalkMessage message = messageList.get(messageList.size() - 1);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.id.notify_new_talk + message.getSenderid());
        Intent notificationIntent = new Intent(context, Activity_Main_Pusher.class);
        PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        //创建展开的通知
        Bitmap ico = null;
        // The sender's head image bytes become the large icon when present, otherwise the launcher
        // icon is used; either one is scaled to 64 dp.
        if (message.getSender_head() != null) {
            ico = BitmapFactory.decodeByteArray(message.getSender_head(), 0, message.getSender_head().length);
        } else {
            ico = MyUtil.drawableToBitamp(context.getResources().getDrawable(R.mipmap.ic_launcher));
        }
        String content = "";
        if (message.getContent().getVoice() != null) {
            if (messageList.size() == 0) {
                content = "发来一段语音";
            } else {
                // For two queued voice messages the text is [2条] followed by the sender name and
                // :发来一段语音.
                content = "[" + messageList.size() + "条]" + message.getSenderName() + ":发来一段语音";
            }

        } else {
            if (messageList.size() == 0) {
                content = message.getContent().getText();
            } else {
                content = "[" + messageList.size() + "条]" + message.getSenderName() + ":" + message.getContent().getText();
            }
        }

        mBuilder.setContentTitle(message.getSenderName())
                .setContentText(content)
                .setContentIntent(contentItent)
                .setTicker("您有新的消息")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setLargeIcon(MyUtil.resizeBitmap(ico, MyUtil.dip2px(context, 64)))
                .setSmallIcon(R.mipmap.ic_launcher);
        Notification notification = mBuilder.build();
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000; //闪光时间，毫秒
        //设置为默认的声音、震动和闪光
        notification.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(R.id.notify_new_talk + message.getSenderid(), notification);
    }

    private void start() {
        Thread thread = new Thread(bootStrapRunnable);
        thread.start();
    }

    public void sendMessage(SocketMessage msg) {
        bootStrapRunnable.sendMessage(msg);
    }

    public void stop() {
        MyUtil.Log("关闭Netty--------------------------");
        // Cleared before the connection is closed, so the channelInactive that the close triggers
        // finds the loop condition false and does not reconnect.
        runing = false;
        bootStrapRunnable.stop();
    }

    @Override
    public void beat_Location(String response) {
        if (listener != null) {
            listener.beat_Location(response);
        }
    }

    @Override
    public void beat_error(String message) {
        if (listener != null) {
            listener.beat_error(message);
        }
    }

    @Override
    public void beat_OrderStatus(SocketMessage msg) {
        if (listener != null) {
            listener.beat_OrderStatus(msg);
        }
    }

    @Override
    public void beat_PusherLogout() {
        if (listener != null) {
            listener.beat_PusherLogout();
        }
    }

    /**
     * A login reply from the server reaches the listener as SocketReady.
     */
    @Override
    public void Login_reply() {
        if (listener != null) {
            listener.SocketReady();
        }
    }

    @Override
    public void connect() {
        while (runing) {// 连接失败则再试，循环而不递归
            try {
                // connection blocks until the channel closes, so a successful call returns only
                // then and ends this method; when called from the handler, all of this runs on the
                // old connection's event loop thread.
                bootStrapRunnable.connection();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
