/*
 * Shows the main lock settings screen: the current lock timing, whether unlocking uses a pattern
 * or a PIN, and an invisible-pattern switch. It also has rows that open sub-screens for advanced
 * timing, password, secret question and theme. onCreate sets up the toolbar and builds the
 * ShareUtils, then initView finds each view and attaches this activity as its click or
 * checked-change listener. initData fills the labels and the checkbox from ShareUtils on every
 * onResume, so changes made in a sub-screen show when the user comes back.
 */
package vn.cydavia.lockapps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applockvn.R;

import vn.cydavia.lockapps.utils.ShareUtils;

public class SettingLockAppActivity extends ActionBarActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout mLayoutAdvanceSetting;
    private LinearLayout mLayoutChangePassword;
    private LinearLayout mLayoutInvisiblePattern;
    private LinearLayout mLayoutChangeSecretQuestion;
    private LinearLayout mLayoutChangeBackground;

    private TextView mTextViewTypeLock;
    private TextView mTextViewTypePassword;
    private CheckBox mCheckBoxInvisiblePattern;

    private Toolbar toolbar;

    private ActionBar actionBar;

    private ShareUtils shareUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_lock_app);

        // The toolbar is optional. When the layout lacks it, no support action bar is installed
        // and actionBar stays null.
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

        // Must exist before onResume runs initData, which reads every displayed value from it.
        shareUtils = new ShareUtils(this);

        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The Up arrow closes this screen instead of going to a parent activity. The item still
        // falls through to the superclass call below.
        case android.R.id.home:
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only looks up views and attaches listeners. Stored values are read later, in initData.
     */
    private void initView() {
        mLayoutAdvanceSetting = (LinearLayout) findViewById(R.id.layout_advance_setting);
        mLayoutAdvanceSetting.setOnClickListener(this);

        mTextViewTypeLock = (TextView) findViewById(R.id.type_lock);

        mLayoutChangePassword = (LinearLayout) findViewById(R.id.layout_change_password);
        mLayoutChangePassword.setOnClickListener(this);

        mTextViewTypePassword = (TextView) findViewById(R.id.type_password);

        mLayoutInvisiblePattern = (LinearLayout) findViewById(R.id.layout_invisible_pattern);
        mLayoutInvisiblePattern.setOnClickListener(this);

        mCheckBoxInvisiblePattern = (CheckBox) findViewById(R.id.chk_invisible_pattern);
        mCheckBoxInvisiblePattern.setOnCheckedChangeListener(this);

        mLayoutChangeSecretQuestion = (LinearLayout) findViewById(R.id.layout_change_secret_question);
        mLayoutChangeSecretQuestion.setOnClickListener(this);

        mLayoutChangeBackground = (LinearLayout) findViewById(R.id.layout_change_theme);
        mLayoutChangeBackground.setOnClickListener(this);

    }

    private void initData() {

        // LOCK_EVERY_TIME and LOCK_THREE_MINUTE_WHEN_SCREEN_OFF each get their own label. Any
        // other stored value falls to the after-lock-screen text.
        switch (shareUtils.getTypeOpen()) {
        case LOCK_EVERY_TIME:
            mTextViewTypeLock.setText(getString(R.string.every_time));
            break;
        case LOCK_THREE_MINUTE_WHEN_SCREEN_OFF:
            mTextViewTypeLock.setText(getString(R.string.after_three_minute));
            break;

        default:
            mTextViewTypeLock.setText(getString(R.string.after_lock_screen));
            break;
        }

        // The invisible-pattern row only applies to pattern unlock, so it is hidden entirely while
        // a PIN is in use.
        if (shareUtils.isTurnOnPattern()) {
            mTextViewTypePassword.setText(getString(R.string.unlock_pattern));
            mLayoutInvisiblePattern.setVisibility(View.VISIBLE);
        } else {
            mTextViewTypePassword.setText(getString(R.string.unlock_pin_code));
            mLayoutInvisiblePattern.setVisibility(View.GONE);
        }

        // setChecked notifies onCheckedChanged only when the state really changes. That callback
        // then stores the same value back, so a refresh leaves the preference as it was.
        if (shareUtils.isInvisiblePattern()) {
            mCheckBoxInvisiblePattern.setChecked(true);
        } else {
            mCheckBoxInvisiblePattern.setChecked(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Stores the checkbox state at once. It fires for user taps and also for the setChecked calls
     * made in initData and onClick.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mCheckBoxInvisiblePattern) {
            shareUtils.setInvisiblePattern(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row either opens its sub-screen, whose changes initData picks up on the next
        // onResume, or toggles the invisible pattern in place.
        if (v == mLayoutAdvanceSetting) {
            Intent intenAdvanceSettings = new Intent(
                    SettingLockAppActivity.this,
                    SettingLockAppAdvanceActivity.class);
            startActivity(intenAdvanceSettings);
        } else if (v == mLayoutChangePassword) {
            Intent intentChangePassword = new Intent(
                    SettingLockAppActivity.this, ChangeLockPassActivity.class);
            startActivity(intentChangePassword);
        } else if (v == mLayoutInvisiblePattern) {
            // The row flips the stored flag and mirrors it on the checkbox. That setChecked also
            // reaches onCheckedChanged, which writes the same new value a second time.
            if (shareUtils.isInvisiblePattern()) {
                shareUtils.setInvisiblePattern(false);
                mCheckBoxInvisiblePattern.setChecked(false);
            } else {
                shareUtils.setInvisiblePattern(true);
                mCheckBoxInvisiblePattern.setChecked(true);
            }
        } else if (v == mLayoutChangeSecretQuestion) {
            Intent intent = new Intent(SettingLockAppActivity.this, ChangeSecretQuestion.class);
            startActivity(intent);
        } else if (v == mLayoutChangeBackground) {
            Intent intent = new Intent(SettingLockAppActivity.this, SetThemeActivity.class);
            startActivity(intent);
        }
    }
}
