package com.xx.piggyep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xx.piggyep.activitys.FroundActivity;
import com.xx.piggyep.activitys.LoginActivity;
import com.xx.piggyep.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SmokeTest extends AppTestBase {
    @Test
    public void launch() throws Exception {
        FroundActivity a = Robolectric.buildActivity(FroundActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void main() throws Exception {
        login();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rv = a.findViewById(R.id.nef_listview);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        System.out.println("rows " + rv.getAdapter().getItemCount());
    }
}
