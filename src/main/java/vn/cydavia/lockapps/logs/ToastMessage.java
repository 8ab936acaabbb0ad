/*
 * Shows a short toast with the given text from a single static call.
 */
package vn.cydavia.lockapps.logs;

import android.content.Context;

public class ToastMessage {
    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}
