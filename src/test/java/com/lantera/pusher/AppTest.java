package com.lantera.pusher;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantera.pusher.netty.NettyClient;
import com.lantera.pusher.util.SystemUtil;
import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.util.nohttp.CallServer;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;
import stubserver.BackendServer;

/**
 * Base of the app's tests: one stub backend for the whole run, on free ports, the app's setting
 * pointed at it; its state re-seeded and the app's process-wide state cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String PHONE = "13800000001", PASSWORD = "123456";
    static final BackendServer SERVER = startServer();

    private final List<ActivityController<?>> opened = new ArrayList<>();

    private static BackendServer startServer() {
        try {
            BackendServer server = new BackendServer(0, 0);
            server.start();
            System.setProperty("pusher.server", "127.0.0.1:" + server.getHttpPort());
            System.setProperty("pusher.socket.port", String.valueOf(server.getSocketPort()));
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void resetState() {
        SERVER.reset();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(Global.class, "instance", null);
        SystemUtil.initNetWorkType();
        ReflectionHelpers.setStaticField(NettyClient.class, "instence", null);
        Activity_Main_Pusher.isForeground = false;
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        settle(100);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the screen as Android would, for this intent. */
    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Takes the screen to the background. */
    void pause(Activity screen) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == screen) {
                controller.pause().stop();
            }
        }
    }

    /** The screen the app started last (and takes it off the list), or null. */
    static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the app to start a screen; that screen's intent, or null after 3 s. */
    static Intent nextScreen() {
        return waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return started();
            }
        });
    }

    /** A finger pulling the list down from its top. */
    static void pullDown(View list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300, 0));
        settle(300);
    }

    /**
     * Lets the app finish what it started: every request sent has had its answer handled (a few
     * rounds, for answers that send the next request), then the main looper runs that much longer.
     */
    static void settle(long millis) {
        ExecutorService requests = ReflectionHelpers.getField(CallServer.getRequestInstance(), "executor");
        try {
            for (int round = 0; round < 4; round++) {
                requests.submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).get(10, TimeUnit.SECONDS);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Launcher.settle(millis);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T waitFor(Callable<T> answer) {
        try {
            return Launcher.waitFor(answer);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A push message, as the push service delivers it to the app's receiver. */
    static void push(String json) {
        app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, json));
        settle(300);
    }

    /** A call to the backend from outside the app (another courier, say); the answer's JSON. */
    static JSONObject post(String call, String... fields) {
        Request<String> request = NoHttp.createStringRequest(UrlUtil.getUrl(call, UrlUtil.Service_Pusher), RequestMethod.POST);
        for (int i = 0; i < fields.length; i += 2) {
            request.add(fields[i], fields[i + 1]);
        }
        return JSON.parseObject(NoHttp.startRequestSync(request).get());
    }

    /** Logs in on the login screen and opens the main screen it starts. */
    Activity_Main_Pusher loginAndOpenMain() {
        Activity_Login login = open(Activity_Login.class, null);
        ((EditText) login.findViewById(R.id.edit_username)).setText(PHONE);
        ((EditText) login.findViewById(R.id.edit_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Intent main = nextScreen();
        assertNotNull("login opened no screen", main);
        Activity_Main_Pusher screen = open(Activity_Main_Pusher.class, main);
        settle(300);
        return screen;
    }
}
