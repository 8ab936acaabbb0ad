/*
 * Lets the user pick one of three timing modes that decide when locked apps ask for unlocking
 * again, and toggle the open-all-apps and show-guide options, all stored through ShareUtils. Each
 * mode has a clickable row plus a radio button, and both paths store the chosen mode and then call
 * initData, which redraws every control from storage. Because initData calls setChecked, it
 * re-enters onCheckedChanged. The radio handlers ignore unchecks and the stored values already
 * match, so the nested calls settle without further change. The advanced block is shown for the
 * two screen-off modes and hidden for lock-every-time.
 */
package vn.cydavia.lockapps;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.applockvn.R;

import vn.cydavia.lockapps.utils.ShareUtils;
import vn.cydavia.lockapps.utils.TypeLock;

public class SettingLockAppAdvanceActivity extends ActionBarActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout mLayoutLockWhenScreenOff;
    private RadioButton mRadioButtonLockWhenScreenOff;
    private LinearLayout mLayoutLockWhenSceenOff3Minutes;
    private RadioButton mRadioButtonLockWhenScreenOff3Minutes;
    private LinearLayout mLayoutLockEveryTime;
    private RadioButton mRadioButtonLockEveryTime;

    private LinearLayout mLayoutAdvance;
    private LinearLayout mLayoutOpenAllApp;
    private CheckBox mCheckBoxOpenAllApp;

    private LinearLayout mLayoutShowHint;
    private CheckBox mCheckBoxShowHint;

    private Toolbar toolbar;

    private ActionBar actionBar;

    private ShareUtils shareUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_lock_app_advance);
        // Created before initView, because initView ends by calling initData, which reads from it.
        shareUtils = new ShareUtils(this);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        initView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Attaches this activity to every row, radio button and checkbox, then fills them from storage
     * once. mLayoutAdvance is only shown or hidden, never clicked.
     */
    private void initView() {

        mLayoutLockWhenScreenOff = (LinearLayout) findViewById(R.id.layout_type_lock_when_screen_off);
        mLayoutLockWhenScreenOff.setOnClickListener(this);

        mRadioButtonLockWhenScreenOff = (RadioButton) findViewById(R.id.rd_lock_when_screen_off);
        mRadioButtonLockWhenScreenOff.setOnCheckedChangeListener(this);

        mLayoutLockWhenSceenOff3Minutes = (LinearLayout) findViewById(R.id.layout_type_lock_when_screen_off_3_minutes);
        mLayoutLockWhenSceenOff3Minutes.setOnClickListener(this);

        mRadioButtonLockWhenScreenOff3Minutes = (RadioButton) findViewById(R.id.rd_lock_when_screen_off_3_minutes);
        mRadioButtonLockWhenScreenOff3Minutes.setOnCheckedChangeListener(this);

        mLayoutLockEveryTime = (LinearLayout) findViewById(R.id.layout_type_lock_every_time);
        mLayoutLockEveryTime.setOnClickListener(this);

        mRadioButtonLockEveryTime = (RadioButton) findViewById(R.id.rd_lock_every_time);
        mRadioButtonLockEveryTime.setOnCheckedChangeListener(this);

        mLayoutAdvance = (LinearLayout) findViewById(R.id.layout_advance);

        mLayoutOpenAllApp = (LinearLayout) findViewById(R.id.layout_open_all_app);
        mLayoutOpenAllApp.setOnClickListener(this);

        mCheckBoxOpenAllApp = (CheckBox) findViewById(R.id.chk_open_all_apps);
        mCheckBoxOpenAllApp.setOnCheckedChangeListener(this);

        mLayoutShowHint = (LinearLayout) findViewById(R.id.layout_show_guide);
        mLayoutShowHint.setOnClickListener(this);

        mCheckBoxShowHint = (CheckBox) findViewById(R.id.chk_show_hint);
        mCheckBoxShowHint.setOnCheckedChangeListener(this);

        initData();
    }

    private void initData() {
        // Every branch sets all three radio buttons, so exactly one stays checked even though they
        // are toggled by hand here. The else branch covers LOCK_WHEN_SCREEN_OFF and any other
        // stored value.
        if (shareUtils.getTypeOpen() == TypeLock.LOCK_THREE_MINUTE_WHEN_SCREEN_OFF) {
            mRadioButtonLockEveryTime.setChecked(false);
            mRadioButtonLockWhenScreenOff3Minutes.setChecked(true);
            mRadioButtonLockWhenScreenOff.setChecked(false);
            mLayoutAdvance.setVisibility(View.VISIBLE);
        } else if (shareUtils.getTypeOpen() == TypeLock.LOCK_EVERY_TIME) {
            mRadioButtonLockEveryTime.setChecked(true);
            mRadioButtonLockWhenScreenOff3Minutes.setChecked(false);
            mRadioButtonLockWhenScreenOff.setChecked(false);
            mLayoutAdvance.setVisibility(View.GONE);
        } else {
            mRadioButtonLockEveryTime.setChecked(false);
            mRadioButtonLockWhenScreenOff3Minutes.setChecked(false);
            mRadioButtonLockWhenScreenOff.setChecked(true);
            mLayoutAdvance.setVisibility(View.VISIBLE);
        }

        if (shareUtils.isOpenAllApp()) {
            mCheckBoxOpenAllApp.setChecked(true);
        } else {
            mCheckBoxOpenAllApp.setChecked(false);
        }

        mCheckBoxShowHint.setChecked(shareUtils.isOpenGuide());

    }

    /**
     * Radio buttons act only when they become checked. initData unchecks the other two, and if
     * those false callbacks stored a mode they would overwrite the one just chosen. Example:
     * tapping the 3-minute radio stores LOCK_THREE_MINUTE_WHEN_SCREEN_OFF. initData then unchecks
     * the other radios (ignored), re-checks the 3-minute one with no callback because it is
     * already checked, and shows the advanced block.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mRadioButtonLockWhenScreenOff) {
            if (isChecked) {
                shareUtils.setTypeLock(TypeLock.LOCK_WHEN_SCREEN_OFF);
                initData();
            }
        } else if (buttonView == mRadioButtonLockWhenScreenOff3Minutes) {
            if (isChecked) {
                shareUtils
                        .setTypeLock(TypeLock.LOCK_THREE_MINUTE_WHEN_SCREEN_OFF);
                initData();
            }
        } else if (buttonView == mRadioButtonLockEveryTime) {
            if (isChecked) {
                shareUtils.setTypeLock(TypeLock.LOCK_EVERY_TIME);
                initData();
            }
        } else if (buttonView == mCheckBoxOpenAllApp) {
            shareUtils.setOpenAllApp(isChecked);
        } else if (buttonView == mCheckBoxShowHint) {
            shareUtils.setOpenGuide(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // A row tap stores the mode first. initData then checks the matching radio, whose callback
        // stores the same mode and runs initData once more with nothing left to change.
        if (v == mLayoutLockWhenScreenOff) {
            shareUtils.setTypeLock(TypeLock.LOCK_WHEN_SCREEN_OFF);
            initData();
        } else if (v == mLayoutLockWhenSceenOff3Minutes) {
            shareUtils.setTypeLock(TypeLock.LOCK_THREE_MINUTE_WHEN_SCREEN_OFF);
            initData();
        } else if (v == mLayoutLockEveryTime) {
            shareUtils.setTypeLock(TypeLock.LOCK_EVERY_TIME);
            initData();
        } else if (v == mLayoutOpenAllApp) {
            // These toggles read the stored flag rather than the checkbox. initData then updates
            // the checkbox, and its callback writes the same value back.
            if (shareUtils.isOpenAllApp()) {
                shareUtils.setOpenAllApp(false);
            } else {
                shareUtils.setOpenAllApp(true);
            }
            initData();
        } else if (v == mLayoutShowHint) {
            if (shareUtils.isOpenGuide()) {
                shareUtils.setOpenGuide(false);
            } else {
                shareUtils.setOpenGuide(true);
            }
            initData();
        }
    }
}
