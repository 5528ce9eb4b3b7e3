/*
 * Checks what the app does away from its screens: push messages delivered as broadcasts to its
 * receiver, taps on the notifications they raise, voice playback by the music service, GPS uploads
 * by the location service and reactions to connectivity changes. Each is driven through
 * Robolectric shadows. Notifications are read from the shadow NotificationManager and tapped by
 * sending their content PendingIntent. Voice requests are read back from the broadcasts the app
 * sent. GPS fixes are simulated on the shadow LocationManager after the main looper clock is moved
 * on. Backend calls are checked on the shared stub SERVER, reseeded before each test.
 */
package com.lantera.pusher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lantera.pusher.model.Pusher;
import com.lantera.pusher.receiver.LocationService;
import com.lantera.pusher.receiver.MusicService;
import com.lantera.pusher.util.NetworkUtils;
import com.lantera.pusher.util.PublicConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Push messages, notification taps, voice, location, network state. */
public class BackgroundTest extends AppTest {

    /**
     * Only the shadow of this manager records the notifications the app posted.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Counts orders alone: the wrapped adapter leaves out the list's header and footer rows.
     */
    private static int count(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The voice indexes the app asked the music service to play. */
    private static List<Integer> voices() {
        // Walks every broadcast the app sent during the test, in order, and keeps the index extra
        // of those on the music action; a missing index shows as -1.
        List<Integer> indexes = new ArrayList<>();
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (PublicConstant.broadCastReceiverMusic.equals(intent.getAction())) {
                indexes.add(intent.getIntExtra("index", -1));
            }
        }
        return indexes;
    }

    /**
     * Fires the content intent as a tap on the notification would, then settles so the requests it
     * starts are answered.
     */
    private static void tap(Notification notification) throws PendingIntent.CanceledException {
        notification.contentIntent.send();
        settle(300);
    }

