/*
 * Shows the selectable backgrounds and marks the currently chosen one by giving its cell a
 * ColorPrimary backdrop, with all others transparent. Built-in entries match the chosen one by
 * index against ShareUtils.getBackgroundTheme. Sdcard entries match by exact path against
 * ShareUtils.getBackgroundPath, and only while that stored file still exists. The image itself is
 * decoded from assets or from the file path each time a cell is bound.
 */
package vn.cydavia.lockapps.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.applockvn.R;

import java.io.File;
import java.util.List;

import vn.cydavia.lockapps.models.BackgroundApp;
import vn.cydavia.lockapps.utils.Instances;
import vn.cydavia.lockapps.utils.ShareUtils;

public class BackgroundAdapter extends BaseAdapter {
    // Danh sach background
    private List<BackgroundApp> listBackground;
    private Context context;
    private ShareUtils shareUtils;

    public BackgroundAdapter(Context context, List<BackgroundApp> list) {
        this.context = context;
        this.listBackground = list;
        this.shareUtils = new ShareUtils(this.context);
    }

    @Override
    public int getCount() {
        return listBackground.size();
    }

    @Override
    public BackgroundApp getItem(int i) {
        return listBackground.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled cells are reused, but without a holder the ImageView is looked up again on
        // every call.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cell_item_background, null);
        }

        ImageView imgBackground = (ImageView) view.findViewById(R.id.img_background);

        BackgroundApp background = getItem(i);

        // Set Background Shape


        if (background.isSystem()) {
            // background is sys
            if (background.getIndexSys() == shareUtils.getBackgroundTheme()) {
                // For example, a built-in entry with index 2 is highlighted when the stored theme
                // index is also 2.
                imgBackground.setBackgroundColor(context.getResources().getColor(R.color.ColorPrimary));
            } else {
                imgBackground.setBackgroundColor(Color.TRANSPARENT);

            }
        } else {
            // background is sdcard
            if (shareUtils.getBackgroundPath() != null) {
                // If the stored file has since been deleted, no sdcard cell is highlighted even
                // when its path matches.
                File file = new File(shareUtils.getBackgroundPath());
                if (file.exists()) {
                    // Plain string equality, so the entry's path must match the stored path
                    // character for character.
                    if (background.getPathImage().equals(shareUtils.getBackgroundPath())) {
                        imgBackground.setBackgroundColor(context.getResources().getColor(R.color.ColorPrimary));
                    } else {
                        imgBackground.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    imgBackground.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                imgBackground.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // Set Image For Background
        if (background.isSystem()) {
            imgBackground.setImageBitmap(Instances.getBitmapFromAsset(context, background.getPathImage()));
        } else {
            imgBackground.setImageBitmap(Instances.getBitmapFromSdcard(background.getPathImage()));
        }

        return view;
    }
}
