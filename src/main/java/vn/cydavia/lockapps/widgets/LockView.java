/*
 * Shows a single lock-screen overlay above other apps through WindowManager and handles its
 * outcomes. showView builds the FunctionView, the window parameters and an interstitial ad the
 * first time it runs, then attaches the view; hideView detaches it, and currentState guards both
 * calls. The view reports back through onCorrect and onInCorrect: a correct entry records the app
 * as opened and hides the overlay, and every third wrong entry shows an ad or starts loading one.
 * BACK while the overlay is shown sends the user to the home screen.
 */
package vn.cydavia.lockapps.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.applockvn.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import vn.cydavia.lockapps.ads.CryptoUtil;
import vn.cydavia.lockapps.ads.Utils;
import vn.cydavia.lockapps.logs.Log;
import vn.cydavia.lockapps.utils.LockAppUtils;

public class LockView implements FunctionView.OnActionListener, View.OnKeyListener {

    private static LockView current;

    public static final int STATE_HIDE = 0;
    public static final int STATE_SHOW = 1;

    /**
     * Static and assigned in createFuntionView, so both are null until the first showView.
     */
    private static WindowManager.LayoutParams mParams;
    private static WindowManager mWindowManager;
    private Context mContext;
    private int currentState = STATE_HIDE;

    private String currentPackageName = null;

    private FunctionView functionView;

    /**
     * Created in createFuntionView; loadInterstitial and showInterstitial need showView to have
     * run once, or this is still null.
     */
    private InterstitialAd mInterstitial;

    /**
     * Wrong attempts since the overlay was last shown or unlocked; drives the every-third ad in
     * onInCorrect.
     */
    private int countIncorrect = 0;

    public LockView(Context context) {
        this.mContext = context;
    }

    public void loadInterstitial() {
        mInterstitial.loadAd(new AdRequest.Builder().addTestDevice("44E9FE8EC24A0EB9D20AEEB992EDF8D8").build());
    }

    /**
     * When no ad is ready this only starts a load; the listener's onAdLoaded then calls back here
     * and shows the ad once it arrives.
     */
    public void showInterstitial() {
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        } else {
            loadInterstitial();
        }
    }

    /**
     * Creates the instance only on the first call; later contexts are ignored, and the first one
     * is kept for windows, ads and intents.
     */
    public static LockView getInstance(Context context) {
        if (current == null) {
            current = new LockView(context);
        }
        return current;
    }

    /**
     * Updates the package even when the overlay is already shown, but only a hidden overlay is
     * reset and added, so the same view is not added to the window twice; the wrong-attempt count
     * restarts on every call.
     */
    public void showView(String packageName) {
        currentPackageName = packageName;
        if (functionView == null) {
            createFuntionView();
        }
        if (currentState == STATE_HIDE) {
            functionView.reset(currentPackageName);
            functionView.setFocusable(true);
            functionView.setFocusableInTouchMode(true);
            mWindowManager.addView(functionView, mParams);
            currentState = STATE_SHOW;
        }
        countIncorrect = 0;
    }

    public void hideView() {
        if (currentState == STATE_SHOW) {
            mWindowManager.removeView(functionView);
            currentState = STATE_HIDE;
        }
    }

    public FunctionView getFunctionView() {
        return functionView;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Builds everything showView needs in one pass: the view, with this object as its action and
     * key listener; a system-alert window whose flags are set only to FLAG_NOT_TOUCH_MODAL; and an
     * interstitial whose ad unit ID is decrypted from a string resource.
     */
    private void createFuntionView() {
        functionView = new FunctionView(mContext, currentPackageName);
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mParams.format = PixelFormat.RGBA_8888;

        // Focusable, so BACK and the answer field get key input; not touch modal, so touches
        // outside reach the app beneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        functionView.setOnActionListener(this);
        functionView.setOnKeyListener(this);
        functionView.setFocusable(true);
        functionView.setFocusableInTouchMode(true);

        CryptoUtil cryptoUtil = new CryptoUtil();
        String codeIN ="";
        
        // If decryption throws, the trace is printed and codeIN keeps its initial value, which is
        // then set as the ad unit ID.
        try {
            codeIN = cryptoUtil.decrypt(Utils.SECRET_CODE_ADIN, mContext.getString(R.string.code_ads_full));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mInterstitial = new InterstitialAd(mContext);
        mInterstitial.setAdUnitId(codeIN);

        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                showInterstitial();
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Nothing is recorded if no package was given to showView, but the overlay still hides and the
     * count resets.
     */
    @Override
    public void onCorrect() {
        if (currentPackageName != null) {
            LockAppUtils.addAppOpened(mContext, currentPackageName);
            LockAppUtils.toastMessageLockApp(mContext, currentPackageName);
        }
        hideView();
        countIncorrect = 0;
    }

    /**
     * Counts each wrong attempt; at counts 3, 6, 9 and so on the remainder is 0 and an ad is shown
     * or loaded.
     */
    @Override
    public void onInCorrect() {
        countIncorrect++;
        Log.d("incorrect : " + countIncorrect);
        if (countIncorrect % 3 == 0) {
            showInterstitial();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (getCurrentState() == LockView.STATE_SHOW) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finishShow();
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Starts the home activity in a new task and then removes the overlay, so BACK leaves the
     * locked app instead of unlocking it.
     */
    private void finishShow() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
        hideView();
    }
}
