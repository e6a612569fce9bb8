/*
 * Drives the sign-up screen from the state of a sign-up manager that has three methods: email-only
 * sign-up, a Facebook login step, and a Facebook form that collects a username and password. User
 * actions arrive through proceedEmailSignUp, startFbSignUp, facebookResult and
 * proceedSubmitFbSignUpToApi, which validate input and pass work to the matching sub-manager.
 * Between start and stop the presenter listens on the manager's event bus. Each start or
 * state-change event rebuilds the UI by reading the active method and that sub-manager's state and
 * result, so no screen state is stored here. Progress dialogs and popups go through the hosting
 * activity, and field errors go through the fragment.
 */
package com.ixnevio.azubutv.screens.auth.signup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.accessory.facebook.Facebook;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.comm.analytics.Analytics;
import com.ixnevio.azubutv.comm.backend.auth.FieldValidator;
import com.ixnevio.azubutv.comm.backend.auth.signup.SignUpManager;
import com.ixnevio.azubutv.comm.backend.auth.signup.SignUpManagerFacebook;
import com.ixnevio.azubutv.comm.backend.auth.signup.SignUpManagerFacebookForm;
import com.ixnevio.azubutv.comm.backend.auth.signup.SignUpManagerNormal;
import com.ixnevio.azubutv.comm.backend.auth.signup.SignUpStateChangedEvent;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.auth.AuthActivity;

public class SignUpPresenter {

    private static final String TAG = SignUpPresenter.class.getSimpleName();
    private final SignUpFragment view;
    private final AuthActivity activity;
    private final Container container;
    private final Analytics analytics;
    /**
     * One Facebook helper per presenter. The same instance is given to startFbSignUp and receives
     * activity results in facebookResult, so the login result reaches the flow that started it.
     */
    private final Facebook facebook;
    /**
     * Holds all sign-up state, so the UI can be rebuilt from it at any time.
     */
    private final SignUpManager signUpManager;

    /**
     * The manager is reset only on a fresh creation. When restoring from saved state, the manager
     * keeps its method, state and result, so a recreated presenter redraws an in-progress or
     * finished sign-up.
     */
    public SignUpPresenter(SignUpFragment view, AuthActivity activity, Bundle savedInstanceState) {
        this.view = view;
        this.activity = activity;
        container = Container.getInstance();
        analytics = container.getAnalytics();
        facebook = new Facebook();
        signUpManager = container.getBackend().getSignUpManager();
        if (savedInstanceState == null) {
            signUpManager.reset();
        }
    }

/* === ACTIVITY LIFECYCLE EVENTS HANDLING ====================================================== */

    public void onEvent(OnStartEvent event) {
        // Redraws before registering, so a state change that happened while the presenter was
        // stopped and unregistered is still shown.
        resetUiState();
        signUpManager.getEventBus().register(this);
    }

    public void onEvent(OnStopEvent event) {
        // No state-change events arrive after this until the next start, and that start redraws
        // from the current state.
        signUpManager.getEventBus().unregister(this);
    }

/* === SIGN-UP EVENTS HANDLING ================================================================= */

    public void onEvent(SignUpStateChangedEvent event) {
        // The event's contents are ignored, and the UI is rebuilt from the manager's current
        // state.
        resetUiState();
    }

/* === UI ====================================================================================== */

    private void resetUiState() {
        // Chooses the UI by the active sign-up method. INITIAL means none has started, so only a
        // leftover progress dialog is dismissed. Any other value reaches the empty default and
        // leaves the UI untouched.
        switch (signUpManager.getActiveMethod()) {

            case INITIAL:
                cleanUiState();
                break;

            case NORMAL:
                resetUiStateNormal();
                break;

            case FACEBOOK_START:
                resetUiStateFacebookStart();
                break;

            case FACEBOOK_FORM:
                resetUiStateFacebookForm();
                break;

            default:
        }
    }

    private void resetUiStateNormal() {

        // Declared final so the cancel listeners below can capture it.
        final SignUpManagerNormal manager = signUpManager.getSignUpManagerNormal();

        switch (manager.getState()) {

            case INITIAL:
                cleanUiState();
                break;

            case PROGRESS:
                // Cancelling the progress dialog resets only the normal sub-manager and leaves the
                // other methods' state alone.
                activity.showProgressDialog(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        manager.reset();
                    }
                });
                break;

