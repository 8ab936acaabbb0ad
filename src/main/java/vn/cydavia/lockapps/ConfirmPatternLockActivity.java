/*
 * Shows the lock screen as this activity's whole content and opens the protected-app list only
 * after the right pattern or PIN, closing itself so Back does not return to the lock.
 */
package vn.cydavia.lockapps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import vn.cydavia.lockapps.widgets.FunctionView;

/**
 * Asks for the stored pattern or PIN before the protected-app list opens.
 */
public class ConfirmPatternLockActivity extends ActionBarActivity implements FunctionView.OnActionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The package name is null because this lock guards the list itself, not a protected app.
        FunctionView functionView = new FunctionView(this, null);
        functionView.setOnActionListener(this);
        setContentView(functionView);
    }

    @Override
    public void onCorrect() {
        startActivity(new Intent(this, ListAppProtectActivity.class));
        // Finishing here takes the lock out of the back stack behind the list.
        finish();
    }

    @Override
    public void onInCorrect() {
    }
}
