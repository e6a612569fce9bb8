/*
 * Shows a splash layout, runs deferred startup work through Container, then opens MainActivity
 * with a fade and finishes itself. The start is requested 500 ms after the window gains focus. A
 * guard posted 2000 ms after each onResume requests it too, in case focus never arrives. Both
 * paths go through the same Handler and the nextActivityStarted flag, which keeps MainActivity
 * from starting twice. When the activity is not the task root it finishes at once without setting
 * a layout.
 */
package com.ixnevio.azubutv.screens;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Log;

import net.danlew.android.joda.JodaTimeAndroid;

public class SplashActivity extends IxnevioActivity {
	private static final String TAG = SplashActivity.class.getSimpleName();
	private final Handler handler = new Handler();
	private int savedScreenOrientation = -1;// SCREEN_ORIENTATION_UNSPECIFIED

	public static final int MIN_DELAY = 500;
	public static final int GUARD_DELAY = 2000;
	private boolean nextActivityStarted;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JodaTimeAndroid.init(this);
		Log.c(TAG + " flags=0x" + Integer.toHexString(getIntent().getFlags()));

		//test if this Activity is the first one in the task
		if (!isTaskRoot()) {
			Log.ce("Illegal splash call. Splash is not at the root of task!");
			finish();
			return;
		}
		
		setContentView(R.layout.activity_splash_ad);//set layout after root check
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (nextActivityStarted) {
			nextActivityStarted = false;//we are again here, cool
		}
		// Posted rather than run inline, so the init work runs after onStart has returned.
		handler.post(new Runnable() {
			public void run() {
				SplashActivity.this.doWork();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A guard is posted on every resume; removeCallbacks in cancelGuard drops all pending
		// copies of splashGuard at once.
		scheduleGuardNextActivityStart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {//got a focus
			Log.d(TAG, "Got a focus, can request next activity start...");
			tryRequestNextActivity();
		}
	}

	//here do just in time startup application work
	private void doWork() {
		Container.getInstance().tryForceDelayedInit();
	}

	private void tryRequestNextActivity() {
		// Focus and the guard can both get here before the delay ends, posting two starts; the
		// second finds the flag set in startMainActivity and does nothing.
		if (!nextActivityStarted) {
			handler.postDelayed(new Runnable() {
				public void run() {
					SplashActivity.this.startMainActivity();
				}
			}, MIN_DELAY);
		}
	}

	private void startMainActivity() {
		if (!nextActivityStarted) {
			Log.d(TAG, "start MainActivity()");
			startActivity(new Intent(this, MainActivity.class));
			this.finish();
			// Called after startActivity and finish so the fade replaces the default transition.
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			nextActivityStarted = true;//to prevent double start
			cancelGuard();
		}
	}

	//guard for starting next activity in case onWindowFocusChanged doesn't come
	private Runnable splashGuard = new Runnable() {
		@Override
		public void run() {
			if (!nextActivityStarted) {
				tryRequestNextActivity();
			}
		}
	};

	private void scheduleGuardNextActivityStart() {
		handler.postDelayed(splashGuard, GUARD_DELAY);
	}

	private void cancelGuard() {
		//cancel guard
		handler.removeCallbacks(splashGuard);
	}

	private void lockRotation() {
		savedScreenOrientation = getRequestedOrientation();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	private void unlockRotation() {
		setRequestedOrientation(savedScreenOrientation);
	}
}
