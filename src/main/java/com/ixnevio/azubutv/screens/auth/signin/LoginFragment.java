/*
 * Hosts the sign-in screen: it builds the form, turns clicks and the keyboard's Done action into
 * calls on LoginPresenter, and shows whatever errors or success the presenter reports back. The
 * view is inflated in onCreateView, and the presenter is only created in onActivityCreated,
 * because the presenter's constructor writes the saved login into the name field. The presenter is
 * registered on the fragment's event bus at creation and unregistered in onDestroy. Visible error
 * texts and the Facebook auto-login flag are saved and restored, so a recreated screen keeps them.
 */
package com.ixnevio.azubutv.screens.auth.signin;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioFragment;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.auth.AuthActivity;
import com.ixnevio.azubutv.screens.auth.AuthUiUtils;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

public class LoginFragment extends IxnevioFragment implements View.OnClickListener {

    /**
     * Argument key that asks onStart to attempt a Facebook auto-login once.
     */
    public static final String FB_AUTO_LOGIN = "fb_auto_login";

    private static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * Written both into the fragment arguments and into saved state, but onStart reads it only
     * from the arguments.
     */
    private static final String LOGIN_FB_AUTO_LOGIN_TRIED = "LoginFragment.fbAutoLoginTried";

    /**
     * Saved-state keys holding the visible error text, or an empty string when that error box was
     * hidden.
     */
    private static final String LOGIN_NAME_ERROR_VALUE = "LoginFragment.name_error_value";

    private static final String LOGIN_PASS_ERROR_VALUE = "LoginFragment.pass_error_value";

    private TextView forgotPassTv;

    private TextView joinNowTv;

    private TextView titleTv;

    private TextView nameTv;

    private EditText passEt;

    private Button signInBtn;

    private Button facebookSignInBtn;

    private TextView emailErrorTv;

    private TextView passErrorTv;

    private LoginPresenter presenter;

    /**
     * Guards against repeating the Facebook auto-login each time onStart runs.
     */
    private boolean fbAutoLoginTried;

    private View view;

    private LinearLayout buttonContainer;

    /**
     * Stays null until onActivityCreated, so handlers that call hideKeyboard rely on that callback
     * having run first.
     */
    private AuthActivity activity;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ((IxnevioTvActivity) getActivity()).screenCode = "Join";
        view = inflater.inflate(R.layout.sign_in_new, null);
        initViews();
        // Must follow initViews, which hides both error boxes; restoring first would have the
        // saved errors hidden again straight away.
        restoreRedBoxErrors(savedInstanceState);

