/*
 * Checks the login screen at start and its refusal of empty fields. A first start shows both
 * fields, starts the music service and no other screen. A courier kept only in stored form sends
 * the next start straight to the main screen. Started services and activities are read from the
 * shadow application.
 */
package com.lantera.pusher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lantera.pusher.model.Pusher;
import com.lantera.pusher.receiver.MusicService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Start and login. */
public class LoginTest extends AppTest {

    @Test
    public void startShowsLoginThenAStoredCourierGoesStraightToMain() {
        Activity_Login login = open(Activity_Login.class, null);
        assertNotNull(login.findViewById(R.id.edit_username));
        assertNotNull(login.findViewById(R.id.edit_password));
        // Opening the login screen starts the music service and no activity.
        assertEquals(MusicService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertNull(started());

        Pusher stored = new Pusher();
        stored.setToken("t");
        // setUser_pusher keeps the courier in stored form as well as in the field cleared next.
        MyApplication.getInstence().setUser_pusher(stored);
        // as after a restart of the process: only the stored copy is left
        ReflectionHelpers.setField(MyApplication.getInstence(), "user_pusher", null);
        // This login screen finds the stored courier, starts the main screen and finishes itself.
        Activity_Login again = open(Activity_Login.class, null);
        assertEquals(Activity_Main_Pusher.class.getName(), started().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void emptyNameOrPasswordIsRefusedWithAToast() {
        Activity_Login login = open(Activity_Login.class, null);
        // The empty username is refused first; the password is checked only once a username is
        // filled, and neither tap starts a screen.
        login.findViewById(R.id.btn_login).performClick();
        settle(0);
        assertEquals(app().getString(R.string.string_input_username), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edit_username)).setText(PHONE);
        login.findViewById(R.id.btn_login).performClick();
        settle(0);
        assertEquals(app().getString(R.string.string_input_password), ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }
}
