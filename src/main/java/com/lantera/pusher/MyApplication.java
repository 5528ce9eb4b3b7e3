/*
 * Sets up the process once at startup: it publishes itself as a static instance, initialises maps,
 * image loading, analytics, HTTP, logging, JPush and crash reporting, and starts the voice
 * service. It also owns the logged-in courier, cached in memory and persisted as a serialized
 * string in shared preferences. The logout path clears that courier, stops services and closes
 * activities. JPush alias registration runs through an internal Handler so that a timeout reply
 * can reschedule itself.
 */
package com.lantera.pusher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mapapi.SDKInitializer;
import com.lantera.pusher.model.Pusher;
import com.lantera.pusher.receiver.LocationService;
import com.lantera.pusher.receiver.MusicService;
import com.lantera.pusher.util.ActivityManager;
import com.lantera.pusher.util.DeviceUuidFactory;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyUtil;
import com.lantera.pusher.util.SharedPreferencesUtil;
import com.lantera.pusher.util.SystemUtil;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;

import java.util.Set;

public class MyApplication extends Application {

    /**
     * Assigned at the start of onCreate; getInstence returns null before that.
     */
    private static MyApplication application;

    private boolean isDebug;
    private DisplayImageOptions options;
    public static String IMAGE_CACHE_PATH = "imageloader/Cache";

    private Pusher user_pusher;//配送员登陆信息

    private String uuid;

    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Created when the Application object is constructed on the main thread, so alias requests and
     * their retries run there.
     */
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // msg.obj must be the alias String; tags are passed as null and the result
                    // arrives in mAliasCallback.
                    Log.d("cmd", "Set alias in handler.");
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;

