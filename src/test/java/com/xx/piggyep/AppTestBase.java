package com.xx.piggyep;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import android.view.View;

import com.xx.piggyep.activitys.MainActivity;
import com.xx.piggyep.backend.BackendServer;
import com.xx.piggyep.base.Constans;
import com.xx.piggyep.entity.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the backend stand-in on a free port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;
    /** The EventMessages posted while the test ran. */
    protected final List<EventMessage> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage event) {
        events.add(event);
    }

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0, "stubs/backend/data.json");
        Constans.BASEURL = "http://127.0.0.1:" + server.port();
        DbCookieStore.INSTANCE.removeAll();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        server.stop();
        EventBus.getDefault().unregister(this);
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Idles the main looper until the list holds the count of rows and its first row is laid out. */
    protected static void waitForRows(RecyclerView list, int count) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(0) != null);
    }

    /** The next activity that the app started, or null; permission requests are skipped. */
    protected static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected BackendServer.Order order(int id) {
        return server.orders.stream().filter(o -> o.id == id).findFirst().get();
    }

    /** The view with the id in the row at the position of a list. */
    protected static View inRow(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    protected static void clickInRow(RecyclerView list, int position, int id) {
        inRow(list, position, id).performClick();
    }

    /** Logs in and opens MainActivity with the first list filled. */
    protected MainActivity openMain() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView toTake = main.findViewById(R.id.nef_listview);
        waitForRows(toTake, 3);
        return main;
    }

    /** Logs in as the first worker of the data file, so later requests carry its session. */
    protected void login() throws Exception {
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/app/login");
        params.addParameter("moblie", "13800000001");
        params.addParameter("password", "123456");
        final boolean[] done = {false};
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) { }
            public void onError(Throwable ex, boolean isOnCallback) { }
            public void onCancelled(CancelledException cex) { }
            public void onFinished() { done[0] = true; }
        });
        waitFor(() -> done[0]);
    }
}
