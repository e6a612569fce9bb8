/*
 * Shows a full-screen panel with a title, a message and one OK button, and tells the host which
 * kind of panel was dismissed. onCreateView inflates the layout, reads the title, message and
 * Type, then binds them to the views. Saved instance state takes priority over the fragment
 * arguments. onSaveInstanceState writes the same three keys back, so a recreated fragment shows
 * the same content. Pressing OK passes the Type to the AuthActivity captured in onAttach.
 */
package com.ixnevio.azubutv.screens.auth.signup;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioFragment;
import com.ixnevio.azubutv.screens.auth.AuthActivity;

public class MessageFragment extends IxnevioFragment {
    /**
     * The arguments bundle and the saved-state bundle use the same three keys, so a caller
     * building arguments must use these constants for the fragment to find its values.
     */
    public static final String TITLE_KEY = "SignUpDialogFragment_title";
    public static final String MESSAGE_KEY = "SignUpDialogFragment_message";
    public static final String TYPE_KEY = "SignUpDialogFragment_type";

    public enum Type {
        WELCOME_TO_IXNEVIO, WHOOPS
    }

    private Button okButton;
    private TextView message;
    private TextView title;
    private String messageValue;
    private String titleValue;
    private Type type;

    private AuthActivity authActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sign_up_dialog_fragment, container, false);
        readTitleMessageAndType(savedInstanceState);
        setUpControls(view);
        return view;
    }

    /**
     * If the saved state is present, the arguments are not read at all. A missing title or message
     * becomes "" and a missing type becomes null. On first creation the fragment therefore needs
     * its arguments set before the view is created.
     */
    private void readTitleMessageAndType(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            titleValue = savedInstanceState.getString(TITLE_KEY, "");
            messageValue = savedInstanceState.getString(MESSAGE_KEY, "");
            type = (Type) savedInstanceState.getSerializable(TYPE_KEY);
        } else {
            Bundle args = getArguments();
            titleValue = args.getString(TITLE_KEY, "");
            messageValue = args.getString(MESSAGE_KEY, "");
            type = (Type) args.getSerializable(TYPE_KEY);
        }
    }

    /**
     * The views are filled from the values just read, so readTitleMessageAndType must run before
     * this method.
     */
    private void setUpControls(View view) {
        okButton = (Button) view.findViewById(R.id.dialog_ok_btn);
        message = (TextView) view.findViewById(R.id.dialog_message_tv);
        title = (TextView) view.findViewById(R.id.dialog_title_tv);
        message.setText(messageValue);
        title.setText(titleValue);
        // The listener relies on onAttach having found an AuthActivity host.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type tells the activity which message was dismissed: WELCOME_TO_IXNEVIO or
                // WHOOPS.
                authActivity.fullScreenDialogClick(type);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(TITLE_KEY, titleValue);
        outState.putString(MESSAGE_KEY, messageValue);
        // Type is an enum, so it can be stored as a Serializable and cast back on restore.
        outState.putSerializable(TYPE_KEY, type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With any other host, authActivity stays null.
        if (activity instanceof AuthActivity) {
            authActivity = (AuthActivity) activity;
        }
    }

}
