/*
 * Inflates the menu footer into this FrameLayout, showing the app version prefixed with "v " and
 * two underlined links. Taps on the links become MenuAction.TERMS and MenuAction.PRIVACY and go to
 * one ActionListener. Taps made before a listener is set are dropped.
 */
package com.ixnevio.azubutv.menu.view.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.menu.model.MenuAction;
import com.ixnevio.azubutv.utils.view.ViewUtils;

public class MenuItemViewFooter extends FrameLayout {
    private TextView appVersion;
    private TextView termsOfService;
    private TextView privacyPolicy;

    private ActionListener listener;

    public MenuItemViewFooter(Context context) {
        super(context);
        init();
    }

    public MenuItemViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuItemViewFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuItemViewFooter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view, so the lookups below search the
        // attached footer content.
        View view = inflater.inflate(R.layout.menu_footer, this, true);
        appVersion = (TextView) view.findViewById(R.id.app_version);
        termsOfService = (TextView) view.findViewById(R.id.terms_of_service);
        privacyPolicy = (TextView) view.findViewById(R.id.privacy_policy);

        // The version name is read once here, at construction, and not refreshed later.
        appVersion.setText("v " + Container.getInstance().getContextInfoManager().getVersionName());
        ViewUtils.underline(termsOfService);
        ViewUtils.underline(privacyPolicy);

        termsOfService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListener(MenuAction.TERMS);
            }
        });

        privacyPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListener(MenuAction.PRIVACY);
            }
        });
    }

    /**
     * Replaces any earlier listener. The click handlers read the field at tap time, so setting it
     * after construction still takes effect.
     */
    public MenuItemViewFooter setActionListener(ActionListener aListener) {
        this.listener = aListener;
        return this;
    }

    /**
     * With no listener set, the tap is ignored.
     */
    private void notifyListener(MenuAction action) {
        if (listener != null) {
            listener.onAction(action);
        }
    }
}
