package vn.cydavia.lockapps.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import com.applockvn.R;

import vn.cydavia.lockapps.widgets.CustomToast;
import vn.cydavia.lockapps.widgets.PinUtils;

public class LockAppUtils {
    /**
     * The packages picked during setup, each followed by a comma.
     */
    public static String APP_LOCK = "";

    /**
     * True once a password is stored: the saved pattern in pattern mode, else the PIN.
     */
    public static boolean isSettingPass(Context context) {
        ShareUtils shareUtils = new ShareUtils(context);
        if (shareUtils.isTurnOnPattern()) {
            return shareUtils.getPatternSave() != null;
        }
        return PinUtils.checkSetPin(context);
    }

    /**
     * Whether this app has usage access, which the lock service needs to see the app in front.
     */
    public static boolean checkEnableUseAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void doHomeAction(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void addAppOpened(Context context, String packageName) {
        new ShareUtils(context).addAppOpened(packageName);
    }

    /**
     * Tells which app was just unlocked, by its label.
     */
    public static void toastMessageLockApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        CharSequence label = packageName;
        try {
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // the package name stands in for a label
        }
        CustomToast.showToast(context, context.getString(R.string.msg_app_unlocked, label));
    }
}
