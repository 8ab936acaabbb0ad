/*
 * Builds the check screen from view_function, hides the buttons meant for setting a password, and
 * shows either PatternView or the number pad as ShareUtils says. A drawn pattern is hashed with
 * PatternUtils and a typed PIN is compared once it reaches the stored length; either way the
 * listener hears onCorrect or onInCorrect. reset reloads the mode, guide, pattern size,
 * forgot-password button and background from ShareUtils, and the constructor calls it once. The
 * forgot-password path compares the stored answer and, on a match, closes the lock and opens
 * ChangeLockPassActivity.
 */
package vn.cydavia.lockapps.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applockvn.R;

import java.util.List;

import vn.cydavia.lockapps.ChangeLockPassActivity;
import vn.cydavia.lockapps.SetThemeActivity;
import vn.cydavia.lockapps.utils.Instances;
import vn.cydavia.lockapps.utils.ShareUtils;

/**
 * The lock screen: asks for the stored pattern or PIN and tells the listener whether it was right.
 * Shown over a protected app by LockView and inside ConfirmPatternLockActivity.
 */
public class FunctionView extends LinearLayout implements View.OnClickListener,
        PatternView.OnPatternListener {

    public interface OnActionListener {
        void onCorrect();

        void onInCorrect();
    }

    /**
     * A button's position in this array is the digit it types: NUMBER_IDS[7] types 7.
     */
    private static final int[] NUMBER_IDS = {R.id.img_number_0, R.id.img_number_1,
            R.id.img_number_2, R.id.img_number_3, R.id.img_number_4, R.id.img_number_5,
            R.id.img_number_6, R.id.img_number_7, R.id.img_number_8, R.id.img_number_9};

    private OnActionListener mListener;
    private ShareUtils shareUtils;
    private PatternView mPatternView;
    private LinearLayout mLayoutPattern, mLayoutPin, mLayoutDotView, mLayoutForgotPassword;
    private TextView mTextViewGuide, mTextViewQuestion;
    private EditText mEditTextAnswer;
    private Button mButtonForgotPassword, mButtonConfirmAnswer;
    /**
     * Digits typed so far; it never grows past the stored PIN's length.
     */
    private String currentPIN = "";

    public FunctionView(Context context, String packageName) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.view_function, this);
        shareUtils = new ShareUtils(context);

        mTextViewGuide = (TextView) findViewById(R.id.txt_guide);
        mLayoutPattern = (LinearLayout) findViewById(R.id.layout_pattern);
        mPatternView = (PatternView) findViewById(R.id.patternView);
        mPatternView.setOnPatternListener(this);
        mLayoutPin = (LinearLayout) findViewById(R.id.layout_pin);
        mLayoutDotView = (LinearLayout) findViewById(R.id.layout_dot_view);
        for (int id : NUMBER_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.img_del).setOnClickListener(this);
        // The pad's buttons for setting a password have no use when checking one.
        for (int id : new int[]{R.id.btn_change_type_pin, R.id.btn_reset_pattern,
                R.id.btn_change_type_pattern, R.id.btn_continue, R.id.btn_reset_pin}) {
            // These are hidden once here, and reset never shows them again.
            findViewById(id).setVisibility(GONE);
        }
        mButtonForgotPassword = (Button) findViewById(R.id.btn_forgot_password);
        mButtonForgotPassword.setOnClickListener(this);
        mLayoutForgotPassword = (LinearLayout) findViewById(R.id.layout_forgot_password);
        mTextViewQuestion = (TextView) findViewById(R.id.txt_question);
        mEditTextAnswer = (EditText) findViewById(R.id.edt_answer);
        mButtonConfirmAnswer = (Button) findViewById(R.id.btn_confirm_answer);
        mButtonConfirmAnswer.setOnClickListener(this);
        // reset sets the mode and background, so the view is usable as soon as it is built.
        reset(packageName);
    }

    /**
     * Digits and patterns call the listener with no null check, so it must be set before any input
     * arrives.
     */
    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    /**
     * Clears what was typed or drawn and reads again the settings that show here.
     */
    public void reset(String packageName) {
        currentPIN = "";
        updateDotView();
        // A pending clear from an earlier wrong pattern is dropped so it cannot wipe a new
        // drawing.
        removeCallbacks(clearPatternRunnable);
        mPatternView.clearPattern();
        boolean isPattern = shareUtils.isTurnOnPattern();
        mLayoutPattern.setVisibility(isPattern ? VISIBLE : GONE);
        mLayoutPin.setVisibility(isPattern ? GONE : VISIBLE);
        mPatternView.setInvisiblePattern(shareUtils.isInvisiblePattern());
        // A size of 0 or less keeps the size from the layout; otherwise the pattern is square at
        // that size.
        if (shareUtils.getPatternSize() > 0) {
            mPatternView.setLayoutParams(new LayoutParams(shareUtils.getPatternSize(),
                    shareUtils.getPatternSize()));
        }
        mTextViewGuide.setText(isPattern ? R.string.guide_pattern : R.string.guide_pin);
        mTextViewGuide.setVisibility(shareUtils.isOpenGuide() ? VISIBLE : GONE);
        mButtonForgotPassword.setVisibility(
                shareUtils.getIndexSecretQuestion() >= 0 ? VISIBLE : GONE);
        mLayoutForgotPassword.setVisibility(GONE);
        mEditTextAnswer.setText("");

        Bitmap background = null;
        // A stored picture path wins over a bundled theme index.
        if (shareUtils.getBackgroundPath() != null) {
            background = Instances.getBitmapFromSdcard(shareUtils.getBackgroundPath());
        } else if (shareUtils.getBackgroundTheme() >= 0) {
            background = Instances.getBitmapFromAsset(getContext(),
                    SetThemeActivity.getAssetBackground(shareUtils.getBackgroundTheme()));
        }
        // If the picture cannot be loaded, or neither setting is present, a fixed solid color is
        // used.
        if (background != null) {
            setBackgroundDrawable(new BitmapDrawable(getResources(), background));
        } else {
            setBackgroundColor(0xFF263238);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonForgotPassword) {
            // The question text comes from the secret_question array at the stored index.
            mTextViewQuestion.setText(getResources().getStringArray(R.array.secret_question)
                    [shareUtils.getIndexSecretQuestion()]);
            mLayoutForgotPassword.setVisibility(VISIBLE);
        } else if (v == mButtonConfirmAnswer) {
            // Surrounding spaces are trimmed, then the answer must match the stored one exactly,
            // case included.
            String answer = mEditTextAnswer.getText().toString().trim();
            if (answer.equals(shareUtils.getAnswerSecretQuestion())) {
                // Whatever shows this lock closes, and the password change opens over it.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    // Outside an activity this view is the overlay, so LockView removes it.
                    LockView.getInstance(getContext()).hideView();
                }
                Intent intent = new Intent(getContext(), ChangeLockPassActivity.class);
                intent.putExtra("arg_from_lock_view", true);
                // The context may be the service's, not an activity, so the change screen needs a
                // new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else {
                CustomToast.normalToast(getContext(),
                        getContext().getString(R.string.msg_wrong_answer));
            }
        } else if (v.getId() == R.id.img_del) {
            // Delete on an empty PIN does nothing.
            if (currentPIN.length() > 0) {
                currentPIN = currentPIN.substring(0, currentPIN.length() - 1);
                updateDotView();
            }
        } else {
            // Any other view is checked against the digit buttons, and the matching index is
            // typed.
            for (int i = 0; i < NUMBER_IDS.length; i++) {
                if (v.getId() == NUMBER_IDS[i]) {
                    onClickNumber(i);
                }
            }
        }
    }

    /**
     * The PIN is checked once as many digits are typed as the stored one has.
     */
    private void onClickNumber(int number) {
        String pinCode = shareUtils.getPinCode();
        // With no stored PIN the pad ignores digits; a full entry ignores further digits until it
        // is checked.
        if (pinCode == null || currentPIN.length() >= pinCode.length()) {
            return;
        }
        currentPIN += number;
        updateDotView();
        // With a stored PIN of "1234" the check happens on the fourth digit, and any fourth digit
        // ends the try.
        if (currentPIN.length() == pinCode.length()) {
            boolean correct = currentPIN.equals(pinCode);
            // The entry and dots are cleared before the listener runs, so a wrong PIN can be typed
            // again at once.
            currentPIN = "";
            updateDotView();
            if (correct) {
                mListener.onCorrect();
            } else {
                mListener.onInCorrect();
            }
        }
    }

    private void updateDotView() {
        mLayoutDotView.removeAllViews();
        for (int i = 0; i < currentPIN.length(); i++) {
            ImageView img = new ImageView(getContext());
            img.setImageResource(R.drawable.dot_image);
            mLayoutDotView.addView(img);
        }
    }

    @Override
    public void onPatternStart() {
        removeCallbacks(clearPatternRunnable);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }

    /**
     * A pattern of fewer than 3 cells is wrong, as it is when the pattern is set.
     */
    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        // The hash is only compared for 3 or more cells; shorter patterns go straight to the wrong
        // branch.
        if (pattern.size() >= 3
                && PatternUtils.patternToSha1String(pattern).equals(shareUtils.getPatternSave())) {
            mPatternView.clearPattern();
            mListener.onCorrect();
        } else {
            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            // A wrong pattern stays red for 1500 ms before it is cleared, unless a new drawing
            // starts first.
            postDelayed(clearPatternRunnable, 1500);
            mListener.onInCorrect();
        }
    }

    /**
     * Also removed by reset and onPatternStart, so it cannot clear a drawing in progress.
     */
    private final Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            mPatternView.clearPattern();
        }
    };
}
