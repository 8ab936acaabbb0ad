/*
 * Wraps one private SharedPreferences file as typed getters and setters for the lock settings: the
 * saved pattern and PIN, per-app lock flags, the lock timing mode, the list of opened apps, the
 * secret question and answer, the background choice and several UI flags. One editor is taken in
 * the constructor and reused, and every setter writes through it and calls commit, so each change
 * is written before the setter returns. Getters read straight from the preferences with a default
 * for each key. Per-app flags use the package name itself as the key, beside the fixed tag keys.
 */
package vn.cydavia.lockapps.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {
    private static final String SHARE_KEY = "vn.ggame";
    /**
     * Private to this app: the file holds the pattern, the PIN and the secret answer.
     */
    private static final int SHARE_MODE = Context.MODE_PRIVATE;

    private SharedPreferences sharedPreferences;
    /**
     * Created once in the constructor and shared by all setters; each setter commits right after
     * its put or remove, so no change stays pending between calls.
     */
    private SharedPreferences.Editor editor;

    private static final String TAG_PATTERN = "tag_pattern";
    public static final String TAG_TYPE_OPEN = "tag_type_lock";
    private static final String TAG_TURN_ON_PATTERN = "tag_turn_on_pattern";
    private static final String TAG_PIN_CODE = "tag_pin_code";
    public static final String TAG_OPEN_ALL_APP = "tag_open_all_app";
    public static final String TAG_OPEN_GUIDE = "tag_open_guide";
    public static final String TAG_INVISIBLE_PATTERN = "tag_invisible_pattern";
    public static final String TAG_APP_OPENED = "tag_app_opened";
    public static final String TAG_INDEX_SECRET_QUESTION = "tag_index_secret_question";
    public static final String TAG_ANSWER_SECRET_QUESTION = "tag_answer_secret_question";
    public static final String TAG_BACKGROUND_THEME = "tag_background_theme";
    public static final String TAG_BACKGROUND_PATH = "tag_background_path";
    public static final String TAG_IS_SHOW_CONFIRM = "tag_is_show_confirm";
    public static final String TAG_PATTERN_SIZE = "tag_screen_width";
    public static final String TAG_HIDE = "tag_hide";
    public static final String TAG_SHOW_AGAIN = "tag_show_again";

    public ShareUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARE_KEY, SHARE_MODE);
        editor = sharedPreferences.edit();
    }

    /**
     * Returns null until setPattern has stored a value.
     */
    public String getPatternSave() {
        return sharedPreferences.getString(TAG_PATTERN, null);
    }

    public void setPattern(String sha1Pattern) {
        editor.putString(TAG_PATTERN, sha1Pattern);
        editor.commit();
    }

    /**
     * Defaults to true, unlike the other flags here: with nothing stored, the pattern counts as
     * on.
     */
    public boolean isTurnOnPattern() {
        return sharedPreferences.getBoolean(TAG_TURN_ON_PATTERN, true);
    }

    public void setTurnOnPattern(boolean isTurnOn) {
        editor.putBoolean(TAG_TURN_ON_PATTERN, isTurnOn);
        editor.commit();
    }

    /**
     * Null until a PIN is stored; a stored empty string is returned as is.
     */
    public String getPinCode() {
        return sharedPreferences.getString(TAG_PIN_CODE, null);
    }

    public void setPinCode(String pinCode) {
        editor.putString(TAG_PIN_CODE, pinCode);
        editor.commit();
    }

    /**
     * The package name is the key itself; this reads false until setTurnOnApp marks it, and false
     * again after clearApp removes the key.
     */
    public boolean isTurnOnApp(String packageName) {
        return sharedPreferences.getBoolean(packageName, false);
    }

    /**
     * Only ever stores true; turning an app off goes through clearApp, which removes the key
     * instead of writing false.
     */
    public void setTurnOnApp(String packageName) {
        editor.putBoolean(packageName, true);
        editor.commit();
    }

    public void clearApp(String packageName) {
        editor.remove(packageName);
        editor.commit();
    }

    /**
     * Maps the stored int back to a mode: 0 or an absent key gives LOCK_WHEN_SCREEN_OFF, 1 gives
     * LOCK_THREE_MINUTE_WHEN_SCREEN_OFF, and any other value, such as 2 or 5, gives
     * LOCK_EVERY_TIME.
     */
    public TypeLock getTypeOpen() {

        int type = sharedPreferences.getInt(TAG_TYPE_OPEN, 0);
        if (type == 0) {
            return TypeLock.LOCK_WHEN_SCREEN_OFF;
        } else if (type == 1) {
            return TypeLock.LOCK_THREE_MINUTE_WHEN_SCREEN_OFF;
        } else {
            return TypeLock.LOCK_EVERY_TIME;
        }
    }

    /**
     * Inverse of getTypeOpen, storing 0, 1 or 2; a null argument falls to the else branch and is
     * stored as 2, which reads back as LOCK_EVERY_TIME.
     */
    public void setTypeLock(TypeLock typeLock) {
        if (typeLock == TypeLock.LOCK_WHEN_SCREEN_OFF) {
            editor.putInt(TAG_TYPE_OPEN, 0);
            editor.commit();
        } else if (typeLock == TypeLock.LOCK_THREE_MINUTE_WHEN_SCREEN_OFF) {
            editor.putInt(TAG_TYPE_OPEN, 1);
            editor.commit();
        } else {
            editor.putInt(TAG_TYPE_OPEN, 2);
            editor.commit();
        }
    }

    public boolean isOpenAllApp() {
        return sharedPreferences.getBoolean(TAG_OPEN_ALL_APP, false);
    }

    public void setOpenAllApp(boolean isOpenAllApp) {
        editor.putBoolean(TAG_OPEN_ALL_APP, isOpenAllApp);
        editor.commit();
    }

    public boolean isOpenGuide() {
        return sharedPreferences.getBoolean(TAG_OPEN_GUIDE, false);
    }

    public void setOpenGuide(boolean isOpenGuide) {
        editor.putBoolean(TAG_OPEN_GUIDE, isOpenGuide);
        editor.commit();
    }

    public boolean isInvisiblePattern() {
        return sharedPreferences.getBoolean(TAG_INVISIBLE_PATTERN, false);
    }

    public void setInvisiblePattern(boolean invisiblePattern) {
        editor.putBoolean(TAG_INVISIBLE_PATTERN, invisiblePattern);
        editor.commit();
    }

    /**
     * Comma-joined package names built by addAppOpened; returns the empty string when nothing is
     * stored or after resetAppOpened.
     */
    public String getListAppOpened() {
        return sharedPreferences.getString(TAG_APP_OPENED, "");
    }

    public void setListAppOpened(String listAppOpened) {
        editor.putString(TAG_APP_OPENED, listAppOpened);
        editor.commit();
    }

    public void resetAppOpened() {
        editor.remove(TAG_APP_OPENED);
        editor.commit();
    }

    /**
     * Appends a comma and the name without checking for duplicates, so the list starts with a
     * comma: from empty, adding a.b and then c.d stores ",a.b" and then ",a.b,c.d".
     */
    public void addAppOpened(String packageName) {
        String listApp = getListAppOpened();
        setListAppOpened(listApp + "," + packageName);
    }

    /**
     * Returns -1 until an index is stored.
     */
    public int getIndexSecretQuestion() {
        return sharedPreferences.getInt(TAG_INDEX_SECRET_QUESTION, -1);
    }

    public void setIndexSecretQuestion(int indexSecretQuestion) {
        editor.putInt(TAG_INDEX_SECRET_QUESTION, indexSecretQuestion);
        editor.commit();
    }

    public String getAnswerSecretQuestion() {
        return sharedPreferences.getString(TAG_ANSWER_SECRET_QUESTION, null);
    }

    public void setAnswerSecretQuestion(String answer) {
        editor.putString(TAG_ANSWER_SECRET_QUESTION, answer);
        editor.commit();
    }

    /**
     * Returns -1 until a theme index is stored.
     */
    public int getBackgroundTheme() {
        return sharedPreferences.getInt(TAG_BACKGROUND_THEME, -1);
    }

    public void setBackgroundTheme(int index) {
        editor.putInt(TAG_BACKGROUND_THEME, index);
        editor.commit();
    }

    public String getBackgroundPath() {
        return sharedPreferences.getString(TAG_BACKGROUND_PATH, null);
    }

    public void setBackgroundPath(String path) {
        editor.putString(TAG_BACKGROUND_PATH, path);
        editor.commit();
    }

    public boolean isShowConfirm() {
        return sharedPreferences.getBoolean(TAG_IS_SHOW_CONFIRM, false);
    }

    public void setIsShowConfirm(boolean isShowConfirm) {
        editor.putBoolean(TAG_IS_SHOW_CONFIRM, isShowConfirm);
        editor.commit();
    }

    /**
     * Read from the key in TAG_PATTERN_SIZE; returns 0 until a size is set.
     */
    public int getPatternSize() {
        return sharedPreferences.getInt(TAG_PATTERN_SIZE, 0);
    }

    public void setPatternSize(int size) {
        editor.putInt(TAG_PATTERN_SIZE, size);
        editor.commit();
    }

    public boolean isHide() {
        return sharedPreferences.getBoolean(TAG_HIDE, false);
    }

    public void setHide(boolean isHide) {
        editor.putBoolean(TAG_HIDE, isHide);
        editor.commit();
    }

    public boolean isShowAgain() {
        return sharedPreferences.getBoolean(TAG_SHOW_AGAIN, false);
    }

    public void setShowAgain(boolean isHide) {
        editor.putBoolean(TAG_SHOW_AGAIN, isHide);
        editor.commit();
    }
}
