/*
 * Shows a confirmation after a password is set or changed, then leaves on its own after 1500 ms,
 * or earlier on the Complete button or Back. The extra ARG_MESSAGE_SUCCESS picks the message and
 * the exit. After first-time setup it stores the show-confirm flag and opens
 * ListAppProtectActivity; after a change it just closes.
 */
package vn.cydavia.lockapps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.applockvn.R;

import vn.cydavia.lockapps.utils.ShareUtils;

public class SettingSuccesPasswordActivity extends ActionBarActivity implements View.OnClickListener{
	public static final String ARG_MESSAGE_SUCCESS = "arg_message_success";
	public static final int SETTING_PASSWORD_SUCCESS = 1;
	public static final int CHANGE_PASSWORD_SUCCESS = 2;
	
	private Button mButtonComplete;
	private TextView mTextViewMessage;
	
	private ShareUtils shareUtils;
	int type = SETTING_PASSWORD_SUCCESS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_succes_password);
		
		shareUtils = new ShareUtils(this);
		
		mButtonComplete = (Button) findViewById(R.id.btn_complete);
		mButtonComplete.setOnClickListener(this);
		
		mTextViewMessage = (TextView) findViewById(R.id.message_success);
		
		// A missing extra means first setup. Any value other than SETTING_PASSWORD_SUCCESS, not
		// only CHANGE_PASSWORD_SUCCESS, is treated as a change.
		type = getIntent().getIntExtra(ARG_MESSAGE_SUCCESS, SETTING_PASSWORD_SUCCESS);
		
		if(type == SETTING_PASSWORD_SUCCESS){
			mTextViewMessage.setText(getString(R.string.setting_password_success));
		}else{
			mTextViewMessage.setText(getString(R.string.change_password_success));
		}
				
		postFinishPatternRunnable();
	}
	
	/**
	 * Runs on the button's message queue and repeats the same exit as the Complete button.
	 */
	private final Runnable finishRunable = new Runnable() {
		@Override
		public void run() {
			if(type == SETTING_PASSWORD_SUCCESS){
				shareUtils.setIsShowConfirm(true);
				Intent intent = new Intent(getApplicationContext(), ListAppProtectActivity.class);
				startActivity(intent);
				finish();
			}else{
				finish();
			}		
		}
	};

	protected void removeFinishRunnable() {
		mButtonComplete.removeCallbacks(finishRunable);
	}
	
	/**
	 * Removing first keeps at most one pending run, so calling this again restarts the 1500 ms
	 * wait instead of queuing a second exit.
	 */
	protected void postFinishPatternRunnable() {
		removeFinishRunnable();
		mButtonComplete.postDelayed(finishRunable, 1500);
	}
	
	@Override
	public void onBackPressed() {
		if(type == SETTING_PASSWORD_SUCCESS){
			shareUtils.setIsShowConfirm(true);
			Intent intent = new Intent(getApplicationContext(), ListAppProtectActivity.class);
			startActivity(intent);
			finish();
		}else{
			super.onBackPressed();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Drops the pending run so it cannot open ListAppProtectActivity after this screen is
		// gone.
		removeFinishRunnable();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v == mButtonComplete){
			if(type == SETTING_PASSWORD_SUCCESS){
				shareUtils.setIsShowConfirm(true);
				Intent intent = new Intent(getApplicationContext(), ListAppProtectActivity.class);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
		}
		
	}
}
