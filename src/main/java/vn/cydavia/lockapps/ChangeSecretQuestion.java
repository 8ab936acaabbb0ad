/*
 * Lets the user pick a secret question from the secret_question string array shown in a spinner
 * and type an answer for it. Complete is enabled only while the trimmed answer is non-blank.
 * Pressing it saves the question's position and the trimmed answer to ShareUtils, shows a toast
 * and closes. Up or back closes with a not-changed toast and saves nothing.
 */
package vn.cydavia.lockapps;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.applockvn.R;

import vn.cydavia.lockapps.utils.ShareUtils;
import vn.cydavia.lockapps.widgets.CustomToast;

public class ChangeSecretQuestion extends ActionBarActivity implements View.OnClickListener,TextWatcher{

    private Toolbar toolbar;
    private ActionBar actionBar;
    private Spinner mSpinnerQuestion;
    private Button mButtonComplete;
    private EditText mEditTextAnswerQuestion;
    private String[] arrQuestion;
    private ArrayAdapter<String> adapter;
    private ShareUtils shareUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_secret_question);
        shareUtils = new ShareUtils(this);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // Action bar setup runs only when the layout provides a toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        initView();
    }

    public void initView() {
        mButtonComplete = (Button) findViewById(R.id.btn_complete);
        mButtonComplete.setOnClickListener(this);
        mEditTextAnswerQuestion = (EditText)findViewById(R.id.edt_answer);
        mEditTextAnswerQuestion.addTextChangedListener(this);
        mSpinnerQuestion = (Spinner)findViewById(R.id.spinner);
        arrQuestion = getResources().getStringArray(R.array.secret_question);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,arrQuestion);
        mSpinnerQuestion.setAdapter(adapter);
        // Starts disabled; only onTextChanged enables it, once the answer contains non-whitespace
        // text.
        mButtonComplete.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes without saving, matching onBackPressed.
            case android.R.id.home:
                CustomToast.normalToast(this, getString(R.string.msg_secret_question_not_change));
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if(view == mButtonComplete){
            String secretAnswer = mEditTextAnswerQuestion.getText().toString().trim();
            // Only the spinner position is stored, not the question text, so the saved value
            // depends on the order of the string array.
            int index = mSpinnerQuestion.getSelectedItemPosition();
            shareUtils.setIndexSecretQuestion(index);
            shareUtils.setAnswerSecretQuestion(secretAnswer);
            CustomToast.normalToast(this, getString(R.string.msg_change_secret_qt_success));
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String answer = mEditTextAnswerQuestion.getText().toString();
        // A whitespace-only answer such as "   " trims to "" and keeps Complete disabled.
        if(answer.trim().equals("")){
            mButtonComplete.setEnabled(false);
        }else {
            mButtonComplete.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onBackPressed() {
        // Toast shown before the default back handling closes the screen.
        CustomToast.normalToast(this, getString(R.string.msg_secret_question_not_change));
        super.onBackPressed();
    }
}
