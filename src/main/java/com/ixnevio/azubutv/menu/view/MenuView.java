/*
 * Renders the side menu as a vertical RecyclerView of prebuilt item views, choosing the signed-in
 * or anonymous item set from MenuModel and rebuilding the whole list when the auth state changes.
 * Item actions go through one listener to MenuController, while model events update user data or
 * the checked item in place. setModel must be called after construction and before resetContent,
 * because building the items reads the model. A second part keeps the feedback form in view: after
 * expand toggles or a bus request it schedules delayed scroll checks, and when the welcome flag is
 * set it scrolls to the feedback item and shows a welcome bubble.
 */
package com.ixnevio.azubutv.menu.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.events.menu.content.MenuHighlightingChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.menu.content.MenuItemUserChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.menu.content.MenuUserAuthStateChangedEvent;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.menu.controller.MenuController;
import com.ixnevio.azubutv.menu.feedback.controller.FeedbackController;
import com.ixnevio.azubutv.menu.feedback.model.FeedbackModel;
import com.ixnevio.azubutv.menu.feedback.view.MenuItemViewFeedback;
import com.ixnevio.azubutv.menu.feedback.view.RequestAdjustScrollToFeedbackFormEvent;
import com.ixnevio.azubutv.menu.model.MenuAction;
import com.ixnevio.azubutv.menu.model.MenuModel;
import com.ixnevio.azubutv.menu.view.item.ActionListener;
import com.ixnevio.azubutv.menu.view.item.ActionableItem;
import com.ixnevio.azubutv.menu.view.item.ExpandableMenuItem;
import com.ixnevio.azubutv.menu.view.item.MenuItemViewFooter;
import com.ixnevio.azubutv.menu.view.item.MenuItemViewLogged;
import com.ixnevio.azubutv.menu.view.item.MenuItemViewStandard;
import com.ixnevio.azubutv.utils.LayoutUtils;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.view.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Menu's root view.
 *
 * Menu View is responsible for rendering model state
 * and pass user actions made thought simple interface.
 * View delegates complex logic to Controller
 * and does not manage it's own state.
 */

public class MenuView extends FrameLayout {


    private static final String TAG = MenuView.class.getSimpleName();
    private MenuModel model;
    private MenuController controller;
    private RecyclerView list;
    private MenuAdapter adapter;

    private List<View> items;
    private MenuItemViewFeedback feedbackView;
    private ExpandableMenuItem loggedUserExpandableItem;
    private MenuItemViewLogged loggedUserItem;
    /**
     * Counts the scroll corrections made in the current check sequence; pending checks stop once
     * it reaches 2.
     */
    private int adjustPerformedCount;
    private WelcomeBubbleView welcomeBubbleView;
    //region ====== Constructors ======

    public MenuView(Context context) {
        super(context);
        init();
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    //endregion ====== Constructors ======

    public MenuView setModel(MenuModel model) {
        // resetContent reads the model, so the field must be set first; registering afterwards
        // lets model events act on the items just built.
        this.model = model;
        resetContent();
        model.getEventBus().register(this);
        return this;
    }

    public MenuView setController(MenuController controller) {
        this.controller = controller;
        return this;
    }

    private void init() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view cast requires the host context to be an Activity, and registerForFeedbackEvents
        // requires it to implement EventEmitter.
        ViewGroup rootView = (ViewGroup) li.inflate(R.layout.menu_main, this, true);
        list = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        welcomeBubbleView = new WelcomeBubbleView((Activity) getContext());
        registerForFeedbackEvents();
    }

    public void resetContent() {
        // Items must exist before the adapter is created and before the state calls below look up
        // item views.
        resetMenuItems();
        adapter = new MenuAdapter(items);
        list.setAdapter(adapter);
        setUserData(model.getUser());
        setLoggedUserItemExpanded(model.isLoggedUserItemExpanded());
        setFeedbackItemExpanded(model.isFeedbackItemExpanded());
        highlight(model.getHighlighted());
    }

