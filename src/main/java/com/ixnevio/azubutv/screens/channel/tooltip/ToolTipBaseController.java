/*
 * Shows one showcase-style tooltip at a time, chosen by a string key. init runs once and calls the
 * subclass's initTipsToShow, which fills tooltipsMap with ToolTipBundle entries and targets with
 * the views they point at. showByKey opens a tip only when its bundle is marked both needed and
 * visible and no tip is open. show then dims the screen with a ShowcaseView around the target and
 * attaches the tooltip to it. A click on the overlay or on the tooltip ends in toolTipClick, which
 * records the tip as no longer needed and closes it, and toolTipView is the shared state that
 * marks a tip as open.
 */
package com.ixnevio.azubutv.screens.channel.tooltip;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import co.dorteza.showcaseview.ShowcaseView;
import co.dorteza.showcaseview.targets.TargetView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipView;

import java.util.HashMap;
import java.util.Map;

public abstract class ToolTipBaseController {
    private static final String TAG = ToolTipBaseController.class.getSimpleName();
    /**
     * Bundles keyed by tip key, null until init runs. showByKey reads it without a null check, so
     * it needs init to have run first, while setVisibility does check.
     */
    protected HashMap<String, ToolTipBundle> tooltipsMap;

    protected static final String CHAT_OPTIONS_KEY = "tooltip_chat_option_key";
    protected static final String AUDIO_ONLY_KEY = "tooltip_audio_only_key";

    private TargetView targetView;
    /**
     * Non-null while a tooltip is open; show and showByKey refuse to open another until one of the
     * remove methods sets it back to null.
     */
    protected ToolTipView toolTipView;
    private ShowcaseView toolTipOverlay;

    private ToolTipView.OnToolTipViewClickedListener toolTipViewClickedListener;

    protected Activity activity;
    protected Map<String, View> targets;
    private int tooltipColorBackground;
    private int tooltipTextColor;
    private int tooltipWidth;
    /**
     * Makes init run its body only once, so a second call neither rebuilds the maps nor calls
     * initTipsToShow again.
     */
    private boolean initiated;

    public ToolTipBaseController(Activity activity) {
        this.activity = activity;
    }

    protected void init() {
        if(!initiated) {
            tooltipColorBackground = activity.getResources().getColor(R.color.ixnevio_blue);
            tooltipTextColor = activity.getResources().getColor(R.color.ixnevio_white);
            tooltipWidth = activity.getResources().getDimensionPixelSize(R.dimen.tooltip_window_width);

            toolTipViewClickedListener = new ToolTipView.OnToolTipViewClickedListener() {
                @Override
                public void onToolTipViewClicked(ToolTipView toolTipView) {
                    toolTipClick();
                }
            };

            targets = new HashMap<>();
            tooltipsMap = new HashMap<>();

            // Called after both maps exist so the subclass can put bundles and targets into them,
            // and before initiated is set.
            initTipsToShow();

            initiated = true;
        }
    }

    protected abstract void initTipsToShow();

    /**
     * Does nothing for a null target or tooltip, or while a tip is open. Otherwise it builds a
     * gradient circle target, the overlay around it and the tooltip inside the overlay, and routes
     * clicks on both to toolTipClick.
     */
    private void show(View target, ToolTip toolTip) {
        if (target != null & toolTip != null & toolTipView == null) {
            targetView = new TargetView(target, TargetView.ShowcaseType.CIRCLE_WITH_GRADIENT);
            toolTipOverlay = new ShowcaseView.Builder(activity, TAG)
                    .setTarget(targetView)
                    .setCustomTheme(R.style.ToolTipShowcaseViewTheme)
                    .build();
            toolTipOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toolTipClick();
                }
            });
            toolTipView = toolTipOverlay.showToolTipForView(toolTip, target);
            toolTipView.setOnToolTipViewClickedListener(toolTipViewClickedListener);
        }
    }

    /**
     * Reads the key that showByKey stored as the tooltip view's tag, clears that bundle's
     * need-to-show flag (which is also written to preferences) and removes both the tip and the
     * overlay. If the tag is missing or names no bundle, the tip is only closed.
     */
    protected void toolTipClick() {
        if (toolTipView != null ) {
            String key = (String) toolTipView.getTag();
            removeFromShow(key);
            removeTooltipFromScreen();
        }
    }

    private void removeFromShow(String key) {
        ToolTipBundle bundle = tooltipsMap.get(key);
        if(bundle != null) {
            bundle.setIsNeedToShow(false);
        }
    }

    /**
     * Removes the tooltip and hides the overlay but leaves isNeedToShow as it is, so a later
     * showByKey can open the same tip again.
     */
    protected void removeTooltipFromScreen() {
        if (toolTipView != null) {
            toolTipView.remove();
            toolTipOverlay.hide();
        }
        toolTipView = null;
    }

    protected void removeTooltip() {
        if (toolTipView != null) {
            toolTipView.remove();
        }
        toolTipView = null;
    }

    private ToolTip createToolTip(String text) {
        View tooltipContent = LayoutInflater.from(activity).inflate(R.layout.tooltip_item, null, false);
        TextView titleTv = (TextView) tooltipContent.findViewById(R.id.tooltip_text_tv);
        titleTv.setText(text);
        return new ToolTip()
                .withColor(tooltipColorBackground)
                .withAnimationType(ToolTip.AnimationType.NONE)
                .withContentView(tooltipContent);
    }

    /**
     * The target is refreshed from targets on every call. A tooltip opens only when both
     * isNeedToShow and show are true; show is set through setVisibility. While another tooltip is
     * shown nothing happens, so the shown one keeps its key.
     */
    protected void showByKey(final String key) {
        ToolTipBundle bundle = tooltipsMap.get(key);
        if(bundle != null) {
            bundle.setTarget(targets.get(key));
            if(bundle.isNeedToShow() & bundle.isShow() & toolTipView == null) {
                show(bundle.getTarget(), createToolTip(bundle.getText()));
                // show may have declined to open anything, so the key is tagged only when a view
                // was actually created; toolTipClick relies on this tag to find the bundle.
                if (toolTipView != null) {
                    toolTipView.setTag(bundle.getKey());
                }
            }
        }
    }

    /**
     * Only sets the bundle's show flag, the second condition showByKey checks, and does not open
     * or close a tip itself. Unknown keys and calls made before init are ignored.
     */
    protected void setVisibility(String key, boolean isShown) {
        if (tooltipsMap != null) {
            ToolTipBundle bundle = tooltipsMap.get(key);
            if (bundle != null) {
                bundle.setShow(isShown);
            }
        }
    }

    /**
     * Holds one tip's key, text and current target, plus two flags. Both flags start false, so a
     * tip appears only after both setIsNeedToShow(true) and setShow(true).
     */
    public static class ToolTipBundle {
        private String key;
        private String text;
        private View target;
        private boolean isNeedToShow;
        private boolean show;

        public ToolTipBundle(String key, String text) {
            this.key = key;
            this.text = text;
        }

        public boolean isNeedToShow() {
            return isNeedToShow;
        }

        /**
         * Writes the value to the preference manager under the bundle's key before updating the
         * field, so the key string also serves as the preference name.
         */
        public void setIsNeedToShow(boolean isNeedToShow) {
            Container.getInstance().getPrefManager().putBoolean(key, isNeedToShow);
            this.isNeedToShow = isNeedToShow;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public View getTarget() {
            return target;
        }

        public void setTarget(View target) {
            this.target = target;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }

}