        return view;
    }

    private void initViews() {
        forgotPassTv = (TextView) view.findViewById(R.id.login_forgot_pass_tv);
        joinNowTv = (TextView) view.findViewById(R.id.login_join_tv);
        titleTv = (TextView) view.findViewById(R.id.login_title_tv);
        signInBtn = (Button) view.findViewById(R.id.login_sign_in_btn);
        facebookSignInBtn = (Button) view.findViewById(R.id.login_fb_sign_in_btn);
        nameTv = (TextView) view.findViewById(R.id.login_name_tv);
        passEt = (EditText) view.findViewById(R.id.login_pass_tv);
        // The Done key on the password field submits the form just like the sign-in button.
        passEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                boolean handled = false;

                // Events that arrive while the fragment is stopped are logged and left unhandled
                // (false), so no login starts in the background.
                if (LoginFragment.this.stopped) {
                    Log.ce(TAG + ": click event in paused state");
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    resetErrorBoxes();
                    activity.hideKeyboard();
                    proceedIxnevioLogin();
                    handled = true;
                }

                return handled;
            }
        });
        buttonContainer = (LinearLayout) view.findViewById(R.id.login_button_container);
        emailErrorTv = (TextView) view.findViewById(R.id.login_name_error_tv);
        passErrorTv = (TextView) view.findViewById(R.id.pass_error_tv);

        signInBtn.setOnClickListener(this);
        facebookSignInBtn.setOnClickListener(this);
        joinNowTv.setOnClickListener(this);
        forgotPassTv.setOnClickListener(this);

        applyLayoutDimension();
        resetErrorBoxes();
    }

    // Shrinks the name field text for languages with longer labels on some layouts
    private void applyLayoutDimension() {
        String lang = Container.getInstance().getUserLanguage();
        float scale = 1f;

        switch (LayoutHelper.getLayoutType(getContext())) {
            case A:
                if(lang.equals("ru")) {
                    scale = 1f;
                }
                break;
            case B:
            case C:
                if(lang.equals("ru")) {
                    scale = 1.3f;
                } else if(lang.equalsIgnoreCase("pt")) {
                    scale = 1.1f;
                }
                break;
            default:
                break;
        }

        // The size is divided by the scale, so 1.3 on layout B or C in Russian turns 30px into
        // about 23.1px, Portuguese turns it into about 27.3px, and every other case keeps it.
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTv.getTextSize() / scale);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_forgot_pass_tv:
                activity.hideKeyboard();
                activity.navigateToReset();
                break;
            case R.id.login_sign_in_btn:
                // Errors from the previous try are hidden before validation runs, so only the new
                // result shows.
                resetErrorBoxes();
                activity.hideKeyboard();
                proceedIxnevioLogin();
                break;
            // The Facebook path does not hide the keyboard, unlike the email sign-in paths.
            case R.id.login_fb_sign_in_btn:
                resetErrorBoxes();
                presenter.proceedFbLogin();
                break;
            case R.id.login_join_tv:
                activity.navigateToSignUp();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both the activity and the presenter are only available from this point on, after
        // onCreateView has already built the views.
        activity = (AuthActivity) getActivity();
        presenter = new LoginPresenter(this, activity, savedInstanceState);
        // The presenter's onEvent handlers for OnStartEvent and OnStopEvent can only be delivered
        // once it is registered here.
        getEventBus().register(presenter);
    }

    @Override
    public void onStart() {
        super.onStart();

        final Bundle args = getArguments();
        if (args != null) {
            // The flag comes from the arguments rather than saved state, so writing true into the
            // same bundle below stops a recreated fragment from auto-logging in again.
            fbAutoLoginTried = args.getBoolean(LoginFragment.LOGIN_FB_AUTO_LOGIN_TRIED, false);
            if (args.getBoolean(FB_AUTO_LOGIN, false) && !fbAutoLoginTried) {
                presenter.tryFbAutoLogin();
                fbAutoLoginTried = true;
                args.putBoolean(LoginFragment.LOGIN_FB_AUTO_LOGIN_TRIED, true);
            }
        }
        // Runs on every start, so no text field holds focus when the screen appears.
        removeFocus();
    }

    @Override
    public void onStop() {
        // The keyboard is hidden before the fragment stops, so it does not stay open over the next
        // screen.
        activity.hideKeyboard();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The presenter can still be null if the fragment is destroyed before onActivityCreated
        // has run.
        if (presenter != null) {
            getEventBus().unregister(presenter);
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Without a view the error TextViews may not be set up, so nothing is written in that
        // case.
        if (getView() != null) {
            // A hidden box saves as an empty string, and restoreRedBoxErrors treats that as no
            // error, so stale hidden text is not shown again.
            outState.putString(LOGIN_NAME_ERROR_VALUE, (emailErrorTv.getVisibility() == View.VISIBLE) ? emailErrorTv.getText().toString() : "");
            outState.putString(LOGIN_PASS_ERROR_VALUE, (passErrorTv.getVisibility() == View.VISIBLE) ? passErrorTv.getText().toString() : "");
            outState.putBoolean(LOGIN_FB_AUTO_LOGIN_TRIED, fbAutoLoginTried);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) { // Facebook
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the Facebook login result to the presenter's Facebook helper, which ends the
        // flow started by proceedFbLogin.
        presenter.facebookResult(requestCode, resultCode, data);
    }

    public LoginPresenter getPresenter() {
        return presenter;
    }

    private void proceedIxnevioLogin() {
        // The argument order is password first, then the trimmed name, matching
        // LoginPresenter.proceedIxnevioLogin.
        presenter.proceedIxnevioLogin(passEt.getText().toString(), Tools.trimTextViewField(nameTv));
    }

    public void setEmail(final String email) {
        nameTv.setText(email);
    }

    public void userSuccessfullyLoggedIn() {
        AuthUiUtils.showCustomToast(activity, R.string.sign_in_conf_msg);
        // After the sign-in toast, the stored toast gravity is set to centre.
        Container.getInstance().getPrefManager().setToastGravity(Gravity.CENTER);
        // Closing the activity ends the auth flow once sign-in succeeds.
        activity.close();
    }

    private void removeFocus() {
        nameTv.clearFocus();
        passEt.clearFocus();
        // The OK button is looked up in this fragment's view and gets focus only if the inflated
        // layout contains it.
        Button okMessageBtn = (Button) view.findViewById(R.id.message_ok_btn); // buttons focusable
        if (okMessageBtn != null) {
            okMessageBtn.requestFocus();
            okMessageBtn.requestFocusFromTouch();
        }
    }

    public void showEmailValidationError(final String message) {
        emailErrorTv.setText(message);
        emailErrorTv.setVisibility(View.VISIBLE);
    }

    public void showPasswordError(final int passwordErrorCode) {
        // Only code 2 shows a message (the six-character notice); any other code leaves the
        // password box as it is.
        switch (passwordErrorCode) {
            case 2:
                passErrorTv.setText(getString(R.string.six_characters_password_msg));
                passErrorTv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void restoreRedBoxErrors(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String nameErrorValue = savedInstanceState.getString(LOGIN_NAME_ERROR_VALUE, "");
            // An empty or missing value means the box was hidden at save time, so it stays hidden.
            if (!nameErrorValue.equals("")) {
                emailErrorTv.setText(nameErrorValue);
                emailErrorTv.setVisibility(View.VISIBLE);
            }
            String passErrorValue = savedInstanceState.getString(LOGIN_PASS_ERROR_VALUE, "");
            if (!passErrorValue.equals("")) {
                passErrorTv.setText(passErrorValue);
                passErrorTv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetErrorBoxes() {
        // GONE rather than INVISIBLE, so the hidden boxes take up no space in the layout.
        emailErrorTv.setVisibility(View.GONE);
        passErrorTv.setVisibility(View.GONE);
    }
}
