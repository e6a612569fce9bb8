/*
 * Builds an action bar from an inflated layout: a left slot showing a menu or back control, a
 * middle logo or title, and a right container of sorted action views. Clicks become events posted
 * on an EventBus, which has to be supplied through setEventBus first. Width changes of the bar and
 * of its left and right containers rerun the layout adjustments. Those adjustments choose a
 * centered or a floating title, depending on whether a centered title would overlap the side
 * containers. Screen-specific init methods combine setLeftIcon, setMiddleText and
 * initSearchButton, and are normally called after reset.
 */
package com.ixnevio.azubutv.widgets.actionbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.accessory.layoutchangelistener.async.LayoutWidthChangeListenerAsync;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.screens.accessory.layouthelper.CommonLayoutHelper;
import com.ixnevio.azubutv.screens.accessory.layouthelper.SimpleLayoutHelper;
import com.ixnevio.azubutv.screens.channel.view.ActionBarCastButtonView;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.utils.animation.simple.SimpleAnimator;
import com.ixnevio.azubutv.utils.animation.simple.composite.BarHeightAnimator;
import com.ixnevio.azubutv.utils.view.ViewUtils;
import com.ixnevio.azubutv.widgets.actionbar.events.AbApplyButtonClickEvent;
import com.ixnevio.azubutv.widgets.actionbar.events.AbBackButtonClickEvent;
import com.ixnevio.azubutv.widgets.actionbar.events.AbEvent;
import com.ixnevio.azubutv.widgets.actionbar.events.AbMenuButtonClickEvent;
import com.ixnevio.azubutv.widgets.actionbar.events.AbSearchButtonClickEvent;
import com.ixnevio.azubutv.widgets.font.IxnevioTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IxnevioActionBar extends FrameLayout implements EventEmitter {

    private static final String TAG = IxnevioActionBar.class.getSimpleName();
    private boolean log = false;

    /**
     * Minimum gap in milliseconds between accepted clicks. The left container and the search
     * button share lastClickTime, so a click on one also blocks the other.
     */
    private static final long lagTime = 500;

    private EventBus eventBus;
    private LayoutInflater inflater;
    private CommonLayoutHelper layoutHelper;

    private ViewGroup rightContainer;
    private View leftContainer;
    private View backCompound;
    private View mainContainer;
    private View view;
    private ImageView menuIcon;
    private TextView middleTextCentered;
    private TextView middleTextFloating;
    private TextView middleTextDummy;
    private ImageView middleLogo;

    public enum LeftIcon {MENU, BACK, EMPTY}
    /**
     * Chooses which event a click on the left container posts. EMPTY posts none.
     */
    private LeftIcon leftIconType = LeftIcon.EMPTY;

    private String middleText;
    /**
     * Starts at construction time, so clicks in the first 500 ms after creation are ignored as
     * well.
     */
    private long lastClickTime = System.currentTimeMillis();

    /**
     * Sorted by resetActionArea. After each reset, entry i of this list is child i of
     * rightContainer.
     */
    private List<ActionItem> actionItems = new ArrayList<>();
    private ActionItem searchActionItem;
    private ActionItem applyActionItem;

    /**
     * Upper bound in dp on the width of the left container's enlarged tap area, used in
     * adjustLeftContainer.
     */
    public static final int LEFT_CONTAINER_TOUCH_AREA_WIDTH_MAX_DP = 120;

    private SimpleAnimator animator;

    private ActionBarCastButtonView actionBarCastButton;

    public IxnevioActionBar(Context context) {
        super(context);
        init();
    }

    public IxnevioActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IxnevioActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IxnevioActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Skips inflation in the layout editor preview, which leaves every view field null there.
        if (isInEditMode()) return;

        layoutHelper = new SimpleLayoutHelper(getContext());
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.action_bar_ixnevio, this, true);
        resetBackgroundColor();

        mainContainer = view.findViewById(R.id.ab_main_container);
        leftContainer = view.findViewById(R.id.left_container);
        rightContainer = (ViewGroup) view.findViewById(R.id.right_container);
        menuIcon = (ImageView) view.findViewById(R.id.menu_icon);
        ViewUtils.makeDrawablePressable(menuIcon);
        backCompound = view.findViewById(R.id.back_compound);
        middleLogo = (ImageView) view.findViewById(R.id.center_logo);
        middleTextCentered = (TextView) view.findViewById(R.id.center_text);
        middleTextFloating = (TextView) view.findViewById(R.id.center_text_floating);
        middleTextDummy = (TextView) view.findViewById(R.id.center_text_dummy);
        ((ViewGroup) middleTextDummy.getParent()).removeView(middleTextDummy);

        // Runs after every view lookup, because the listeners and the click handler use
        // leftContainer and rightContainer.
        registerLayoutChangeListeners();
        registerUserActionListeners();
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    private void registerUserActionListeners() {
        leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentClickTime = System.currentTimeMillis();
                // A click 500 ms or less after the last accepted one is dropped. An EMPTY left
                // icon posts nothing but still restarts the timer.
                if(currentClickTime - lastClickTime > lagTime) {
                    switch (leftIconType) {
                        case MENU:
                            notifyListeners(new AbMenuButtonClickEvent());
                            break;
                        case BACK:
                            notifyListeners(new AbBackButtonClickEvent());
                            break;
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * Creates a new search view and item on each call. The factory calls reset before any init
     * method, so the cleared list then holds only this one search item.
     */
    private void initSearchButton() {
        ImageView btnSearch = (ImageView) inflater.inflate(R.layout.ab_icon_search, null);
        ViewUtils.makeDrawablePressable(btnSearch);
        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentClickTime = System.currentTimeMillis();
                if (currentClickTime - lastClickTime > lagTime) {
                    notifyListeners(new AbSearchButtonClickEvent());
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        searchActionItem = new ActionItem(btnSearch, ActionItem.Priority.SEARCH);
        addAction(searchActionItem);
    }

    /**
     * Needs initSearchButton to have run, so that searchActionItem is set.
     */
    public void setSearchIconVisible(boolean visible) {
        if (visible) {
            addAction(searchActionItem);
        } else {
            removeAction(searchActionItem);
        }
    }

    /**
     * Apply clicks post straight to the event bus without the debounce. The item uses the search
     * priority, so against a search item the stable sort keeps insertion order.
     */
    public void addApplyButton() {
        IxnevioTextView btnApply = (IxnevioTextView) inflater.inflate(R.layout.apply_btn, null);
        btnApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventBus != null) {
                    eventBus.post(new AbApplyButtonClickEvent());
                }
            }
        });
        ViewUtils.makeTextPressable(btnApply);
        applyActionItem = new ActionItem(btnApply, ActionItem.Priority.SEARCH);
        addAction(applyActionItem);
    }

    public void enableAplplyButton(boolean enable) {
        // Does nothing until addApplyButton has created the item.
        if (applyActionItem != null) {
            applyActionItem.view.setEnabled(enable);
        }
    }

    /**
     * Needs addApplyButton to have run, so that applyActionItem is set.
     */
    public void setApplyBtnVisible(boolean visible) {
        if (visible) {
            addAction(applyActionItem);
        } else {
            removeAction(applyActionItem);
        }
    }

    /**
     * Leaves no left icon, no title, no actions and the default black background. The logo's
     * visibility is not touched here.
     */
    public void reset() {
        setLeftIcon(LeftIcon.EMPTY);
        disableMiddleText();
        removeActions();
        resetBackgroundColor();
    }

    public void setLeftIcon(LeftIcon type) {
        leftIconType = type;
        // Both controls are hidden first, so exactly one ends up visible, or neither for EMPTY.
        menuIcon.setVisibility(GONE);
        backCompound.setVisibility(GONE);
        switch (type) {
            case MENU:
                menuIcon.setVisibility(VISIBLE);
                break;
            case BACK:
                backCompound.setVisibility(VISIBLE);
                break;
        }
    }

    public void updateBackCompound() {
        // Looks the back view up again and shows it without changing leftIconType. Clicks still
        // post whatever event the last setLeftIcon chose.
        backCompound = view.findViewById(R.id.back_compound);
        backCompound.setVisibility(VISIBLE);
    }

    public void setMiddleLogo() {
        // Showing the logo clears the title. setMiddleText hides the logo again.
        middleLogo.setVisibility(VISIBLE);
        disableMiddleText();
    }

    public void setMiddleText(String text) {
        // Skips all work when the text is unchanged, so repeated calls with the same title cause
        // no relayout.
        if(!Tools.equalsNullEnabled(middleText, text)) {
            if (log) Log.d(TAG, "setMiddleText()");
            middleLogo.setVisibility(GONE);
            middleText = text;
            resetMiddleText();
        }
    }

    public void resetBackgroundColor() {
        setBackgroundColorResource(R.color.ixnevio_black);
    }

    public void setBackgroundColorResource(int resId) {
        // Resolves the color resource id to its color value before applying it as the background.
        setBackgroundColor(getResources().getColor(resId));
    }

    private void registerLayoutChangeListeners() {
        // A change in the bar's own width reruns every adjustment. Changes in the side containers
        // only recheck title placement, since placement depends on their widths.
        LayoutWidthChangeListenerAsync widthListener = new LayoutWidthChangeListenerAsync() {
            @Override
            protected void onWidthChanged() {
                if (log) Log.d(TAG, "My width changed");
                adjustItemsToMyWidth();
            }
        };
        this.addOnLayoutChangeListener(widthListener);

        LayoutWidthChangeListenerAsync widthListener1 = new LayoutWidthChangeListenerAsync() {
            @Override
            protected void onWidthChanged() {
                if (log) Log.d(TAG, "Left container width changed");
                adjustMiddleTextPlacement();
            }
        };
        leftContainer.addOnLayoutChangeListener(widthListener1);

        LayoutWidthChangeListenerAsync widthListener2 = new LayoutWidthChangeListenerAsync() {
            @Override
            protected void onWidthChanged() {
                if (log) Log.d(TAG, "Right container width changed");
                adjustMiddleTextPlacement();
            }
        };
        rightContainer.addOnLayoutChangeListener(widthListener2);
    }

    private void adjustItemsToMyWidth() {
        adjustLeftContainer();
        adjustBackContainer();
        adjustRightContainer();
        adjustMiddleTextSize();
        adjustMiddleTextPlacement();
    }

    /**
     * Pads the left container by the shared side margin. It also widens the tap area with a
     * TouchDelegate on the bar, whose right edge is the smaller of a third of the bar width and
     * 120 dp. For a 1440 px bar at density 2 that is 480 against 240, giving 240 px.
     */
    private void adjustLeftContainer() {
        int menuLeftMargin = layoutHelper.getLeftRightMargins();
        LayoutHelper.applyPaddingLeft(leftContainer, menuLeftMargin);

        Rect delegateArea = new Rect();
        leftContainer.getHitRect(delegateArea);
        int pressableWidthCalculated = getWidth() / 3;
        int pressableWidthMax = LayoutHelper.convertDpToPixsels(getContext(), LEFT_CONTAINER_TOUCH_AREA_WIDTH_MAX_DP);
        delegateArea.right = Math.min(pressableWidthCalculated, pressableWidthMax);
        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, leftContainer);
        setTouchDelegate(touchDelegate);
    }

    private void adjustBackContainer() {
        LayoutHelper.prepareBackButton(backCompound, getMeasuredWidth());
    }

    private void adjustRightContainer() {
        // Only the last child gets the side margin as right padding. With no children,
        // getChildAt(-1) returns null and nothing is padded.
        View farRightView = rightContainer.getChildAt(rightContainer.getChildCount() - 1);
        if (farRightView != null) {
            LayoutHelper.applyPaddingRight(farRightView, layoutHelper.getLeftRightMargins());
        }
    }

    public void addAction(ActionItem actionItem) {
        // Removing first prevents duplicates, because items match by view. Re-adding the same view
        // with a new priority replaces the old item.
        actionItems.remove(actionItem);
        actionItems.add(actionItem);
        resetActionArea();
    }

    public void removeAction(ActionItem actionItem) {
        actionItems.remove(actionItem);
        resetActionArea();
    }

    public void removeActions() {
        actionItems.clear();
        resetActionArea();
    }

    /**
     * Syncs rightContainer with the sorted list position by position. A mismatched child at i is
     * removed and the required view is inserted there, then children past the list size are
     * dropped. For example, children [search, apply] with list [search] keep search at 0, and
     * removeViews(1, 1) drops apply.
     */
    private void resetActionArea() {
        Collections.sort(actionItems);
        int count = actionItems.size();
        for (int i = 0; i < count; i++) {
            View requiredView = actionItems.get(i).view;
            View attachedView = rightContainer.getChildAt(i);
            if (requiredView != attachedView) {
                if (i < rightContainer.getChildCount()) {
                    rightContainer.removeViewAt(i);
                }
                ViewUtils.addViewSafe(rightContainer, requiredView, i, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        rightContainer.removeViews(count, rightContainer.getChildCount() - count);
        adjustRightContainer();
    }

    private void resetMiddleText() {
        middleTextCentered.setText(middleText);
        middleTextFloating.setText(middleText);
        adjustMiddleTextPlacement();
    }

    private void adjustMiddleTextPlacement() {
        // Does nothing for an empty title, or before the first layout, when a zero width would
        // make the overlap test meaningless.
        if (!Tools.isNullOrEmpty(middleText)) {
            if (getWidth() == 0) {
                if (log) Log.d(TAG, "My width is 0. Will not adjust middle text placement");
            } else {
                if (isMiddleTextFloatingMode()) {
                    setMiddleTextFloatingMode();
                } else {
                    setMiddleTextCenteredMode();
                }
            }
        }
    }

    /**
     * Centered mode hides the floating view as INVISIBLE, while floating mode hides the centered
     * view as GONE. Each check skips setting visibility that already matches.
     */
    private void setMiddleTextCenteredMode() {
        if (middleTextCentered.getVisibility() == VISIBLE && middleTextFloating.getVisibility() == INVISIBLE) {
            if (log) Log.d(TAG, "Middle text already in centered mode");
        } else {
            if (log) Log.d(TAG, "Setting middle text mode: centered");
            middleTextCentered.setVisibility(VISIBLE);
            middleTextFloating.setVisibility(INVISIBLE);
        }
    }

    private void setMiddleTextFloatingMode() {
        if (middleTextFloating.getVisibility() == VISIBLE && middleTextCentered.getVisibility() == GONE) {
            if (log) Log.d(TAG, "Middle text already in floating mode");
        } else {
            if (log) Log.d(TAG, "Setting middle text mode: floating");
            middleTextFloating.setVisibility(VISIBLE);
            middleTextCentered.setVisibility(GONE);
        }
    }

    private void disableMiddleText() {
        if (log) Log.d(TAG, "Disabling middle text");
        // Clearing the stored text also makes later placement checks skip until setMiddleText
        // stores a new title.
        middleText = "";
        middleTextFloating.setVisibility(INVISIBLE);
        middleTextFloating.setText("");
        middleTextCentered.setVisibility(GONE);
        middleTextCentered.setText("");
    }

    /**
     * Floating mode is chosen when a title centered in the bar would reach either side container.
     * Take a 1080 px bar at x 0 and a 400 px title: the centered title spans 340 to 740. A left
     * container ending at 340 or later, or a right container starting at 740 or earlier, then
     * selects floating.
     */
    private boolean isMiddleTextFloatingMode() {
        boolean result;

        int centeredTextHalfWidth = calcTextViewWidth(middleText) / 2;
        int containerHalfWidth = getWidth() / 2;
        float containerCenterX = getX() + containerHalfWidth;
        float middleTextCenteredRight = containerCenterX + centeredTextHalfWidth;
        float middleTextCenteredLeft = containerCenterX - centeredTextHalfWidth;
        float leftContainerRight = leftContainer.getX() + leftContainer.getWidth();
        float rightContainerLeft = rightContainer.getX();
        boolean rightContainerOverlap = (middleTextCenteredRight >= rightContainerLeft);
        result = rightContainerOverlap || middleTextCenteredLeft <= leftContainerRight;

        return result;
    }

    // Calc of a string length for a specific text view.
    private int calcTextViewWidth(String text) {
        middleTextDummy.setText(text);
        // A measure spec of 0 is UNSPECIFIED with size 0, so the dummy reports the full unwrapped
        // width of the text.
        middleTextDummy.measure(0, 0);
        return middleTextDummy.getMeasuredWidth();
    }

    private void adjustMiddleTextSize() {
        int pixelSize = LayoutHelper.calcActionBarTitleTextSize(getContext());
        middleTextCentered.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
        middleTextFloating.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
        // The dummy gets the same size, so its measurements match the visible title views.
        middleTextDummy.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
        if (log) Log.d(TAG, "Setting middleText size: " + pixelSize);
    }

    private void lazyInitAnimator() {
        // Created on the first show or hide, once init has found mainContainer.
        if (animator == null) {
            animator = new BarHeightAnimator(this, mainContainer);
        }
    }

    public void show(boolean animate) {
        lazyInitAnimator();
        LayoutHelper.applyPaddingBottom(this, 0);
        animator.forward(animate);
    }

    public void hide(boolean animate) {
        lazyInitAnimator();
        animator.backward(animate);
    }

    public void initCastButton(boolean enabled) {
        // Passes whatever bus is set at this moment, which is null if setEventBus has not run yet.
        actionBarCastButton = ActionBarCastButtonView.create(this, getEventBus(), enabled);
    }

    private void notifyListeners(AbEvent event) {
        // Posts without a null check, so clicks on the left container or the search button need
        // setEventBus to have run.
        eventBus.post(event);
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    public void initHomeScreenActionBar() {
        // Home shows the logo instead of a title.
        setMiddleLogo();
        setLeftIcon(LeftIcon.MENU);
        initSearchButton();
    }

    public void initGamesScreen() {
        setLeftIcon(LeftIcon.MENU);
        initSearchButton();
        String title = getResources()
                .getString(R.string.games_str);
        // toUpperCase here uses the default locale.
        setMiddleText(title.toUpperCase());
    }

    public void initGameOverviewScreen(String title) {
        setLeftIcon(LeftIcon.BACK);
        initSearchButton();
        setMiddleText(title.toUpperCase());
    }

    public void initChannelsScreen() {
        setLeftIcon(LeftIcon.MENU);
        initSearchButton();
        String title = getResources()
                .getString(R.string.channels_str);
        setMiddleText(title.toUpperCase());
    }

    public void initVideosScreen() {
        setLeftIcon(LeftIcon.MENU);
        initSearchButton();
        String title = getResources()
                .getString(R.string.videos_upper_case_str);
        setMiddleText(title.toUpperCase());
    }

    public void initSettingsScreen() { // No search btn
        setLeftIcon(LeftIcon.MENU);
        String title = getResources()
                .getString(R.string.settings_str);
        setMiddleText(title.toUpperCase());
    }
}