            // Code 0 is success. 6002 is a timeout: while a connection exists, the same alias is
            // re-posted after 1000 ms, and this can repeat until another code comes back. Any
            // other code is only logged.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("cmd", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 1s.";
                    Log.i("cmd", logs);
                    if (MyUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000);
                    } else {
                        Log.i("cmd", "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("cmd", logs);
            }
        }
    };

    /**
     * ## UMENG APPID
     */
    public static final String UM_APPID = "YOUR_UMENG_APPKEY";


    public static MyApplication getInstence() {
        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex has to be installed here, before other classes load, so classes held in
        // secondary dex files can be found.
        super.attachBaseContext(base);
        //解决dex方法数超过65535问题，须在加载任何其他类之前
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so later initialisation, such as Global's screen-size helpers, can reach the
        // application through getInstence.
        application = this;

        SystemUtil.initNetWorkType();//获取当前网络状态
        SDKInitializer.initialize(this);//百度地图

        initImageLoader();//初始化图片加载器
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Creating the singleton here pins its Handler to the main Looper.
        Global.getInstance();//初始化全局实例

        //检查Apk是否处于Debug模式
        isDebug = MyUtil.isApkDebugable(this);
        // isDebug is read by the analytics, HTTP, logging and crash-report setup below, so it has
        // to be computed before them.
        if(isDebug){//处于调试模式时分析内存泄露
            LeakCanary.install(this);
        }

        initUmConfig();//友盟配置

        initNetWorkConfig();//网络控件配置

        initSystemConfig();//系统全局配置

        initJPushInterface();//极光推送推送

        //注册并启动语言播报服务
        Intent intent = new Intent(this, MusicService.class);
        // The voice service starts on every launch; stopAllService stops it again on logout.
        startService(intent);

        //配置bugly错误捕捉
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APPID", isDebug);
    }

    /**
     * 友盟配置
     */
    private void initUmConfig() {
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);//友盟分析SDK工作的场景

        //从AndroidManifest.xml读取渠道名称
        String channel = SystemUtil.getAppMetaData(this, "UMENG_CHANNEL");
        // The channel comes from the UMENG_CHANNEL manifest meta-data and is passed into the
        // analytics config below.
        LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>渠道号："+channel);

        //第一个参数：当前Context；第二个参数：由友盟+生成的App Key；渠道名称；
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this, UM_APPID, channel, MobclickAgent.EScenarioType.E_UM_NORMAL, true);
        MobclickAgent.startWithConfigure(config);

        MobclickAgent.setCatchUncaughtExceptions(true);//集成开发和异常统计

        MobclickAgent.openActivityDurationTrack(false);//禁止默认的页面统计方式，这样将不会再自动统计Activity
        MobclickAgent.setDebugMode(isDebug);//设置为调试模式
        // 2 × 60 × 1000 = 120000 ms, so returning to the app within two minutes continues the same
        // analytics session.
        MobclickAgent.setSessionContinueMillis(2 * 60 * 1000);//设置间隔两分钟
    }

    private void initSystemConfig() {
        LogUtil.init();
        // Log output and file writing are on only in debuggable builds.
        LogUtil.isOutPutLog = isDebug;
        LogUtil.isWriteToFile = isDebug;
    }

    private void initNetWorkConfig() {
        SystemUtil.initNetWorkType();

        NoHttp.initialize(this);
        Logger.setTag("NoHttpSample");
        Logger.setDebug(isDebug);
    }

    //设置开启JPush推送
    private void initJPushInterface() {
        JPushInterface.setDebugMode(true);//点亮日志
        JPushInterface.init(this);

        // The device UUID's 36-character string form loses its four dashes, leaving 32 characters
        // that become the JPush alias and the value returned by getUuid.
        uuid = new DeviceUuidFactory(this).getDeviceUuid().toString();
        uuid = uuid.replace("-","");
        LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>UUID标示："+uuid);

        // Posting through mHandler instead of calling JPush directly lets the first attempt and
        // any timeout retries share one path.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, uuid));//开始设置
    }

    private void initImageLoader(){
        StorageUtils.getOwnCacheDirectory(this,IMAGE_CACHE_PATH);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // The memory cache holds up to 12 × 1024 × 1024 = 12582912 bytes. The disk cache is capped
        // at 32 MB and 100 files. LIFO serves the most recent requests first, and loader threads
        // run two steps below normal priority.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new LruMemoryCache(12 * 1024 * 1024))
                .discCacheSize(32 * 1024 * 1024)
                .discCacheFileCount(100)//缓存文件数目
                .threadPriority(Thread.NORM_PRIORITY - 2)// 线程优先级
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public ImageLoader getmImageLoader() {
        return ImageLoader.getInstance();
    }

    public DisplayImageOptions getOptions(){
        return options;
    }

    public Pusher getUser_pusher() {
        // Restores the courier from preferences only when nothing is cached. Returns null if no
        // courier was saved, and logs out when the stored string no longer deserializes.
        if(user_pusher == null){//如果当前登陆者用户信息为空，则本地读取
            String obj_str = SharedPreferencesUtil.getStringByKey("user_pusher", MyApplication.this);
            if(obj_str != null){
                Object obj = MyUtil.StringToObj(obj_str);
                if(obj != null){
                    user_pusher = (Pusher) obj;
                }else{//获取异常
                    logout();
                }
            }
        }
        return user_pusher;
    }

    private void logout() {
        //停止所有服务
        stopAllService();
        LogOut_Pusher();

        Intent i = new Intent(this, Activity_Login.class);
        // NEW_TASK is required because the activity is started from the Application context rather
        // than from an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void setUser_pusher(Pusher user_pusher) {
        LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>设置配送员信息:"+user_pusher);

        // Persists the serialized object before caching it, so getUser_pusher can restore it after
        // the process restarts.
        SharedPreferencesUtil.save("user_pusher", MyUtil.ObjToString(user_pusher),
                MyApplication.this);
        this.user_pusher = user_pusher;
    }

    /**
     * 注销员工帐号
     */
    public void LogOut_Pusher(){
        // Clears both the in-memory and the stored copy so getUser_pusher cannot restore the old
        // courier, then stops JPush and closes all tracked activities.
        user_pusher = null;

        SharedPreferencesUtil.removeKey(this, "user_pusher");

        //停止推送
        JPushInterface.stopPush(this);

        ActivityManager.getInstance().exitAllActivity();//退出所有Activity
    }

    /** 停止所有服务 **/
    public void stopAllService(){

        //停止定位服务
        Intent locationIntent = new Intent(this,LocationService.class);
        // Only the location and voice services are stopped here.
        stopService(locationIntent);

        //停止播放语音服务
        Intent musicIntent = new Intent(this, MusicService.class);
        stopService(musicIntent);
    }

    public String getUuid() {
        return uuid;
    }
}
