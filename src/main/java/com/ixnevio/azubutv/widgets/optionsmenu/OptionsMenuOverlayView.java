/*
 * Shows the options menu as a bottom sheet inside an overlay layout. The menu content is inflated
 * once, added at the bottom of a container with a slide-up animation and removed again when
 * closed. Open state is read from the visibility of an empty area that, like the container, closes
 * the menu when tapped. setData builds the OptionsMenuList and routes its events. A user close
 * reports onDismiss, while list selections report onSelected only after the slide-down animation
 * ends.
 */
package com.ixnevio.azubutv.widgets.optionsmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.optionsmenu.model.OptionsMenuModel;

public class OptionsMenuOverlayView {
    public final static String TAG = OptionsMenuOverlayView.class.getSimpleName();

    private final View overlayLayout;
    private final Context context;
    private View emptyArea;
    private ViewGroup menuContentContainer;
    private View menuContent;
    private OptionsMenuList list;
    private View cancelButton;

    /**
     * Receives the result of one menu session; it is cleared after onDismiss or after a closing
     * onSelected.
     */
    private OptionsMenuListener listener;

    private Animation topToBottomAnimation;
    private Animation bottomToTopAnimation;

    public OptionsMenuOverlayView(View overlayLayout) {
        this.overlayLayout = overlayLayout;
        context = overlayLayout.getContext();
        lazyInit();
    }

    /**
     * isInitialized checks menuContent, so the views are inflated only once.
     */
    private void lazyInit() {
        if (!isInitialized()) {
            topToBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.top_to_bottom);
            bottomToTopAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_to_top);

            emptyArea = overlayLayout.findViewById(R.id.options_menu_empty_area);
            menuContentContainer = (ViewGroup) overlayLayout.findViewById(R.id.options_menu_container);
            menuContent = View.inflate(context, R.layout.om_overlay, null);
            cancelButton = menuContent.findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    closeByUser();
                }
            });

            // Starts closed, with the empty area hidden and the content not attached.
            setViewClosed();
        }
    }

    private boolean isInitialized() {
        return menuContent != null;
    }

    public void open(OptionsMenuListener listener) {
        lazyInit();

        // Runs before the menu is shown, so the list cap fits the container's current height.
        resetDimensions();

        // Replaced even when the menu is already open, so the newest caller receives the result.
        this.listener = listener;

        if (isOpen() == false) {
            emptyArea.setVisibility(View.VISIBLE);
            // Taps outside the sheet close it as a user dismissal.
            emptyArea.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    closeByUser();
                }
            });

            // keep clicks from reaching the views underneath
            menuContentContainer.setClickable(true);
            menuContentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeByUser();
                }
            });

            // The content is attached to the container pinned to the bottom, then slides up.
            menuContent.setAnimation(bottomToTopAnimation);
            menuContentContainer.addView(menuContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            menuContent.startAnimation(bottomToTopAnimation);
        }
    }

    private void closeByUser() {
        // Closing first means isOpen is already false when onDismiss runs.
        close();

        if (listener != null) {
            listener.onDismiss();
            listener = null;
        } else {
            logListenerIsNull();
        }
    }

    public void close() {
        close(null);
    }

    private void close(final AnimationListener animationListener) {
        // Acts only while the menu is open; if it is already closed, the passed animation listener
        // is never called.
        if (isOpen()) {
            menuContent.setAnimation(topToBottomAnimation);

            menuContent.startAnimation(topToBottomAnimation);

            // The state flips to closed at once, before the slide-down finishes, so a second close
            // does nothing.
            setViewClosed();

            menuContent.getAnimation().setAnimationListener(new AnimationListener() {
                // While the sheet slides out, the container takes taps with a no-op handler.
                @Override public void onAnimationStart(Animation animation) {
                    // keep clicks from reaching the views underneath
                    menuContentContainer.setClickable(true);
                    menuContentContainer.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                        }
                    });

                    if (animationListener != null) {
                        animationListener.onAnimationStart(animation);
                    }
                }

                @Override public void onAnimationEnd(Animation animation) {
                    // Detached because the same animation object is reused on the next close.
                    menuContent.getAnimation().setAnimationListener(null);

                    menuContentContainer.setOnClickListener(null);
                    menuContentContainer.setClickable(false);

                    if (animationListener != null) {
                        animationListener.onAnimationEnd(animation);
                    }
                }

                @Override public void onAnimationRepeat(Animation animation) {
                    if (animationListener != null) {
                        animationListener.onAnimationRepeat(animation);
                    }
                }
            });
        }
    }

    private void setViewClosed() {
        menuContentContainer.removeView(menuContent);
        emptyArea.setVisibility(View.INVISIBLE);
        emptyArea.setOnClickListener(null);

        menuContentContainer.setOnClickListener(null);
        menuContentContainer.setClickable(false);
    }

    public boolean isOpen() {
        // Follows the empty area's visibility, which open sets and setViewClosed clears.
        return isInitialized() && emptyArea.getVisibility() == View.VISIBLE;
    }

    public void setData(final OptionsMenuModel menuModel) {
        lazyInit();

        list = new OptionsMenuList(menuContent,
                new OptionsMenuList.Listener() {
                    @Override
                    public void userTriggeredMenuHide() {
                        OptionsMenuOverlayView.this.closeByUser();
                    }

                    @Override
                    public void onSelected(final Object selectedItemEvent) {
                        // With a null model or a switch menu, the sheet stays open and reports
                        // each change. Other selections close it with the animation and report
                        // only when the animation ends, then drop the listener, so onDismiss is
                        // not sent.
                        if (menuModel == null || menuModel.getType() == OptionsMenuView.OptionsMenuType.SINGLE_ITEM_WITH_SWITCH) {
                            if (listener != null) {
                                listener.onSelected(selectedItemEvent);
                            } else {
                                logListenerIsNull();
                            }
                        } else {
                            close(new AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (listener != null) {
                                        listener.onSelected(selectedItemEvent);
                                        listener = null;
                                    } else {
                                        logListenerIsNull();
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    }
                }
        );
        list.setData(menuModel);
    }

    private void resetDimensions() {
        // Skipped until setData has created the list and until the container has been laid out
        // with a nonzero height. Example: a container 800 high and a cancel button 120 high give
        // the list a cap of 680, and a negative result is passed as null.
        if (list != null) {
            int overlayContainerHeight = menuContentContainer.getHeight();
            if (overlayContainerHeight != 0) {
                cancelButton.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int cancelButtonHeight = cancelButton.getMeasuredHeight();
                Integer listMaxHeight = overlayContainerHeight - cancelButtonHeight;
                if (listMaxHeight < 0) {
                    listMaxHeight = null;
                }
                list.setMaxHeight(listMaxHeight);
            }
        }
    }

    private void logListenerIsNull() {
        String errorMessage = "Weird bug. Listener is null";
        Log.e(TAG, errorMessage, new NullPointerException(errorMessage));
    }
}
