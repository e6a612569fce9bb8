/*
 * Hosts the sign-in, sign-up, password reset and full-screen message screens as fragments in one
 * content container beneath a shared header. Navigation calls switchScreen, which asks
 * AuthFragmentFactory for a new fragment and replaces the current one unless a fragment of the
 * same class is already placed. It then calls showHeader, which sets the title and picks either
 * the close button or the back control. The active screen type survives recreation through the
 * saved instance state, and a fresh start opens sign-in. Facebook activity results go to the
 * presenter of the login or sign-up fragment on screen.
 */
package com.ixnevio.azubutv.screens.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.screens.auth.signin.LoginFragment;
import com.ixnevio.azubutv.screens.auth.signup.MessageFragment;
import com.ixnevio.azubutv.screens.auth.signup.SignUpFragment;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;

public class AuthActivity extends IxnevioTvActivity {

	public enum AuthScreen {
		SIGN_IN,
		SIGN_UP,
		RESET_PWD,
		AUTH_FUll_SCREEN_MESSAGE,
	}

	private static final String TAG = AuthActivity.class.getSimpleName();
	private static final String AUTH_ACTIVE_SCREEN = "AuthActivity.activeScreen";

	private TextView headerTitle;
	private View closeBtn;
	private View headerContainer;

	/**
	 * Set by every switchScreen call; it stays null when a saved state lacked the key, and is then
	 * saved as null again.
	 */
	private AuthScreen activeScreenType;
	
	private AuthFragmentFactory authFragmentFactory;
	