            case FINISHED:
                // The dialog is dismissed before any result-specific UI is shown.
                activity.dismissProgressDialog();

                switch (manager.getResult()) {

                    case SUCCESS:
                        // The confirmation message includes the submitted email, read back from
                        // the manager.
                        view.showRegistrationContinueDialog(
                                view.getString(R.string.create_account_confirmation_msg, manager.getEmail()));
                        break;

                    case NETWORK_ERROR:
                        activity.showTryAgainErrorMessage(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                manager.reset();
                            }
                        });
                        break;

                    case EMAIL_ALREADY_EXISTS:
                        // This result is shown as a field error with no dialog, and this branch
                        // does not reset the manager.
                        view.showEmailValidationError(R.string.email_already_exists_msg);
                        break;

                    case UNKNOWN_API_ERROR:
                        activity.showPopup(R.string.whoops_message, R.string.sign_up_something_went_wrong,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    manager.reset();
                                }
                            });
                        break;

                }

            default:

        }

    }

    private void resetUiStateFacebookStart() {

        final SignUpManagerFacebook manager = signUpManager.getSignUpManagerFacebook();

        switch (manager.getState()) {

            case INITIAL:
                cleanUiState();
                break;

            // FACEBOOK_NETWORKING and IXNEVIO_PROGRESS show the same cancellable progress dialog,
            // and cancelling it resets the Facebook sub-manager.
            case FACEBOOK_NETWORKING:
                activity.showProgressDialog(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        manager.reset();
                    }
                });
                break;

            case IXNEVIO_PROGRESS:
                activity.showProgressDialog(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        manager.reset();
                    }
                });
                break;

            case FINISHED:
                activity.dismissProgressDialog();

                switch (manager.getResult()) {

                    case SUCCESS:
                        // On success, the Facebook token and email are passed to the form
                        // sub-manager. Its state is drawn by resetUiStateFacebookForm once
                        // getActiveMethod reports FACEBOOK_FORM.
                        signUpManager.getSignUpManagerFacebookForm().proceed(manager.getFacebookToken(),
                            manager.getFacebookEmail());
                        break;

                    // FACEBOOK_ERROR, NETWORK_ERROR and WEIRD_ERROR all show the same retry
                    // message and reset the Facebook sub-manager on cancel.
                    case FACEBOOK_ERROR:
                        activity.showTryAgainErrorMessage(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                manager.reset();
                            }
                        });
                        break;

                    case NETWORK_ERROR:
                        activity.showTryAgainErrorMessage(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                manager.reset();
                            }
                        });
                        break;

                    case ERROR_FB_ACCOUNT_WITHOUT_EMAIL:
                        // These Facebook popups pass 0 as their first argument, while the normal
                        // flow passes the whoops title.
                        activity.showPopup(0, R.string.add_email_to_your_fb_account_msg,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    manager.reset();
                                }
                            });
                        break;

                    case WEIRD_ERROR:
                        activity.showTryAgainErrorMessage(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                manager.reset();
                            }
                        });
                        break;

                    case ALREADY_REGISTERED:
                        activity.showPopup(0, R.string.you_have_account_associated_with_fb_msg,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    manager.reset();
                                }
                            });
                        break;

                    case FB_EMAIL_ALREADY_IN_USE_IN_IXNEVIO:
                        activity.showPopup(0, R.string.fb_email_already_in_use_msg,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    manager.reset();
                                }
                            });
                        break;
                }

            default:

        }
    }

    private void resetUiStateFacebookForm() {

        final SignUpManagerFacebookForm manager = signUpManager.getSignUpManagerFacebookForm();

        switch (manager.getState()) {

            case INITIAL:
                // The fragment is switched to the Facebook variant of the form before any leftover
                // dialog is dismissed.
                view.prepareViewForFacebookSignUp();
                cleanUiState();
                break;

            case PROGRESS:
                activity.showProgressDialog(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        manager.reset();
                    }
                });
                break;

            case FINISHED:
                activity.dismissProgressDialog();

                switch (manager.getResult()) {

                    case SUCCESS:
                        view.processSuccessSignUp();
                        break;

                    case NETWORK_ERROR:
                        activity.showTryAgainErrorMessage(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                manager.reset();
                            }
                        });
                        break;

                    case USERNAME_ALREADY_EXISTS:
                        // Username, email and character errors are shown as field errors without
                        // resetting the form manager.
                        view.showUserNameError(R.string.username_already_in_use_msg);
                        break;

                    case USERNAME_EQUAL_RESERVEDWORD:
                        // The reserved word is the text between the first and last single quote of
                        // the server description. For a description containing 'admin', start
                        // points just past the first quote and end points at the closing quote, so
                        // substring yields admin, which is then inserted into the localized
                        // message.
                        String errorDescription = manager.getErrorDescription();
                        int start = errorDescription.indexOf("'") + 1;
                        int end = errorDescription.lastIndexOf("'");
                        String reservedWorld = errorDescription.substring(start, end);
                        String formatReservedWorldString = String.format(activity
                            .getString(R.string.sign_up_invalid_value_username_equal_reserved_word), reservedWorld);
                        Log.d(TAG, "reservedWorld = " + reservedWorld);
                        view.showReservedWordError(formatReservedWorldString);
                        break;

                    case EMAIL_ALREADY_EXISTS:
                        // The email clash is reported through the username error in this form.
                        view.showUserNameError(R.string.account_with_email_exists_msg);
                        break;

                    case USERNAME_NOT_ALPHANUMERIC:
                        view.showUserNameError(R.string.invalid_characters_in_username_msg);
                        break;

                    case UNKNOWN_API_ERROR:
                        // An unknown API error replaces the form with an error page instead of
                        // showing a popup.
                        view.showErrorPageFacebookRegistration();
                        break;

                }

            default:

        }

    }

    /**
     * Only dismisses the progress dialog, and leaves any field errors already shown as they are.
     */
    private void cleanUiState() {
        activity.dismissProgressDialog();
    }

