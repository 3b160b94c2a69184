/*
 * Drives the app as a launcher would. It starts the manifest's launch activity, then keeps idling
 * the main looper and building each activity the current screen starts, until no new screen
 * appears for 8 seconds. Finally it walks the last screen's view tree and prints its class, every
 * visible text and hint, and the latest toast.
 */
package com.xx.piggyep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The app's start (README): runs the app in its host, Robolectric, from the manifest's launcher
 * against the running backend stand-in, follows the screens it opens and prints the last one with
 * the text it shows. Not a test: Surefire runs it only when asked with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.xx.piggyep");
        Activity screen = null;
        // The loop ends only after 8000 ms pass without a new screen, and each new screen restarts
        // that window, so slow network replies still get time to open the next screen.
        long quietUntil = System.currentTimeMillis() + 8000;
        while (intent != null || System.currentTimeMillis() < quietUntil) {
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // setup runs create, start and resume and makes the window visible, so its view
                // tree can be read at the end.
                screen = Robolectric.buildActivity(type, intent).setup().get();
                quietUntil = System.currentTimeMillis() + 8000;
            }
            Thread.sleep(50);
            // Runs posted main-thread work and moves the looper clock on by 100 ms, so that
            // delayed posts come due; the sleep before it gives network threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            intent = shadowOf(screen).getNextStartedActivity();
        }
        StringBuilder shown = new StringBuilder();
        texts(screen.getWindow().getDecorView(), shown);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Shows:" + shown);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the tree depth-first. A hidden view returns before its children are visited, so its
     * whole subtree is left out. A TextInputLayout contributes its hint, and empty texts are
     * skipped.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof TextInputLayout ? ((TextInputLayout) view).getHint() : null;
        if (text != null && text.length() > 0) {
            out.append(" [").append(text).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
