/*
 * Runs a single pass at launch: it works out a pattern size from the screen once, starts and binds
 * the lock service, then opens either the confirm-pattern screen (a password is already set) or
 * the app-selection setup screen. The service connection asks the service to start over its AIDL
 * interface and unbinds straight away. The activity finishes itself on resume, so it only routes
 * and never stays on screen.
 */
package vn.cydavia.lockapps;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;

import com.applockvn.R;

import vn.cydavia.lockapps.utils.LockAppUtils;
import vn.cydavia.lockapps.utils.ShareUtils;

public class MainActivity extends ActionBarActivity{

	/**
	 * Non-null only from the start of onServiceConnected until the unbind a few lines later;
	 * onPause reads it to decide whether it still has to unbind.
	 */
	private ILockAppService mService;
	private Handler mHandler = new Handler();

	private ShareUtils shareUtils;

	LockAppApplication app = null;

	/**
	 * Receives the binder from bindService in connect(); the service is asked to start exactly
	 * once per connection and the binding is then released.
	 */
	private ServiceConnection mServiceConn = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}

		public void onServiceConnected(ComponentName className,
				IBinder service) {
			mService = ILockAppService.Stub
					.asInterface(service);
			startUsingAssistive();
			// The started service runs on without this binding; dropping it here frees it even
			// when onPause came first.
			getApplicationContext().unbindService(this);
			// Cleared after unbinding so that a later onPause sees null and does not unbind the
			// same connection a second time.
			mService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		shareUtils = new ShareUtils(MainActivity.this);

		init();
		// Routing happens after init(), so the service has already been started and bind requested
		// before the next screen opens.
		if (LockAppUtils.isSettingPass(this)) {
			final Intent intentConfirmPatternLock = new Intent(MainActivity.this, ConfirmPatternLockActivity.class);
			startActivity(intentConfirmPatternLock);
		} else {
			Intent intentSetProtectApp = new Intent(MainActivity.this, SetProtectAppActivity.class);
			startActivity(intentSetProtectApp);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void init(){
	    app = (LockAppApplication) getApplication();
		/**
		 * Tính kích thước pattern theo màn hình, chỉ khi chưa có. */
		if(shareUtils.getPatternSize()==0){
			int width, height;
			DisplayMetrics metrics = new DisplayMetrics();
		      getWindowManager().getDefaultDisplay().getMetrics(metrics);
		      width = metrics.widthPixels;
		      height = metrics.heightPixels;
		      /*giá trị dip */
		      float dpHeight = height / metrics.density;
		      float dpWidth = width / metrics.density;
		      // Sizes are chosen by the smaller screen side in dp but stored in pixels. For
		      // example, a 1080x1920 phone at density 3 is 360x640 dp, min 360, so size = 1080*4/5
		      // = 864. A 1600x2560 tablet at density 2 is 800x1280 dp, min 800 > 720, so size =
		      // 1600/3 = 533 with integer division.
		      float waller=Math.min(dpWidth,dpHeight);
		      if(waller>720) {
		    	  if (width>height) {
					shareUtils.setPatternSize(height/3);
				}else {
					shareUtils.setPatternSize(width/3);
				}
		      }else    if(waller > 600) {
		    	  if (width>height) {
					shareUtils.setPatternSize(height/2);
				}else {
					shareUtils.setPatternSize(width/2);
				}
		      }else    {
		    	  if (width>height) {
						shareUtils.setPatternSize(height*4/5);
					}else {
						shareUtils.setPatternSize(width*4/5);
					}
		      }
		}
		/*Kết nối đến service*/
		connect();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Unbinds only while the connection is still held; once onServiceConnected has run,
		// mService is null and this is skipped.
		if (mService != null) {
			getApplicationContext().unbindService(mServiceConn);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate has already started the next screen, so this activity closes on its
		// first resume.
		finish();
	}

	/**
	 * Call to connect to the service
	 */
	private void connect() {
		// The intent names only this app's package and no component. The same intent is used both
		// to start the service and to bind it.
		Intent s = new Intent();
		s.setPackage(this.getPackageName());
		startService(s);
		getApplicationContext().bindService(s, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	private void startUsingAssistive() {

		try {
			mService.start();

		} catch (final RemoteException e) {
			e.printStackTrace();

		}

	}

}
