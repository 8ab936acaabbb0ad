/*
 * Static helpers that list launchable apps and load lock screen backgrounds from assets or from a
 * file path.
 */
package vn.cydavia.lockapps.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Instances {

    /**
     * The launchable apps (MAIN/LAUNCHER), one element per package, this app left out, ordered by
     * label.
     */
    public static List<AppListElement> getListPackage(Context context) {
        final PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppListElement> list = new ArrayList<>();
        // Keeps the first launcher activity of each package, so an app with several launcher
        // entries shows once.
        Set<String> packages = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String packageName = info.activityInfo.packageName;
            // Set.add returns false for a package already seen, which drops duplicates; this app's
            // own package is never listed.
            if (!packageName.equals(context.getPackageName()) && packages.add(packageName)) {
                list.add(new AppListElement(info));
            }
        }
        // Labels compare case-insensitively and are loaded again for each comparison.
        Collections.sort(list, new Comparator<AppListElement>() {
            @Override
            public int compare(AppListElement a, AppListElement b) {
                return a.getLabel(pm).compareToIgnoreCase(b.getLabel(pm));
            }
        });
        return list;
    }

    /**
     * Null when the asset is missing or is no image.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        // The asset stream is closed when decoding ends, whether it succeeds or not.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getBitmapFromSdcard(String path) {
        // decodeFile gives null when the file is missing or cannot be decoded, and FunctionView
        // then falls back to a solid color.
        return BitmapFactory.decodeFile(path);
    }
}
