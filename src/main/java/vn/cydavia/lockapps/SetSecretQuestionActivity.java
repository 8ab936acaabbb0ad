/*
 * Collects a secret question, chosen by spinner index, and a trimmed answer, then saves both and
 * opens the success screen. On Lollipop and later, saving also needs usage access. Without it,
 * Continue opens the usage-access settings, and the check is repeated in onResume when the user
 * comes back. If access is still off on return, every app listed in LockAppUtils.APP_LOCK is
 * unlocked, that list is emptied, and the app-list screen opens.
 */
package vn.cydavia.lockapps;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.applockvn.R;

import vn.cydavia.lockapps.logs.ToastMessage;
import vn.cydavia.lockapps.utils.LockAppUtils;
import vn.cydavia.lockapps.utils.ShareUtils;

public class SetSecretQuestionActivity extends ActionBarActivity implements
		View.OnClickListener, TextWatcher {

	/**
	 * Set only by Continue, so the first onResume after onCreate does nothing and the return from
	 * the settings screen triggers the recheck.
	 */
	private boolean isSetSecretQuestion = false;
	private Spinner mSpinnerQuestion;
	private EditText mEditTextAnswerQuestion;

	private Button mButtonContinue;

	private ArrayAdapter<String> adapter;

	private ShareUtils shareUtils;

	private String[] arrQuestion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_secret_question);
		shareUtils = new ShareUtils(SetSecretQuestionActivity.this);

		isSetSecretQuestion = false;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This path mirrors onClick; it runs once the user comes back from the usage-access
		// settings.
		if (isSetSecretQuestion) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (!LockAppUtils
						.checkEnableUseAccess(SetSecretQuestionActivity.this)) {

					// String.split drops trailing empty strings, so "a.b,c.d," yields exactly
					// "a.b" and "c.d" to unlock.
					String arrPackage[] = LockAppUtils.APP_LOCK.split(",");
					for (int i = 0; i < arrPackage.length; i++) {
						shareUtils.clearApp(arrPackage[i]);
					}
					LockAppUtils.APP_LOCK="";
					// Access was refused, so the app-list screen opens with the confirm flag set
					// rather than the success screen.
					shareUtils.setIsShowConfirm(true);
					Intent intent = new Intent(getApplicationContext(),
							ListAppProtectActivity.class);
					startActivity(intent);
					finish();

				} else {

					// The answer is saved trimmed, and the question is saved as a position in the
					// secret_question array, so that array's order must stay stable.
					String secretAnswer = mEditTextAnswerQuestion.getText()
							.toString().trim();

					int index = mSpinnerQuestion.getSelectedItemPosition();

					shareUtils.setIndexSecretQuestion(index);
					shareUtils.setAnswerSecretQuestion(secretAnswer);
					Intent intent = new Intent(getApplicationContext(),
							SettingSuccesPasswordActivity.class);

					intent.putExtra(SettingSuccesPasswordActivity.ARG_MESSAGE_SUCCESS,
							SettingSuccesPasswordActivity.SETTING_PASSWORD_SUCCESS);
					startActivity(intent);
					finish();

				}
			} else {

				String secretAnswer = mEditTextAnswerQuestion.getText()
						.toString().trim();

				int index = mSpinnerQuestion.getSelectedItemPosition();

				shareUtils.setIndexSecretQuestion(index);
				shareUtils.setAnswerSecretQuestion(secretAnswer);
				Intent intent = new Intent(getApplicationContext(),
						SettingSuccesPasswordActivity.class);

				intent.putExtra(SettingSuccesPasswordActivity.ARG_MESSAGE_SUCCESS,
						SettingSuccesPasswordActivity.SETTING_PASSWORD_SUCCESS);
				startActivity(intent);
				finish();
			}
		}

	}

	public void initView() {
		mButtonContinue = (Button) findViewById(R.id.btn_continue);
		mButtonContinue.setOnClickListener(this);

		mEditTextAnswerQuestion = (EditText) findViewById(R.id.edt_answer);
		mEditTextAnswerQuestion.addTextChangedListener(this);
		mSpinnerQuestion = (Spinner) findViewById(R.id.spinner);
		arrQuestion = getResources().getStringArray(R.array.secret_question);
		adapter = new ArrayAdapter<String>(SetSecretQuestionActivity.this,
				android.R.layout.simple_list_item_1, arrQuestion);
		mSpinnerQuestion.setAdapter(adapter);
		// Disabled while the answer is blank; onTextChanged enables it once an answer is typed.
		mButtonContinue.setEnabled(false);
	}

	@Override
	public void onClick(View view) {
		if (view == mButtonContinue) {
			isSetSecretQuestion = true;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

				if (!LockAppUtils
						.checkEnableUseAccess(SetSecretQuestionActivity.this)) {
					// Opens the system usage-access settings and leaves this activity running, so
					// onResume can check again when the user returns.
					Intent intent = new Intent(
							"android.settings.USAGE_ACCESS_SETTINGS");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					ToastMessage.Toast(SetSecretQuestionActivity.this,
							String.format(getString(R.string.turn_on_app_use), getString(R.string.app_name)));

					startActivity(intent);

				} else {

					String secretAnswer = mEditTextAnswerQuestion.getText()
							.toString().trim();

					int index = mSpinnerQuestion.getSelectedItemPosition();

					shareUtils.setIndexSecretQuestion(index);
					shareUtils.setAnswerSecretQuestion(secretAnswer);
					Intent intent = new Intent(getApplicationContext(),
							SettingSuccesPasswordActivity.class);

					intent.putExtra(SettingSuccesPasswordActivity.ARG_MESSAGE_SUCCESS,
							SettingSuccesPasswordActivity.SETTING_PASSWORD_SUCCESS);
					startActivity(intent);
					finish();

				}
			} else {

				String secretAnswer = mEditTextAnswerQuestion.getText()
						.toString().trim();

				int index = mSpinnerQuestion.getSelectedItemPosition();

				shareUtils.setIndexSecretQuestion(index);
				shareUtils.setAnswerSecretQuestion(secretAnswer);
				Intent intent = new Intent(getApplicationContext(),
						SettingSuccesPasswordActivity.class);

				intent.putExtra(SettingSuccesPasswordActivity.ARG_MESSAGE_SUCCESS,
						SettingSuccesPasswordActivity.SETTING_PASSWORD_SUCCESS);
				startActivity(intent);
				finish();
			}

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String answer = mEditTextAnswerQuestion.getText().toString();
		// Whitespace-only answers count as blank and keep Continue disabled.
		if (answer.trim().equals("")) {
			mButtonContinue.setEnabled(false);
		} else {
			mButtonContinue.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onBackPressed() {
		// Back is swallowed, so the user cannot leave this step without pressing Continue.
		return;
	}
}
