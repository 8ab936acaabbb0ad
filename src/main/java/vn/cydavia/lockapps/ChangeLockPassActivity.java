/*
 * Lets the user set a new unlock secret, either a pattern drawn on the PatternView or a PIN of 4
 * to 8 digits, each entered twice. The first entry is kept in currentPattern or currentPIN, and
 * isTypeAgain marks the PIN confirmation step. When the second entry matches, the activity opens
 * the success screen, finishes, and saves the secret through ShareUtils along with a flag for
 * whether the pattern or the PIN is now in use. showLayoutPattern and hideLayoutPattern switch
 * modes and reset all entry state, so a half-entered secret never carries across modes.
 */
package vn.cydavia.lockapps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.applockvn.R;

import java.util.List;

import vn.cydavia.lockapps.logs.Log;
import vn.cydavia.lockapps.utils.LockAppUtils;
import vn.cydavia.lockapps.utils.ShareUtils;
import vn.cydavia.lockapps.widgets.PatternUtils;
import vn.cydavia.lockapps.widgets.PatternView;

public class ChangeLockPassActivity extends ActionBarActivity implements View.OnClickListener,PatternView.OnPatternListener{

    /**
     * First entries and the PIN confirmation being typed; each is reset to "" on every mode
     * switch, so later length and equals calls never see null.
     */
    private String currentPattern,currentPIN,currentPINAgain;
    /**
     * isTypeAgain sends keypad input to currentPINAgain instead of currentPIN; isFromLockView
     * comes from the launching intent and only changes back-button handling.
     */
    private boolean isTypeAgain = false,isFromLockView = false;
    private PatternView mPatternView;
    private Button mButtonChangeTypePin,mButtonChangeTypePattern,mButtonContinue,mButtonResetPin,mButtonResetPattern;
    private ImageView mImageViewNumber0,mImageViewNumber1,mImageViewNumber2,mImageViewNumber3,mImageViewNumber4,mImageViewNumber5,
            mImageViewNumber6,mImageViewNumber7,mImageViewNumber8,mImageViewNumber9,mImageViewDel;
    private LinearLayout mLayoutPattern,mLayoutPin,mLayoutDotView;
    private ShareUtils shareUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_lock_pass);
        shareUtils = new ShareUtils(this);
        // The extra defaults to false, so launches without it get plain back behaviour.
        isFromLockView=getIntent().getBooleanExtra("arg_from_lock_view", false);
        initView();
    }

    private void initView() {
        mLayoutPattern = (LinearLayout) findViewById(R.id.layout_pattern);
        mPatternView = (PatternView) findViewById(R.id.patternView);
        mPatternView.setOnPatternListener(this);
        mButtonChangeTypePin = (Button) findViewById(R.id.btn_change_type_pin);
        mButtonChangeTypePin.setOnClickListener(this);
        mButtonResetPattern = (Button) findViewById(R.id.btn_reset_pattern);
        mButtonResetPattern.setOnClickListener(this);

        mLayoutPin = (LinearLayout) findViewById(R.id.layout_pin);
        mLayoutDotView = (LinearLayout) findViewById(R.id.layout_dot_view);
        mImageViewNumber0= (ImageView) findViewById(R.id.img_number_0);
        mImageViewNumber0.setOnClickListener(this);
        mImageViewNumber1= (ImageView) findViewById(R.id.img_number_1);
        mImageViewNumber1.setOnClickListener(this);
        mImageViewNumber2= (ImageView) findViewById(R.id.img_number_2);
        mImageViewNumber2.setOnClickListener(this);
        mImageViewNumber3= (ImageView) findViewById(R.id.img_number_3);
        mImageViewNumber3.setOnClickListener(this);
        mImageViewNumber4= (ImageView) findViewById(R.id.img_number_4);
        mImageViewNumber4.setOnClickListener(this);
        mImageViewNumber5= (ImageView) findViewById(R.id.img_number_5);
        mImageViewNumber5.setOnClickListener(this);
        mImageViewNumber6= (ImageView) findViewById(R.id.img_number_6);
        mImageViewNumber6.setOnClickListener(this);
        mImageViewNumber7= (ImageView) findViewById(R.id.img_number_7);
        mImageViewNumber7.setOnClickListener(this);
        mImageViewNumber8= (ImageView) findViewById(R.id.img_number_8);
        mImageViewNumber8.setOnClickListener(this);
        mImageViewNumber9= (ImageView) findViewById(R.id.img_number_9);
        mImageViewNumber9.setOnClickListener(this);
        mImageViewDel= (ImageView) findViewById(R.id.img_del);
        mImageViewDel.setOnClickListener(this);
        mButtonChangeTypePattern = (Button) findViewById(R.id.btn_change_type_pattern);
        mButtonChangeTypePattern.setOnClickListener(this);
        mButtonContinue = (Button) findViewById(R.id.btn_continue);
        mButtonContinue.setOnClickListener(this);
        mButtonResetPin = (Button) findViewById(R.id.btn_reset_pin);
        mButtonResetPin.setOnClickListener(this);
        // Pattern entry is the starting mode.
        showLayoutPattern();
    }

    private void showLayoutPattern(){
        currentPattern="";
        currentPIN = "";
        currentPINAgain="";
        mLayoutPattern.setVisibility(View.VISIBLE);
        mLayoutPin.setVisibility(View.GONE);
        mButtonChangeTypePin.setVisibility(View.VISIBLE);
        mButtonResetPattern.setVisibility(View.GONE);
        // Clears any drawn pattern, so returning from PIN mode or pressing reset starts the first
        // pattern entry again with currentPattern empty.
        mPatternView.clearPattern();
        isTypeAgain=false;
    }

    private void hideLayoutPattern(){
        currentPattern="";
        currentPIN = "";
        currentPINAgain=""; 
        // Empties the dot row, since currentPIN was just reset to "".
        updateDotView(currentPIN);
        mLayoutPattern.setVisibility(View.GONE);
        mLayoutPin.setVisibility(View.VISIBLE);
        mButtonContinue.setVisibility(View.GONE);
        mButtonResetPin.setVisibility(View.GONE);
        mButtonChangeTypePattern.setVisibility(View.VISIBLE);
        isTypeAgain=false;
    }
    @Override
    public void onClick(View v) {
        if(v == mButtonChangeTypePin){
            hideLayoutPattern();
        }else if(v == mButtonResetPattern){
            showLayoutPattern();
        }else if(v == mImageViewNumber0){
            onClickNumber(0);
        }else if(v == mImageViewNumber1){
            onClickNumber(1);
        }else if(v == mImageViewNumber2){
            onClickNumber(2);
        }else if(v == mImageViewNumber3){
            onClickNumber(3);
        }else if(v == mImageViewNumber4){
            onClickNumber(4);
        }else if(v == mImageViewNumber5){
            onClickNumber(5);
        }else if(v == mImageViewNumber6){
            onClickNumber(6);
        }else if(v == mImageViewNumber7){
            onClickNumber(7);
        }else if(v == mImageViewNumber8){
            onClickNumber(8);
        }else if(v == mImageViewNumber9){
            onClickNumber(9);
        }else if(v == mImageViewNumber0){
            onClickNumber(0);
        }else if(v == mImageViewDel){
            // Delete trims the string being typed in the current step: the confirmation in confirm
            // mode, otherwise the first PIN.
            if(isTypeAgain){
                Log.d("pin again");
                if(currentPINAgain!=null && !currentPINAgain.equals("")){
                    currentPINAgain = currentPINAgain.substring(0,currentPINAgain.length()-1);
                    updateDotView(currentPINAgain);
                    if(currentPINAgain.equals(currentPIN)){
                        shareUtils.setTurnOnPattern(false);
                        shareUtils.setPinCode(currentPINAgain);
                    }
                }
            }else {
                Log.d("pin");
                if(currentPIN!=null && !currentPIN.equals("")){
                    currentPIN = currentPIN.substring(0,currentPIN.length()-1);
                    updateDotView(currentPIN);
                    // Applies the same 4-digit threshold as onClickNumber, so deleting from "1234"
                    // to "123" hides Continue again.
                    if(currentPIN.length()>3){
                        mButtonContinue.setVisibility(View.VISIBLE);
                        mButtonChangeTypePattern.setVisibility(View.GONE);
                    }else {
                        mButtonContinue.setVisibility(View.GONE);
                        mButtonChangeTypePattern.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else if(v == mButtonChangeTypePattern){
            showLayoutPattern();
        }else if(v == mButtonContinue){
            // Enters confirm mode; currentPINAgain is normally "" here, so the dot row empties for
            // the second entry, and the reset button lets the user start over.
            mButtonContinue.setVisibility(View.GONE);
            mButtonChangeTypePattern.setVisibility(View.GONE);
            mButtonResetPin.setVisibility(View.VISIBLE);
            updateDotView(currentPINAgain);
            isTypeAgain = true;
        }else if(v == mButtonResetPin){
            hideLayoutPattern();
        }
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        Log.d("size cell: "+pattern.size());
        // Patterns with fewer than 3 cells are rejected on both the first and the confirming
        // entry, shown as wrong and cleared 1.5 s later.
        if (pattern.size() < 3) {
            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            postClearPatternRunnable();
        }else{
            // A non-empty currentPattern means this is the confirming draw, compared by the string
            // PatternUtils produces from the cells.
            if(currentPattern!=null && !currentPattern.equals("")){
                String patternAgain = PatternUtils.patternToSha1String(pattern);
                if(patternAgain.equals(currentPattern)){
                    // showSuccess calls finish, which does not stop this method, so the pattern
                    // flag and value below are still saved.
                    showSuccess();
                    shareUtils.setTurnOnPattern(true);
                    shareUtils.setPattern(patternAgain);
                }else {
                    mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                    postClearPatternRunnable();
                }
            }else{
                // First valid draw: it is stored and the view is cleared for the repeat, and the
                // PIN switch is replaced by a reset button.
                currentPattern = PatternUtils.patternToSha1String(pattern);
                mPatternView.clearPattern();
                mButtonResetPattern.setVisibility(View.VISIBLE);
                mButtonChangeTypePin.setVisibility(View.GONE);
            }
        }
    }

    private void updateDotView(String strPass){
        // Rebuilds the row with one dot per character, so "123" gives three dots and null or ""
        // leaves the row empty.
        mLayoutDotView.removeAllViews();
        if(strPass!=null && strPass.length()>0){
            for(int i=0;i<strPass.length();i++){
                ImageView img = new ImageView(this);
                img.setImageResource(R.drawable.dot_image);
                mLayoutDotView.addView(img);
            }
        }
    }

    /**
     * Shared instance, so removeCallbacks can cancel a clear that is still pending.
     */
    private final Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            mPatternView.clearPattern();
        }
    };
    protected void removeClearPatternRunnable() {
        mPatternView.removeCallbacks(clearPatternRunnable);
    }
    protected void postClearPatternRunnable() {
        // Cancelling first keeps at most one clear queued, so repeated wrong patterns restart the
        // 1500 ms delay instead of stacking clears.
        removeClearPatternRunnable();
        mPatternView.postDelayed(clearPatternRunnable, 1500);
    }

    public void onClickNumber(int number){
        Log.d("click Number");
        if(!isTypeAgain){
            Log.d("currentPIN");
            // Digits beyond the eighth are ignored; Continue shows once the PIN has at least 4
            // digits, e.g. after typing 1,2,3,4.
            if(currentPIN.length()<8){
                currentPIN+=String.valueOf(number);
                updateDotView(currentPIN);
                if(currentPIN.length()>3){
                    mButtonContinue.setVisibility(View.VISIBLE);
                    mButtonChangeTypePattern.setVisibility(View.GONE);
                }else {
                    mButtonContinue.setVisibility(View.GONE);
                    mButtonChangeTypePattern.setVisibility(View.VISIBLE);
                }
            }
        }else {
            Log.d("currentPIN");
            if(currentPINAgain.length()<8){
                currentPINAgain+=String.valueOf(number);
                updateDotView(currentPINAgain);
                // Confirmation is checked after every digit, so it succeeds the moment the typed
                // string equals currentPIN, e.g. "1234" against "1234", with no separate confirm
                // button.
                if(currentPINAgain.equals(currentPIN)){
                    showSuccess();
                    shareUtils.setTurnOnPattern(false);
                    shareUtils.setPinCode(currentPINAgain);
                }
            }
        }
    }

    private void showSuccess() {
        // Launches the success screen with the change-password message and closes this one, so
        // back does not return here.
        Intent intent = new Intent(getApplicationContext(), SettingSuccesPasswordActivity.class);
        intent.putExtra(SettingSuccesPasswordActivity.ARG_MESSAGE_SUCCESS,
                SettingSuccesPasswordActivity.CHANGE_PASSWORD_SUCCESS);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These two ShareUtils flags are set while this screen is in front and restored in
        // onDestroy.
        shareUtils.setIsShowConfirm(false);
        shareUtils.setHide(true);
    }

    @Override
    protected void onDestroy() {
        shareUtils.setIsShowConfirm(true);
        shareUtils.setHide(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When opened from the lock view, the home action runs before normal back handling.
        if (isFromLockView) {
            LockAppUtils.doHomeAction(this);
        }
        super.onBackPressed();
    }
}
