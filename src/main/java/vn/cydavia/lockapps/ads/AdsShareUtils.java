package vn.cydavia.lockapps.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * SharePreferences cho phan Ads.
 */
public class AdsShareUtils {

    private static final String SHARE_KEY = "ad_share";
    /**
     * Private to this app.
     */
    private static final int SHARE_MODE = Context.MODE_PRIVATE;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private static final String TAG_TIME = "time_show_ads";

    public AdsShareUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARE_KEY, SHARE_MODE);
        editor = sharedPreferences.edit();
    }

    /**
     * Returns null until setTimeCurrent has run once.
     */
    public String getTimeCurrent() {
        return sharedPreferences.getString(TAG_TIME, null);
    }

    /**
     * Stores the current day of the month, month and year joined without separators, e.g. day 3,
     * month 11, year 124 gives "311124".
     */
    public void setTimeCurrent() {
        String timeString = "";
        Calendar calendar = Calendar.getInstance();
        // Date.getDate is the day of the month (1 to 31), getMonth is 0-based and getYear counts
        // from 1900.
        timeString += calendar.getTime().getDate() + "";
        timeString += calendar.getTime().getMonth() + "";
        timeString += calendar.getTime().getYear() + "";
        editor.putString(TAG_TIME, timeString);
        editor.commit();
    }

    // Check khi nao thi show Ads
    public boolean isShowAds() {
        String timeString = "";
        Calendar calendar = Calendar.getInstance();
        timeString += calendar.getTime().getDate() + "";
        timeString += calendar.getTime().getMonth() + "";
        timeString += calendar.getTime().getYear() + "";
        // The key is rebuilt exactly as in setTimeCurrent; both must stay in the same format.
        if (timeString.equals(getTimeCurrent()))
            return false;
        else
            return true;

    }
}
