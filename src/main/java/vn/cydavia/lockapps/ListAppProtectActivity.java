/*
 * Lists the launchable apps and flips each one's protection in ShareUtils when its row is tapped;
 * the settings button opens SettingLockAppActivity. The adapter is built once from
 * Instances.getListPackage, so apps installed while this screen is open appear only after it is
 * created again.
 */
package vn.cydavia.lockapps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.applockvn.R;

import vn.cydavia.lockapps.adapters.AdapterProtectApp;
import vn.cydavia.lockapps.utils.AppListElement;
import vn.cydavia.lockapps.utils.Instances;
import vn.cydavia.lockapps.utils.ShareUtils;

/**
 * The app's main screen after setup: every launchable app with its lock box, and the way into the
 * settings.
 */
public class ListAppProtectActivity extends ActionBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private AdapterProtectApp adapter;
    private ShareUtils shareUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_app_protect);
        shareUtils = new ShareUtils(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        // The list is loaded on the main thread and sorted by label before the adapter gets it.
        adapter = new AdapterProtectApp(this, Instances.getListPackage(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppListElement app = adapter.getItem(position);
        // The state lives only in ShareUtils, keyed by package name, so a tap turns a locked app
        // off and an unlocked app on.
        if (shareUtils.isTurnOnApp(app.packageName)) {
            shareUtils.clearApp(app.packageName);
        } else {
            shareUtils.setTurnOnApp(app.packageName);
        }
        // The rows are drawn again so the tapped row shows its new state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, SettingLockAppActivity.class));
    }
}
