/*
 * Robolectric tests open two list screens, drive them through their adapters and item clicks, and
 * read the results back from the stored settings. The first test installs two apps and locks one.
 * It checks each row's title and checkbox, flips both rows, and checks that the settings button
 * starts the settings screen. The second test writes a small PNG into the public pictures folder
 * so the theme grid can list it next to the bundled backgrounds. It then checks that each choice
 * is stored and highlighted.
 */
package vn.cydavia.lockapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.cydavia.lockapps.TestUtils.app;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.applockvn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import vn.cydavia.lockapps.utils.ShareUtils;

@RunWith(RobolectricTestRunner.class)
public class ListsAndThemeTest {
    /**
     * This object reads and writes the same stored settings the activities use, so it seeds state
     * before a screen opens and checks what a click stored.
     */
    private final ShareUtils shareUtils = new ShareUtils(app());

    @Test
    public void protectedAppListTogglesLocksAndOpensSettings() {
        TestUtils.installApp("com.example.mail", "Mail");
        TestUtils.installApp("com.example.game", "Game");
        shareUtils.setTurnOnApp("com.example.mail");
        ListAppProtectActivity activity = Robolectric.buildActivity(ListAppProtectActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Rows are rebuilt with getView so each check sees the current state, not a cached view;
        // Game sits at position 0 even though Mail was installed first.
        View game = list.getAdapter().getView(0, null, list);
        assertEquals("Game", ((TextView) game.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(((CheckBox) game.findViewById(R.id.chk_app_lock)).isChecked());
        assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.chk_app_lock)).isChecked());

        // A row click flips that app's lock: Game goes from off to on and Mail from on to off.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        assertTrue(shareUtils.isTurnOnApp("com.example.game"));
        assertFalse(shareUtils.isTurnOnApp("com.example.mail"));
        // Rebuilding row 0 after the clicks shows that its checkbox follows the new stored state.
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chk_app_lock)).isChecked());

        activity.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingLockAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The test reads a cell's selection from the color of its img_background: ColorPrimary means
     * chosen and 0 means not chosen; the cast fails if that background is not a plain color.
     */
    private static int mark(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((ColorDrawable) cell.findViewById(R.id.img_background).getBackground()).getColor();
    }

    @Test
    public void themeShowsBundledAndDevicePicturesAndStoresTheChoice() throws Exception {
        // The screen builds its grid when it is created, so the picture has to exist first.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File picture = new File(pictures, "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SetThemeActivity activity = Robolectric.buildActivity(SetThemeActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid_background);
        // Four cells in all; position 3 is the picture written above, as its stored path shows
        // below.
        assertEquals(4, grid.getAdapter().getCount());
        int primary = app().getResources().getColor(R.color.ColorPrimary);

        // Picking cell 1 stores its index as the theme, leaves the path null and moves the
        // highlight to that cell.
        grid.performItemClick(null, 1, 0);
        assertEquals(1, shareUtils.getBackgroundTheme());
        assertNull(shareUtils.getBackgroundPath());
        assertEquals(primary, mark(grid, 1));
        assertEquals(0, mark(grid, 3));

        // Picking the device picture stores its absolute path, and the highlight moves from cell 1
        // to cell 3.
        grid.performItemClick(null, 3, 0);
        assertEquals(picture.getAbsolutePath(), shareUtils.getBackgroundPath());
        assertEquals(primary, mark(grid, 3));
        assertEquals(0, mark(grid, 1));
    }
}
