/*
 * Fills a menu content view with a title and rows built from an OptionsMenuModel, and turns row
 * interaction into Listener calls. setData rebuilds the rows only when the model changes. It
 * builds plain selectable rows for LIST menus, or on/off switch rows backed by the audio-only
 * preference for SINGLE_ITEM_WITH_SWITCH. In choice mode it tracks the active row's label to draw
 * a check mark and to scroll that row into view. A separately set max height, minus the title
 * height, caps the scrollable row area.
 */
package com.ixnevio.azubutv.widgets.optionsmenu;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.utils.view.ViewUtils;
import com.ixnevio.azubutv.widgets.MaxHeightScrollView;
import com.ixnevio.azubutv.widgets.optionsmenu.model.OptionsMenuItemModel;
import com.ixnevio.azubutv.widgets.optionsmenu.model.OptionsMenuModel;

public class OptionsMenuList {
    public interface Listener {
        void userTriggeredMenuHide();

        void onSelected(Object selectedItemEvent);
    }

    private final Context context;
    private final View menuContent;

    private final Listener listener;

    private final TextView title;
    private final LinearLayout list;
    private final MaxHeightScrollView scrollableList;
    /**
     * Label of the row shown as active; it is reset on each rebuild and used for the check mark
     * and the initial scroll.
     */
    private TextView active;
    private OptionsMenuModel currentMenuModel;
    /**
     * Overall height cap given by the owner; null means none has been set.
     */
    private Integer maxHeight;
    private OptionsMenuView.OptionsMenuType menuType;
    private PrefManager prefManager;