    private void resetMenuItems() {
        // References from the previous build are cleared so that the setters skip items the new
        // set lacks; the anonymous set has no logged-user item, for example.
        loggedUserItem = null;
        loggedUserExpandableItem = null;
        feedbackView = null;
        welcomeBubbleView.clear();
        if (model.isLoggedIn()) {
            items = getLoggedUserMenuViews();
        } else {
            items = getAnonymousUserMenuViews();
        }
        // Only top-level items get the listener here; nested items such as sign-out are wired
        // where they are built.
        attachActionListener(items);
    }

    // ---------- Model events ----------
    public void onEvent(MenuUserAuthStateChangedEvent event) {
        // The signed-in and anonymous menus contain different items, so the list is rebuilt rather
        // than patched.
        resetContent();
    }

    public void onEvent(MenuItemUserChangedEvent event) {
        setUserData(model.getUser());
    }

    public void onEvent(MenuHighlightingChangedEvent event) {
        highlight(model.getHighlighted());
    }

    private void setUserData(@Nullable UserProfileDTO user) {
        if (loggedUserItem != null) {
            loggedUserItem.setUserData(user);
        }
    }

    private void highlight(MenuAction menuAction) {
        // Unchecks every item first, then checks the first item whose action matches. If no item
        // matches, for example SIGN_IN in the signed-in menu, nothing stays checked.
        uncheckMenuItems();
        View itemToHighlight = getViewForAction(menuAction);
        if (itemToHighlight instanceof Checkable) {
            ((Checkable) itemToHighlight).setChecked(true);
        }
    }

    private void setLoggedUserItemExpanded(boolean isExpanded) {
        if (loggedUserExpandableItem != null) {
            loggedUserExpandableItem.setExpanded(isExpanded);
        }
    }

    private void setFeedbackItemExpanded(boolean isExpanded) {
        if (feedbackView != null) {
            feedbackView.setExpanded(isExpanded);
        }
    }

    // ---------- Logic methods ----------
    private View getViewForAction(MenuAction menuAction) {
        // Scans only top-level items and returns null when none matches; the instanceof check in
        // highlight then skips the null.
        View res = null;
        for (int i = 0; i < items.size(); i++) {
            View view = items.get(i);
            if (view instanceof ActionableItem) {
                ActionableItem aItem = (ActionableItem) view;
                if (aItem.getAction() == menuAction) {
                    res = view;
                    break;
                }
            }
        }
        return res;
    }

    private void uncheckMenuItems() {
        for (View view : items) {
            if (view instanceof Checkable) {
                ((Checkable) view).setChecked(false);
            }
        }
    }

    private final ActionListener actionListener = new ActionListener() {
        @Override
        public void onAction(MenuAction action) {
            Context context = getContext();
            // Actions are dropped while the hosting IxnevioActivity is paused, and this includes
            // the expand and collapse events sent through this listener.
            if ((context instanceof IxnevioActivity)
                    && ((IxnevioActivity) context).paused) {
                // Do not want to process MenuItem clicks after screen was moved to background
                return;
            }
            Log.d(TAG, "Action invoked: " + action);
            // Without a controller, the action is only logged and then lost.
            if (controller != null) {
                controller.onAction(action);
            } else {
                Log.d(TAG, "Can't send message to controller. It's null!");
            }
        }
    };

    /**
     * Created by a field initializer, which runs before the constructor's init call, so it already
     * exists when init registers it.
     */
    private final Object feedbackEventReceiver = new FeedbackEventReceiver();

    // A public class, so the bus may call its method.
    public class FeedbackEventReceiver {
        public void onEvent(RequestAdjustScrollToFeedbackFormEvent e) {
            scheduleEnsureSendBtnVisibleLongSequence();
        }
    }

    private void attachActionListener(List<View> views) {
        for (View view : views) {
            if (view instanceof ActionableItem) {
                ((ActionableItem) view).setActionListener(actionListener);
            }
        }
    }

