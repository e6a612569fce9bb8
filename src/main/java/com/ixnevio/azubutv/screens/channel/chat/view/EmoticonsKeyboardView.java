/*
 * Shows an emoticon picker as a full-size popup anchored to the chat panel container, with a grid
 * split into a global tab and a channel tab. Tab clicks, emoticon clicks and back clicks go to an
 * EmoticonsPresenter, which must be set through setEmoticonsPresenter before any click arrives.
 * The presenter pushes lists back through updateGlobalEmoticons and updateChannelEmoticons, and
 * each of these drops data meant for the tab that is not active. The expanded or collapsed state
 * of the channel tab's two sections is saved when the user leaves that tab or hides the panel, and
 * it is applied again when channel data arrives. While the popup is shown, a global layout
 * listener watches the panel height and rebuilds the grid spacing and column count when the height
 * falls in an accepted range.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;
import com.ixnevio.azubutv.screens.channel.chat.presenter.EmoticonsPresenter;
import com.ixnevio.azubutv.screens.channel.chat.utils.EmoticonsKeyboardLayoutHelper;
import com.ixnevio.azubutv.screens.channel.chat.view.adapter.EmoticonsKeyboardAdapter;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.decorators.EmoticonItemDecorator;

import java.util.LinkedHashMap;
import java.util.List;

public class EmoticonsKeyboardView implements EmoticonsKeyboard {
    private static final String TAG = EmoticonsKeyboardView.class.getSimpleName();
    private View view;
    private RecyclerView recyclerView;
    private EmoticonItemDecorator decorator;
    private EmoticonsKeyboardAdapter emoticonsKeyboardAdapter;
    private View globalButton;
    private View channelButton;
    private View backButton;

    private PopupWindow popupPanel;
    private Activity activity;
    /**
     * Starts as GLOBAL, so the first global list is drawn and channel lists are ignored until the
     * channel tab is chosen.
     */
    private EmoticonTab activeTab = EmoticonTab.GLOBAL;
    private EmoticonsPresenter emoticonsPresenter;
    /**
     * Column count of the grid, read at construction and again on reset; the span size lookup
     * reads this field live, so a full-width row always matches the current column count.
     */
    private int spanCount;
    private TextView mainTabTitle;
    private View noEmoticonsMessagePanel;
    private View collapseAllButton;
    /**
     * The order matters: the section state of the tab being left is saved before activeTab
     * changes, because saveSectionState only reads while the tab is still CHANNEL; then the
     * presenter is told and the buttons and title are restyled.
     */
    private View.OnClickListener emoticonTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveSectionState();
            selectTabForButton(v);
            emoticonsPresenter.emoticonTabClick(activeTab);
            setUpTab(activeTab);
        }
    };
    private Context context;
    /**
     * Last accepted height of the popup content in pixels; it is zero until the layout listener
     * accepts a height, and it feeds the vertical margin of the item decorator.
     */
    private int panelHeight;
    /**
     * Both section flags start true, so the first channel load asks the adapter to open both
     * sections.
     */
    private boolean openSubscriberSection = true;
    private boolean openFollowerSection = true;

    /**
     * init must run before initControls, because the grid layout manager is built with spanCount.
     */
    public EmoticonsKeyboardView(View view, IxnevioTvActivity activity) {
        this.view = view;
        this.activity = activity;
        init();
        initControls();
    }

    private void init() {
        spanCount = EmoticonsKeyboardLayoutHelper.getSpanCount(activity);
    }

    private void initControls() {
        recyclerView = (RecyclerView) view.findViewById(R.id.emoticons_grid_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        emoticonsKeyboardAdapter = new EmoticonsKeyboardAdapter(view.getContext());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                int viewType = emoticonsKeyboardAdapter.getItemViewType(position);
                // view type 1001 is a single emoticon cell; any other row spans the whole width
                return viewType != 1001 ? EmoticonsKeyboardView.this.spanCount : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);


        // The first decorator gets a vertical margin computed for a panel height of 0, because the
        // height is not known yet; resetItemDecorator replaces it once a real height is measured.
        decorator = new EmoticonItemDecorator(
                EmoticonsKeyboardLayoutHelper.getHorizontalMargin(view.getContext()),
                EmoticonsKeyboardLayoutHelper.getVerticalMargin(view.getContext(), 0), EmoticonsKeyboardLayoutHelper.getSpanCount(view.getContext()));
        recyclerView.addItemDecoration(decorator);

        emoticonsKeyboardAdapter.setOnEmoticonsClickListener(new EmoticonsKeyboardAdapter.OnEmoticonsClick() {
            @Override
            public void onEmoticonsClick(EmoticonDTO emoticon) {
                emoticonsPresenter.emoticonClick(emoticon);
            }
        });


        recyclerView.setAdapter(emoticonsKeyboardAdapter);
        backButton = view.findViewById(R.id.btn_back_interceptor);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoticonsPresenter.backButtonClick();
            }
        });
        globalButton = view.findViewById(R.id.btn_global_interceptor);
        channelButton = view.findViewById(R.id.btn_channel_interceptor);

        globalButton.setOnClickListener(emoticonTabClickListener);
        channelButton.setOnClickListener(emoticonTabClickListener);
        mainTabTitle = (TextView) view.findViewById(R.id.main_tab_title);

        noEmoticonsMessagePanel = view.findViewById(R.id.no_emoticons_message_panel);
        collapseAllButton = view.findViewById(R.id.expand_collapse_all_switcher);
        // Passes false for both section flags to the adapter and ignores the saved flags that
        // channel updates use.
        collapseAllButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoticonsKeyboardAdapter.toggleExpandCollapse(false, false);
            }
        });

        // Styles the buttons and the title for the starting tab without telling the presenter.
        setUpTab(activeTab);
    }

    /**
     * The enum has only two values; the default branch falls back to the global title.
     */
    private void setMainTitle(EmoticonTab tab) {
        switch (tab) {
            case CHANNEL:
                mainTabTitle.setText(view.getResources().getString(R.string.current_channel_str));
                break;
            case GLOBAL:
                mainTabTitle.setText(view.getResources().getString(R.string.global_all_caps_str));
                break;
            default:
                mainTabTitle.setText(view.getResources().getString(R.string.global_all_caps_str));
                break;
        }
    }

    /**
     * Maps the clicked button's id to a tab; any other id falls back to GLOBAL.
     */
    private void selectTabForButton(View view) {
        switch (view.getId()) {
            case R.id.btn_global_interceptor:
                activeTab = EmoticonTab.GLOBAL;
                break;
            case R.id.btn_channel_interceptor:
                activeTab = EmoticonTab.CHANNEL;
                break;
            default:
                activeTab = EmoticonTab.GLOBAL;
                break;
        }
    }

    /**
     * Keeps exactly one of the two tab buttons selected.
     */
    private void toggleTabSelection(EmoticonTab tab) {
        switch (tab) {
            case CHANNEL:
                globalButton.setSelected(false);
                channelButton.setSelected(true);
                break;
            case GLOBAL:
                globalButton.setSelected(true);
                channelButton.setSelected(false);
                break;
            default:
                globalButton.setSelected(true);
                channelButton.setSelected(false);
                break;
        }
    }

    private void setUpTab(EmoticonTab tab) {
        toggleTabSelection(tab);
        setMainTitle(tab);
    }

    /**
     * Unlike a tab click, this does not save section state or notify the presenter; it only
     * changes the field and restyles the buttons and title.
     */
    public void setActiveTab(EmoticonTab activeTab) {

        this.activeTab = activeTab;
        setUpTab(activeTab);
    }

    public EmoticonTab getActiveTab() {
        return activeTab;
    }

    public void setEmoticonsPresenter(EmoticonsPresenter emoticonsPresenter) {
        this.emoticonsPresenter = emoticonsPresenter;
    }


    /**
     * A new PopupWindow is built on each call and replaces the old reference. The listener is
     * removed before it is added so that repeated show calls leave it registered once.
     */
    @Override
    public void show() {
        popupPanel = getpopupPannel();
        popupPanel.showAsDropDown(
                activity.findViewById(R.id.chat_panel_container), 0, 0);
        view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Height tracking stops at once, but the dismiss runs 300 ms later on the view's handler, so
     * isShowing still returns true during that delay. The popup is captured in a final local, so a
     * show that replaces popupPanel in the meantime does not get the new popup dismissed.
     */
    @Override
    public void hide() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        if (popupPanel != null) {
            final PopupWindow panelToDismiss = popupPanel;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    panelToDismiss.dismiss();
                }
            }, 300);
            saveSectionState();
        }
    }

    /**
     * Reads the adapter only while the channel tab has items; otherwise the earlier flags are
     * kept. Note that the follower flag is read from the Channel section.
     */
    private void saveSectionState() {
        if(activeTab == EmoticonTab.CHANNEL && emoticonsKeyboardAdapter.getItemCount() > 0) {
            openFollowerSection = emoticonsKeyboardAdapter.getHeaderSectionState(EmoticonsKeyboardAdapter.EmoticonSection.Channel);
            openSubscriberSection  = emoticonsKeyboardAdapter.getHeaderSectionState(EmoticonsKeyboardAdapter.EmoticonSection.Subscriber);
        }
    }

    /**
     * Returns false before the first show.
     */
    public boolean isShowing() {
        return popupPanel != null ? popupPanel.isShowing() : false;
    }

    /**
     * Fills the parent in both directions and uses a transparent ColorDrawable(0) as its
     * background.
     */
    private PopupWindow getpopupPannel() {
        PopupWindow popupWindow = new PopupWindow(activity);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimationMy);
        return popupWindow;
    }

    /**
     * The whole list goes under a null section key, which LinkedHashMap allows. The empty message
     * stays hidden even when the list is empty.
     */
    @Override
    public void updateGlobalEmoticons(List<EmoticonDTO> emoticonList) {
        if (activeTab == EmoticonTab.GLOBAL) {
            LinkedHashMap<EmoticonsKeyboardAdapter.EmoticonSection, List<EmoticonDTO>> data = new LinkedHashMap<>();
            data.put(null, emoticonList);
            emoticonsKeyboardAdapter.updateData(data);
            collapseAllButton.setVisibility(View.GONE);
            noEmoticonsMessagePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Only non-empty lists are added, and LinkedHashMap keeps Channel before Subscriber. For
     * example, 3 channel emoticons and 0 subscriber emoticons give a map with only the Channel
     * entry and a visible collapse button. Both lists must be non-null, because size() is called
     * on them.
     */
    @Override
    public void updateChannelEmoticons(List<EmoticonDTO> channelEmoticons, List<EmoticonDTO> subscriberEmoticons) {
        if (activeTab == EmoticonTab.CHANNEL) {
            LinkedHashMap<EmoticonsKeyboardAdapter.EmoticonSection, List<EmoticonDTO>> data = new LinkedHashMap<>();
            if(channelEmoticons.size() > 0) data.put(EmoticonsKeyboardAdapter.EmoticonSection.Channel, channelEmoticons);
            if(subscriberEmoticons.size() > 0) data.put(EmoticonsKeyboardAdapter.EmoticonSection.Subscriber, subscriberEmoticons);
            emoticonsKeyboardAdapter.updateData(data);
            if(channelEmoticons.size() <= 0 && subscriberEmoticons.size() <= 0) {
                collapseAllButton.setVisibility(View.GONE);
                noEmoticonsMessagePanel.setVisibility(View.VISIBLE);
            } else {
                collapseAllButton.setVisibility(View.VISIBLE);
                noEmoticonsMessagePanel.setVisibility(View.GONE);
                emoticonsKeyboardAdapter.toggleExpandCollapse(openFollowerSection, openSubscriberSection);
            }
        }
    }

    /**
     * Called when the panel height changes: first the spacing, then the column count, then a
     * layout request so both take effect.
     */
    public void reset() {
        resetItemDecorator();
        resetSpanCount();
        recyclerView.getLayoutManager().requestLayout();

    }

    /**
     * Relies on the GridLayoutManager installed in initControls; the cast fails with any other
     * layout manager.
     */
    private void resetSpanCount() {
        spanCount = EmoticonsKeyboardLayoutHelper.getSpanCount(view.getContext());
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount);
    }

    /**
     * The old decorator is removed first; otherwise the offsets of both decorators would add up.
     */
    private void resetItemDecorator() {
        recyclerView.removeItemDecoration(decorator);
        decorator = new EmoticonItemDecorator(EmoticonsKeyboardLayoutHelper.getHorizontalMargin(view.getContext()),
                EmoticonsKeyboardLayoutHelper.getVerticalMargin(view.getContext(), panelHeight),
                EmoticonsKeyboardLayoutHelper.getSpanCount(view.getContext()));
        recyclerView.addItemDecoration(decorator);
    }

    /**
     * Accepts a height only if it changed and lies strictly between 30% and 65% of the screen
     * height. For example, on a 2000 px screen only heights from 601 to 1299 are taken. Heights
     * outside that range leave panelHeight unchanged. The layout that reset triggers fires this
     * listener again, but the height is then unchanged, so it does not loop.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int previousHeight = panelHeight;
            int currentHeight = view.getHeight();
            if (currentHeight != previousHeight &&
                    currentHeight > LayoutHelper.getScreenHeightInPixel(activity) * 0.3 &&
                    currentHeight < LayoutHelper.getScreenHeightInPixel(activity) * 0.65) {
                Log.d(TAG, "Emoticon panel Height: " + currentHeight);
                panelHeight = currentHeight;
                reset();

            }

        }
    };
    public View getView() {
        return view;
    }

    public enum EmoticonTab {
        GLOBAL,
        CHANNEL
    }
}
