/*
 * Sets the unlock secret in one of two modes, a pattern or a PIN, each entered twice. In pattern
 * mode, the first drawing of at least 3 cells is kept as a SHA-1 string. A second drawing that
 * matches it saves the pattern and turns pattern mode on. In PIN mode, 4 to 8 digits are typed,
 * then Continue switches to a confirm pass. When the confirm entry equals the first PIN, the PIN
 * is saved and pattern mode is turned off. A match in either mode moves on to the secret-question
 * screen.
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
import vn.cydavia.lockapps.utils.ShareUtils;
import vn.cydavia.lockapps.widgets.PatternUtils;
import vn.cydavia.lockapps.widgets.PatternView;

public class SetPatternLockActivity extends ActionBarActivity implements
		View.OnClickListener, PatternView.OnPatternListener{

	private LinearLayout mLayoutPattern;
	private LinearLayout mLayoutPin;
	private LinearLayout mLayoutDotView;

	private ImageView mImageViewNumber0;
	private ImageView mImageViewNumber1;
	private ImageView mImageViewNumber2;
	private ImageView mImageViewNumber3;
	private ImageView mImageViewNumber4;
	private ImageView mImageViewNumber5;
	private ImageView mImageViewNumber6;
	private ImageView mImageViewNumber7;
	private ImageView mImageViewNumber8;
	private ImageView mImageViewNumber9;
	private ImageView mImageViewDel;

	private Button mButtonChangeTypePattern;
	private Button mButtonContinue;
	private Button mButtonResetPattern;
	private Button mButtonChangeTypePin;
	private Button mButtonResetPin;

	private ShareUtils shareUtils;
	private PatternView mPatternView;

	/**
	 * False while the first PIN is typed; true during the confirm pass, which decides whether
	 * digits and delete act on currentPIN or currentPINAgain.
	 */
	private boolean isTypeAgain = false;

	/**
	 * Empty until the first valid pattern is drawn; afterwards it holds that pattern's SHA-1
	 * string and marks the next drawing as the confirmation.
	 */
	private String currentPattern;
	private String currentPIN;
	private String currentPINAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pattern_lock);
		shareUtils = new ShareUtils(SetPatternLockActivity.this);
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

		mImageViewNumber0 = (ImageView) findViewById(R.id.img_number_0);
		mImageViewNumber0.setOnClickListener(this);
		mImageViewNumber1 = (ImageView) findViewById(R.id.img_number_1);
		mImageViewNumber1.setOnClickListener(this);
		mImageViewNumber2 = (ImageView) findViewById(R.id.img_number_2);
		mImageViewNumber2.setOnClickListener(this);
		mImageViewNumber3 = (ImageView) findViewById(R.id.img_number_3);
		mImageViewNumber3.setOnClickListener(this);
		mImageViewNumber4 = (ImageView) findViewById(R.id.img_number_4);
		mImageViewNumber4.setOnClickListener(this);
		mImageViewNumber5 = (ImageView) findViewById(R.id.img_number_5);
		mImageViewNumber5.setOnClickListener(this);
		mImageViewNumber6 = (ImageView) findViewById(R.id.img_number_6);
		mImageViewNumber6.setOnClickListener(this);
		mImageViewNumber7 = (ImageView) findViewById(R.id.img_number_7);
		mImageViewNumber7.setOnClickListener(this);
		mImageViewNumber8 = (ImageView) findViewById(R.id.img_number_8);
		mImageViewNumber8.setOnClickListener(this);
		mImageViewNumber9 = (ImageView) findViewById(R.id.img_number_9);
		mImageViewNumber9.setOnClickListener(this);
		mImageViewDel = (ImageView) findViewById(R.id.img_del);
		mImageViewDel.setOnClickListener(this);

		mButtonChangeTypePattern = (Button) findViewById(R.id.btn_change_type_pattern);
		mButtonChangeTypePattern.setOnClickListener(this);
		
		mButtonContinue = (Button) findViewById(R.id.btn_continue);
		mButtonContinue.setOnClickListener(this);

		mButtonResetPin = (Button) findViewById(R.id.btn_reset_pin);
		mButtonResetPin.setOnClickListener(this);
		showLayoutPattern();
		
	}

	/**
	 * Restarts pattern entry from scratch. All three entry strings are cleared, so switching modes
	 * or pressing reset drops any half-finished input.
	 */
	private void showLayoutPattern(){
		currentPattern = "";
		currentPIN = "";
		currentPINAgain = "";
		mLayoutPattern.setVisibility(View.VISIBLE);
		mLayoutPin.setVisibility(View.GONE);
		mButtonChangeTypePin.setVisibility(View.VISIBLE);
		
		mButtonResetPattern.setVisibility(View.GONE);
		
		mPatternView.clearPattern();
		isTypeAgain = false;
	}

	/**
	 * Restarts PIN entry. Continue and reset stay hidden until at least 4 digits are typed.
	 */
	private void hideLayoutPattern(){
		currentPattern = "";
		currentPIN = "";
		currentPINAgain = "";
		updateDotView(currentPIN);
		mLayoutPattern.setVisibility(View.GONE);
		mLayoutPin.setVisibility(View.VISIBLE);
		mButtonContinue.setVisibility(View.GONE);
		mButtonResetPin.setVisibility(View.GONE);
		mButtonChangeTypePattern.setVisibility(View.VISIBLE);
		
		isTypeAgain = false;
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonChangeTypePin) {
			hideLayoutPattern();
		} else if(v==mButtonResetPattern){
			showLayoutPattern();
		} else if (v == mImageViewNumber0) {
			onClickNumber(0);
		} else if (v == mImageViewNumber1) {
			onClickNumber(1);
		} else if (v == mImageViewNumber2) {
			onClickNumber(2);
		} else if (v == mImageViewNumber3) {
			onClickNumber(3);
		} else if (v == mImageViewNumber4) {
			onClickNumber(4);
		} else if (v == mImageViewNumber5) {
			onClickNumber(5);
		} else if (v == mImageViewNumber6) {
			onClickNumber(6);
		} else if (v == mImageViewNumber7) {
			onClickNumber(7);
		} else if (v == mImageViewNumber8) {
			onClickNumber(8);
		} else if (v == mImageViewNumber9) {
			onClickNumber(9);
		} else if (v == mImageViewNumber0) {
			onClickNumber(0);
		} else if (v == mImageViewDel) {
			// Delete removes the last character of whichever PIN is active; on an empty string it
			// does nothing.
			if (isTypeAgain) {
				Log.d("pin again");
				if (currentPINAgain != null && !currentPINAgain.equals("")) {
					currentPINAgain = currentPINAgain.substring(0,
							currentPINAgain.length() - 1);
					updateDotView(currentPINAgain);
					// A confirm entry that matches after a deletion also saves the PIN, but unlike
					// onClickNumber it does not leave the screen.
					if (currentPINAgain.equals(currentPIN)) {
						// success
						shareUtils.setTurnOnPattern(false);
						shareUtils
								.setPinCode(currentPINAgain);

					}
				}
			} else {
				Log.d("pin ");
				if (currentPIN != null && !currentPIN.equals("")) {
					currentPIN = currentPIN.substring(0,
							currentPIN.length() - 1);
					updateDotView(currentPIN);
					// More than 3 means 4 or more digits, the shortest PIN that Continue will
					// accept; dropping back to 3 hides Continue again.
					if (currentPIN.length() > 3) {
						mButtonContinue.setVisibility(View.VISIBLE);
						mButtonChangeTypePattern.setVisibility(View.GONE);
								
					} else {
						mButtonContinue.setVisibility(View.GONE);
						mButtonChangeTypePattern.setVisibility(View.VISIBLE);
								
					}
				}
			}
		} else if (v == mButtonChangeTypePattern) {
			showLayoutPattern();

		} else if (v == mButtonContinue) {
			// Starts the confirm pass; the dot row is redrawn from currentPINAgain, which is still
			// empty here.
			mButtonContinue.setVisibility(View.GONE);
			mButtonChangeTypePattern.setVisibility(View.GONE);
			mButtonResetPin.setVisibility(View.VISIBLE);
			updateDotView(currentPINAgain);
			isTypeAgain = true;
		} else if(v==mButtonResetPin){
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
		        // Drawings of 1 or 2 cells are rejected; they are shown as wrong and cleared after
		        // the delay.
		        if (pattern.size() < 3) {
		            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
		            postClearPatternRunnable();
		        } else {
		            // A stored first pattern means this drawing is the confirmation; both are
		            // compared as SHA-1 strings, never as cell lists.
		            if (currentPattern!=null&&!currentPattern.equals("")) {
		                String passAgain = PatternUtils.patternToSha1String(pattern);
		                if (passAgain.equals(currentPattern)) {
		                	showSuccess();
		                	shareUtils.setTurnOnPattern(true);
		                	shareUtils
							.setPattern(passAgain);
		                } else {
		                    mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
		                    postClearPatternRunnable();
		                }

		            } else {
		                // First valid drawing: its hash is kept and the view is cleared for the
		                // second drawing. Reset is shown and the switch to PIN is hidden while
		                // confirming.
		                currentPattern = PatternUtils.patternToSha1String(pattern);
		                mPatternView.clearPattern();
		                mButtonResetPattern.setVisibility(View.VISIBLE);
						mButtonChangeTypePin.setVisibility(View.GONE);
		            }

		        }
	}

	/**
	 * Rebuilds the dot row from scratch with one dot per character, so it always matches the
	 * length of the string passed in; null or empty leaves the row blank.
	 */
	private void updateDotView(String strPass) {
		mLayoutDotView.removeAllViews();
		if (strPass == null || strPass.length() <= 0) {
			return;
		}
		for (int i = 0; i < strPass.length(); i++) {
			ImageView img = new ImageView(this);
			img.setImageResource(R.drawable.dot_image);
			mLayoutDotView.addView(img);
		}
	}
	

	  protected void removeClearPatternRunnable() {
	        mPatternView.removeCallbacks(clearPatternRunnable);
	    }

	    /**
	     * Cancels any pending clear before posting a new one, so repeated wrong drawings leave
	     * only one clear, 1500 ms after the latest.
	     */
	    protected void postClearPatternRunnable() {
	        removeClearPatternRunnable();
	        mPatternView.postDelayed(clearPatternRunnable, 1500);
	    }
	    private final Runnable clearPatternRunnable = new Runnable() {
	        public void run() {
	            mPatternView.clearPattern();
	        }
	    };
	
	
	/**
	 * Appends the digit to the active PIN, capped at 8 characters; a 9th tap is ignored. For
	 * example, taps 1,2,3 leave Continue hidden, and a 4th tap giving "1234" shows it.
	 */
	public void onClickNumber(int number) {
		Log.d("click Number");
		if (!isTypeAgain) {
			Log.d("currentPIN");

			if (currentPIN.length() < 8) {
				currentPIN = currentPIN + String.valueOf(number);
				updateDotView(currentPIN);
				if (currentPIN.length() > 3) {
					mButtonContinue.setVisibility(View.VISIBLE);
					mButtonChangeTypePattern.setVisibility(View.GONE);
				} else {
					mButtonContinue.setVisibility(View.GONE);
					mButtonChangeTypePattern.setVisibility(View.VISIBLE);
				}
			}
		} else {
			Log.d("currentPIN");
			if (currentPINAgain.length() < 8) {

				currentPINAgain = currentPINAgain + String.valueOf(number);
				updateDotView(currentPINAgain);
				// The comparison runs after each confirm digit, so success fires as soon as the
				// confirm entry equals the first PIN.
				if (currentPINAgain.equals(currentPIN)) {
					// success
					
					showSuccess();
					shareUtils.setTurnOnPattern(false);
					shareUtils.setPinCode(currentPINAgain);
				}
			}
		}
	}
	
	/**
	 * Finishes this activity so it is not left on the back stack behind the secret-question
	 * screen.
	 */
	private void showSuccess(){
    	Intent intent = new Intent(getApplicationContext(), SetSecretQuestionActivity.class);
    	startActivity(intent);
    	finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(SetPatternLockActivity.this, SetProtectAppActivity.class);
		startActivity(intent);
		finish();
	}
}
