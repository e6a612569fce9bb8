/*
 * Manages a chat settings overlay that slides in on show and out on hide; its cancel and apply
 * labels forward clicks to a ChatSettingsOverlayPresenter. show adds the settings view to its
 * container and plays the bottom-to-top animation. hide plays the top-to-bottom animation, then
 * removes the view and posts ChatSettingsHideEvent on the EventBus. Title sizes depend on the
 * layout type and the active language, and the container is sized either full screen or as a
 * right-aligned sidebar according to the WindowType. setPresenter and setEventBus must be called
 * before any click or hide, since those paths use the fields directly.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.ActiveLanguage;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsHideEvent;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatSettingsOverlayPresenter;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

public class ChatSettingsOverlayView {

    private static final String TAG = ChatSettingsOverlayView.class.getSimpleName();
    private View settingsView;
    private ChatSettingsOverlayPresenter presenter;
    private TextView settingsTitle;
    private TextView cancelTitle;
    private TextView applyTitle;
    private EventBus eventBus;
    private ViewGroup settingsContainer;
    private Animation topToBottomAnimation;
    private Animation bottomToTopAnimation;
    private boolean visible;
    /**
     * Defaults to full screen; setScreenType changes it and resizes the container straight away.
     */
    private WindowType screenType = WindowType.FULL_SCREEN;
    private View playerAreaContainer;

    public ChatSettingsOverlayView(View settingsView, ViewGroup settingsContainer, View playerAreaContainer) {
        this.settingsView = settingsView;
        this.settingsContainer = settingsContainer;
        this.playerAreaContainer = playerAreaContainer;
        init();
    }

    private void init() {
        settingsTitle = (TextView) settingsView.findViewById(R.id.chat_settings_title);
        cancelTitle = (TextView) settingsView.findViewById(R.id.chat_settings_cancel);
        applyTitle = (TextView) settingsView.findViewById(R.id.chat_settings_apply);
        topToBottomAnimation = AnimationUtils.loadAnimation(settingsView.getContext(), R.anim.top_to_bottom);
        bottomToTopAnimation = AnimationUtils.loadAnimation(settingsView.getContext(), R.anim.bottom_to_top);
        setupListeners();
        // Runs after the title views are found, because fixTitleSize sets their text size.
        applyDimension();
    }

    private void setupListeners() {
        cancelTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCancel();
            }
        });
        applyTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onApply();
            }
        });

    }

    private void fixTitleSize() {
        // Base size in dip. On layout type A it becomes 15.2 for RU and 12.16 for PT (19 × 0.8 ×
        // 0.8); in every other case it stays 19.
        float factor = 19.0f;
        ActiveLanguage lang = Container.getInstance().getActiveLanguage();
        switch (LayoutHelper.getLayoutType(settingsView.getContext())) {

            case A:
                switch (lang) {
                    // PT falls through to RU and is shrunk twice
                    case PT:
                        factor *= 0.8f;
                    case RU:
                        factor *= 0.8f;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        settingsTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, factor);
        cancelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, factor);
        applyTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, factor);


    }

    /**
     * Re-reads the layout type, the active language and screenType each time it runs.
     */
    public void applyDimension() {
        fixTitleSize();
        resetViewSize();
    }

    @NonNull
    private void resetViewSize() {
        if (screenType == WindowType.SIDEBAR) {
            applySidebarMode();
        } else {
            applyFullScreenMode();
        }
    }

    /**
     * Edits the container's existing layout params in place; the returned object is that same
     * instance.
     */
    private FrameLayout.LayoutParams applyFullScreenMode() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) settingsContainer.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return lp;
    }

    private FrameLayout.LayoutParams applySidebarMode() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) settingsContainer.getLayoutParams();
        // The width comes from the max_side_bar_size dimension, and the container sits against the
        // right edge.
        lp.width = settingsView.getResources().getDimensionPixelSize(R.dimen.max_side_bar_size);
        lp.gravity = Gravity.RIGHT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return lp;
    }

    private void closeSettings() {
        // A new listener is set on every close, replacing any earlier one on this shared
        // animation.
        topToBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Skips removal when the view is already detached. The parent is assumed to be a
                // FrameLayout.
                if (settingsView.getParent() != null) {
                    ((FrameLayout) settingsView.getParent()).removeView(settingsView);
                }
                playerAreaContainer.invalidate();

                // The hide event is posted on a later message-loop pass, after the removal in this
                // callback has finished.
                settingsView.post(new Runnable() {
                    @Override
                    public void run() {
                        eventBus.post(new ChatSettingsHideEvent());
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        settingsView.startAnimation(topToBottomAnimation);
        // visible turns false as soon as the animation starts, not when it ends, so isVisible
        // reports false during the slide-out.
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        // Gives the view full-size params before it is added to settingsContainer through
        // ViewUtils.addViewSafe. The container is then brought to the front before the slide-in
        // starts.
        settingsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewUtils.addViewSafe(settingsContainer, settingsView);
        settingsContainer.bringToFront();
        settingsContainer.invalidate();

        settingsView.startAnimation(bottomToTopAnimation);
        visible = true;
    }

    public void hide() {
        closeSettings();
    }

    public void setPresenter(ChatSettingsOverlayPresenter presenter) {
        this.presenter = presenter;
    }

    public void resetView() {

    }

    public void setScreenType(WindowType screenType) {
        this.screenType = screenType;
        resetViewSize();
    }

    public WindowType getScreenType() {
        return screenType;
    }

    public View getView() {
        return settingsView;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public enum WindowType {
        FULL_SCREEN,
        SIDEBAR
    }


}
