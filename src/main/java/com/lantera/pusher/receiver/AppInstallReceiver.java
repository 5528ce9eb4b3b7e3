/*
 * Receives broadcasts it is registered for but takes no action, since onReceive is empty.
 */
package com.lantera.pusher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * app安装广播监听
 * 
 */
public class AppInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
