/*
 * A foreground service that keeps position sharing running. onCreate resumes JPush if it was
 * stopped, then initLocation starts a Baidu LocationClient that polls every 10 seconds and hands
 * results to MyLocationListener, and finally registers KillServiceReceiver for the
 * PublicConstant.KillServiceReceiver action. showNotification, called at the end of initLocation,
 * makes the service foreground with an ongoing notification. onDestroy undoes what onCreate set
 * up, so it needs onCreate to have run: it dereferences mLocationClient and unregisters the
 * receiver. START_STICKY and the startService call in onTrimMemory both serve to keep the service
 * alive.
 */
package com.lantera.pusher.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lantera.pusher.Activity_Main_Pusher;
import com.lantera.pusher.MyApplication;
import com.lantera.pusher.MyLocationListener;
import com.lantera.pusher.R;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyHttp;
import com.lantera.pusher.util.MyUtil;
import com.lantera.pusher.util.PublicConstant;

/**
 * 
 * 共享位置监听服务
 * 
 *
 */
public class LocationService extends Service
{

	/**
	 * Registered in onCreate and unregistered in onDestroy; unregistering a receiver that was
	 * never registered would throw.
	 */
	private KillServiceReceiver killServiceReceiver;

	/*百度定位*/
	private LocationClient mLocationClient = null;

	/**
	 * Kept as a field so that onDestroy can detach the same instance that initLocation registered.
	 */
	private MyLocationListener listener;

	/**
	 * The notification id passed to startForeground; the notification stays visible while the
	 * service is in the foreground.
	 */
	private static final int NOTIFICATION_ID = 101;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>位置共享服务LocationService--onStartCommand");

		// Sticky means the system recreates the service after killing it and may pass a null
		// intent; this method ignores the intent, so that case is harmless.
		return START_STICKY;

	};

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>位置共享服务LocationService--onCreate");

		Log.d("cmd", "onCreate() executed");

		if (JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);
		}

		/*
		*初始化服务
		*/
		initLocation();

		killServiceReceiver = new KillServiceReceiver();
		registerReceiver(killServiceReceiver, new IntentFilter(PublicConstant.KillServiceReceiver));
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>位置共享服务LocationService--onBind");
		// Returning null means clients cannot bind; the service only runs through startService.
		return null;
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>位置共享服务LocationService--unbindService");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>位置共享服务LocationService--onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public boolean stopService(Intent name) {
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>位置共享服务LocationService--stopService");
		return super.stopService(name);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>位置共享服务LocationService--onDestroy");

		// Must match the registerReceiver call in onCreate, or the registered receiver leaks when
		// the service is destroyed.
		unregisterReceiver(killServiceReceiver);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);

		// Location updates are stopped first and the listener is detached after, so no callback
		// reaches a listener that is being removed.
		mLocationClient.stop(); // 结束定位
		mLocationClient.unRegisterLocationListener(listener);
		mLocationClient = null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>位置共享服务LocationService--onLowMemory");
	}

	/**
	 * 系统要求释放内存时,重新启动本服务
	 * 
	 * @param level
	 *            内存释放的级别
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		switch (level) {
			// None of these cases has a break, so every listed trim level falls through to the
			// same restart; any other level only logs.
			case TRIM_MEMORY_COMPLETE:

			case TRIM_MEMORY_MODERATE:

			case TRIM_MEMORY_BACKGROUND:

			case TRIM_MEMORY_RUNNING_LOW:

			case TRIM_MEMORY_RUNNING_CRITICAL:

			case TRIM_MEMORY_RUNNING_MODERATE:

			case TRIM_MEMORY_UI_HIDDEN:

				/*千万不要调用stopself,否则应用无法在后台运行*/
				Intent intent = new Intent(getApplicationContext(), LocationService.class);

				// Calling startService on a service that is already running creates no second
				// instance; it only delivers another onStartCommand.
				this.getApplicationContext().startService(intent);
				break;
			default:
				break;
		}

		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>位置共享服务LocationService--onTrimMemory------level:" + level);
	}

	/**
	 * 初始化 百度地图定位 服务
	 */
	private void initLocation() {

		/*定位*/
		mLocationClient = new LocationClient(getApplicationContext());

		// The user object is read from the application singleton once, when the listener is
		// created.
		listener = new MyLocationListener(new MyHttp(this), MyApplication.getInstence().getUser_pusher());

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
		// 10 * 1000 gives 10000 ms, so a location request is made every 10 seconds, above the 1000
		// ms minimum that the SDK accepts.
		int span = 10 * 1000;
		option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认不杀死
		option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		option.disableCache(true);//禁止启用缓存定位

		// The listener and the options are set before start(), so the first fix already uses this
		// configuration and reaches the listener.
		mLocationClient.registerLocationListener(listener);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		showNotification();
		
	}

	/**
	 * 显示通知栏通知
	 */
	private void showNotification() {
		NotificationManager nm = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(this, Activity_Main_Pusher.class);
		// With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused
		// and its extras are replaced.
		PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		// The launcher drawable is turned into a bitmap and then scaled to 64dp, converted to
		// pixels for this device, for the large icon.
		Bitmap ico = MyUtil.drawableToBitamp(getResources().getDrawable(R.mipmap.ic_launcher));
		mBuilder.setContentTitle("云速达").setContentText("云速达配送版正在运行").setContentIntent(contentItent).setTicker("云速达配送版正在运行")
		.setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
		.setPriority(Notification.PRIORITY_DEFAULT) //设置该通知优先级 
		.setOngoing(true)
		.setLargeIcon(MyUtil.resizeBitmap(ico, MyUtil.dip2px(this, 64.0F)))// 设置大图标
		.setSmallIcon(R.mipmap.ic_launcher);//设置小图标
		Notification notification = mBuilder.build();

		// Foreground state lowers the chance that the system kills the service, and it requires
		// the notification to remain posted under NOTIFICATION_ID.
		startForeground(NOTIFICATION_ID, notification);
	}
}
