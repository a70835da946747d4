// Stand-in for the Titanium runtime's org.appcelerator.kroll.common.Log, which no registry serves:
// only the members this project calls, written to android.util.Log.
package org.appcelerator.kroll.common;

public class Log {
    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable t) {
        return android.util.Log.e(tag, msg, t);
    }
}
