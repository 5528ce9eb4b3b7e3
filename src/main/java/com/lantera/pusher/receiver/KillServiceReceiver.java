/*
 * For every broadcast it receives, stops LocationService, without reading the Intent's action or
 * extras.
 */
package com.lantera.pusher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到 PublicConstant.KillServiceReceiver 广播时停止位置共享服务
 */
public class KillServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // stopService returns false rather than throwing when the service is not running, so
        // repeated broadcasts do no harm.
        context.stopService(new Intent(context, LocationService.class));
    }
}
