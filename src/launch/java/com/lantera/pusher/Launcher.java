/*
 * The start command (see README): boots the app in its host, Robolectric, as Android would -
 * MyApplication, then the launcher activity of the manifest - and prints what the screen shows.
 * With -Dlogin=PHONE:PASSWORD it types them into the login screen, taps login, waits for the main
 * screen and prints it too. -Dpusher.server=HOST:PORT points the app at the server (default: this
 * machine's stub backend, 127.0.0.1:8080).
 */
package com.lantera.pusher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        if (System.getProperty("pusher.server") == null) {// this machine's stub backend, on its default port
            System.setProperty("pusher.server", "127.0.0.1:8080");
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println(screen(first));

        String login = System.getProperty("login");
        if (login != null) {
            String[] parts = login.split(":", 2);
            ((EditText) first.findViewById(R.id.edit_username)).setText(parts[0]);
            ((EditText) first.findViewById(R.id.edit_password)).setText(parts[1]);
            first.findViewById(R.id.btn_login).performClick();
            final Application application = app;
            Intent next = waitFor(new Callable<Intent>() {
                @Override
                public Intent call() {
                    return shadowOf(application).getNextStartedActivity();
                }
            });
            if (next == null) {
                System.out.println("no next screen; toast: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            settle(2000);
            System.out.println(screen(main));
        }
    }

    /** Runs the main looper for that long, so that the replies of the screen's requests arrive. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the answer is not null, or for 3 s. */
    static <T> T waitFor(Callable<T> answer) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        T value;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            value = answer.call();
            if (value == null) {
                Thread.sleep(50);
            }
        } while (value == null && System.currentTimeMillis() < end);
        return value;
    }

    /** The screen's visible texts, one line each, in layout order. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                out.append(shown).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
