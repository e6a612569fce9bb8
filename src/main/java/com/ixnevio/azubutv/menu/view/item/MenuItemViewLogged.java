/*
 * Header row for the signed-in user in the menu: a photo, the username in upper case and an arrow
 * showing whether its section is open. It implements ExpandIndicator, so an ExpandableMenuItem
 * using it as header calls setExpanded. That call swaps the arrow and its opacity and also sets
 * the Checkable state. While checked, android:state_checked is added to the drawable state, so
 * state-aware drawables can mark the open section.
 */
package com.ixnevio.azubutv.menu.view.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.ImageViewLoader;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.utils.ResourcesUtils;
import com.ixnevio.azubutv.utils.view.ViewUtils;

public class MenuItemViewLogged extends FrameLayout implements Checkable, ExpandIndicator {

    private View mainContainer;
    private ImageViewLoader userPhoto;
    private ImageView expandIndicator;
    private TextView username;


    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    /**
     * Starts false; setChecked is the path that also refreshes the drawable state.
     */
    boolean checked;

    public MenuItemViewLogged(Context context) {
        super(context);
        init();
    }

    public MenuItemViewLogged(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuItemViewLogged(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuItemViewLogged(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu_item_user, this, true);
        mainContainer = view.findViewById(R.id.main_container);
        ImageView imageView = (ImageView) view.findViewById(R.id.userPhoto);
        userPhoto = new ImageViewLoader(imageView);
        username = (TextView) view.findViewById(R.id.username);
        expandIndicator = (ImageView) view.findViewById(R.id.menuItemExpandIndicator);

        ViewUtils.stealBackground(mainContainer, this);

        // Starts with an empty name and the loader's placeholder image until setUserData is
        // called.
        clearUserData();
    }

    /**
     * A null profile resets to the empty state. The large photo URL is preferred, and the small
     * one is used only when the large is null.
     */
    public void setUserData(@Nullable UserProfileDTO profile) {
        if (profile == null) {
            clearUserData();
        } else {
            username.setText(getUsername(profile));
            userPhoto.loadImage(profile.getUrlPhotoLarge() != null
                    ? profile.getUrlPhotoLarge() : profile.getUrlPhotoSmall());
        }
    }

    /**
     * Returns an empty string when the profile has no user or the user has no username. Otherwise
     * it returns the name in upper case using the default locale, so "guest" becomes "GUEST".
     */
    private String getUsername(UserProfileDTO profile) {
        String username1;
        UserDTO user = profile.getUser();
        if (user == null) {
            username1 = "";
        } else {
            username1 = user.getUsername();
            username1 = username1 == null ? "" : username1.toUpperCase();
        }
        return username1;
    }

    public void clearUserData() {
        username.setText("");
        userPhoto.clearAndSetDummy();
    }

    /**
     * Drawable ids for the arrow. The collapsed arrow is also faded to an alpha read from
     * resources, while the expanded one is fully opaque.
     */
    private final int INDICATOR_COLLAPSED = R.drawable.menu_arrow_right;
    private final int INDICATOR_EXPANDED = R.drawable.menu_arrow_down;

    @Override
    public void setExpanded(boolean expanded) {
        if (expanded) {
            expandIndicator.setImageResource(INDICATOR_EXPANDED);
            expandIndicator.setAlpha(1f);
        } else {
            expandIndicator.setImageResource(INDICATOR_COLLAPSED);
            expandIndicator.setAlpha(ResourcesUtils.getFloat(R.dimen.expand_indicator_collapsed_alpha));
        }
        // Expanded also means checked, so the row's drawable state follows the section state.
        setChecked(expanded);
    }

    @Override
    public void setChecked(boolean b) {
        // Refreshing only on a real change avoids rebuilding the drawable state when the same
        // value is set again.
        if (checked != b) {
            checked = b;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room for state_checked after the
        // inherited states.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
