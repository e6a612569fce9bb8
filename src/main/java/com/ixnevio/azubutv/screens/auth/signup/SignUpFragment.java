/*
 * Drives the sign-up screen. It holds an email form and a Facebook path whose name and password
 * fields sit on the other face of a ViewSwitcher. Clicks and keyboard Done actions are collected
 * here and passed to SignUpPresenter. The presenter is built in onCreateView from the saved state
 * and stays registered on the event bus until onDestroy. It calls back into the show and prepare
 * methods to display field errors, switch faces, or replace the form with a success message.
 * Visible error texts are saved to the bundle and restored after the views exist. Keyboard,
 * navigation and full-screen dialogs go through the attached AuthActivity.
 */
package com.ixnevio.azubutv.screens.auth.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioFragment;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.global.ActiveLanguage;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.auth.AuthActivity;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.widgets.BlockingScrollView;

public class SignUpFragment extends IxnevioFragment implements View.OnClickListener {
    private final static String TAG = SignUpFragment.class.getSimpleName();

    /**
     * These bundle keys hold the text of the four red error boxes. An empty string means the box
     * was hidden, and restoreRedBoxErrors then leaves it alone.
     */
    private static final String SIGN_UP_EMAIL_ERROR_VALUE = "SignUpFragment.email_error_value";
    private static final String SIGN_UP_NAME_ERROR_VALUE = "SignUpFragment.name_error_value";
    private static final String SIGN_UP_PASS_ERROR_VALUE = "SignUpFragment.pass_error_value";
    private static final String SIGN_UP_PASS_CONFIRM_ERROR_VALUE = "SignUpFragment.pass_confirm_error_value";
    private static final String SIGN_UP_SCREEN_MODE = "SignUpFragment.screenMode";

    private View leftContainer;
    private View rightContainer;
    private Button signUpBtn;
    private Button submitFbBtn;
    private Button facebookSignUpBtn;
    private EditText emailTv;
    private EditText nameTv;
    private EditText facbookPassTv;
    private EditText passConfirmTv;
    private TextView signInTvIxnevio;
    private TextView signInTvFacebook;
    private View orDivider;
    private TextView memberTvIxnevio;
    private TextView memberTvFacebook;
    private TextView titleTv;
    private TextView emailErrorTv;
    private TextView successRegMessageTv;
    private TextView facbookRegMessageTv;
    private TextView nameErrorTv;
    private TextView passErrorTv;
    private TextView passConfirmErrorTv;
    private ViewSwitcher viewSwitcher;
    private View view;
    private BlockingScrollView blockingScrollView;

    private SignUpPresenter signUpPresenter;

    /**
     * screenMode starts as null. It becomes FACEBOOK_SIGN_UP when the switcher moves to the
     * Facebook form, and SUCCESS_REGISTRATION when the success message replaces the form.
     */
    public enum ScreenMode {NORMAL, SUCCESS_REGISTRATION, FACEBOOK_SIGN_UP}

