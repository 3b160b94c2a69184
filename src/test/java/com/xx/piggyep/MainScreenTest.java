/*
 * Checks MainActivity after a login. It covers the bottom tabs swapping text color and icons while
 * showing either the task list or the person page, and startup starting LocationService and asking
 * for fine location. It also covers the back-key hint window, the contacts screen, and the
 * password change checks before the worker is sent to login. A last test opens main without a
 * session and expects the expired-session toast and login.
 */
package com.xx.piggyep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xx.piggyep.activitys.ContactsActivity;
import com.xx.piggyep.activitys.LoginActivity;
import com.xx.piggyep.activitys.MainActivity;
import com.xx.piggyep.activitys.ResetPasswordActivity;
import com.xx.piggyep.service.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class MainScreenTest extends AppTestBase {

    private static int icon(TextView tab) {
        // Takes the tab's top compound drawable (index 1 of left, top, right, bottom) and returns
        // the resource id its bitmap was decoded from, so icons can be compared by id.
        return shadowOf(((BitmapDrawable) tab.getCompoundDrawables()[1]).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void tabsSwapAndStartupAsksForLocation() throws Exception {
        MainActivity main = openMain();
        TextView order = main.findViewById(R.id.text_order);
        TextView person = main.findViewById(R.id.text_personr);
        int green = main.getResources().getColor(R.color.green);
        int black = main.getResources().getColor(R.color.textBlackMain);
        assertEquals(green, order.getCurrentTextColor());
        // Startup starts the location service, and the last permission request lists fine location
        // at index 1.
        assertEquals(LocationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(main).getLastRequestedPermission().requestedPermissions[1].equals(Manifest.permission.ACCESS_FINE_LOCATION));

        // Selecting the person tab swaps the colors and icons, shows the person page and hides the
        // task list.
        person.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(black, order.getCurrentTextColor());
        assertEquals(green, person.getCurrentTextColor());
        // Each tab's icon switches between its normal and grey drawable as the selection changes.
        assertEquals(R.drawable.ic_action_task_grey, icon(order));
        assertEquals(R.drawable.ic_action_me, icon(person));
        assertTrue(main.findViewById(R.id.person_reset_password).isShown());
        assertFalse(main.findViewById(R.id.nef_listview).isShown());

        order.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(green, order.getCurrentTextColor());
        assertEquals(R.drawable.ic_action_task, icon(order));
        assertEquals(R.drawable.ic_action_me_grey, icon(person));
        assertTrue(main.findViewById(R.id.nef_listview).isShown());
    }

    @Test
    public void backKeyHintLastsTwoSeconds() throws Exception {
        MainActivity main = openMain();
        // The first press returns false, yet the activity stays open and only the hint toast
        // shows.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        // After 2 s the next press is a first press again (a second press within 2 s ends the process).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        // Lets the second press's 2 second window run out, so nothing is pending when the test
        // ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void personTabOpensContacts() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.text_personr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.person_contacts).performClick();
        Intent intent = nextStarted();
        assertEquals(ContactsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started intents but does not launch them, so the contacts screen is
        // built from the recorded intent.
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        ViewGroup content = contacts.findViewById(android.R.id.content);
        // The contacts page's first content child is its title text.
        assertEquals("联系我们", ((TextView) content.getChildAt(0)).getText().toString());
    }

    private ResetPasswordActivity reset;

    /**
     * Fills the old, new and repeat fields and presses submit; each call overwrites the previous
     * values.
     */
    private void change(String old, String newPassword, String repeat) {
        ((EditText) reset.findViewById(R.id.reset_pwd)).setText(old);
        ((EditText) reset.findViewById(R.id.reset_npwd)).setText(newPassword);
        ((EditText) reset.findViewById(R.id.reset_repwd)).setText(repeat);
        reset.findViewById(R.id.reset_btn).performClick();
    }

    @Test
    public void passwordChangeChecksThenSendsToLogin() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.text_personr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.person_reset_password).performClick();
        reset = Robolectric.buildActivity(ResetPasswordActivity.class, nextStarted()).setup().get();

        // The checks run in this order, each one stopping the submit: an empty field, a new
        // password under 6 characters, a space (error set on the field), the same password as the
        // old one, and a repeat that does not match (error set on the layout).
        change("123456", "", "");
        assertEquals("请补全信息", toast());
        change("123456", "12345", "12345");
        assertEquals("密码长度最小为6位", toast());
        change("123456", "abc 123", "abc 123");
        assertEquals("不能输入空格", ((EditText) reset.findViewById(R.id.reset_npwd)).getError());
        change("123456", "123456", "123456");
        assertEquals("新密码不能与旧密码相同", toast());
        change("123456", "abcdef", "abcdeg");
        assertEquals("新密码不匹配，请重新输入。", ((TextInputLayout) reset.findViewById(R.id.lay_reset_repwd)).getError());
        // None of the refused inputs opened a screen.
        assertNull(nextStarted());

        // A valid change makes the backend store the new password for worker 0. Both the reset
        // screen and main close (main through Constans.instance), login opens, and the push alias
        // is deleted.
        change("123456", "abcdef", "abcdef");
        waitFor(() -> reset.isFinishing());
        assertEquals("abcdef", server.workers.get(0).password);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("JPushInterface").stream().anyMatch(l -> l.msg.contains("deleteAlias")));
    }

    @Test
    public void expiredSessionOpensLoginWithMessage() throws Exception {
        // With no login first, the cleared cookie store makes main's first request get the
        // session-gone reply, which shows the toast and opens login.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> toast() != null);
        assertEquals("登录已过期，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
