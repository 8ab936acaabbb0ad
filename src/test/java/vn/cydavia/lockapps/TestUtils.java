/*
 * Test helpers for Robolectric that set up what a device would normally provide. They put
 * launchable apps into the shadow package manager and route a package-only bind Intent to a real
 * LockAppService's binder. They also clear LockView's process-wide instance, advance the main
 * looper, and drive PatternView and the PIN pad with synthetic touches and clicks.
 */
package vn.cydavia.lockapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.applockvn.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import vn.cydavia.lockapps.widgets.LockView;
import vn.cydavia.lockapps.widgets.PatternView;

/**
 * What the host does in these tests: installs apps, binds the lock service, draws and clicks.
 */
public class TestUtils {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a launchable app with this label. */
    static void installApp(String packageName, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = info;
        shadowOf(app().getPackageManager()).installPackage(pkg);
        // The ACTION_MAIN filter with CATEGORY_LAUNCHER is what makes the package show up in
        // launcher queries, not just as an installed package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Registers the real service's binder for the Intent that MainActivity binds with. */
    static LockAppService registerService() {
        // Clearing the static instance before the service is created keeps an instance from an
        // earlier test out of this one.
        resetLockView();
        LockAppService service = Robolectric.buildService(LockAppService.class).create().get();
        Intent bind = new Intent().setPackage(app().getPackageName());
        // Any bindService call whose Intent matches `bind` (only the package set) receives this
        // service's onBind binder under the LockAppService component.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app(), LockAppService.class), service.onBind(bind));
        return service;
    }

    /** LockView keeps one instance for the process; each test starts without it. */
    static void resetLockView() {
        try {
            Field current = LockView.class.getDeclaredField("current");
            current.setAccessible(true);
            // The receiver is null because the field is static.
            current.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle(long millis) {
        // Runs main-looper tasks that fall due within this much virtual time, advancing the clock
        // as it goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lays the view out at this size when no window did. */
    static void layout(View view, int width, int height) {
        // A view that already has a width keeps its real size, so the 300 x 300 fallback applies
        // only to unattached views.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
    }

    /** Draws through the cells, each given as row * 3 + column, with one finger. */
    static void draw(PatternView view, int... cells) {
        layout(view, 300, 300);
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        // The 3 x 3 grid is square and centred. At 300 x 300, size is 100 and left and top are 0,
        // so cell 5 (row 1, column 2) is touched at x 250, y 150.
        float left = (view.getWidth() - size * 3) / 2, top = (view.getHeight() - size * 3) / 2;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = left + size * (cells[i] % 3 + 0.5f), y = top + size * (cells[i] / 3 + 0.5f);
            // Event times rise by one per cell so the view sees them in order. The first touch is
            // DOWN and each later one is MOVE.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, x, y, 0));
            // UP lands on the last cell's point, so a single cell yields DOWN then UP.
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Clicks the PIN pad's digits under this root. */
    static void typePin(View root, String pin) {
        int[] ids = {R.id.img_number_0, R.id.img_number_1, R.id.img_number_2, R.id.img_number_3,
                R.id.img_number_4, R.id.img_number_5, R.id.img_number_6, R.id.img_number_7,
                R.id.img_number_8, R.id.img_number_9};
        for (char digit : pin.toCharArray()) {
            // Each character minus '0' indexes ids, so any non-digit character falls outside 0 to
            // 9 and throws ArrayIndexOutOfBoundsException.
            root.findViewById(ids[digit - '0']).performClick();
        }
    }
}