    public OptionsMenuList(View menuContent, Listener listener) {
        this.menuContent = menuContent;
        this.listener = listener;
        context = menuContent.getContext();

        title = (TextView) menuContent.findViewById(R.id.title);
        scrollableList = (MaxHeightScrollView) menuContent.findViewById(R.id.scrollable_list);
        list = (LinearLayout) menuContent.findViewById(R.id.list);
        prefManager = Container.getInstance().getPrefManager();

        // empty click listener. clicks must not fall down
        menuContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void setData(final OptionsMenuModel menuModel) {
        // If Tools.equalsNullEnabled judges the model unchanged, the rows are already built and
        // nothing is redone.
        if (Tools.equalsNullEnabled(currentMenuModel, menuModel)) {
            return;
        }

        currentMenuModel = menuModel;

        // Rows are cleared even for a null model, which leaves an empty list under the previous
        // title.
        list.removeAllViews();
        active = null;

        if (menuModel != null) {
            title.setText(menuModel.getTitle());

            // Leading divider. Each row adds one after itself, so n rows give n + 1 dividers.
            addDivider(list);

            menuType = menuModel.getType();

            // Other menu types add no rows.
            switch (menuType) {
                case LIST:
                    setupOptionsList(menuModel);
                    break;
                case SINGLE_ITEM_WITH_SWITCH:
                    setupAudioOptionsItem(menuModel);
                    break;
            }

            // The new title text may have a different height, so the cap is recomputed after the
            // rebuild.
            recalcListMaxHeight();

            tryScrollToActiveItem();
        }
    }

    private void setupOptionsList(final OptionsMenuModel menuModel) {
        for (final OptionsMenuItemModel item : menuModel.getItems()) {
            View itemView = View.inflate(context, R.layout.om_item, null);

            setIcon(item, itemView);

            final TextView textView = (TextView) itemView.findViewById(R.id.text);
            textView.setText(item.getText());

            // Outside choice mode no row is marked, and each label keeps its inflated typeface.
            if (menuModel.isUserChoiceMode()) {
                if (menuModel.isActive(item)) {
                    setActive(textView);
                    textView.setTypeface(null, Typeface.BOLD);
                } else {
                    textView.setTypeface(null, Typeface.NORMAL);
                }
            }

            // Rows without an event are informational and cannot be clicked.
            final Object event = item.getEvent();
            if (event == null) {
                itemView.setClickable(false);
            } else {
                // Disabled rows stay visible in gray but get no click listener.
                if (currentMenuModel.isDisabled(item)) {
                    itemView.setEnabled(false);
                    textView.setTextColor(context.getResources().getColor(R.color.ixnevio_gray_3));
                } else {
                    itemView.setClickable(true);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the row that is already active only hides the menu and
                            // reports no selection. Tapping another row moves the model's active
                            // item and the check mark before the event goes out.
                            if (currentMenuModel.isUserChoiceMode()) {
                                if (currentMenuModel.isActive(item)) {
                                    listener.userTriggeredMenuHide();
                                    return;
                                }

                                currentMenuModel.setActive(item);
                                clearActive();

                                setActive(textView);
                            }

                            // Outside choice mode, every tap on an enabled row reports its event.
                            listener.onSelected(event);
                        }
                    });
                }

            }
            list.addView(itemView);
            addDivider(list);
        }
    }

    private void setupAudioOptionsItem(final OptionsMenuModel menuModel) {
        for (final OptionsMenuItemModel item : menuModel.getItems()) {
            View itemView = View.inflate(context, R.layout.om_audio_only_item, null);

            final TextView textView = (TextView) itemView.findViewById(R.id.om_audio_only_label);
            textView.setText(item.getText());

            final SwitchCompat switchCompat = (SwitchCompat) itemView.findViewById(R.id.options_audio_only_switch);
            // Checked before the change listener is attached, so building the row reports nothing.
            switchCompat.setChecked(prefManager.isAudiOnlyApplied());
            switchCompat.setText(switchCompat.isChecked()
                    ? switchCompat.getContext().getString(R.string.on_btn)
                    : switchCompat.getContext().getString(R.string.off_btn));

            final Object event = item.getEvent();
            if (event == null) {
                itemView.setClickable(false);
            } else {
                // Toggling the switch itself stores the new preference value and reports the
                // event.
                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefManager.setAudiOnly(isChecked);
                        switchCompat.setText(switchCompat.isChecked()
                                ? switchCompat.getContext().getString(R.string.on_btn)
                                : switchCompat.getContext().getString(R.string.off_btn));
                        listener.onSelected(event);
                    }
                });

                itemView.setClickable(true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: with the preference false and the switch unchecked, isAudioOnly
                        // and switchMoves are both true, so setChecked fires the check listener,
                        // which reports the event. If the switch already showed checked,
                        // setChecked changes nothing, no check event fires, and the event is
                        // reported directly below.
                        boolean isAudioOnly = Tools.getOpositeBoolFlag(prefManager.isAudiOnlyApplied());
                        boolean switchMoves = switchCompat.isChecked() != isAudioOnly;
                        prefManager.setAudiOnly(isAudioOnly);
                        switchCompat.setChecked(isAudioOnly);
                        switchCompat.setText(switchCompat.isChecked()
                                ? switchCompat.getContext().getString(R.string.on_btn)
                                : switchCompat.getContext().getString(R.string.off_btn));
                        // When the switch moves, its check listener already reports the selection.
                        if (!switchMoves) {
                            listener.onSelected(event);
                        }
                    }
                });
            }
            list.addView(itemView);
            addDivider(list);
        }
    }

    private void setIcon(OptionsMenuItemModel item, View itemView) {
        ImageView icon = (ImageView) itemView.findViewById(R.id.image);
        if (item.getIcon() != null) {
            icon.setImageDrawable(item.getIcon());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    private void addDivider(ViewGroup viewGroup) {
        ImageView divider = new ImageView(context);
        divider.setImageResource(R.drawable.om_divider_line_gray_4);
        viewGroup.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void tryScrollToActiveItem() {
        if (active != null) {
            // Asks the parent chain to bring the active label into view, so the scroll container
            // shows it when the menu appears.
            active.getParent().requestChildFocus(active, active);
        }
    }

    private void setActive(TextView textView) {
        active = textView;
        markSelected(active);
    }

    private void clearActive() {
        if (active != null) {
            unmarkSelected(active);
            active = null;
        }
    }

    private void markSelected(TextView textView) {
        // The check mark sits at the label's right edge with no gap.
        ViewUtils.setDrawableRight(textView, context.getResources().getDrawable(R.drawable.option_mark_selected));
        textView.setCompoundDrawablePadding(0);
    }

    private void unmarkSelected(TextView textView) {
        ViewUtils.setDrawableRight(textView, null);
        textView.setCompoundDrawablePadding(0);
    }

    public void setMaxHeight(@Nullable Integer maxHeight) {
        // An unchanged value skips the measuring pass.
        if (!Tools.equalsNullEnabled(this.maxHeight, maxHeight)) {
            this.maxHeight = maxHeight;
            recalcListMaxHeight();
        }
    }

    private void recalcListMaxHeight() {
        Integer scrollableListMaxHeight = null;
        if (maxHeight != null) {
            // Example: a cap of 500 and a title 60 tall leave 440 for the rows. A title taller
            // than the cap makes the value negative, and it becomes null instead.
            title.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int titleHeight = title.getMeasuredHeight();
            scrollableListMaxHeight = maxHeight - titleHeight;
            if (scrollableListMaxHeight < 0) {
                scrollableListMaxHeight = null;
            }
        }

        // Null is also passed when no cap has been set.
        scrollableList.setMaxHeight(scrollableListMaxHeight);
    }
}
