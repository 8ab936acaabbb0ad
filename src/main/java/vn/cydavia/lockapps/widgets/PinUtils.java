/*
 * Reports whether a PIN is stored: true only when the saved PIN is neither null nor an empty
 * string.
 */
package vn.cydavia.lockapps.widgets;

import android.content.Context;

import vn.cydavia.lockapps.logs.Log;
import vn.cydavia.lockapps.utils.ShareUtils;

public class PinUtils {
    public static boolean checkSetPin(Context context) {
        ShareUtils shareUtils = new ShareUtils(context);
        Log.d("pin code: " + shareUtils.getPinCode());
        return shareUtils.getPinCode() != null && !shareUtils.getPinCode().equals("");
    }
}
