/*
 * Connects the sign-in screen to two shared sign-in managers, one for username/password and one
 * for Facebook, taken from the global Container backend. The fragment calls in to start a login,
 * and the managers report back by posting state-change events on their own buses. The presenter
 * subscribes to those buses only between OnStartEvent and OnStopEvent, and on each start it reads
 * both states again so a result that arrived while stopped is still shown. Each state maps to a
 * progress dialog, a popup, a try-again message or the success path on the fragment, and
 * cancelling any of these resets the matching manager.
 */
package com.ixnevio.azubutv.screens.auth.signin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.accessory.facebook.Facebook;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.comm.backend.auth.FieldValidator;
import com.ixnevio.azubutv.comm.backend.auth.signin.SignInFacebookStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.auth.signin.SignInManagerFacebook;
import com.ixnevio.azubutv.comm.backend.auth.signin.SignInManagerNormal;
import com.ixnevio.azubutv.comm.backend.auth.signin.SignInNormalStateChangedEvent;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.auth.AuthActivity;

public class LoginPresenter {

    private static final String TAG = LoginPresenter.class.getSimpleName();

    private final LoginFragment view;

    private final AuthActivity activity;

    /**
     * The managers are shared through the Container, so their state outlives this presenter and a
     * recreated screen sees the same login in progress.
     */
    private final Container container = Container.getInstance();

    private final SignInManagerNormal signInManagerNormal;

    private final SignInManagerFacebook signInManagerFacebook;

    /**
     * One helper per presenter is used both to start the Facebook login and to receive its
     * activity result, so the result reaches the helper that began the flow.
     */
    private final Facebook facebook = new Facebook();

    public LoginPresenter(final LoginFragment view, final AuthActivity activity, final Bundle savedInstanceState) {
        this.view = view;
        this.activity = activity;

        signInManagerNormal = container.getBackend().getSignInManagerNormal();
        signInManagerFacebook = container.getBackend().getSignInManagerFacebook();
        
        // Only a fresh screen clears the managers and prefills the saved login; after a restore,
        // an in-flight or finished login is left alone so the next OnStartEvent can show it again.
        if (savedInstanceState == null) {
            resetManagers();

            view.setEmail(signInManagerNormal.getSavedLogin());
        }
    }

    private void resetManagers() {
        signInManagerNormal.reset();
        signInManagerFacebook.reset();
    }

    public void onEvent(final OnStartEvent event) {
        // The state is read before subscribing, so a finished result is shown even if its change
        // event was sent while the screen was stopped.
        resetUiStateNormal();
        resetUiStateFacebook();

        signInManagerNormal.getEventBus().register(this);
        signInManagerFacebook.getEventBus().register(this);
    }

    public void onEvent(final OnStopEvent event) {
        // Unsubscribing here means no dialogs are opened on the activity while the screen is
        // stopped.
        signInManagerNormal.getEventBus().unregister(this);
        signInManagerFacebook.getEventBus().unregister(this);
    }

    public void onEvent(final SignInNormalStateChangedEvent event) {
        resetUiStateNormal();
    }

    public void onEvent(final SignInFacebookStateChangedEvent event) {
        resetUiStateFacebook();
    }

