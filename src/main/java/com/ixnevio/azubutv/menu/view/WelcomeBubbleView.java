/*
 * Shows a ShowcaseView overlay that puts a rectangular highlight on a given view and attaches a
 * welcome bubble. The bubble's size and text size depend on the menu width, the layout type and
 * the active language. The constructor registers a back-press subscriber on the activity's
 * EventBus. While a bubble is showing, welcomeBubbleOverlay is non-null, and a back press hides
 * the bubble and is consumed. A tap-driven hide resets the same state, calls the caller's listener
 * and posts WelcomeBubbleHideEvent, while clear() removes the bubble quietly.
 */
package com.ixnevio.azubutv.menu.view;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import co.dorteza.showcaseview.ShowcaseView;
import co.dorteza.showcaseview.targets.TargetView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.base.events.OnBackPressedEvent;
import com.ixnevio.azubutv.global.ActiveLanguage;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.tooltip.events.WelcomeBubbleHideEvent;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.LayoutUtils;

import de.greenrobot.event.EventBus;

public class WelcomeBubbleView {

    /**
     * Used both to inflate the bubble and to build the overlay; it must be an IxnevioActivity for
     * back presses to be handled.
     */
    private final Activity activity;
    /**
     * Set by show() and reset to null on each hide path in this class; the back-press subscriber
     * and clear() treat non-null as "a bubble is showing".
     */
    private ShowcaseView welcomeBubbleOverlay;
    private BubbleViewHolder welcomeBubbleViewHolder;
    private EventBus eventBus;
    private final Object backPressListener = new BackPressListener();

    // A public class, so the bus may call its method.
    public class BackPressListener {
        /**
         * Inside this subscriber eventBus is never null, because the subscriber is only registered
         * once a bus was obtained; with no bubble showing the event passes on untouched.
         */
        public void onEvent(OnBackPressedEvent event) {
            if (welcomeBubbleOverlay != null) {
                eventBus.cancelEventDelivery(event);
                welcomeBubbleOverlay.hide();
                welcomeBubbleOverlay = null;
                welcomeBubbleViewHolder = null;
            }
        }
    }

    public WelcomeBubbleView(Activity activity) {
        this.activity = activity;
        // Only an IxnevioActivity supplies a bus. For any other activity, eventBus stays null and
        // back presses are not intercepted.
        if (activity instanceof IxnevioActivity) {
            IxnevioActivity ixnevioActivity = (IxnevioActivity) activity;
            this.eventBus = ixnevioActivity.getEventBus();
            // With priority 100 this subscriber gets OnBackPressedEvent before lower-priority
            // subscribers, which is what lets cancelEventDelivery keep them from also handling the
            // press.
            eventBus.register(backPressListener, 100);
        }
    }

