/*
 * Shows a channel's videos as a grid in a RecyclerView, with a sort spinner. A compound adapter
 * holds an endless list section followed by a footer logo. The endless section stays without
 * content until setVideoListService supplies a paged source; after that, each item's view is built
 * through the layout helper. The column count comes from the layout helper measured against either
 * the sidebar width or the full screen width. onEvent, the EventBus handler for configuration
 * changes, recomputes the column count and spacing. Item clicks are cast to VideoDTO and passed to
 * the registered listener.
 */
package com.ixnevio.azubutv.screens.channel.view;

import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.list.SelectableItem;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.screens.channel.chat.utils.SidebarLayoutHelper;
import com.ixnevio.azubutv.screens.channel.view.layouthelper.ChannelScreenSortedVideoListLayoutHelper;
import com.ixnevio.azubutv.screens.contentlists.adapter.CompoundGridAdapterConnector;
import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.ListAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.specific.EndlessListAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.specific.FooterLogoAdapter;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.contentlists.item.ListItemViewCreators;
import com.ixnevio.azubutv.screens.contentlists.sort.SelectionListener;
import com.ixnevio.azubutv.screens.contentlists.sort.SpinnerView;
import com.ixnevio.azubutv.screens.game.SortSelectionListener;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.widgets.decorators.SpaceItemDecorator;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VideoListView {

    private static final String TAG = VideoListView.class.getSimpleName();

    private final RecyclerView recyclerView;
    private final EndlessListAdapter videoList;

    private final SpinnerView dropdown;
    private final ChannelScreenSortedVideoListLayoutHelper layoutHelper;
    private final View view;

    private OnItemClickListener listener;
    private PagedDataSourceConnector<? extends VideoListItemModel> videoListService;
    private RecyclerView.ItemDecoration itemDecoration;
    private final CompoundGridAdapterConnector compoundAdapter;

    /**
     * Clicks are dropped while no listener is set. Every item must be a VideoDTO, or the cast
     * throws ClassCastException.
     */
    private ItemClickListener<VideoListItemModel> itemClickListener = new ItemClickListener<VideoListItemModel>() {
        @Override
        public void onItemClick(VideoListItemModel item) {
            if (listener != null) {
                listener.onChannelItemClicked((VideoDTO) item);
            }
        }
    };

    public VideoListView(View rootView, ChannelScreenSortedVideoListLayoutHelper layoutHelper, EventBus eventBus) {
        this.layoutHelper = layoutHelper;
        this.view = rootView;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.videos_recycler_view);

        dropdown = new SpinnerView((Spinner) rootView.findViewById(R.id.spinner_left),
                null,
                R.layout.spinner_gray2_small,
                R.layout.spinner_dropdown_list_item_small_white);

        // The initial span count is measured against the sidebar width, which is the width used in
        // landscape.
        compoundAdapter = CompoundGridAdapterConnector.create(
                recyclerView,
                layoutHelper.calcColumnCount(SidebarLayoutHelper.calcSidebarWidth(rootView.getContext())),
                eventBus,
                null);

        resetSpacing();

        videoList = new EndlessListAdapter();
        // Sections are added in order: the video list first, then the footer logo after it.
        compoundAdapter.addLast(videoList);
        compoundAdapter.addLast(new FooterLogoAdapter());

        // At construction no service has been set yet, so the content adapter is null.
        resetContent();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setVideoListService(PagedDataSourceConnector<? extends VideoListItemModel> videoListService) {
        // The new service gets a freshly attached adapter, and then the compound adapter refreshes
        // its observed ranges for the changed section.
        this.videoListService = videoListService;
        resetContent();
        compoundAdapter.updateObservedRanges();
    }

    private void resetContent() {
        ListAdapter<VideoListItemModel> contentAdapter = createContentAdapter();
        // Only a non-null adapter is attached. Null is still passed on, which leaves the list
        // without content.
        if (contentAdapter != null) {
            contentAdapter.attach();
        }
        videoList.setContentAdapter(contentAdapter);
    }

    @Nullable
    private ListAdapter<VideoListItemModel> createContentAdapter() {
        ListAdapter<VideoListItemModel> listAdapter;
        if (videoListService == null) {
            listAdapter = null;
        } else {
            ListItemViewCreators.VideoListVideo videoViewCreator = new ListItemViewCreators.VideoListVideo(layoutHelper, itemClickListener);
            listAdapter = new ListAdapter<>(videoViewCreator, videoListService);
        }
        return listAdapter;
    }

    public void setSortDropdownItems(List<String> items) {
        dropdown.setDropdownList(items);
    }

    public void setSortType(SortType sortType) {
        // The sort type is turned into a spinner selection here, and the listener below maps the
        // selection back with SortType.from.
        dropdown.setSelection(SelectableItem.from(sortType));
    }

    public void setSortSelectionChangeListener(final SortSelectionListener sortTypeSelectionListener) {
        dropdown.setSelectionListener(new SelectionListener() {
            @Override
            public void onItemSelected(SelectableItem selection) {
                // A null listener is allowed; selections are then ignored.
                if (sortTypeSelectionListener != null) {
                    sortTypeSelectionListener.onItemSelected(SortType.from(selection));
                }
            }
        });
    }

    public void onEvent(OnConfigurationChangedEvent event) {
        resetColumnCount(event.newConfig.orientation);
        resetSpacing();
    }

    private void resetColumnCount(int orientation) {
        // In landscape the grid fits the sidebar width. In every other orientation it uses the
        // full screen width in pixels.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            compoundAdapter.setSpanCount(layoutHelper.calcColumnCount(SidebarLayoutHelper.calcSidebarWidth(view.getContext())));
        } else {
            compoundAdapter.setSpanCount(layoutHelper.calcColumnCount(LayoutHelper.getScreenWidthInPixel(view.getContext())));
        }
    }

    private void resetSpacing() {
        // set left padding for the spinner
        LayoutHelper.applyPaddingLeft(dropdown.getSpinner(), layoutHelper.getLeftRightMargins());

        //set spacing between items
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new SpaceItemDecorator(
                layoutHelper.getLeftRightMargins(),
                0,
                false,
                true
        );
        recyclerView.addItemDecoration(itemDecoration);
        resetRecycleViewPadding();
    }

    private void resetRecycleViewPadding() {
        //set recycleview's left and right padding
        final int sideMargins = (int) (0.75d * layoutHelper.getLeftRightMargins());
        recyclerView.setPadding(
                sideMargins,
                recyclerView.getPaddingTop(),
                sideMargins,
                recyclerView.getPaddingBottom());
    }

    public View getView() {
        return view;
    }

    /**
     * Receives the clicked video after the item has been cast to VideoDTO.
     */
    public interface OnItemClickListener {
        void onChannelItemClicked(VideoDTO video);
    }
}