/* === BUSINESS LOGIC ========================================================================== */

    public void proceedEmailSignUp(String email) {

        // Resets the whole manager, not just the normal sub-manager, so any Facebook flow state is
        // cleared before a new email attempt.
        signUpManager.reset();

        // An invalid email shows a field error and makes no API call.
        final boolean isEmailValid = FieldValidator.validateEmail(email);
        if (isEmailValid) {
            signUpManager.getSignUpManagerNormal().submitEmailSignUpToApi(email);
        } else {
            view.showEmailValidationError(R.string.invalid_email_msg);
        }
    }

    public void startFbSignUp() {
        // Passes the presenter's Facebook helper and the fragment to the Facebook sub-manager. The
        // login result comes back through facebookResult.
        signUpManager.getSignUpManagerFacebook().startFbSignUp(facebook, view);
    }

    public void facebookResult(int requestCode, int resultCode, Intent data) {
        // Forwards the host's activity result into the same helper that startFbSignUp used.
        facebook.onActivityResult(requestCode, resultCode, data);
    }

    public void proceedSubmitFbSignUpToApi(String name, String pass, String passConfirm) {

        // Both fields are always validated, so name and password errors can appear together in one
        // pass.
        int passValidationCode = FieldValidator.validatePassword(pass, passConfirm);
        int userNameValidationCode = FieldValidator.validateName(name);

        // Name codes 11 and 12 show the default username error, and 14 shows the
        // invalid-characters message. Any other code except 10 shows nothing but still blocks
        // submission.
        switch (userNameValidationCode) {
            case 11:
            case 12:
                view.showUserNameError();
                break;

            case 14:
                view.showUserNameError(R.string.invalid_characters_in_username_msg);
                break;

        }

        // Codes 1 and 2 are passed to the view, which picks the message.
        switch (passValidationCode) {
            case 1:
            case 2:
                view.showPasswordError(passValidationCode);
                break;
        }

        // 10 is a valid name code, 0 a valid password code
        final boolean isUserNameValid = userNameValidationCode == 10;
        final boolean isPassValid = passValidationCode == 0;
        // Example: name code 10 with password code 2 shows the password error and submits nothing.
        final boolean isFormValid = isUserNameValid & isPassValid;

        if (isFormValid) {
            // Only the username and password are set here. The Facebook token and email were
            // already given to the form manager through proceed.
            final UserDTO user = new UserDTO();
            user.setUsername(name);
            user.setPassword(pass);
            signUpManager.getSignUpManagerFacebookForm().submitFbSignUpToApi(user);
        }

    }
}
