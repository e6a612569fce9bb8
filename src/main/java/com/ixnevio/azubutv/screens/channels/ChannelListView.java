/*
 * Fills the recycler view through a compound grid adapter with four sections in order: the
 * carousel header, a panel with a filter spinner (left) and a sort spinner (right), an endless
 * channel list, and a footer logo. The presenter drives it through setters for the dropdown items,
 * the selections, the listeners and the list service; each new service rebuilds the list section.
 * The carousel position is restored from saved state or from the fragment's position bundle and
 * written back on OnSaveInstanceStateEvent. Event bus events stop the carousel on configuration
 * changes and while the search overlay shows, and start it again when the overlay hides.
 */
package com.ixnevio.azubutv.screens.channels;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnSaveInstanceStateEvent;
import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;
import com.ixnevio.azubutv.comm.backend.list.ContentFilterType;
import com.ixnevio.azubutv.comm.backend.list.SelectableItem;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.screens.channels.adapter.ChannelListHeaderAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.CompoundGridAdapterConnector;
import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.ListAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.specific.EndlessListAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.specific.FooterLogoAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.FullWidthOneViewSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.contentlists.item.ListItemViewCreators;
import com.ixnevio.azubutv.screens.contentlists.sort.DropdownPanel;
import com.ixnevio.azubutv.screens.contentlists.sort.SelectionListener;
import com.ixnevio.azubutv.screens.game.FilterSelectionListener;
import com.ixnevio.azubutv.screens.game.SortSelectionListener;
import com.ixnevio.azubutv.screens.search.event.SearchOverlayHideEvent;
import com.ixnevio.azubutv.screens.search.event.SearchOverlayShowEvent;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.widgets.decorators.SpaceItemDecorator;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChannelListView {

    private final static String TAG = ChannelListView.class.getSimpleName();

    /**
     * Start position for the carousel when neither saved state nor the position bundle supplies
     * one.
     */
    private static final int CAROUSEL_DEF_START_POSITION = 500;
    public static final String CHANNELS_CAROUSEL_POSITION = "channels_carousel_position";

    private final RecyclerView recyclerView;
    private final ChannelListLayoutHelper layoutHelper;

    private CompoundGridAdapterConnector compoundAdapter;
    private final ChannelListHeaderAdapter header;
    private final DropdownPanel dropdownPanel;
    private final EndlessListAdapter channelList;
    private PagedDataSourceConnector<? extends VideoListItemModel> listService;

    private OnItemClickListener listener;

    /**
     * Shared by the header and by every list tile. It casts to ChannelDTO and forwards to the
     * listener, so setOnItemClickListener must be called before any click; the presenter does this
     * in its constructor.
     */
    private ItemClickListener<VideoListItemModel> itemClickListener = new ItemClickListener<VideoListItemModel>() {
        @Override
        public void onItemClick(VideoListItemModel item) {
            ChannelDTO channelDTO = (ChannelDTO)item;
            listener.onChannelItemClicked(channelDTO);
        }
    };

    private RecyclerView.ItemDecoration itemDecoration;

    public ChannelListView(RecyclerView recyclerView, ChannelListLayoutHelper layoutHelper, FragmentManager fm, EventBus eventBus, Bundle savedInstanceState, Bundle positionBundle) {
        this.recyclerView = recyclerView;
        this.layoutHelper = layoutHelper;

        // The spacing decoration and padding are applied before any adapter is created.
        adjustLayout();

        // The column count comes from the layout helper; savedInstanceState is passed on so the
        // compound adapter can restore its own state.
        compoundAdapter = CompoundGridAdapterConnector.create(recyclerView, layoutHelper.getColumnCount(), eventBus, savedInstanceState);

        header = new ChannelListHeaderAdapter(layoutHelper, itemClickListener);

        // Saved state takes priority over the position bundle. When a position is restored, the
        // indicator is synced to it; the default case sets only the real position.
        if (savedInstanceState != null) {
            int realPos = savedInstanceState.getInt(CHANNELS_CAROUSEL_POSITION, CAROUSEL_DEF_START_POSITION);
            header.setRealPos(realPos);
            header.setIndicatorPosition(realPos);
        } else if (positionBundle != null) {
            int realPos = positionBundle.getInt(CHANNELS_CAROUSEL_POSITION, CAROUSEL_DEF_START_POSITION);
            header.setRealPos(realPos);
            header.setIndicatorPosition(realPos);
        } else {
            header.setRealPos(CAROUSEL_DEF_START_POSITION);
        }

        // The order of the addLast calls defines the order of the sections on screen.
        compoundAdapter.addLast(header);

        dropdownPanel = new DropdownPanel(recyclerView.getContext(), R.layout.panel_two_spinners, layoutHelper);
        dropdownPanel.setupSpinnerLeft(
                R.layout.spinner_white_normal,
                R.layout.spinner_dropdown_list_item_big_white);
        dropdownPanel.setupSpinnerRight(
                R.layout.spinner_gray2_small,
                R.layout.spinner_dropdown_list_item_small_white);
        // The sort spinner gets a fixed array here; the filter spinner's items come later from the
        // presenter through setListTypeDropdownItems.
        dropdownPanel.getDropdownRight().setDropdownArrayResId(R.array.channel_list_sort_types);

        compoundAdapter.addLast(new FullWidthOneViewSubAdapter(dropdownPanel));

        channelList = new EndlessListAdapter();
        compoundAdapter.addLast(channelList);

        FooterLogoAdapter footer = new FooterLogoAdapter();
        compoundAdapter.addLast(footer);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each call replaces the list section's adapter and then refreshes the ranges the compound
     * adapter observes.
     */
    public void setListService(PagedDataSourceConnector<? extends VideoListItemModel> service) {
        listService = service;
        resetContent();
        compoundAdapter.updateObservedRanges();
    }

    private void resetContent() {
        // A new adapter is created on every call and attached before it is handed over; a null
        // service yields a null adapter, which empties the list section.
        ListAdapter<VideoListItemModel> adapter = createContentAdapter();
        if (adapter != null) {
            adapter.attach();
        }
        channelList.setContentAdapter(adapter);
    }

    @Nullable
    private ListAdapter<VideoListItemModel> createContentAdapter() {
        if (listService == null) {
            return null;
        } else {
            // The tiles use the same click listener as the header, so clicks from both reach the
            // same OnItemClickListener.
            ListItemViewCreators.ChannelListVideo viewCreator = new ListItemViewCreators.ChannelListVideo(layoutHelper, itemClickListener);
            return new ListAdapter<>(viewCreator, listService);
        }
    }

    public void setListTypeDropdownItems(List<String> items) {
        dropdownPanel.getDropdownLeft().setDropdownList(items);
    }

    /**
     * Selects the given filter type in the left dropdown.
     */
    public void setListType(ChannelFilterType sortType) {
        dropdownPanel.getDropdownLeft().setSelection(SelectableItem.from(sortType));
    }

    public void setSortType(SortType sortType) {
        dropdownPanel.getDropdownRight().setSelection(SelectableItem.from(sortType));
    }

    /**
     * Converts the spinner's SelectableItem to a ContentFilterType before notifying; a null
     * listener makes selections a no-op.
     */
    public void setFilterSelectionChangeListener(final FilterSelectionListener listener) {
        dropdownPanel.getDropdownLeft().setSelectionChangeListener(new SelectionListener() {
            @Override
            public void onItemSelected(SelectableItem selection) {
                if (listener != null) {
                    listener.onItemSelected(ContentFilterType.from(selection));
                }
            }
        });
    }

    public void setSortSelectionChangeListener(final SortSelectionListener listener) {
        dropdownPanel.getDropdownRight().setSelectionChangeListener(new SelectionListener() {
            @Override
            public void onItemSelected(SelectableItem selection) {
                if (listener != null) {
                    listener.onItemSelected(SortType.from(selection));
                }
            }
        });
    }

    private void adjustLayout() {
        // The decoration spacing uses the helper's left and right margins.
        itemDecoration = new SpaceItemDecorator(layoutHelper.getLeftRightMargins(), 2, true, true);
        recyclerView.addItemDecoration(itemDecoration);
        adjustPadding();
    }

    /**
     * Layout A uses the tile horizontal margin, other layouts the left and right margins; either
     * is scaled to 75 % and truncated, so 30 px becomes 22 px, and applied to both sides while top
     * and bottom padding are kept.
     */
    private void adjustPadding() {
        int adjustedMargin;
        if (layoutHelper.getLayoutType() == LayoutHelper.LayoutType.A) {
            adjustedMargin = layoutHelper.getTileHorizontalMargin();
        } else {
            adjustedMargin = layoutHelper.getLeftRightMargins();
        }
        adjustedMargin = (int)(adjustedMargin * 0.75);
        recyclerView.setPadding(adjustedMargin, recyclerView.getPaddingTop(), adjustedMargin, recyclerView.getPaddingBottom() );
    }

    /**
     * Stores the carousel's real position under the key that the constructor reads back on
     * restore.
     */
    public void onEvent(OnSaveInstanceStateEvent event) {
        if (header != null) {
            int position = header.getRealPos();
            event.outState.putInt(CHANNELS_CAROUSEL_POSITION, position);
        }
    }

    /**
     * Called from the fragment's onStop; header is final and set in the constructor, so it is
     * never null here.
     */
    public int getHeaderPosition() {
        return header.getRealPos();
    }

    /**
     * The carousel is stopped on configuration changes and when the search overlay shows; it starts
     * again when the overlay hides.
     */
    public void onEvent(OnConfigurationChangedEvent event) {
        if (header != null) {
            header.stop();
        }
    }

    public void onEvent(SearchOverlayShowEvent event) {
        if (header != null) {
            header.stop();
        }
    }

    public void onEvent(SearchOverlayHideEvent event) {
        if (header != null) {
            header.start();
        }
    }

    /**
     * Implemented by the presenter, which navigates to the clicked channel.
     */
    public interface OnItemClickListener {
        void onChannelItemClicked(VideoListItemModel videoItem);
    }
}