    private void resetUiStateNormal() {
        switch (signInManagerNormal.getState()) {
            case INITIAL:
                cleanUiState();
                break;
            case PROGRESS:
                // Cancelling the progress dialog resets the manager, which is also how a running
                // login is abandoned.
                activity.showProgressDialog(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        signInManagerNormal.reset();
                    }
                });
                break;
            case FINISHED:
                // The progress dialog is dismissed before any result UI, so a popup never sits
                // under the spinner.
                activity.dismissProgressDialog();
                // Each failure dialog's cancel listener resets the manager, the same call made
                // before every new attempt.
                switch (signInManagerNormal.getResult()) {
                    case SUCCESS:
                        view.userSuccessfullyLoggedIn();
                        break;

                    case NETWORK_ERROR:
                        activity.showTryAgainErrorMessage(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                signInManagerNormal.reset();
                            }
                        });
                        break;

                    case INVALID_CREDENTIALS:
                        activity.showPopup(R.string.sign_in_failed_title_msg, R.string.invalid_username_email_pass_msg, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                signInManagerNormal.reset();
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void resetUiStateFacebook() {
        // The Facebook manager has its own state set; the INITIAL and FINISHED branches do the
        // same as in the normal flow.
        switch (signInManagerFacebook.getState()) {
            case INITIAL:
                cleanUiState();
                break;
            // Only IXNEVIO_PROGRESS shows the progress dialog. Other states fall to default and
            // leave the UI as it is.
            case IXNEVIO_PROGRESS:
                activity.showProgressDialog(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        signInManagerFacebook.reset();
                    }
                });
                break;
            case FINISHED:
                activity.dismissProgressDialog();
                switch (signInManagerFacebook.getResult()) {
                    case SUCCESS:
                        view.userSuccessfullyLoggedIn();
                        break;
                    // NOT_REGISTERED and API_FB_ACCESS_DENIED show the same not-registered popup.
                    case NOT_REGISTERED:
                        activity.showPopup(R.string.sign_in_failed_title_msg, R.string.fb_account_is_not_registered_msg, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                signInManagerFacebook.reset();
                            }
                        });
                        break;
                    case NOT_REGISTERED_BUT_FB_EMAIL_ALREADY_IN_USE_IN_IXNEVIO:
                        // Passes 0 as the title resource, unlike the other popups, which use the
                        // sign-in-failed title.
                        activity.showPopup(0, R.string.fb_email_already_in_use_msg, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                signInManagerFacebook.reset();
                            }
                        });
                        break;
                    // NETWORK_ERROR, FACEBOOK_ERROR and UNKNOWN_API_ERROR all end in the same
                    // try-again message.
                    case NETWORK_ERROR:
                    case FACEBOOK_ERROR:
                        activity.showTryAgainErrorMessage(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                signInManagerFacebook.reset();
                            }
                        });
                        break;
                    case API_FB_ACCESS_DENIED:
                        activity.showPopup(R.string.sign_in_failed_title_msg, R.string.fb_account_is_not_registered_msg, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                signInManagerFacebook.reset();
                            }
                        });
                        break;
                    case UNKNOWN_API_ERROR:
                        activity.showTryAgainErrorMessage(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                signInManagerFacebook.reset();
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void cleanUiState() {
        activity.dismissProgressDialog();
    }

    public void proceedIxnevioLogin(final String password, final String username) {

        // Both managers are reset, so a stale Facebook result cannot show up during an email
        // login.
        resetManagers();

        final Resources res = container.getContext().getResources();
        final int passValidationCode = FieldValidator.validatePassword(password, password);
        final int userNameValidationCode = FieldValidator.validateUsername(username);

        // Both fields are checked and every error is shown before deciding, so the user sees all
        // problems at once. For example, username code 12 with password code 0 shows only the
        // enter-username message and starts no login.
        switch (userNameValidationCode) {
            case 12:
                view.showEmailValidationError(res.getString(R.string.please_enter_username_msg));
                break;
            case 11:
                view.showEmailValidationError(res.getString(R.string.username_length_error_msg));
                break;
            case 13:
                view.showEmailValidationError(res.getString(R.string.invalid_email_msg));
                break;
            default:
                break;
        }

        // Only code 2 is passed on, and showPasswordError displays only that code too.
        switch (passValidationCode) {
            case 2:
                view.showPasswordError(passValidationCode);
                break;
            default:
                break;
        }

        // 10: username valid, 0: password valid
        if ((userNameValidationCode == 10) & (passValidationCode == 0)) {
            // The manager is given username then password, the reverse of this method's own
            // parameter order.
            signInManagerNormal.startLogin(username, password);
        }
    }

    public void proceedFbLogin() {
        resetManagers();
        
        // The fragment is passed along with the helper, and the helper gets the result back
        // through the fragment's onActivityResult and facebookResult.
        signInManagerFacebook.startFbLogin(facebook, view);
    }

    public void tryFbAutoLogin() {
        resetManagers();
        
        // Unlike proceedFbLogin, no Facebook helper or fragment is passed here; the manager
        // attempts the login by itself.
        signInManagerFacebook.tryFbAutoLogin();
    }

    public void facebookResult(final int requestCode, final int resultCode, final Intent data) {
        // Passes the result to the same helper that was handed to startFbLogin.
        facebook.onActivityResult(requestCode, resultCode, data);
    }
}