    private ScreenMode screenMode;
    private AuthActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ((IxnevioTvActivity) getActivity()).screenCode = "Join";
        view = inflater.inflate(R.layout.sign_up_2, null);
        // The order matters. The views must be found before the presenter is built, because the
        // presenter receives this fragment and its callbacks touch those views. The error boxes
        // are restored last, from the same bundle the presenter gets.
        initViews();
        prepareViewForSignUp();
        signUpPresenter = new SignUpPresenter(this, activity, savedInstanceState);
        getEventBus().register(signUpPresenter);
        restoreRedBoxErrors(savedInstanceState);
        return view;
    }

    private void initViews() {
        signUpBtn = (Button) view.findViewById(R.id.sign_up_join_btn);
        facebookSignUpBtn = (Button) view.findViewById(R.id.sign_up_fb_join_btn);
        submitFbBtn = (Button) view.findViewById(R.id.sign_up_submit_fb_btn);
        signInTvIxnevio = (TextView) view.findViewById(R.id.sign_up_sign_in_tv_ixnevio);
        signInTvFacebook = (TextView) view.findViewById(R.id.sign_up_sign_in_tv_facebook);
        emailTv = (EditText) view.findViewById(R.id.sign_up_email_tv);
        orDivider = view.findViewById(R.id.sign_up_or_text_divider);
        memberTvIxnevio = (TextView) view.findViewById(R.id.sign_up_member_tv_ixnevio);
        memberTvFacebook = (TextView) view.findViewById(R.id.sign_up_member_tv_facebook);
        titleTv = (TextView) view.findViewById(R.id.sign_up_title_tv);
        emailErrorTv = (TextView) view.findViewById(R.id.login_name_error_tv);
        successRegMessageTv = (TextView) view.findViewById(R.id.success_message_content_tv);
        facbookRegMessageTv = (TextView) view.findViewById(R.id.sign_up_facebook_message_content_tv);
        nameTv = (EditText) view.findViewById(R.id.sign_up_name_tv);
        facbookPassTv = (EditText) view.findViewById(R.id.sign_up_with_fb_pass_tv);
        passConfirmTv = (EditText) view.findViewById(R.id.sign_up_confirm_pass_tv);
        // A Done action on the confirm-password field submits the Facebook form, like the submit
        // button but also hiding the keyboard. While the inherited stopped flag is set, the event
        // is only logged. Returning false lets the default editor handling continue.
        TextView.OnEditorActionListener passOnEditorActionListener = new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (stopped) {
                    Log.ce(TAG + ": click event in paused state");
                    return false;
                } else {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        resetErrorBoxes();
                        activity.hideKeyboard();
                        proceedSubmitFbSignupToApi();
                        return true;
                    }
                    return false;
                }
            }
        };
        // Only the confirm-password field gets this listener, so Done on the name or password
        // field does not submit.
        passConfirmTv.setOnEditorActionListener(passOnEditorActionListener);
        nameErrorTv = (TextView) view.findViewById(R.id.sign_up_name_error_tv);
        passErrorTv = (TextView) view.findViewById(R.id.sign_up_pass_error_tv);
        passConfirmErrorTv = (TextView) view.findViewById(R.id.sign_up_pass_confirm_error_tv);
        leftContainer = view.findViewById(R.id.login_button_container_left);
        rightContainer = view.findViewById(R.id.login_button_container);
        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);
        // A Done action on the email field mirrors the join button: it clears the error boxes,
        // hides the keyboard and sends the trimmed email to the presenter.
        emailTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (stopped) {
                    Log.ce(TAG + ": click event in paused state");
                    return false;
                } else {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        resetErrorBoxes();
                        activity.hideKeyboard();
                        signUpPresenter.proceedEmailSignUp(Tools.trimTextViewField(emailTv));
                        return true;
                    }
                    return false;
                }
            }
        });
        signUpBtn.setOnClickListener(this);
        facebookSignUpBtn.setOnClickListener(this);
        submitFbBtn.setOnClickListener(this);
        signInTvFacebook.setOnClickListener(this);
        signInTvIxnevio.setOnClickListener(this);
        blockingScrollView = (BlockingScrollView) view.findViewById(R.id.blocking_scroll_view);
        fixFontSize();
    }


    /**
     * Shrinks the Facebook button text for Russian: layout A uses 0.9 and layouts B and C use 0.8.
     * Other layouts and languages keep 1. For example, a 20px dimension on layout B in Russian
     * gives 16px. getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from
     * being scaled twice.
     */
    private void fixFontSize() {
        float originalFontSize = getResources().getDimension(R.dimen.sign_in_text_type_3_start);
        float multiplier = 1;
        ActiveLanguage activeLanguage = Container.getInstance().getActiveLanguage();
        switch (LayoutHelper.getLayoutType(getContext())) {
            case A:
                multiplier = activeLanguage == ActiveLanguage.RU ? 0.9f : 1;
                break;
            case B:
            case C:
                multiplier = activeLanguage == ActiveLanguage.RU ? 0.8f : 1;
                break;
        }
        facebookSignUpBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalFontSize * multiplier);
    }

    /**
     * Each box is shown again only if its saved text is non-empty. With a null bundle nothing
     * changes, and the boxes stay as the layout inflated them.
     */
    private void restoreRedBoxErrors(Bundle savedInstanceState) {
        // @formatter:off
        if (savedInstanceState != null) {
            {
                String emailErrorValue = savedInstanceState.getString(SIGN_UP_EMAIL_ERROR_VALUE, "");
                if (!emailErrorValue.equals("")) {
                    emailErrorTv.setText(emailErrorValue);
                    emailErrorTv.setVisibility(View.VISIBLE);
                }
            }

            {
                String nameErrorValue = savedInstanceState.getString(SIGN_UP_NAME_ERROR_VALUE, "");
                if (!nameErrorValue.equals("")) {
                    nameErrorTv.setText(nameErrorValue);
                    nameErrorTv.setVisibility(View.VISIBLE);
                }
            }

            {
                String passErrorValue = savedInstanceState.getString(SIGN_UP_PASS_ERROR_VALUE, "");
                if (!passErrorValue.equals("")) {
                    passErrorTv.setText(passErrorValue);
                    passErrorTv.setVisibility(View.VISIBLE);
                }
            }

            {
                String passConfirmErrorValue = savedInstanceState.getString(SIGN_UP_PASS_CONFIRM_ERROR_VALUE, "");
                if (!passConfirmErrorValue.equals("")) {
                    passConfirmErrorTv.setText(passConfirmErrorValue);
                    passConfirmErrorTv.setVisibility(View.VISIBLE);
                }
            }
        }
        // @formatter:on
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The error TextViews exist only after onCreateView. Without a view, only the superclass
        // state is saved.
        if (getView() != null) {
            outState.putSerializable(SIGN_UP_SCREEN_MODE, screenMode);
            // A hidden box is saved as "", even though resetErrorBoxes hides boxes without
            // clearing their text. This stops old text from coming back after recreation.
            outState.putString(SIGN_UP_EMAIL_ERROR_VALUE, emailErrorTv.getVisibility() == View.VISIBLE ? emailErrorTv.getText().toString() : "");
            outState.putString(SIGN_UP_NAME_ERROR_VALUE, nameErrorTv.getVisibility() == View.VISIBLE ? nameErrorTv.getText().toString() : "");
            outState.putString(SIGN_UP_PASS_ERROR_VALUE, passErrorTv.getVisibility() == View.VISIBLE ? passErrorTv.getText().toString() : "");
            outState.putString(SIGN_UP_PASS_CONFIRM_ERROR_VALUE, passConfirmErrorTv.getVisibility() == View.VISIBLE ? passConfirmErrorTv.getText().toString() : "");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The presenter is null if the fragment is destroyed before its view was ever created, so
        // there is nothing to unregister.
        if (signUpPresenter != null) {
            getEventBus().unregister(signUpPresenter);
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AuthActivity) {
            this.activity = (AuthActivity) activity;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login result is handed to the presenter. This assumes onCreateView has
        // already built the presenter.
        signUpPresenter.facebookResult(requestCode, resultCode, data);
    }

    public SignUpPresenter getSignUpPresenter() {
        return signUpPresenter;
    }

    @Override
    public void onClick(View v) {
        // Both sign-in links go to login. Facebook join starts the Facebook flow. Join sends the
        // trimmed email. Submit sends the Facebook form without hiding the keyboard.
        switch (v.getId()) {
            case R.id.sign_up_sign_in_tv_ixnevio:
            case R.id.sign_up_sign_in_tv_facebook:
                activity.hideKeyboard();
                activity.navigateToLogin();
                break;
            case R.id.sign_up_fb_join_btn:
                resetErrorBoxes();
                activity.hideKeyboard();
                signUpPresenter.startFbSignUp();
                break;
            case R.id.sign_up_join_btn:
                resetErrorBoxes();
                activity.hideKeyboard();
                signUpPresenter.proceedEmailSignUp(Tools.trimTextViewField(emailTv));
                break;
            case R.id.sign_up_submit_fb_btn:
                resetErrorBoxes();
                proceedSubmitFbSignupToApi();
                break;
        }
    }

    private void proceedSubmitFbSignupToApi() {
        // The name is trimmed, but both passwords are sent as typed, so leading and trailing
        // spaces count toward length and matching.
        signUpPresenter.proceedSubmitFbSignUpToApi(Tools.trimTextViewField(nameTv), facbookPassTv.getText().toString(), passConfirmTv.getText().toString());
    }

    /**
     * Each submission path calls this first, so only errors from the latest attempt are shown.
     */
    private void resetErrorBoxes() {
        emailErrorTv.setVisibility(View.GONE);
        passConfirmErrorTv.setVisibility(View.GONE);
        passErrorTv.setVisibility(View.GONE);
        nameErrorTv.setVisibility(View.GONE);
    }

    /**
     * Hides the activity's cancel control, replaces the form with the message, and records the
     * mode so onSaveInstanceState stores it.
     */
    public void showRegistrationContinueDialog(String message) {
        activity.hideCancel();
        prepareSuccessRegistration(message);
        screenMode = ScreenMode.SUCCESS_REGISTRATION;
    }

    /**
     * Turns the form into a message screen. It hides the email, Facebook and sign-in controls, and
     * the left container when the layout has one. The right container is narrowed to 275dp. The
     * join button is rebound so OK closes the activity instead of signing up, and scrolling is
     * locked.
     */
    public void prepareSuccessRegistration(String message) {
        facebookSignUpBtn.setVisibility(View.GONE);
        orDivider.setVisibility(View.GONE);
        emailTv.setVisibility(View.GONE);
        memberTvIxnevio.setVisibility(View.GONE);
        memberTvFacebook.setVisibility(View.GONE);
        signInTvFacebook.setVisibility(View.GONE);
        signInTvIxnevio.setVisibility(View.GONE);
        if (leftContainer != null) {
            leftContainer.setVisibility(View.GONE);
        }
        LayoutHelper.applyWidth(rightContainer, LayoutHelper.convertDpToPixsels(activity, 275));
        successRegMessageTv.setText(message);
        successRegMessageTv.setVisibility(View.VISIBLE);
        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.close();
            }
        });
        signUpBtn.setVisibility(View.INVISIBLE);
        signUpBtn.setText(activity.getString(R.string.ok_btn));
        signUpBtn.setVisibility(View.VISIBLE);
        if (blockingScrollView != null) {
            blockingScrollView.setEnableScrolling(false);
        }
    }

    public void showUserNameError() {
        nameErrorTv.setText(R.string.username_length_error_msg);
        nameErrorTv.setVisibility(View.VISIBLE);
    }

    public void showUserNameError(int stringId) {
        nameErrorTv.setText(stringId);
        nameErrorTv.setVisibility(View.VISIBLE);
    }

    public void showReservedWordError(String message) {
        nameErrorTv.setText(message);
        nameErrorTv.setVisibility(View.VISIBLE);
    }

    /**
     * Code 1 puts the mismatch message under the confirm field, and code 2 puts the too-short
     * message under the password field. Any other value shows nothing.
     */
    public void showPasswordError(int passwordMatch) {
        // @formatter:off
        switch (passwordMatch) {
            // passwords do not match
            case 1: {
                passConfirmErrorTv.setText(R.string.passwords_do_not_match_msg);
                passConfirmErrorTv.setVisibility(View.VISIBLE);
                break;
            }
            // password too short
            case 2: {
                passErrorTv.setText(R.string.six_characters_password_msg);
                passErrorTv.setVisibility(View.VISIBLE);
                break;
            }
        }
        // @formatter:on
    }

    public void showErrorPageFacebookRegistration() {
        // MessageFragment reports WHOOPS back through fullScreenDialogClick when its OK button is
        // pressed.
        activity.showFullScreenDialog(MessageFragment.Type.WHOOPS);
    }

    public void processSuccessSignUp() {
        // The cancel control is hidden before the welcome dialog so the finished sign-up cannot be
        // backed out of from here.
        activity.hideCancel();
        activity.showFullScreenDialog(MessageFragment.Type.WELCOME_TO_IXNEVIO);
    }

    public void prepareViewForFacebookSignUp() {
        // The guard flips the switcher only once. A second showNext would flip back to the email
        // form.
        if (screenMode != ScreenMode.FACEBOOK_SIGN_UP) {
            screenMode = ScreenMode.FACEBOOK_SIGN_UP;
            viewSwitcher.showNext();
        }
    }

    public void prepareViewForSignUp() {
        // With two children, showNext and showPrevious both flip to the other face because
        // ViewAnimator wraps the index. Unlike the Facebook method, this one flips every time it
        // is called.
        viewSwitcher.showPrevious();
    }

    /**
     * Takes a string resource id, not text, so the presenter chooses which email message appears.
     */
    public void showEmailValidationError(int emailErrorMessageId) {
        emailErrorTv.setText(emailErrorMessageId);
        emailErrorTv.setVisibility(View.VISIBLE);
    }
}
