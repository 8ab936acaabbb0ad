/*
 * Builds a grid of backgrounds from the bundled images and the files in the public Pictures
 * folder, and stores the tapped one in ShareUtils. A bundled choice is saved as its index and a
 * device picture as its path, and each choice clears the other, so FunctionView.reset finds only
 * one of them set.
 */
package vn.cydavia.lockapps;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.applockvn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.cydavia.lockapps.adapters.BackgroundAdapter;
import vn.cydavia.lockapps.models.BackgroundApp;
import vn.cydavia.lockapps.utils.ShareUtils;

/**
 * Picks the lock screen's background: one of the bundled images or a picture in the device's
 * Pictures folder.
 */
public class SetThemeActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
    /**
     * The bundled images are numbered 0 to 2.
     */
    private static final int COUNT_ASSET_BACKGROUND = 3;

    private BackgroundAdapter adapter;
    private ShareUtils shareUtils;

    /**
     * Asset path of the bundled background at this index.
     */
    public static String getAssetBackground(int index) {
        // Index 2 gives "backgrounds/bg_2.png"; FunctionView uses the same path to load the chosen
        // theme.
        return "backgrounds/bg_" + index + ".png";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_theme);
        shareUtils = new ShareUtils(this);
        List<BackgroundApp> list = new ArrayList<>();
        for (int i = 0; i < COUNT_ASSET_BACKGROUND; i++) {
            // Bundled backgrounds come first in the grid, each with its index and asset path.
            list.add(new BackgroundApp(true, i, getAssetBackground(i)));
        }
        // listFiles returns null when the folder does not exist or cannot be read, which leaves
        // only the bundled backgrounds.
        File[] pictures = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).listFiles();
        if (pictures != null) {
            for (File picture : pictures) {
                // Subfolders are skipped, but any file is offered, whatever its type.
                if (picture.isFile()) {
                    // Device pictures get index -1, since only their path is used.
                    list.add(new BackgroundApp(false, -1, picture.getAbsolutePath()));
                }
            }
        }
        adapter = new BackgroundAdapter(this, list);
        GridView gridView = (GridView) findViewById(R.id.grid_background);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BackgroundApp background = adapter.getItem(position);
        if (background.isSystem()) {
            shareUtils.setBackgroundTheme(background.getIndexSys());
            // The path is cleared because FunctionView checks the path before the theme index.
            shareUtils.setBackgroundPath(null);
        } else {
            // -1 is below the zero that FunctionView needs to load a bundled background.
            shareUtils.setBackgroundTheme(-1);
            shareUtils.setBackgroundPath(background.getPathImage());
        }
        // Redraws the grid after the choice is saved.
        adapter.notifyDataSetChanged();
    }
}
