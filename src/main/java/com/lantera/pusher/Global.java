/*
 * Holds one lazily created, process-wide object of shared mutable state: the network type, two
 * text logs, two order-id lists, an Intent and a Handler. Getters hand out the live objects, so
 * callers append to them in place and every holder sees the change. The first getInstance call
 * must run on a thread that has a Looper, because the constructor builds the Handler there.
 */
package com.lantera.pusher;

import android.content.Intent;
import android.os.Handler;

import com.lantera.pusher.util.NetworkUtils;
import com.lantera.pusher.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class Global {

    private static Global instance = null;

    private NetworkUtils.NetworkType networkType;//网络状态(判断是否WIFI还是数据)

    private StringBuilder jPushLog;  //接收到的 JPush All 信息日志
    private StringBuilder businessLog;  //业务订单日志

    private List<String> dispatchOrderId;
    private List<String> pusherOrderId;

    private Intent intent;

    private Handler handler;

    private Global(){

        this.networkType = NetworkUtils.NetworkType.NETWORK_UNKNOWN;

        this.dispatchOrderId = new ArrayList<>();
        this.pusherOrderId = new ArrayList<>();

        this.jPushLog = new StringBuilder();
        this.businessLog = new StringBuilder();

        // Bound to the Looper of the thread that first calls getInstance; work posted through
        // getHandler runs on that thread.
        this.handler = new Handler();
    }

    public StringBuilder getjPushLog() {
        return jPushLog;
    }

    public StringBuilder getBusinessLog() {
        return businessLog;
    }

    public List<String> getDispatchOrderId() {
        return dispatchOrderId;
    }

    /**
     * Replaces the reference, so a list fetched earlier from the getter stops tracking the stored
     * one.
     */
    public void setDispatchOrderId(List<String> dispatchOrderId) {
        this.dispatchOrderId = dispatchOrderId;
    }

    public List<String> getPusherOrderId() {
        return pusherOrderId;
    }

    public void setPusherOrderId(List<String> pusherOrderId) {
        this.pusherOrderId = pusherOrderId;
    }

    public NetworkUtils.NetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(NetworkUtils.NetworkType networkType) {
        this.networkType = networkType;
    }

    /**
     * 获取屏幕视频窗口宽度
     */
    public int getScreenWidth(){
        // Half the screen width, truncated: a width of 1080 pixels gives 540.
        return (int) (ScreenUtils.getScreenWidth(MyApplication.getInstence()) *  0.5);
    }

    /**
     * 获取屏幕视频窗口高度
     */
    public int getScreenHeight(){
        // Also scaled from the screen width: 1080 × 0.3 = 324.
        return (int) (ScreenUtils.getScreenWidth(MyApplication.getInstence()) *  0.3);
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public static Global getInstance(){
        if(instance == null){
            synchronized(Global.class){
                if(instance==null){
                    instance = new Global();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
