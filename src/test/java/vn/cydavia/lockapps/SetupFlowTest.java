/*
 * Robolectric tests of the first-run setup chain: pick apps, set a PIN, answer a secret question,
 * then the success screen. Each test builds one screen, drives its widgets and checks the stored
 * settings and the next activity started. The static LockAppUtils.APP_LOCK carries the picked apps
 * between screens, so it is cleared after every test. Usage access is set through the shadow
 * AppOpsManager to choose which branch the question screen takes.
 */
package vn.cydavia.lockapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.cydavia.lockapps.TestUtils.app;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.applockvn.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import vn.cydavia.lockapps.utils.AppListElement;
import vn.cydavia.lockapps.utils.LockAppUtils;
import vn.cydavia.lockapps.utils.ShareUtils;

@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {
    private final ShareUtils shareUtils = new ShareUtils(app());

    @After
    public void clearPickedApps() {
        // APP_LOCK is static and outlives a test, so leaving it set would leak picked apps into
        // the next test.
        LockAppUtils.APP_LOCK = "";
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when the activity started nothing, so tests can assert that no screen
        // opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void pickAppsShowsCountAndGoesOnToPassword() {
        TestUtils.installApp("com.example.zeta", "Zeta");
        TestUtils.installApp("com.example.alpha", "Alpha");
        TestUtils.installApp("com.example.mid", "Mid");
        SetProtectAppActivity activity = Robolectric.buildActivity(SetProtectAppActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.listView);
        Button button = (Button) activity.findViewById(R.id.btn_prorect);
        assertEquals(3, grid.getAdapter().getCount());
        // Alpha is first although Zeta was installed first, so the grid order is not install
        // order.
        assertEquals("com.example.alpha", ((AppListElement) grid.getAdapter().getItem(0)).packageName);
        assertEquals("Protect 0 apps", button.getText().toString());

        // Clicks pick alpha (0) and zeta (2), then turn mid (1) on and off again, leaving two
        // apps, both stored as protected.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 0);
        grid.performItemClick(null, 1, 0);
        grid.performItemClick(null, 1, 0);
        assertEquals("Protect 2 apps", button.getText().toString());
        assertTrue(shareUtils.isTurnOnApp("com.example.alpha"));
        assertFalse(shareUtils.isTurnOnApp("com.example.mid"));

        button.performClick();
        // APP_LOCK lists the picked packages in grid order, each followed by a comma.
        assertEquals("com.example.alpha,com.example.zeta,", LockAppUtils.APP_LOCK);
        assertEquals(SetPatternLockActivity.class.getName(), next(activity));
    }

    @Test
    public void pinTypedTwiceIsStored() {
        SetPatternLockActivity activity = Robolectric.buildActivity(SetPatternLockActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Switching to PIN mode shows the PIN pad; continue stays hidden until four digits are
        // typed.
        activity.findViewById(R.id.btn_change_type_pin).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_pin).getVisibility());
        TestUtils.typePin(root, "123");
        assertEquals(View.GONE, activity.findViewById(R.id.btn_continue).getVisibility());
        TestUtils.typePin(root, "4");
        activity.findViewById(R.id.btn_continue).performClick();
        TestUtils.typePin(root, "123");
        // After three of the four confirming digits nothing is stored; the fourth saves the PIN,
        // turns the pattern off and marks the password as set.
        assertNull(shareUtils.getPinCode());
        TestUtils.typePin(root, "4");
        assertEquals("1234", shareUtils.getPinCode());
        assertFalse(shareUtils.isTurnOnPattern());
        assertTrue(LockAppUtils.isSettingPass(app()));
        assertEquals(SetSecretQuestionActivity.class.getName(), next(activity));
    }

    private void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // Sets the usage-stats app-op for this app's uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), mode);
    }

    @Test
    public void questionWithUsageAccessIsStored() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        SetSecretQuestionActivity activity = Robolectric.buildActivity(SetSecretQuestionActivity.class).setup().get();
        Button button = (Button) activity.findViewById(R.id.btn_continue);
        // Continue stays disabled until the answer has a non-blank character; a blank answer
        // disables it again.
        assertFalse(button.isEnabled());
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(2);
        ((EditText) activity.findViewById(R.id.edt_answer)).setText("  Blue  ");
        ((EditText) activity.findViewById(R.id.edt_answer)).setText("   ");
        assertFalse(button.isEnabled());
        ((EditText) activity.findViewById(R.id.edt_answer)).setText("  Blue  ");
        button.performClick();
        // The chosen index and the trimmed answer are stored, and the success screen opens with
        // message 1.
        assertEquals(2, shareUtils.getIndexSecretQuestion());
        assertEquals("Blue", shareUtils.getAnswerSecretQuestion());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingSuccesPasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(SettingSuccesPasswordActivity.ARG_MESSAGE_SUCCESS, 0));
    }

    @Test
    public void questionWithoutUsageAccessAsksForItThenUnlocksPickedApps() {
        // Without usage access, continue opens the usage-access settings screen and shows a toast
        // asking for it.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        shareUtils.setTurnOnApp("com.example.alpha");
        LockAppUtils.APP_LOCK = "com.example.alpha,";
        ActivityController<SetSecretQuestionActivity> controller =
                Robolectric.buildActivity(SetSecretQuestionActivity.class).setup();
        SetSecretQuestionActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.edt_answer)).setText("Blue");
        activity.findViewById(R.id.btn_continue).performClick();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("Turn on usage access for App Lock", ShadowToast.getTextOfLatestToast());

        // A pause and resume stands for coming back from settings. It clears the picked app's
        // protection and APP_LOCK, sets the confirm flag and opens the list.
        controller.pause().resume();
        assertFalse(shareUtils.isTurnOnApp("com.example.alpha"));
        assertEquals("", LockAppUtils.APP_LOCK);
        assertTrue(shareUtils.isShowConfirm());
        assertEquals(ListAppProtectActivity.class.getName(), next(activity));
    }

    @Test
    public void successAfterSetupOpensListAfterChangeCloses() {
        SettingSuccesPasswordActivity setup = Robolectric.buildActivity(SettingSuccesPasswordActivity.class).setup().get();
        // With no extra, the screen shows the setup message; after 1.5 s it sets the confirm flag,
        // opens the list and finishes.
        assertEquals("Your password is set", ((TextView) setup.findViewById(R.id.message_success)).getText().toString());
        TestUtils.idle(1500);
        assertTrue(shareUtils.isShowConfirm());
        assertEquals(ListAppProtectActivity.class.getName(), next(setup));
        assertTrue(setup.isFinishing());

        // With message 2 for a password change, complete only finishes the screen and starts
        // nothing.
        Intent change = new Intent(app(), SettingSuccesPasswordActivity.class).putExtra("arg_message_success", 2);
        SettingSuccesPasswordActivity changed = Robolectric.buildActivity(SettingSuccesPasswordActivity.class, change).setup().get();
        changed.findViewById(R.id.btn_complete).performClick();
        assertTrue(changed.isFinishing());
        assertNull(next(changed));
    }
}
