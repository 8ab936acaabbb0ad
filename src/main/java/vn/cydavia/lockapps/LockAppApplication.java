package vn.cydavia.lockapps;

import android.app.Application;

/**
 * The app's Application, named in the manifest.
 */
public class LockAppApplication extends Application {
}
