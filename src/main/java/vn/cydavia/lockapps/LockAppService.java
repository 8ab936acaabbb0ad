/*
 * Polls the usage-event log every half second for the app most recently moved to the front, and
 * shows or hides LockView over it. Nothing runs until a bound client calls start(), which
 * registers a screen on/off receiver and begins the loop on the service's handler. The fields
 * currentPackageName, lastCheckTime and isCheckAgain carry state from one poll to the next. The
 * receiver's screen events and ShareUtils' lock type decide when the list of opened apps is
 * cleared, so protected apps need unlocking again.
 */
package vn.cydavia.lockapps;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.util.Arrays;

import vn.cydavia.lockapps.utils.ShareUtils;
import vn.cydavia.lockapps.utils.TypeLock;
import vn.cydavia.lockapps.widgets.LockView;

/**
 * Watches which app is in front and covers a protected one with the lock screen until it is
 * opened. Opened apps lock again as ShareUtils.getTypeOpen() says.
 */
public class LockAppService extends Service {
    /**
     * Half a second between two reads of the usage events.
     */
    private static final long CHECK_DELAY = 500;
    /**
     * 3 * 60 * 1000 = 180000 ms, the wait after screen off in the three-minute lock mode.
     */
    private static final long RELOCK_DELAY = 3 * 60 * 1000;

    /**
     * Runs the poll, the relock and the start calls on the thread that created the service, so the
     * fields need no locking.
     */
    private final Handler mHandler = new Handler();
    private ShareUtils shareUtils;
    private boolean isStarted = false;
    /**
     * The newest app moved to the front, and the time up to which events were read.
     */
    private String currentPackageName;
    private long lastCheckTime;
    /**
     * Set when the screen comes back on, so the app in front is checked again.
     */
    private boolean isCheckAgain = false;

    /**
     * Calls from a binding client are posted to the handler, so startLock runs on the same thread
     * as the poll.
     */
    private final ILockAppService.Stub mBinder = new ILockAppService.Stub() {
        @Override
        public void start() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startLock();
                }
            });
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        shareUtils = new ShareUtils(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void startLock() {
        // A second start() must not register the receiver twice or begin a second poll loop.
        if (isStarted) {
            return;
        }
        isStarted = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mScreenReceiver, filter);
        // The first read goes one minute into the past, so an app already in front is found.
        lastCheckTime = System.currentTimeMillis() - 60 * 1000;
        mHandler.post(checkRunnable);
    }

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            // The loop posts itself again after each check and stops only when onDestroy removes
            // the handler's callbacks.
            mHandler.postDelayed(this, CHECK_DELAY);
        }
    };

    private void checkForegroundApp() {
        long now = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = usageStatsManager.queryEvents(lastCheckTime, now);
        // The next read starts where this one ended, so no event is read twice.
        lastCheckTime = now;
        String packageName = currentPackageName;
        UsageEvents.Event event = new UsageEvents.Event();
        // The last foreground move wins: with current "a" and events moving "b" then "c" to the
        // front, packageName ends as "c" and onAppInFront("a", "c") follows.
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        // With no new events the app stays the same and nothing happens, unless the screen came
        // back on since the last check.
        if (packageName != null && (isCheckAgain || !packageName.equals(currentPackageName))) {
            String previous = currentPackageName;
            currentPackageName = packageName;
            isCheckAgain = false;
            onAppInFront(previous, packageName);
        }
    }

    private void onAppInFront(String previous, String packageName) {
        // Lock every time: an app that leaves the front must be unlocked again.
        if (previous != null && !previous.equals(packageName)
                && shareUtils.getTypeOpen() == TypeLock.LOCK_EVERY_TIME) {
            // Clears the opened list as soon as the front app changes, so returning to a protected
            // app asks again.
            shareUtils.resetAppOpened();
        }
        LockView lockView = LockView.getInstance(this);
        // The lock shows only when confirmation is on, this package is protected and it is not yet
        // opened; any other front app, including a non-protected one, hides the lock.
        if (shareUtils.isShowConfirm() && shareUtils.isTurnOnApp(packageName)
                && !isAppOpened(packageName)) {
            lockView.showView(packageName);
        } else {
            lockView.hideView();
        }
    }

    /**
     * With open all apps, any unlock opens every protected app.
     */
    private boolean isAppOpened(String packageName) {
        String listAppOpened = shareUtils.getListAppOpened();
        if (shareUtils.isOpenAllApp()) {
            // Any opened entry counts for every app; an empty list means none is opened.
            return !listAppOpened.isEmpty();
        }
        // The opened list is read as comma-separated package names, and only an exact name
        // matches.
        return Arrays.asList(listAppOpened.split(",")).contains(packageName);
    }

    private final Runnable relockRunnable = new Runnable() {
        @Override
        public void run() {
            shareUtils.resetAppOpened();
        }
    };

    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // This mode clears the opened list at once when the screen goes off.
                if (shareUtils.getTypeOpen() == TypeLock.LOCK_WHEN_SCREEN_OFF) {
                    shareUtils.resetAppOpened();
                } else if (shareUtils.getTypeOpen() == TypeLock.LOCK_THREE_MINUTE_WHEN_SCREEN_OFF) {
                    // Here the opened list is cleared only if the screen stays off for the full
                    // three minutes.
                    mHandler.postDelayed(relockRunnable, RELOCK_DELAY);
                }
            } else {
                // Screen on cancels a pending three-minute relock and makes the next poll check
                // the front app even if it has not changed.
                mHandler.removeCallbacks(relockRunnable);
                isCheckAgain = true;
            }
        }
    };

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        // The receiver is only registered once startLock has run, so it is unregistered only in
        // that case.
        if (isStarted) {
            unregisterReceiver(mScreenReceiver);
        }
        // Hides the lock so it does not stay over an app after the service stops.
        LockView.getInstance(this).hideView();
        super.onDestroy();
    }
}