    /**
     * Builds a fresh holder and overlay on each call, sizing the bubble before its view goes to
     * the builder. hideListener must be non-null, as the tap handler calls it directly.
     */
    public void show(View toView, final View.OnClickListener hideListener) {
        welcomeBubbleViewHolder = new BubbleViewHolder(activity);
        welcomeBubbleViewHolder.recalcDimensions();
        welcomeBubbleOverlay = new ShowcaseView.Builder(activity, "welcome_bubble")
                .setTarget(new TargetView(toView, TargetView.ShowcaseType.RECTANGLE))
                .setBubbleView(welcomeBubbleViewHolder.getView(),
                        LayoutUtils.dpToPx(53), LayoutUtils.dpToPx(17))
                .setCustomTheme(R.style.CustomShowcaseViewTheme).build();
        welcomeBubbleOverlay.setHideListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden by a tap: nothing is showing now, so back presses pass on again.
                welcomeBubbleOverlay = null;
                welcomeBubbleViewHolder = null;
                // The caller's listener runs after the fields are reset, so it may call show()
                // again without the new bubble being wiped.
                hideListener.onClick(v);
                // The hide event is only posted when the activity supplied a bus.
                if (eventBus != null) {
                    eventBus.post(new WelcomeBubbleHideEvent());
                }
            }
        });
    }

    /**
     * Resets the fields itself rather than through the hide listener and posts no
     * WelcomeBubbleHideEvent; a no-op when nothing is showing.
     */
    public void clear() {
        if (welcomeBubbleOverlay != null) {
            welcomeBubbleOverlay.hideDontNotify();
            welcomeBubbleOverlay = null;
            welcomeBubbleViewHolder = null;
        }
    }

    /**
     * Inflates the welcome_bubble layout with no parent and sizes its parts; show() makes one
     * holder per call.
     */
    private static class BubbleViewHolder {
        private View view;
        private View contentWidthContainer;
        private View contentHeightContainer;
        private View welcomeContainer;

        private TextView title;
        private TextView body;

        private BubbleViewHolder(Context context) {
            view = LayoutInflater.from(context).inflate(R.layout.welcome_bubble, null);
            welcomeContainer = view.findViewById(R.id.welcome_container);
            contentWidthContainer = view.findViewById(R.id.content_width_container);
            contentHeightContainer = view.findViewById(R.id.content_height_container);
            title = (TextView) view.findViewById(R.id.welcome_title);
            body = (TextView) view.findViewById(R.id.welcome_body);
        }

        /**
         * Width starts at the menu width less 30dp and then gains a fraction of the menu width per
         * layout type. Text size takes a per-layout default, overridden per language; languages
         * not listed keep the default. If the layout type is none of A, B or C, width stays at
         * menu width less 30dp and text at 13dp.
         */
        private void recalcDimensions() {
            int viewWidth;
            int viewHeight;
            int menuWidth = (int) view.getResources().getDimensionPixelSize(R.dimen.menu_width);
            viewWidth = menuWidth - LayoutUtils.dpToPx(30);
            float textSizeDp = 13;

            ActiveLanguage activeLanguage = Container.getInstance().getActiveLanguage();
            switch (LayoutHelper.getLayoutType(view.getContext())) {
                case A:
                    // The compound assignment truncates to int: with menuWidth 300 px at density
                    // 1, 270 + 84.0 gives 354.
                    viewWidth += (menuWidth * 0.28);
                    textSizeDp = 14;
                    switch (activeLanguage) {
                        case EN:
                            textSizeDp = 14.5f;
                            break;
                        case KO:
                            textSizeDp = 16.5f;
                            break;
                        case RU:
                            textSizeDp = 12.4f;
                            break;
                        case VI:
                            textSizeDp = 12.4f;
                            break;
                    }
                    break;
                case B:
                    viewWidth += (menuWidth * 0.35);
                    textSizeDp = 15;
                    switch (activeLanguage) {
                        case EN:
                            textSizeDp = 15.5f;
                            LayoutHelper.applyHeightWeight(contentHeightContainer, 0.9f);
                            break;
                        case KO:
                            textSizeDp = 18;
                            break;
                        case RU:
                            textSizeDp = 13.2f;
                            break;
                        case VI:
                            textSizeDp = 13.2f;
                            break;
                        case PT:
                            // Portuguese keeps the 15dp default text but gets a 0.88 height weight
                            // on the content container.
                            LayoutHelper.applyHeightWeight(contentHeightContainer, 0.88f);
                            break;
                    }
                    break;
                case C:
                    viewWidth += (menuWidth * 0.50);
                    textSizeDp = 16.5f;
                    switch (activeLanguage) {
                        case EN:
                            textSizeDp = 17.5f;
                            break;
                        case KO:
                            textSizeDp = 19;
                            break;
                        case RU:
                            textSizeDp = 14;
                            break;
                        case VI:
                            textSizeDp = 14;
                            break;
                    }
                    // In layout C every language gets the 0.9 height weight, applied after its
                    // text size is chosen.
                    LayoutHelper.applyHeightWeight(contentHeightContainer, 0.9f);
                    break;
            }
            // height follows the width ratio, capped at a maximum
            viewHeight = (int) (viewWidth / 1.1);
            int maxHeight = LayoutUtils.dpToPx(275);
            if (viewHeight > maxHeight) {
                viewHeight = maxHeight;
            }
            LayoutHelper.applyViewSize(welcomeContainer, viewWidth, viewHeight);

            // Converted to pixels once and applied with COMPLEX_UNIT_PX, so setTextSize does no
            // further scaling.
            int textSize = LayoutUtils.dpToPx(textSizeDp);
            applyTextSize(textSize);
        }

        public void applyTextSize(int size) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            body.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        public View getView() {
            return view;
        }
    }
}
