// Stand-in for the AndroidUtilCode log helper: only androidx builds of AndroidUtilCode are
// served, which this support-library app can't mix. Writes one error line tagged with the
// calling class.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void e(Object... contents) {
        StringBuilder msg = new StringBuilder();
        if (contents == null) {
            msg.append("null");
        } else {
            for (int i = 0; i < contents.length; i++) {
                if (i > 0) msg.append(' ');
                msg.append(String.valueOf(contents[i]));
            }
        }
        Log.e(callerTag(), msg.toString());
    }

    private static String callerTag() {
        for (StackTraceElement el : new Throwable().getStackTrace()) {
            String cls = el.getClassName();
            if (!cls.equals(LogUtils.class.getName())) {
                String simple = cls.substring(cls.lastIndexOf('.') + 1);
                int inner = simple.indexOf('$');
                return inner > 0 ? simple.substring(0, inner) : simple;
            }
        }
        return "LogUtils";
    }
}