    @Test
    public void pushesInTheBackgroundNotifyAndTheirTapsBringTheOrdersIn() throws Exception {
        Activity_Main_Pusher main = loginAndOpenMain();
        ListView hall = main.findViewById(R.id.mylist);
        ListView held = main.findViewById(R.id.mOrderSuccessXV);
        // With the main screen in front, order_grabed for order 1 drops it from the hall, 7 to 6.
        push("{\"type\":\"order_grabed\",\"orderid\":\"1\"}");
        // From here the main screen is stopped, so the following pushes go to notifications rather
        // than the lists.
        pause(main);
        // Order 4 is dispatched on the stub before its push arrives, so the reload the tap causes
        // finds it.
        SERVER.dispatch(4, 1);
        push("{\"type\":\"order_dispatch\",\"orderid\":\"4\"}");
        push("{\"type\":\"order_pusher\",\"orderid\":\"1\"}");
        // While stopped, neither list changes: the hall stays at 6 and the held list at 4. The
        // dispatch push plays voice 1, then the new-order push plays voice 0, and each of the
        // three pushes reaches submitAppSystemLog.
        assertEquals(6, count(hall));
        assertEquals(4, count(held));
        assertEquals(Arrays.asList(1, 0), voices());
        assertTrue(SERVER.received("submitAppSystemLog").size() >= 3);
        // Notification id 1 holds new orders and id 2 dispatches; number 1 counts the one new
        // order it stands for.
        Notification newOrder = shadowOf(notifications()).getNotification(1);
        Notification dispatched = shadowOf(notifications()).getNotification(2);
        assertEquals(1, newOrder.number);

        // Tapping the dispatch notification brings the main screen forward, reloads the held list
        // to 5 and shows its page, index 1. Tapping the new-order one brings order 1 back into the
        // hall and shows page 0.
        tap(dispatched);
        assertEquals(Activity_Main_Pusher.class.getName(), started().getComponent().getClassName());
        assertEquals(5, count(held));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        tap(newOrder);
        assertEquals(7, count(hall));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aNotificationTapWithTheProcessGoneOpensTheLauncherEntry() throws Exception {
        push("{\"type\":\"order_pusher\",\"orderid\":\"1\"}");
        // An empty running-process list makes the app treat its process as gone, so the tap starts
        // the login screen, the launcher entry, instead of the main screen.
        shadowOf((android.app.ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new ArrayList<android.app.ActivityManager.RunningAppProcessInfo>());
        tap(shadowOf(notifications()).getNotification(1));
        assertEquals(Activity_Login.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aLogoutPushAsksToLogInAgain() {
        Activity_Main_Pusher main = loginAndOpenMain();
        push("{\"type\":\"pusher_logout\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.string_account_other_login), shadowOf(dialog).getMessage());
        // Confirming the logout dialog clears the stored courier, finishes the main screen and
        // starts login.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
        assertNull(MyApplication.getInstence().getUser_pusher());
        assertTrue(main.isFinishing());
        assertEquals(Activity_Login.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void musicServicePlaysTheVoiceOfTheBroadcastAndStops() throws Exception {
        // Gives every data source a 1000 ms duration and no preparation delay, so the service's
        // player can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Created and started as the system would start it, so it is listening for music
        // broadcasts before the play request is sent.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(PublicConstant.broadCastReceiverMusic).putExtra("type", "play").putExtra("index", 1));
        settle(0);
        // The service keeps its player in a static field, read here by reflection.
        MediaPlayer player = ReflectionHelpers.getStaticField(MusicService.class, "mediaPlayer");
        assertTrue(player.isPlaying());
        // The data source string ends with the asset descriptor's start offset, so comparing it
        // with the offset of dispatch.mp3 shows index 1 chose that file.
        String source = ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
        assertTrue(source.endsWith(String.valueOf(app().getAssets().openFd("dispatch.mp3").getStartOffset())));

        // stop releases the player, which leaves it in END.
        app().sendBroadcast(new Intent(PublicConstant.broadCastReceiverMusic).putExtra("type", "stop"));
        settle(0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        service.destroy();
    }

    /** A GPS fix there, one scan span (10 s) after the last one. */
    private static void move(double latitude) {
        // Moving the clock 11 s first puts each fix past the 10 s span since the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(114.0576);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands the fix to the listeners the service registered; settling then lets any
        // upload be answered.
        shadowOf(manager).simulateLocation(fix);
        settle(300);
    }

    /**
     * Stores courier id 1 with the given token without going through the login screen, so the
     * service has someone to upload for.
     */
    private static void loggedInAs(String token) {
        Pusher pusher = new Pusher();
        pusher.setId(1);
        pusher.setPaotuiid(1);
        pusher.setToken(token);
        MyApplication.getInstence().setUser_pusher(pusher);
    }

    @Test
    public void locationSharingUploadsMovesOverTwoMetresAndRunsInTheForeground() {
        // A direct login POST gets a token the stub accepts for PHONE, and that token is stored as
        // the courier's.
        loggedInAs(post("login", "username", PHONE, "pwd", "e10adc3949ba59abbe56e057f20f883e").getJSONObject("data").getString("token"));
        // Location permissions are granted before the service is created.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        Notification running = shadowOf(service.get()).getLastForegroundNotification();
        // Creating the service puts it in the foreground with a notification carrying the running
        // text.
        assertEquals("云速达配送版正在运行", running.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // 0.000009 degree of latitude is about 1 m, under the 2 m threshold, so the second fix is
        // not sent. The third is 0.000027 degree, about 3 m, from the first fix, so it is sent.
        // That makes two uploads.
        move(22.5431);
        move(22.543109);  // 1 m north
        move(22.543127);  // 3 m north of the first fix
        assertEquals(2, SERVER.received("updateLocation").size());
        // The second upload carries the third fix's latitude and the courier id 1 from loggedInAs.
        assertEquals("22.543127", SERVER.received("updateLocation").get(1).get("latitude"));
        assertEquals("1", SERVER.received("updateLocation").get(1).get("pusherid"));

        // The kill broadcast makes the service stop itself, which the shadow records as a stopped
        // service.
        app().sendBroadcast(new Intent(PublicConstant.KillServiceReceiver));
        settle(0);
        assertEquals(LocationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void aRefusedUploadIsSentAgainWithTheNextFix() {
        // The stub refuses this token, so the first upload fails. The second fix, only 1 m away,
        // is sent anyway, giving two updateLocation calls.
        loggedInAs("not-a-token");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        move(22.5431);
        move(22.543109);
        assertEquals(2, SERVER.received("updateLocation").size());
        service.destroy();
    }

    @Test
    public void withoutANetworkLoginAndRefreshSayNoNetwork() {
        Activity_Main_Pusher main = loginAndOpenMain();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus the connectivity broadcast makes the app set NETWORK_NO in
        // Global.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(0);
        assertEquals(NetworkUtils.NetworkType.NETWORK_NO, Global.getInstance().getNetworkType());

        // Pull-to-refresh then only toasts that there is no network; work_on never reaches the
        // stub.
        pullDown(main.findViewById(R.id.mylist));
        assertEquals(app().getString(R.string.string_current_no_network), ShadowToast.getTextOfLatestToast());
        assertTrue(SERVER.received("work_on").isEmpty());

        MyApplication.getInstence().LogOut_Pusher();
        Activity_Login login = open(Activity_Login.class, null);
        ((EditText) login.findViewById(R.id.edit_username)).setText(PHONE);
        ((EditText) login.findViewById(R.id.edit_password)).setText(PASSWORD);
        // Clearing toasts makes sure the no-network toast checked next comes from this login tap.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        settle(0);
        assertEquals(app().getString(R.string.string_current_no_network), ShadowToast.getTextOfLatestToast());
        // The one login call is the one from loginAndOpenMain; the offline tap sent none.
        assertEquals(1, SERVER.received("login").size());

        // A connected Wi-Fi network brought back through the same broadcast sets NETWORK_WIFI
        // again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(0);
        assertEquals(NetworkUtils.NetworkType.NETWORK_WIFI, Global.getInstance().getNetworkType());
    }
}
