/*
 * Robolectric tests of the settings screens and the daily ad gate. Each screen is built after the
 * stored values are set, because it reads them when created. The tests check the labels it shows,
 * which clicks write back to the stored settings, and which screen each row opens. The last test
 * checks that AdsShareUtils allows ads until today's date has been stored.
 */
package vn.cydavia.lockapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.cydavia.lockapps.TestUtils.app;

import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.applockvn.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vn.cydavia.lockapps.ads.AdsShareUtils;
import vn.cydavia.lockapps.utils.ShareUtils;
import vn.cydavia.lockapps.utils.TypeLock;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final ShareUtils shareUtils = new ShareUtils(app());

    /**
     * Reads the text of a TextView found by id on the given activity.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowStoredValuesAndToggleInvisiblePattern() {
        shareUtils.setTypeLock(TypeLock.LOCK_EVERY_TIME);
        shareUtils.setTurnOnPattern(false);
        SettingLockAppActivity activity = Robolectric.buildActivity(SettingLockAppActivity.class).setup().get();
        // With lock-every-time and PIN stored, the labels follow, and the invisible-pattern row is
        // hidden because there is no pattern.
        assertEquals("Every time the app is left", text(activity, R.id.type_lock));
        assertEquals("PIN code", text(activity, R.id.type_password));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_invisible_pattern).getVisibility());

        shareUtils.setTypeLock(TypeLock.LOCK_THREE_MINUTE_WHEN_SCREEN_OFF);
        shareUtils.setTurnOnPattern(true);
        // The screen is rebuilt because it reads the stored values only when created.
        activity = Robolectric.buildActivity(SettingLockAppActivity.class).setup().get();
        assertEquals("Three minutes after the screen goes off", text(activity, R.id.type_lock));
        assertEquals("Pattern", text(activity, R.id.type_password));
        // Clicking the row and clicking its checkbox both flip the same stored flag, and the
        // checkbox follows it.
        activity.findViewById(R.id.layout_invisible_pattern).performClick();
        assertTrue(shareUtils.isInvisiblePattern());
        assertTrue(((CheckBox) activity.findViewById(R.id.chk_invisible_pattern)).isChecked());
        activity.findViewById(R.id.chk_invisible_pattern).performClick();
        assertFalse(shareUtils.isInvisiblePattern());

        // Rows and their target screens are paired by index, so the two arrays must stay in the
        // same order.
        int[] rows = {R.id.layout_advance_setting, R.id.layout_change_password,
                R.id.layout_change_secret_question, R.id.layout_change_theme};
        Class<?>[] screens = {SettingLockAppAdvanceActivity.class, ChangeLockPassActivity.class,
                ChangeSecretQuestion.class, SetThemeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void advancedSettingsStoreLockTimingOpenAllAndGuide() {
        SettingLockAppAdvanceActivity activity = Robolectric.buildActivity(SettingLockAppAdvanceActivity.class).setup().get();
        // With no lock type stored, the screen-off option starts out checked.
        assertTrue(((CompoundButton) activity.findViewById(R.id.rd_lock_when_screen_off)).isChecked());
        // Picking lock-every-time stores it, unchecks the screen-off option and hides the
        // layout_advance section.
        activity.findViewById(R.id.layout_type_lock_every_time).performClick();
        assertEquals(TypeLock.LOCK_EVERY_TIME, shareUtils.getTypeOpen());
        assertFalse(((CompoundButton) activity.findViewById(R.id.rd_lock_when_screen_off)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_advance).getVisibility());

        // Picking the three-minute option stores it and shows layout_advance again.
        activity.findViewById(R.id.rd_lock_when_screen_off_3_minutes).performClick();
        assertEquals(TypeLock.LOCK_THREE_MINUTE_WHEN_SCREEN_OFF, shareUtils.getTypeOpen());
        assertFalse(((CompoundButton) activity.findViewById(R.id.rd_lock_every_time)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_advance).getVisibility());

        // Open-all flips on a row click; for the guide, a checkbox click turns it on and a row
        // click turns it off.
        activity.findViewById(R.id.layout_open_all_app).performClick();
        assertTrue(shareUtils.isOpenAllApp());
        assertTrue(((CheckBox) activity.findViewById(R.id.chk_open_all_apps)).isChecked());
        activity.findViewById(R.id.chk_show_hint).performClick();
        assertTrue(shareUtils.isOpenGuide());
        activity.findViewById(R.id.layout_show_guide).performClick();
        assertFalse(shareUtils.isOpenGuide());
    }

    @Test
    public void changeSecretQuestionStoresTheTrimmedAnswerAndBackKeepsTheOld() {
        // The stored question is at index 0 with the answer Rice, so an unchanged answer can be
        // detected.
        shareUtils.setIndexSecretQuestion(0);
        shareUtils.setAnswerSecretQuestion("Rice");
        ChangeSecretQuestion activity = Robolectric.buildActivity(ChangeSecretQuestion.class).setup().get();
        EditText answer = (EditText) activity.findViewById(R.id.edt_answer);
        // Complete stays disabled while the answer is empty or only spaces.
        assertFalse(activity.findViewById(R.id.btn_complete).isEnabled());
        answer.setText(" ");
        assertFalse(activity.findViewById(R.id.btn_complete).isEnabled());
        answer.setText(" Paris ");
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(3);
        // Back without completing shows a toast and keeps the old answer.
        activity.onBackPressed();
        assertEquals("Secret question not changed", ShadowToast.getTextOfLatestToast());
        assertEquals("Rice", shareUtils.getAnswerSecretQuestion());

        activity = Robolectric.buildActivity(ChangeSecretQuestion.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_answer)).setText(" Paris ");
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(3);
        // Completing stores index 3 and the trimmed answer, shows a toast and finishes the screen.
        activity.findViewById(R.id.btn_complete).performClick();
        assertEquals(3, shareUtils.getIndexSecretQuestion());
        assertEquals("Paris", shareUtils.getAnswerSecretQuestion());
        assertEquals("Secret question changed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsShowOncePerDay() {
        // Opened as on a target of Android 7 or later, which refuses world-readable files.
        app().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        AdsShareUtils ads = new AdsShareUtils(app());
        assertTrue(ads.isShowAds());
        // The stored date is the day, the zero-based Calendar month, and years since 1900, joined
        // with no separator.
        ads.setTimeCurrent();
        Calendar now = Calendar.getInstance();
        assertEquals("" + now.get(Calendar.DAY_OF_MONTH) + now.get(Calendar.MONTH)
                + (now.get(Calendar.YEAR) - 1900), ads.getTimeCurrent());
        // A new AdsShareUtils reads the date stored above, so no more ads are shown that day.
        assertFalse(new AdsShareUtils(app()).isShowAds());
    }
}
