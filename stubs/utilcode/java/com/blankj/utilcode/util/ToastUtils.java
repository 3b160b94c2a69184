// Stand-in for the AndroidUtilCode toast helper: only androidx builds of AndroidUtilCode are
// served, which this support-library app can't mix. Shows a short Toast on the main thread with
// the context kept by Utils.init.
package com.blankj.utilcode.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        final Application app = Utils.app();
        final CharSequence shown = text == null ? "null" : text;
        if (app == null) {
            Log.w("ToastUtils", "Utils.init was not called; toast not shown: " + shown);
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, shown, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
