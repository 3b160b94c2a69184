/*
 * Checks the splash screen's routing and the login screen against the test backend. Without a
 * session, or with the server stopped, the splash shows a toast and opens login only after 2
 * seconds. With a session it sets the push alias to the worker's phone and opens main. Login is
 * checked for a good account, the server's own error message, field checks that run before any
 * request, and the first back press.
 */
package com.xx.piggyep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.widget.EditText;

import com.xx.piggyep.activitys.FroundActivity;
import com.xx.piggyep.activitys.LoginActivity;
import com.xx.piggyep.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LaunchAndLoginTest extends AppTestBase {

    private LoginActivity login;

    private void logIn(String name, String password) {
        // Each call builds a fresh LoginActivity, so field errors from an earlier call are not on
        // the new screen, though the latest toast carries over.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    private static boolean aliasSet(String phone) {
        // The alias is detected through the push library's log lines under the JPushInterface tag
        // that mention the phone.
        return ShadowLog.getLogsForTag("JPushInterface").stream().anyMatch(l -> l.msg.contains(phone));
    }

    @Test
    public void launchWithoutSessionOrServerOpensLoginAfterTwoSeconds() throws Exception {
        // Nobody is logged in, because AppTestBase cleared the cookie store, so the session check
        // fails.
        Robolectric.buildActivity(FroundActivity.class).setup();
        waitFor(() -> toast() != null);
        assertEquals("登录已过期，请重新登录", toast());
        // Nothing opens at once, because the next screen waits for the 2 second delay.
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // This second pass runs with the server down, so the request fails outright; a toast still
        // appears and the route to login is the same.
        server.stop();
        ShadowToast.reset();
        Robolectric.buildActivity(FroundActivity.class).setup();
        waitFor(() -> toast() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void launchWithSessionSetsAliasAndOpensMain() throws Exception {
        // Logging in first stores the session cookie, which the splash request then carries.
        login();
        Robolectric.buildActivity(FroundActivity.class).setup();
        waitFor(() -> aliasSet("13800000001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void goodAccountLogsInAndOpensMain() throws Exception {
        logIn("13800000001", "123456");
        // After a success the login screen closes itself, and MainActivity is the screen it
        // started.
        waitFor(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(aliasSet("13800000001"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        logIn("13800000001", "654321");
        waitFor(() -> toast() != null);
        assertEquals("密码错误", toast());
        // A refusal from the server shows the reply's message and opens nothing.
        assertNull(nextStarted());
    }

    @Test
    public void fieldChecksComeBeforeTheRequest() {
        // A malformed phone, short and with a space, is refused by a toast.
        logIn("1380 000", "123456");
        assertEquals("输入信息错误", toast());
        logIn("", "");
        // With both fields empty only the name error is set, so the password is checked only once
        // the name passes.
        assertEquals("用户名不能为空", ((TextInputLayout) login.findViewById(R.id.lay_username)).getError());
        assertNull(((TextInputLayout) login.findViewById(R.id.lay_password)).getError());
        logIn("13800000001", "");
        assertEquals("密码不能为空", ((TextInputLayout) login.findViewById(R.id.lay_password)).getError());
        // None of these inputs opens a screen.
        assertNull(nextStarted());
    }

    @Test
    public void backKeyFirstShowsHint() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first back press is consumed (true) and only shows a hint, so the screen stays open.
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出", toast());
        assertTrue(!login.isFinishing());
    }
}