    private List<View> getAnonymousUserMenuViews() {
        ArrayList<View> views = new ArrayList<>();
        // Anonymous order: sign-in item, divider, then the common views.
        MenuItemViewStandard signIn = new MenuItemViewStandard(getContext());
        signIn.setIcon(R.drawable.menu_icon_sign_in);
        signIn.setText(R.string.sign_in_str);
        signIn.setAction(MenuAction.SIGN_IN);
        signIn.setHeight(getResources().getDimensionPixelSize(R.dimen.menu_item_height_signin));
        views.add(signIn);
        views.add(createDivider(R.drawable.menu_subsection_divider));
        views.addAll(getCommonViews());
        return views;
    }

    private List<View> getLoggedUserMenuViews() {
        ArrayList<View> views = new ArrayList<>();
        // Signed-in order: the expandable user item, then the common views; this item's divider
        // sits inside it as a footer.
        ExpandableMenuItem expItem = getLoggedUserExpandableView();
        views.add(expItem);
        views.addAll(getCommonViews());
        return views;
    }

    private ExpandableMenuItem getLoggedUserExpandableView() {
        // Storing the header and the expandable item in fields is what lets setUserData and
        // setLoggedUserItemExpanded reach them later.
        loggedUserItem = new MenuItemViewLogged(getContext());
        MenuItemViewStandard signOutItem = new MenuItemViewStandard(getContext(), R.layout.menu_subitem_standard);
        // The sign-out item is nested inside the expandable item, so attachActionListener never
        // sees it; it gets the listener here instead.
        signOutItem.setIcon(R.drawable.menu_icon_sign_out)
                .setText(R.string.sign_out_str)
                .setAction(MenuAction.SIGN_OUT)
                .setActionListener(actionListener)
                .makeDarken();
        ImageView divider = createDivider(R.drawable.menu_subsection_divider);
        loggedUserExpandableItem = new ExpandableMenuItem(getContext());
        loggedUserExpandableItem.setHeader(loggedUserItem)
                .addExpandableChild(signOutItem)
                .setFooter(divider)
                .setUserExpandActionListener(new ExpandableMenuItem.ExpandListener() {
                    @Override
                    public void onExpandStateChanged(boolean isExpanded) {
                        // Expanding or collapsing the user item is reported as an ordinary menu
                        // action.
                        MenuAction action = isExpanded ? MenuAction.USER_ITEM_EXPANDED : MenuAction.USER_ITEM_COLLAPSED;
                        actionListener.onAction(action);
                    }
                });
        return loggedUserExpandableItem;
    }

    private ImageView createDivider(int drawableResource) {
        ImageView divider = new ImageView(getContext());
        divider.setImageResource(drawableResource);
        return divider;
    }

