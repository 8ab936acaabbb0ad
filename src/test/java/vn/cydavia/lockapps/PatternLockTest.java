/*
 * Tests of pattern hashing and of setting a pattern or a PIN. The sha1 helper turns cell numbers 0
 * to 8 into row and column Cells and hashes them with PatternUtils, so expected values follow the
 * same rules the app uses. The setup tests draw on the PatternView of SetPatternLockActivity,
 * where a pattern is stored only when drawn twice the same way. The change test uses
 * ChangeLockPassActivity to switch to a pattern, then back to a PIN.
 */
package vn.cydavia.lockapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.cydavia.lockapps.TestUtils.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.applockvn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import vn.cydavia.lockapps.utils.ShareUtils;
import vn.cydavia.lockapps.widgets.PatternUtils;
import vn.cydavia.lockapps.widgets.PatternView;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {
    private final ShareUtils shareUtils = new ShareUtils(app());

    private static String sha1(int... cells) {
        PatternView.Cell[] list = new PatternView.Cell[cells.length];
        for (int i = 0; i < cells.length; i++) {
            // Cell number n maps to row n/3 and column n%3; for example, 5 becomes row 1, column
            // 2, and 7 becomes row 2, column 1.
            list[i] = new PatternView.Cell(cells[i] / 3, cells[i] % 3);
        }
        return PatternUtils.patternToSha1String(Arrays.asList(list));
    }

    @Test
    public void sha1OfPatternFollowsCellsAndOrder() {
        // SHA-1 of the bytes 0, 4, 8
        assertEquals("b3f0556b6a3065b2beab4e2006bd5defc8282ab5", sha1(0, 4, 8));
        // Changing either the order of the cells or one cell changes the hash.
        assertNotEquals(sha1(0, 4, 8), sha1(8, 4, 0));
        assertNotEquals(sha1(0, 4, 8), sha1(0, 4, 5));
    }

    @Test
    public void patternDrawnTwiceIsStored() {
        SetPatternLockActivity activity = Robolectric.buildActivity(SetPatternLockActivity.class).setup().get();
        PatternView view = (PatternView) activity.findViewById(R.id.patternView);
        // After a first valid draw the reset button appears; the second, equal draw stores the
        // hash, turns the pattern on and moves on to the secret question.
        TestUtils.draw(view, 0, 1, 2, 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_reset_pattern).getVisibility());
        TestUtils.draw(view, 0, 1, 2, 5);
        assertEquals(sha1(0, 1, 2, 5), shareUtils.getPatternSave());
        assertTrue(shareUtils.isTurnOnPattern());
        assertEquals(SetSecretQuestionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortOrDifferentPatternIsWrongAndResetStartsOver() {
        SetPatternLockActivity activity = Robolectric.buildActivity(SetPatternLockActivity.class).setup().get();
        PatternView view = (PatternView) activity.findViewById(R.id.patternView);
        // Two cells are too few, so the draw is not taken as a first pattern and reset stays
        // hidden.
        TestUtils.draw(view, 0, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_reset_pattern).getVisibility());
        // The second draw differs from the first in its last cell, so nothing is stored and no
        // screen starts.
        TestUtils.draw(view, 0, 1, 2, 5);
        TestUtils.draw(view, 0, 1, 2, 4);
        assertNull(shareUtils.getPatternSave());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Reset drops the first draw, so drawing 0, 1, 2, 4 twice is accepted.
        activity.findViewById(R.id.btn_reset_pattern).performClick();
        TestUtils.draw(view, 0, 1, 2, 4);
        TestUtils.draw(view, 0, 1, 2, 4);
        assertEquals(sha1(0, 1, 2, 4), shareUtils.getPatternSave());
    }

    /**
     * A fresh change screen is built each time, so it reads the settings as they stand.
     */
    private static Activity change() {
        return Robolectric.buildActivity(ChangeLockPassActivity.class).setup().get();
    }

    private void assertSuccessOfChange(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingSuccesPasswordActivity.class.getName(), intent.getComponent().getClassName());
        // The extra value 2 is the message the success screen gets after a password change.
        assertEquals(2, intent.getIntExtra("arg_message_success", 0));
    }

    @Test
    public void changePasswordToPatternAndToPin() {
        shareUtils.setTurnOnPattern(false);
        shareUtils.setPinCode("1234");
        Activity activity = change();
        // Just opening the change screen clears the confirm flag.
        assertFalse(shareUtils.isShowConfirm());
        PatternView view = (PatternView) activity.findViewById(R.id.patternView);
        // The diagonal 6, 4, 2, drawn twice, replaces the PIN with a pattern.
        TestUtils.draw(view, 6, 4, 2);
        TestUtils.draw(view, 6, 4, 2);
        assertEquals(sha1(6, 4, 2), shareUtils.getPatternSave());
        assertTrue(shareUtils.isTurnOnPattern());
        assertSuccessOfChange(activity);

        activity = change();
        // Switching to PIN mode takes a PIN, then continue, then the same PIN again; the five
        // digits here show that PINs are not limited to four.
        activity.findViewById(R.id.btn_change_type_pin).performClick();
        TestUtils.typePin(activity.getWindow().getDecorView(), "98765");
        activity.findViewById(R.id.btn_continue).performClick();
        TestUtils.typePin(activity.getWindow().getDecorView(), "98765");
        assertEquals("98765", shareUtils.getPinCode());
        assertFalse(shareUtils.isTurnOnPattern());
        assertSuccessOfChange(activity);
    }
}
