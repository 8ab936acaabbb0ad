/*
 * Wraps one launcher activity found by the package manager and loads its icon and label on demand.
 */
package vn.cydavia.lockapps.utils;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One installed app that a person can launch.
 */
public class AppListElement {
    public String packageName;
    private ResolveInfo resolveInfo;

    public AppListElement(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
        // The package name is read once and kept, since lists and ShareUtils look apps up by it.
        this.packageName = resolveInfo.activityInfo.packageName;
    }

    public Drawable getIcon(PackageManager pm) {
        // Icon and label are loaded from the PackageManager on each call, not cached.
        return resolveInfo.loadIcon(pm);
    }

    public String getLabel(PackageManager pm) {
        return resolveInfo.loadLabel(pm).toString();
    }
}
