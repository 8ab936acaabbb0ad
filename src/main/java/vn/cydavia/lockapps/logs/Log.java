package vn.cydavia.lockapps.logs;

/**
 * Debug log of the app, written to Android's log under one tag.
 */
public class Log {
    private static final String TAG = "LockApp";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