	private View backCompoundContainer;
	private View backText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_main);
		initViews();
		// Created before restoreState, since switchScreen and isSameFragmentAlreadyPlaced need it
		// to place the first fragment.
		authFragmentFactory = new AuthFragmentFactory();
		restoreState(savedInstanceState);
	}

	private void initViews() {
		headerTitle = (TextView) findViewById(R.id.auth_title_tv);
		closeBtn = findViewById(R.id.auth_close_btn);
		headerContainer = findViewById(R.id.auth_header);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		backText = findViewById(R.id.back_text);
		backCompoundContainer = findViewById(R.id.auth_back_compaund_container);
		// The back control is visible only after switchToBack, that is on the reset screen, and
		// always leads back to sign-in.
		backCompoundContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				navigateToLogin();
			}
		});
	}

	public void close() {
		this.hideKeyboard();
		finish();
		// Zero keeps the next screen still while this one slides out with top_to_bottom; the call
		// must follow finish to take effect.
		overridePendingTransition(0, R.anim.top_to_bottom);
	}

	private void restoreState(Bundle savedInstanceState) {
		// After recreation the fragment manager has already restored the last fragment, so
		// switchScreen finds the same class there and leaves it; only the header title is set
		// again, without animation.
		if (savedInstanceState != null) {
			AuthScreen savedScreen = (AuthScreen) savedInstanceState.getSerializable(AUTH_ACTIVE_SCREEN);
			if (savedScreen != null) {
				setInitialScreen(savedScreen);
				showHeader(savedScreen, false);
			}
		} else {
			setInitialScreen(AuthScreen.SIGN_IN);
			showHeader(AuthScreen.SIGN_IN, false);
		}
	}

	private void setInitialScreen(AuthScreen savedScreen) {
		switchScreen(savedScreen, null, false, 0, 0);
		activeScreenType = savedScreen;
	}

	public void navigateToLogin() {
		// Sign-in slides in from the left, the opposite direction to the sign-up and reset
		// screens.
		final int enterAnim = R.anim.left_to_right_in;
		final int outAnim = R.anim.left_to_right_out;
		switchScreen(AuthScreen.SIGN_IN, null, true, enterAnim, outAnim);
		showHeader(AuthScreen.SIGN_IN, true);
	}

	/**
	 * The flag reaches LoginFragment only as arguments of a new instance: if a login fragment is
	 * already placed, switchScreen skips the replacement and the bundle is dropped.
	 */
	public void navigateToLogin(boolean fbAutoLogin) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("fb_auto_login", fbAutoLogin);
		final int enterAnim = R.anim.left_to_right_in;
		final int outAnim = R.anim.left_to_right_out;
		switchScreen(AuthScreen.SIGN_IN, bundle, true, enterAnim, outAnim);
		showHeader(AuthScreen.SIGN_IN, true);
	}

	public void navigateToSignUp() {
		final int enterAnim = R.anim.right_to_left_in;
		final int outAnim = R.anim.right_to_left_out;
		switchScreen(AuthScreen.SIGN_UP, null, true, enterAnim, outAnim);
		showHeader(AuthScreen.SIGN_UP, true);
	}

	public void navigateToReset() {
		final int enterAnim = R.anim.right_to_left_in;
		final int outAnim = R.anim.right_to_left_out;
		switchScreen(AuthScreen.RESET_PWD, null, true, enterAnim, outAnim);
		showHeader(AuthScreen.RESET_PWD, true);
	}

	/**
	 * AUTH_FUll_SCREEN_MESSAGE falls to the default branch, giving the sign-in title and the close
	 * button; only RESET_PWD shows the back control.
	 */
	public void showHeader(AuthScreen type, boolean isAnimated) {
		String title;
		switch (type) {
			case SIGN_IN:
				title = getString(R.string.sign_in_str);
				switchToCancel();
				break;
			case SIGN_UP:
				title = getString(R.string.create_account_str);
				switchToCancel();
				break;
			case RESET_PWD:
				title = getString(R.string.reset_password_str);
				switchToBack();
				break;
			default:
				title = getString(R.string.sign_in_str);
				switchToCancel();
				break;
		}
		// Fades the old title out, swaps the text 400 ms later, then fades the new title in; s
		// carries the title into the delayed runnable.
		if (isAnimated) {
			final Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out);
			headerTitle.startAnimation(outAnimation);
			final String s = title;
			headerTitle.postDelayed(new Runnable() {

				@Override
				public void run() {
					headerTitle.setText(s);
					Animation in = AnimationUtils.loadAnimation(AuthActivity.this, R.anim.abc_fade_in);
					headerTitle.startAnimation(in);
				}
			}, 400);
		} else {
			headerTitle.setText(title);
		}
	}

	private void switchToCancel() {
		backCompoundContainer.setVisibility(View.INVISIBLE);
		showCancel();
	}
	
	private void switchToBack() {
		hideCancel();
		
		int margin = LayoutHelper.calcDefaultScreenMarginLeftRight(backCompoundContainer.getContext());
		LayoutHelper.applyPaddingLeft(backCompoundContainer, margin);
			
		int width = LayoutHelper.getScreenWidthInPixel(this);
	    LayoutHelper.prepareBackButton(backCompoundContainer, width);
		
		if(backText.getVisibility() == View.GONE){
			backText.setVisibility(View.INVISIBLE);
		}					
		backCompoundContainer.setVisibility(View.VISIBLE);
	}

	protected void switchScreen(AuthScreen type, Bundle args, boolean isAnimated, int animIn, int animOut) {
		activeScreenType = type;		
		
		// Matches the exact class from the factory; on a match, args and animations are ignored.
		if(isSameFragmentAlreadyPlaced(type)){
			Log.d(TAG, "switchScreen(): Won't replace fragment to " + type + ", but it's already here");
		}else{
			Log.d(TAG, "Will replace fragment to " + type);
			FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
			if (isAnimated) {
				tran.setCustomAnimations(animIn, animOut);
			}
			Fragment fragment = authFragmentFactory.getFragmentByType(type);
			if(args != null){
				fragment.setArguments(args);
			}
			// Not added to the back stack, so back does not step through auth screens;
			// onBackPressed closes the activity instead.
			tran.replace(R.id.auth_main_content, fragment);
			tran.commit();
		}
	}
	
	private boolean isSameFragmentAlreadyPlaced(AuthScreen type){
		boolean alreadyPlaced = false;
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.auth_main_content);
		if (f != null) {
			Class<? extends Fragment> fragmentClass = authFragmentFactory.getFragmentClassByType(type);
			if(f.getClass().equals(fragmentClass)){
				alreadyPlaced = true;
			}
		}		
		return alreadyPlaced;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(AUTH_ACTIVE_SCREEN, activeScreenType);
		super.onSaveInstanceState(outState);
	}

	public static Intent getCallingIntent(Context context) {
		Intent intent = new Intent(context, AuthActivity.class);
		return intent;
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, close hides the keyboard and applies the slide-down
		// exit.
		super.onBackPressed();
		close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login and sign-up fragments receive Facebook results; any other fragment in the
		// container is left alone.
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.auth_main_content);
		if (f != null) {
			Log.d(TAG, "auth fragment TAG = " + f.getTag());
			if (f instanceof LoginFragment) {
				((LoginFragment) f).getPresenter().facebookResult(requestCode, resultCode, data);
			} else if (f instanceof SignUpFragment) {
				((SignUpFragment) f).getSignUpPresenter().facebookResult(requestCode, resultCode, data);
			}
		}
	}

	public void hideCancel() {
		closeBtn.setVisibility(View.GONE);
	}

	public void showCancel() {
		closeBtn.setVisibility(View.VISIBLE);
	}

	public void fullScreenDialogClick(MessageFragment.Type type) {
		// Restores the close button that showFullScreenDialog hid. WHOOPS goes to sign-up, and
		// WELCOME_TO_IXNEVIO opens sign-in with Facebook auto-login. A null or other type only
		// restores the button.
		closeBtn.setVisibility(View.VISIBLE);
		if (type != null) {
			switch (type) {
			case WHOOPS:
				navigateToSignUp();
				break;
			case WELCOME_TO_IXNEVIO:
				navigateToLogin(true);
				break;
			default:
				break;
			}
		}
	}

	public void showFullScreenDialog(MessageFragment.Type type) {
		// A null type does nothing; any type without its own case gets an empty title and message.
		if (type != null) {
			Bundle args = new Bundle();
			AuthScreen authScreenType = AuthScreen.AUTH_FUll_SCREEN_MESSAGE;
			String title, message;
			switch (type) {
			case WHOOPS:
				title = getString(R.string.whoops_msg);
				message = getString(R.string.we_were_not_able_to_create_account_msg);
				break;
			case WELCOME_TO_IXNEVIO:
				title = getString(R.string.welcome_to_ixnevio);
				message = getString(R.string.you_created_account_msg);
				break;
			default:
				title = "";
				message = "";
				break;
			}
			args.putString("SignUpDialogFragment_title", title);
			args.putString("SignUpDialogFragment_message", message);
			args.putSerializable("SignUpDialogFragment_type", type);
			// Switched without animation and without showHeader, so the header keeps the previous
			// title; the close button goes INVISIBLE, keeping its space, until
			// fullScreenDialogClick.
			switchScreen(authScreenType, args, false, 0, 0);
			closeBtn.setVisibility(View.INVISIBLE);
		}
	}

	public void showTryAgainErrorMessage(){
		showTryAgainErrorMessage(null);
	}

	public void showTryAgainErrorMessage(DialogInterface.OnCancelListener onCancelListener) {
		showPopup(R.string.whoops_message, R.string.something_wrong_msg, onCancelListener);
	}

}