    private List<View> getFeedbackViews() {
        // Adds a spacer of menu_feedback_padding height above the feedback item.
        View spacer = new View(getContext());
        spacer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.menu_feedback_padding));
        // Setting the field here is what lets the scroll helpers and setFeedbackItemExpanded find
        // this view.
        feedbackView = new MenuItemViewFeedback(getContext());
        FeedbackModel model = ApplicationTv.getInstance().getFeedbackModel();
        feedbackView.setModel(model);
        feedbackView.setController(new FeedbackController(model));
        feedbackView.setUserExpandActionListener(new ExpandableMenuItem.ExpandListener() {
            @Override
            public void onExpandStateChanged(boolean isExpanded) {
                MenuAction action = isExpanded ? MenuAction.FEEDBACK_ITEM_EXPANDED : MenuAction.FEEDBACK_ITEM_COLLAPSED;
                actionListener.onAction(action);
                // Each expand or collapse starts the short check sequence; when the item is
                // collapsed, the checks only see that it is not expanded and do nothing.
                scheduleEnsureSendBtnVisibleShortSequence();
            }
        });
        List<View> result = new LinkedList<>();
        result.add(spacer);
        result.add(feedbackView);
        // Only registers a pre-draw listener. It fires after items has been assigned and the list
        // is laid out, so indexOf can find the feedback view.
        tryInitWelcomeBubble();
        return result;
    }

    private List<View> getCommonViews() {
        ArrayList<View> views = new ArrayList<>();
        // Each of the five entries is followed by its own divider, so with their dividers they
        // take up ten positions.
        addViewWithDivider(views, new MenuItemViewStandard(getContext()).
                setIcon(R.drawable.menu_icon_home).
                setText(getContext().getResources().getString(R.string.home_str).toUpperCase()).
                setAction(MenuAction.HOME));
        addViewWithDivider(views, new MenuItemViewStandard(getContext()).
                setIcon(R.drawable.menu_icon_games).
                setText(R.string.games_str).
                setAction(MenuAction.GAMES));
        addViewWithDivider(views, new MenuItemViewStandard(getContext()).
                setIcon(R.drawable.menu_icon_channels).
                setText(R.string.channels_str).
                setAction(MenuAction.CHANNELS));
        addViewWithDivider(views, new MenuItemViewStandard(getContext()).
                setIcon(R.drawable.menu_icon_videos).
                setText(R.string.videos_upper_case_str).
                setAction(MenuAction.VIDEOS));
        addViewWithDivider(views, new MenuItemViewStandard(getContext()).
                setIcon(R.drawable.chat_settings_icon).
                setMaxIconSize(getContext().getResources().getDimensionPixelSize(R.dimen.menu_settings_icon_max_size),
                        getContext().getResources().getDimensionPixelSize(R.dimen.menu_settings_icon_max_size)).
                setText(getContext().getResources().getString(R.string.settings_str).toUpperCase()).
                setAction(MenuAction.SETTINGS));
        // The feedback item's index depends on this order. Anonymous: sign-in 0, divider 1,
        // entries and dividers 2 to 11, spacer 12, feedback 13, footer 14. Signed-in: user item 0,
        // entries 1 to 10, spacer 11, feedback 12, footer 13.
        views.addAll(getFeedbackViews());
        views.addAll(getCommonFooterViews());
        return views;
    }

    private void addViewWithDivider(ArrayList<View> list, View view) {
        list.add(view);
        list.add(createDivider(R.drawable.menu_subsection_divider_common));
    }

    private List<View> getCommonFooterViews() {
        ArrayList<View> views = new ArrayList<>();
        views.add(new MenuItemViewFooter(getContext()).setActionListener(actionListener));
        return views;
    }

    public View getFeedbackView() {
        return feedbackView;
    }

    //region ====== HACK ======

    public void registerForFeedbackEvents() {
        // Registered once, from init. A RequestAdjustScrollToFeedbackFormEvent posted on the
        // activity's bus starts the long check sequence.
        EventEmitter eventEmitter = (EventEmitter) getContext();
        eventEmitter.getEventBus().register(feedbackEventReceiver);
    }

    private void scheduleEnsureSendBtnVisibleShortSequence() {
        // Resets the shared counter and schedules checks at 300, 500 and 700 ms. Checks still
        // pending from an earlier sequence see the reset as well.
        adjustPerformedCount = 0;
        scheduleEnsureSendBtnVisible(300);
        scheduleEnsureSendBtnVisible(500);
        scheduleEnsureSendBtnVisible(700);
    }

    private void scheduleEnsureSendBtnVisibleLongSequence() {
        // Same as the short sequence, but with ten checks that run up to 2500 ms.
        adjustPerformedCount = 0;
        scheduleEnsureSendBtnVisible(300);
        scheduleEnsureSendBtnVisible(500);
        scheduleEnsureSendBtnVisible(700);
        scheduleEnsureSendBtnVisible(1000);
        scheduleEnsureSendBtnVisible(1500);
        scheduleEnsureSendBtnVisible(1700);
        scheduleEnsureSendBtnVisible(1800);
        scheduleEnsureSendBtnVisible(2000);
        scheduleEnsureSendBtnVisible(2200);
        scheduleEnsureSendBtnVisible(2500);
    }

    /**
     * Each check does nothing once the counter reaches 2. Only checks that actually scroll
     * increase it. From the 1500 ms check onward, one earlier scroll is enough to stop the rest.
     * Example for the long sequence: a scroll at 300 sets the count to 1; the checks at 500, 700
     * and 1000 find the view visible; at 1500 the count jumps to 2, and the checks from 1700 to
     * 2500 are skipped.
     */
    private void scheduleEnsureSendBtnVisible(final int delayMillis) {
        // HACK
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adjustPerformedCount < 2) {
                    boolean adjustPerformed = ensureSendBtnVisible();
                    if (adjustPerformed) {
                        adjustPerformedCount++;
                    }
                    if ((delayMillis >= 1500) && adjustPerformedCount >= 1) {
                        // reached some timeout, so basically we don't need to detect overlapping
                        adjustPerformedCount = 2;
                    }
                    Log.d(TAG, "Adjust performed count: " + adjustPerformedCount);
                }
            }
        }, delayMillis);
    }

    private boolean ensureSendBtnVisible() {
        boolean adjustPerformed;
        // A collapsed feedback item never causes a scroll.
        if (!feedbackView.isExpanded()) {
            adjustPerformed = false;
        } else {
            adjustPerformed = adjustScrollToFeedbackForm();
        }
        return adjustPerformed;
    }

    private boolean adjustScrollToFeedbackForm() {
        // The index in items equals the adapter position, because the adapter reads the same list.
        int feedbackViewPosition = items.indexOf(feedbackView);
        boolean feedbackViewVisible = ViewUtils.isViewVisible(list, feedbackView);
        boolean adjustPerformed;
        if (!feedbackViewVisible) {
            // Returns true only when the feedback view was off screen and a scroll was started.
            scrollToFeedback(feedbackViewPosition);
            adjustPerformed = true;
        } else {
            adjustPerformed = false;
        }
        return adjustPerformed;
    }

    private void scrollToFeedback(int feedbackViewPosition) {
        ViewUtils.smoothScrollToPosition(list, feedbackViewPosition);
        // Ninety ms after the smooth scroll starts, the list moves a further 10 dp down.
        list.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.smoothScrollBy(0, LayoutUtils.dpToPx(10));
            }
        }, 90);
    }

    //endregion


    private void tryInitWelcomeBubble() {
        // The welcome bubble appears only while the preference manager reports that it is still
        // needed.
        if (ApplicationTv.getInstance().getPrefManager().isNeedToShowMenuWelcome()) {
            list.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once, so the check runs on the first draw only.
                    list.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Jumps, without animation, to the feedback item if it is off screen.
                    boolean adjustPerformed = adjustScrollToFeedbackView();
                    // Posted so that the bubble is placed after the scroll and the current draw
                    // have finished.
                    list.post(new Runnable() {
                        @Override
                        public void run() {
                            feedbackView.setHeaderHighlighted(true);
                            welcomeBubbleView.clear();
                            welcomeBubbleView.show(feedbackView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The welcome is marked as shown only when the bubble is
                                    // clicked, so until then it can appear again the next time the
                                    // menu is rebuilt.
                                    ApplicationTv.getInstance().getPrefManager().setMenuWelcomeShown();
                                    feedbackView.setHeaderHighlighted(false);
                                }

                            });
                        }
                    });
                    // skip this frame when the list had to be scrolled
                    return !adjustPerformed;
                }
            });
        }
    }

    /**
     * Like adjustScrollToFeedbackForm, but it jumps without animation, so the position is already
     * settled when the skipped frame is redrawn.
     */
    private boolean adjustScrollToFeedbackView() {
        int feedbackViewPosition = items.indexOf(feedbackView);
        boolean feedbackViewVisible = ViewUtils.isViewVisible(list, feedbackView);
        boolean adjustPerformed;
        if (!feedbackViewVisible) {
            ViewUtils.scrollToPosition(list, feedbackViewPosition);
            adjustPerformed = true;
        } else {
            adjustPerformed = false;
        }
        return adjustPerformed;
    }

}
