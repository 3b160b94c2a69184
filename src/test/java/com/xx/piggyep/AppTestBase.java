package com.xx.piggyep;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xx.piggyep.backend.BackendServer;
import com.xx.piggyep.base.Constans;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import java.util.concurrent.Callable;

/**
 * Starts the backend stand-in on a free port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0, "stubs/backend/data.json");
        Constans.BASEURL = "http://127.0.0.1:" + server.port();
        DbCookieStore.INSTANCE.removeAll();
    }

    @After
    public void stopServer() {
        server.stop();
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
