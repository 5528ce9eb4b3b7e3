/*
 * Whenever this receiver gets a broadcast, it stores the current network type, read from
 * NetworkUtils, in the Global singleton.
 */
package com.lantera.pusher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantera.pusher.Global;
import com.lantera.pusher.util.NetworkUtils;

public class NetWorkChangeBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtils.NetworkType netWorkTypeName = NetworkUtils.getNetWorkTypeName(context);
        Global.getInstance().setNetworkType(netWorkTypeName);// 网络变化，设置全局网络状态变量
    }
}
