/*
 * Builds a game-category screen inside a RecyclerView by stacking four sections into one compound
 * grid adapter, in display order: a category header, a two-spinner dropdown panel, an endless
 * video list and a footer logo. The left spinner carries content filters and the right one carries
 * sort options, and each selection is converted to a ContentFilterType or SortType before it
 * reaches the listener set for that spinner. The video section stays empty until setListService
 * supplies a paged data source. That source is wrapped in a list adapter whose item clicks are
 * routed by runtime type to the OnItemClickListener, while spacing and side padding come from the
 * layout helper.
 */
package com.ixnevio.azubutv.screens.game;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.list.ContentFilterType;
import com.ixnevio.azubutv.comm.backend.list.SelectableItem;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.screens.contentlists.adapter.CompoundGridAdapterConnector;
import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.ListAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.specific.EndlessListAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.specific.FooterLogoAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.FullWidthOneViewSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.contentlists.item.ListItemViewCreators;
import com.ixnevio.azubutv.screens.contentlists.sort.DropdownPanel;
import com.ixnevio.azubutv.screens.contentlists.sort.SelectionListener;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.widgets.decorators.SpaceItemDecorator;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GameOverviewView {

    private final DropdownPanel dropdownPanel;
    /**
     * Middle section that shows the paged videos; its content adapter is replaced on every
     * setListService call.
     */
    private final EndlessListAdapter videoItemList;
    private final CompoundGridAdapterConnector compoundAdapter;

    private RecyclerView.ItemDecoration itemDecoration;

    private final RecyclerView recyclerView;
    private final GamesOverviewLayoutHelper layoutHelper;

    private final GameHeaderListAdapter header;

    /**
     * Source of the paged items; while null, the video section gets no content adapter.
     */
    private PagedDataSourceConnector<? extends VideoListItemModel> listService;

    public interface OnItemClickListener {
        void onItemClicked(ChannelDTO item);
        void onItemClicked(VideoDTO item);
    }

    /**
     * Read at click time by itemClickListener, so it may be set after construction; while it is
     * null, clicks are dropped.
     */
    private OnItemClickListener listener;

    private static final String TAG = GameOverviewView.class.getSimpleName();

    public GameOverviewView(RecyclerView rv, GamesOverviewLayoutHelper layoutHelper, EventBus eventBus, CategoryDTO category, Bundle savedInstanceState) {

        // Both fields must be assigned before adjustLayout runs, because it reads them to add
        // spacing and padding.
        this.recyclerView = rv;
        this.layoutHelper = layoutHelper;

        // Adjust container view layout
        adjustLayout();

        // Sections are appended with addLast, so the call order below is the on-screen order:
        // header, dropdown panel, video list, footer.
        this.compoundAdapter = CompoundGridAdapterConnector.create(rv, layoutHelper.getColumnCount(), eventBus, savedInstanceState);

        this.header = new GameHeaderListAdapter(layoutHelper, category);
        this.compoundAdapter.addLast(this.header);

        // The left spinner holds content filter choices and the right spinner holds sort choices;
        // their items, selections and listeners are supplied later through the setters below.
        dropdownPanel = new DropdownPanel(rv.getContext(), R.layout.panel_two_spinners, layoutHelper);
        dropdownPanel.setupSpinnerLeft(R.layout.spinner_white_normal, R.layout.spinner_dropdown_list_item_big_white);
        dropdownPanel.setupSpinnerRight(R.layout.spinner_gray2_small, R.layout.spinner_dropdown_list_item_small_white);
        this.compoundAdapter.addLast(new FullWidthOneViewSubAdapter(dropdownPanel));

        this.videoItemList = new EndlessListAdapter();
        this.compoundAdapter.addLast(this.videoItemList);

        this.compoundAdapter.addLast(new FooterLogoAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener v) {
        this.listener = v;
    }

    public void setContentFilterDropdownItems(List<String> items) {
        dropdownPanel.getDropdownLeft().setDropdownList(items);
    }

    public void setSortDropdownItems(List<String> items) {
        dropdownPanel.getDropdownRight().setDropdownList(items);
    }

    public void setContentFilterType(ContentFilterType filterType) {
        dropdownPanel.getDropdownLeft().setSelection(SelectableItem.from(filterType));
    }

    public void setFilterSelectionChangeListener(final FilterSelectionListener listener) {
        // Captures the given listener; each selection is converted with ContentFilterType.from and
        // is dropped if that listener is null.
        dropdownPanel.getDropdownLeft().setSelectionChangeListener(new SelectionListener() {
            @Override
            public void onItemSelected(SelectableItem selection) {
                if (listener != null) {
                    listener.onItemSelected(ContentFilterType.from(selection));
                }
            }
        });
    }

    public void setSortType(SortType sortType) {
        dropdownPanel.getDropdownRight().setSelection(SelectableItem.from(sortType));
    }

    public void setSortSelectionChangeListener(final SortSelectionListener listener) {
        // Same pattern as the filter spinner, converting with SortType.from instead.
        dropdownPanel.getDropdownRight().setSelectionChangeListener(new SelectionListener() {
            @Override
            public void onItemSelected(SelectableItem selection) {
                if (listener != null) {
                    listener.onItemSelected(SortType.from(selection));
                }
            }
        });
    }

    public void setListService(PagedDataSourceConnector<? extends VideoListItemModel> service) {

        this.listService = service;

        // The content adapter is rebuilt before the compound adapter refreshes its observed
        // ranges, so the refresh sees the new section content.
        resetContent();

        this.compoundAdapter.updateObservedRanges();
    }


    private void resetContent() {

        // With no service the result is null, and passing null to the video section leaves it
        // without content; attach is called only on a real adapter.
        ListAdapter<VideoListItemModel> listContent = createContentAdapter();
        if (listContent != null) {
            listContent.attach();
        }
        this.videoItemList.setContentAdapter(listContent);
    }
    @Nullable
    private ListAdapter<VideoListItemModel> createContentAdapter() {
        ListAdapter listAdapter;

        if (this.listService == null) {

            listAdapter = null;

        } else {

            // Each item view gets itemClickListener, which forwards clicks by type to the public
            // listener.
            ListItemViewCreators.GameOverviewVideo viewCreator = new ListItemViewCreators.GameOverviewVideo(layoutHelper, this.itemClickListener);
            listAdapter = new ListAdapter<>(viewCreator, this.listService);
        }

        return listAdapter;
    }


    public void setModel(CategoryDTO category) {
        // Only the header section is refreshed; the list and dropdowns are untouched.
        this.header.setModel(category);
    }

    /**
     * Adds the spacing decoration to the recycler view and adjusts its side paddings.
     * */
    private void adjustLayout() {
        this.itemDecoration = new SpaceItemDecorator(layoutHelper.getMargin(), 1, true, true);
        recyclerView.addItemDecoration(this.itemDecoration);
        adjustPadding();
    }

    private void adjustPadding() {
        int p;
        // Layout type A pads by the tile horizontal margin, and all other types pad by the general
        // margin.
        if (layoutHelper.getLayoutType() == LayoutHelper.LayoutType.A) {
            p = layoutHelper.getTileHorizontalMargin();
        } else {
            p = layoutHelper.getMargin();
        }

        // Padding is three quarters of that base, truncated to int: a base of 18 px gives 13.5,
        // stored as 13.
        p = (int) (p * 0.75);

        recyclerView.setPadding(p, recyclerView.getPaddingTop(), p, recyclerView.getPaddingBottom());
    }

    /**
     * Set by a field initializer, which Java runs before the constructor body, so it exists before
     * createContentAdapter uses it. Items that are neither ChannelDTO nor VideoDTO are ignored.
     */
    private ItemClickListener<VideoListItemModel> itemClickListener = new ItemClickListener<VideoListItemModel>() {

        @Override
        public void onItemClick(VideoListItemModel item) {
            if (item instanceof ChannelDTO) {
                if (listener != null) {
                    listener.onItemClicked((ChannelDTO) item);
                }
            } else if (item instanceof VideoDTO) {
                if (listener != null) {
                    listener.onItemClicked((VideoDTO) item);
                }
            }
        }

    };

}
