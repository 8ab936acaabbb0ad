/*
 * One Robolectric test of the first launch on a 360x640 dp xxhdpi screen. MainActivity stores a
 * pattern size in pixels, starts SetProtectAppActivity and finishes. It also starts the app's own
 * service, whose screen-off receiver shows that the service actually ran.
 */
package vn.cydavia.lockapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import vn.cydavia.lockapps.utils.ShareUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void firstLaunchSizesPatternStartsServiceAndOpensSetup() {
        Application app = RuntimeEnvironment.getApplication();
        // Settings open as on a target of Android 7 or later, which refuses world-readable files.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        // The service has to be registered before MainActivity starts it.
        TestUtils.registerService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs work that MainActivity posted before the checks read its
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        // 864 px is 0.8 × 1080 px, the width that 360 dp gives at xxhdpi's factor of 3.
        assertEquals(864, new ShareUtils(app).getPatternSize());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetProtectAppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The started service intent carries this app's own package name.
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedService().getPackage());
        // start() reached the service: it now listens for the screen going off.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }
}
