/*
 * Robolectric tests of the overlay that the lock service puts over protected apps. setUp installs
 * three apps, stores PIN 2580, protects Mail and Photos, registers the service and starts it
 * through MainActivity. inFront fakes a foreground event through the shadow UsageStatsManager,
 * then lets queued work run so the service can react. Each test reads the overlay through LockView
 * and checks when it appears and how a PIN, a pattern, Back or the forgot-password path closes it.
 * Other tests check how each lock-timing setting reacts to screen off and on broadcasts.
 */
package vn.cydavia.lockapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.cydavia.lockapps.TestUtils.app;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.applockvn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vn.cydavia.lockapps.utils.ShareUtils;
import vn.cydavia.lockapps.utils.TypeLock;
import vn.cydavia.lockapps.widgets.FunctionView;
import vn.cydavia.lockapps.widgets.LockView;
import vn.cydavia.lockapps.widgets.PatternView;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * GAME is never protected, so it serves as the app to switch to when leaving a protected one.
     */
    private static final String MAIL = "com.example.mail", PHOTOS = "com.example.photos",
            GAME = "com.example.game";
    private final ShareUtils shareUtils = new ShareUtils(app());
    private LockAppService service;

    /** Setup done with a PIN and two protected apps; MainActivity starts the service. */
    @Before
    public void setUp() {
        TestUtils.installApp(MAIL, "Mail");
        TestUtils.installApp(PHOTOS, "Photos");
        TestUtils.installApp(GAME, "Game");
        // With pattern off, the overlay shows its PIN pad, which the PIN-typing tests rely on.
        shareUtils.setTurnOnPattern(false);
        shareUtils.setPinCode("2580");
        shareUtils.setTurnOnApp(MAIL);
        shareUtils.setTurnOnApp(PHOTOS);
        // With this flag on, MainActivity starts ConfirmPatternLockActivity, which the last test
        // picks up as the next started activity.
        shareUtils.setIsShowConfirm(true);
        service = TestUtils.registerService();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Running 100 ms of queued work lets the service finish starting before the first event is
        // fed in.
        TestUtils.idle(100);
    }

    private void inFront(String packageName) throws InterruptedException {
        UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // The event is stamped with the current time; the tests take 600 ms of idle time after it
        // as enough for the service to notice the new app in front.
        shadowOf(usm).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(5);
        TestUtils.idle(600);
    }

    private LockView lockView() {
        // Every helper reaches the overlay through getInstance(service), the same object the
        // service shows and hides.
        return LockView.getInstance(service);
    }

    private boolean shown() {
        return lockView().getCurrentState() == LockView.STATE_SHOW;
    }

    private void screen(String action) {
        // The broadcast is sent straight from the app; the 10 ms idle lets the service's receiver
        // handle it before the next step.
        app().sendBroadcast(new Intent(action));
        TestUtils.idle(10);
    }

    @Test
    public void protectedAppIsCoveredUntilTheRightPin() throws Exception {
        // An unprotected app in front leaves the overlay hidden, and a protected one brings it up
        // attached to a window.
        inFront(GAME);
        assertFalse(shown());
        inFront(MAIL);
        assertTrue(shown());
        FunctionView view = lockView().getFunctionView();
        assertTrue(view.isAttachedToWindow());
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_pin).getVisibility());

        // A wrong PIN keeps the overlay up. The right one hides it, appends Mail to the opened
        // list with a leading comma, and shows a custom toast naming the app.
        TestUtils.typePin(view, "2581");
        assertTrue(shown());
        TestUtils.typePin(view, "2580");
        assertFalse(shown());
        assertEquals("," + MAIL, shareUtils.getListAppOpened());
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("Mail unlocked", ((TextView) toast.findViewById(R.id.toast_msg)).getText().toString());
        // No lock type was set here, so leaving for Game and coming back does not lock Mail again.
        inFront(GAME);
        inFront(MAIL);
        assertFalse(shown());
    }

    @Test
    public void patternUnlocksAndEveryThirdWrongTryShowsAnAd() throws Exception {
        // Drawing the same pattern twice in the setup screen switches the lock to that pattern, so
        // the overlay then shows a PatternView.
        SetPatternLockActivity setting = Robolectric.buildActivity(SetPatternLockActivity.class).setup().get();
        PatternView setView = (PatternView) setting.findViewById(R.id.patternView);
        TestUtils.draw(setView, 0, 3, 6, 7);
        TestUtils.draw(setView, 0, 3, 6, 7);
        inFront(PHOTOS);
        PatternView view = (PatternView) lockView().getFunctionView().findViewById(R.id.patternView);
        // Three wrong tries in a row. After the first two no toast has appeared; the third brings
        // the ad toast, and the overlay stays up.
        TestUtils.draw(view, 0, 3);
        TestUtils.draw(view, 0, 3, 6, 8);
        assertNull(ShadowToast.getTextOfLatestToast());
        TestUtils.draw(view, 0, 3, 6);
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        assertTrue(shown());
        // The pattern stored above hides the overlay.
        TestUtils.draw(view, 0, 3, 6, 7);
        assertFalse(shown());
    }

    @Test
    public void backGoesHome() throws Exception {
        inFront(MAIL);
        // A window that takes no focus gets no keys, Back among them.
        assertEquals(0, ((WindowManager.LayoutParams) lockView().getFunctionView().getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // onKey is called directly with a Back press; it hides the overlay and starts the home
        // screen.
        lockView().onKey(lockView().getFunctionView(), KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(shown());
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Shows the overlay for the app, then types the right PIN to dismiss it.
     */
    private void unlock(String packageName) throws Exception {
        inFront(packageName);
        TestUtils.typePin(lockView().getFunctionView(), "2580");
    }

    @Test
    public void locksAgainWhenTheScreenGoesOff() throws Exception {
        // Under the default lock type, a screen off and on locks Mail again while it stays in
        // front.
        unlock(MAIL);
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        TestUtils.idle(600);
        assertTrue(shown());
    }

    @Test
    public void locksAgainThreeMinutesAfterTheScreenGoesOff() throws Exception {
        // Under the three-minute rule, one minute with the screen off does not lock again, but
        // three minutes off does.
        shareUtils.setTypeLock(TypeLock.LOCK_THREE_MINUTE_WHEN_SCREEN_OFF);
        unlock(MAIL);
        screen(Intent.ACTION_SCREEN_OFF);
        TestUtils.idle(60 * 1000);
        screen(Intent.ACTION_SCREEN_ON);
        TestUtils.idle(600);
        assertFalse(shown());
        screen(Intent.ACTION_SCREEN_OFF);
        TestUtils.idle(3 * 60 * 1000);
        screen(Intent.ACTION_SCREEN_ON);
        TestUtils.idle(600);
        assertTrue(shown());
    }

    @Test
    public void locksEveryTimeTheAppIsLeft() throws Exception {
        // Under lock-every-time, a screen off and on does not lock again, but leaving for Game and
        // coming back does.
        shareUtils.setTypeLock(TypeLock.LOCK_EVERY_TIME);
        unlock(MAIL);
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        TestUtils.idle(600);
        assertFalse(shown());
        inFront(GAME);
        inFront(MAIL);
        assertTrue(shown());
    }

    @Test
    public void openAllAppsLetsOneUnlockOpenEveryProtectedApp() throws Exception {
        // With open-all on, one unlock also opens Photos, but a screen off and on locks again.
        shareUtils.setOpenAllApp(true);
        unlock(MAIL);
        inFront(PHOTOS);
        assertFalse(shown());
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        TestUtils.idle(600);
        assertTrue(shown());
    }

    @Test
    public void nothingLocksWhileThePasswordIsChanged() throws Exception {
        // While the password-change screen exists, bringing Mail to the front shows no overlay.
        Robolectric.buildActivity(ChangeLockPassActivity.class).setup();
        inFront(MAIL);
        assertFalse(shown());
    }

    @Test
    public void lockScreenShowsInvisiblePatternGuideAndBackground() throws Exception {
        // These settings combine on one overlay: a visible guide, the pattern layout sized to the
        // stored pattern size, and the theme 1 background.
        shareUtils.setTurnOnPattern(true);
        shareUtils.setInvisiblePattern(true);
        shareUtils.setOpenGuide(true);
        shareUtils.setBackgroundTheme(1);
        inFront(MAIL);
        FunctionView view = lockView().getFunctionView();
        TextView guide = (TextView) view.findViewById(R.id.txt_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals("Draw your pattern to unlock", guide.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_pattern).getVisibility());
        assertEquals(shareUtils.getPatternSize(), view.findViewById(R.id.patternView).getLayoutParams().width);
        // Pixel (0, 0) of the background bitmap must equal the fixed ARGB value this test expects
        // for theme 1.
        assertEquals(0xFF1B5E20, ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void forgotPasswordWithTheRightAnswerOpensPasswordChange() throws Exception {
        // The stored question is at index 1 and the answer is Blue; the overlay must show the same
        // entry from the secret_question array.
        shareUtils.setIndexSecretQuestion(1);
        shareUtils.setAnswerSecretQuestion("Blue");
        inFront(MAIL);
        FunctionView view = lockView().getFunctionView();
        view.findViewById(R.id.btn_forgot_password).performClick();
        assertEquals(app().getResources().getStringArray(R.array.secret_question)[1],
                ((TextView) view.findViewById(R.id.txt_question)).getText().toString());
        ((EditText) view.findViewById(R.id.edt_answer)).setText("Red");
        view.findViewById(R.id.btn_confirm_answer).performClick();
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        assertTrue(shown());

        ((EditText) view.findViewById(R.id.edt_answer)).setText(" Blue ");
        view.findViewById(R.id.btn_confirm_answer).performClick();
        assertFalse(shown());
        // The password-change screen opens with arg_from_lock_view set; Back there goes to the
        // home screen.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ChangeLockPassActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("arg_from_lock_view", false));
        ChangeLockPassActivity change = Robolectric.buildActivity(ChangeLockPassActivity.class, intent).setup().get();
        change.onBackPressed();
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void confirmOpensTheListOnlyWithTheRightPin() {
        // This is the activity MainActivity started during setUp.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ConfirmPatternLockActivity.class.getName(), intent.getComponent().getClassName());
        ConfirmPatternLockActivity activity = Robolectric.buildActivity(ConfirmPatternLockActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // A wrong PIN starts nothing; the right one opens the protected-app list and finishes the
        // confirm screen.
        TestUtils.typePin(root, "1111");
        assertNull(shadowOf(activity).getNextStartedActivity());
        TestUtils.typePin(root, "2580");
        assertEquals(ListAppProtectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
