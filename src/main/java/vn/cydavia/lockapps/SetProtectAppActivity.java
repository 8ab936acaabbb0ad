/*
 * Shows installed packages in a grid where each tap toggles whether that package is locked in
 * ShareUtils. The protect button's label shows the current locked count. Pressing it records every
 * locked package in LockAppUtils.APP_LOCK and moves on to setting the pattern or PIN.
 */
package vn.cydavia.lockapps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.applockvn.R;

import vn.cydavia.lockapps.adapters.AdapterSetProtectApp;
import vn.cydavia.lockapps.utils.AppListElement;
import vn.cydavia.lockapps.utils.Instances;
import vn.cydavia.lockapps.utils.LockAppUtils;
import vn.cydavia.lockapps.utils.ShareUtils;

public class SetProtectAppActivity extends ActionBarActivity implements View.OnClickListener {
	private GridView mGridViewApps;
	private Button mButtonProtect;
	private AdapterSetProtectApp adapter;
	private ShareUtils shareUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_protect_app);
		shareUtils= new ShareUtils(SetProtectAppActivity.this);
		initView();
	}

	private void initView() {
		mButtonProtect = (Button)findViewById(R.id.btn_prorect);
		mButtonProtect.setOnClickListener(this);
		mGridViewApps = (GridView) findViewById(R.id.listView);
		initData();
	}

	private void initData(){
		adapter = new AdapterSetProtectApp(SetProtectAppActivity.this, Instances.getListPackage(SetProtectAppActivity.this));
		mGridViewApps.setAdapter(adapter);
		mGridViewApps.setOnItemClickListener(listAppItemClicked);
		// The label is a format string filled with the adapter's locked-app count; the item click
		// listener recomputes it after every toggle.
		mButtonProtect.setText(String.format(getString(R.string.protect_time), String.valueOf(adapter.countAppLock())));
	}

	AdapterView.OnItemClickListener listAppItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final AppListElement app = adapter.getItem(position);
			// Each tap flips the stored state for the package. notifyDataSetChanged then redraws
			// the grid so it shows the new state.
			if(shareUtils.isTurnOnApp(app.packageName)){
				shareUtils.clearApp(app.packageName);
			} else{
				shareUtils.setTurnOnApp(app.packageName);
			}
			adapter.notifyDataSetChanged();
			mButtonProtect.setText(String.format(getString(R.string.protect_time), String.valueOf(adapter.countAppLock())));
		}
	};


	@Override
	public void onClick(View v) {
		if (v == mButtonProtect) {
			// Appends each locked package name followed by a comma to the static string. For
			// example, locked "a.b" and "c.d" add "a.b,c.d,", which SetSecretQuestionActivity
			// later splits on commas.
			for(int i = 0; i< adapter.getCount(); i++){
				final AppListElement app = adapter.getItem(i);
				if(shareUtils.isTurnOnApp(app.packageName)){
					LockAppUtils.APP_LOCK += app.packageName+ ",";
				} 
			}
			
			Intent intent = new Intent(this, SetPatternLockActivity.class);
			startActivity(intent);
			finish();
		}
	}

	
	
}
