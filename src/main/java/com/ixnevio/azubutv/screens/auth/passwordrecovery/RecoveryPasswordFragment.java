/*
 * Shows a password-reset form with an email field, an error line and a button, and hands the
 * trimmed email to a RecoveryPasswordPresenter created once the host activity exists. A button tap
 * and the keyboard's Done action both lead to proceedReset. proceedReset clears the old error,
 * hides the keyboard and calls the presenter. The presenter answers through showOkMessage,
 * showEmailValidationError, showError and the progress-dialog methods, and each of these forwards
 * to the host AuthActivity.
 */
package com.ixnevio.azubutv.screens.auth.passwordrecovery;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.accessory.dialog.progress.ProgressDialogShower;
import com.ixnevio.azubutv.base.IxnevioFragment;
import com.ixnevio.azubutv.screens.auth.AuthActivity;
import com.ixnevio.azubutv.utils.Log;

public class RecoveryPasswordFragment extends IxnevioFragment implements View.OnClickListener, ProgressDialogShower {
    private static final String TAG = RecoveryPasswordFragment.class.getSimpleName();

    private View view;
    /**
     * Set in onActivityCreated; the cast fails for any host other than an AuthActivity.
     */
    private AuthActivity activity;
    private TextView messageTv;
    private TextView emailErrorTv;
    private Button okBtn;
    private EditText emailEt;

    private RecoveryPasswordPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.reset_password_fragment, null);
        messageTv = (TextView) view.findViewById(R.id.reset_message_tv);
        emailErrorTv = (TextView) view.findViewById(R.id.login_name_error_tv);
        okBtn = (Button) view.findViewById(R.id.reset_btn);
        okBtn.setOnClickListener(this);
        emailEt = (EditText) view.findViewById(R.id.reset_email_tv);
        emailEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // stopped comes from the base fragment. While it is set, the action is logged and
                // returned as unhandled, so no request is sent.
                if (stopped) {
                    Log.ce(TAG + ": click event in paused state");
                    return false;
                }

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    proceedReset();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        activity = (AuthActivity) getActivity();
        // The presenter calls showOkMessage from its constructor when it restores a success state,
        // so it must be built after onCreateView has filled the view fields.
        presenter = new RecoveryPasswordPresenter(this, savedInstanceState);
        // Registration lets the presenter receive the start, stop and save-state lifecycle events
        // it handles.
        getEventBus().register(presenter);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // presenter is still null if the fragment is destroyed before onActivityCreated ran, and
        // then there is nothing to unregister.
        if (presenter != null) {
            getEventBus().unregister(presenter);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.reset_btn:
                proceedReset();
                break;
        }
    }

    private void proceedReset() {
        emailErrorTv.setVisibility(View.GONE);
        activity.hideKeyboard();
        String s;
        if (emailEt.getText() != null) {
            s = emailEt.getText().toString().trim();
        } else {
            s = "";
        }
        // The trimmed value is written back, so the field shows exactly the string that is
        // validated; null text becomes an empty string.
        emailEt.setText(s);
        presenter.continueClick(s);
    }

    public void showOkMessage() {
        activity.hideCancel();
        emailEt.setVisibility(View.GONE);
        messageTv.setText(R.string.link_to_reset_pass_sent_msg);
        messageTv.setVisibility(View.VISIBLE);
        okBtn.setText(R.string.ok_btn);
        okBtn.setVisibility(View.VISIBLE);
        // Replacing the listener makes a later tap close the activity instead of calling
        // proceedReset again.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.close();
            }
        });
    }

    public void showEmailValidationError(int resId) {
        emailErrorTv.setText(resId);
        emailErrorTv.setVisibility(View.VISIBLE);
    }

    public void showError() {
        activity.showPopup(R.string.whoops_msg, R.string.please_try_again_later_msg);
    }

    /**
     * These progress methods keep no state of their own; the dialog and its cancelled flag belong
     * to the activity.
     */
    @Override
    public void showProgressDialog(DialogInterface.OnCancelListener listener) {
        activity.showProgressDialog(listener);
    }

    @Override
    public void showProgressDialog(DialogInterface.OnCancelListener listener, boolean cancelOnTouch, boolean cancelOnBack) {
        activity.showProgressDialog(listener, cancelOnTouch, cancelOnBack);
    }

    @Override
    public void showProgressDialog() {
        activity.showProgressDialog();
    }

    @Override
    public void dismissProgressDialog() {
        activity.dismissProgressDialog();
    }

    @Override
    public boolean isProgressCancelled() {
        return activity.isProgressCancelled();
    }

    @Override
    public void resetProgressCancelled() {
        activity.resetProgressCancelled();
    }
}
