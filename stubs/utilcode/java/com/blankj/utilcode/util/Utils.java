// Stand-in for the AndroidUtilCode Utils class: only androidx builds of AndroidUtilCode are
// served, which this support-library app can't mix. Keeps the Application that the app's
// Application class hands over, so ToastUtils has a context.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    static Application app() {
        return app;
    }
}
