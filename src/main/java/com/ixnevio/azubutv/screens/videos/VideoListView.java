/*
 * Builds a video list screen inside one RecyclerView by stacking four sub-adapters in a compound
 * grid adapter: a carousel header, a sort dropdown panel, an endless video list and a footer logo.
 * The constructor fixes that row order and restores the carousel's position from saved state or
 * from fragment arguments. setListService later plugs a paged data source into the endless list.
 * Clicks from the carousel and from list items both pass through one shared listener to the
 * registered OnItemClickListener, and the onEvent methods save the carousel position or pause and
 * resume its rotation.
 */
package com.ixnevio.azubutv.screens.videos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnSaveInstanceStateEvent;
import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.list.SelectableItem;
import com.ixnevio.azubutv.comm.backend.list.SortType;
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
import com.ixnevio.azubutv.screens.game.SortSelectionListener;
import com.ixnevio.azubutv.screens.search.event.SearchOverlayHideEvent;
import com.ixnevio.azubutv.screens.search.event.SearchOverlayShowEvent;
import com.ixnevio.azubutv.screens.videos.adapter.VideoListHeaderAdapter;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.widgets.decorators.SpaceItemDecorator;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VideoListView {
    private final RecyclerView recyclerView;
    private VideoLayoutHelper layoutHelper;

    private final CompoundGridAdapterConnector compoundAdapter;
    private final VideoListHeaderAdapter header;
    private final DropdownPanel dropdownPanel;
    private final EndlessListAdapter videoItemList;

    private RecyclerView.ItemDecoration itemDecoration;

    private OnItemClickListener listener;

    private PagedDataSourceConnector<? extends VideoListItemModel> listService;

    private static final String TAG = VideoListView.class.getSimpleName();

    public static final String VIDEOS_CAROUSEL_POSITION = "videos_carousel_position";
    /**
     * Carousel page used when neither bundle holds a saved position; it becomes the header's
     * starting real position.
     */
    private static final int CAROUSEL_DEF_START_POSITION = 500;

    public interface OnItemClickListener {
        void onChannelItemClicked(VideoListItemModel listener);
    }

    /**
     * Shared by the header carousel and every list item view. It forwards straight to listener, so
     * setOnItemClickListener must be called before the first click or a NullPointerException
     * follows.
     */
    private ItemClickListener<VideoListItemModel> itemClickListener = new ItemClickListener<VideoListItemModel>() {
        @Override
        public void onItemClick(VideoListItemModel item) {
            listener.onChannelItemClicked(item);
        }
    };

    public VideoListView(RecyclerView recyclerView, VideoLayoutHelper layoutHelper, EventBus eventBus, FragmentManager fm, Bundle savedInstanceState, Bundle argsInstanceState) {
        this.recyclerView = recyclerView;
        this.layoutHelper = layoutHelper;
        // Runs before the adapters are created; it needs only recyclerView and layoutHelper, which
        // are assigned just above.
        this.adjustLayout();


        compoundAdapter = CompoundGridAdapterConnector.create(recyclerView, layoutHelper.getColumnCount(), eventBus, savedInstanceState);
        header = new VideoListHeaderAdapter(fm, layoutHelper, itemClickListener);


        // Saved state wins over arguments, and both fall back to 500 when the key is absent. The
        // last branch sets only the real position, not the indicator.
        if (savedInstanceState != null) {


            int realPos = savedInstanceState.getInt(VIDEOS_CAROUSEL_POSITION, CAROUSEL_DEF_START_POSITION);
            header.setRealPos(realPos);
            // The header has not been bound yet, so its indicator is still null and this call does
            // nothing; the indicator is synced from realPos when the header is bound.
            header.setIndicatorPosition(realPos);

        } else if (argsInstanceState != null){

            int realPos = argsInstanceState.getInt(VIDEOS_CAROUSEL_POSITION, CAROUSEL_DEF_START_POSITION);
            header.setRealPos(realPos);
            header.setIndicatorPosition(realPos);

        } else {



            header.setRealPos(CAROUSEL_DEF_START_POSITION);

        }


        // The order of addLast calls is the row order: header, then dropdown, then videos, then
        // footer.
        compoundAdapter.addLast(header);

        dropdownPanel = new DropdownPanel(recyclerView.getContext(), R.layout.panel_videos, layoutHelper);
        dropdownPanel.setupSpinnerRight(R.layout.spinner_gray2_small, R.layout.spinner_dropdown_list_item_small_white);
        // Wrapping the dropdown panel makes it a single full-width row.
        compoundAdapter.addLast(new FullWidthOneViewSubAdapter(dropdownPanel));

        // The list starts with no content adapter; setListService supplies one.
        videoItemList = new EndlessListAdapter();
        compoundAdapter.addLast(videoItemList);

        compoundAdapter.addLast(new FooterLogoAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The observed ranges are recomputed after the content adapter is swapped, so the new source
     * learns which rows are on screen.
     */
    public void setListService(PagedDataSourceConnector<? extends VideoListItemModel> service) {
        this.listService = service;
        resetContent();

        this.compoundAdapter.updateObservedRanges();
    }

    /**
     * When no service is set, the list gets a null adapter and shows nothing. Otherwise the new
     * adapter is attached before the list receives it.
     */
    private void resetContent() {
        ListAdapter<VideoListItemModel> listAdapter = createContentAdapter();
        if (listAdapter != null) {
            listAdapter.attach();
        }
        videoItemList.setContentAdapter(listAdapter);
    }

    @Nullable
    private ListAdapter<VideoListItemModel> createContentAdapter() {
        ListAdapter<VideoListItemModel> contentAdapter;
        if (listService == null) {
            contentAdapter = null;
        } else {
            ListItemViewCreators.VideoListVideo viewCreator = new ListItemViewCreators.VideoListVideo(layoutHelper, itemClickListener);
            contentAdapter = new ListAdapter<>(viewCreator, listService);
        }
        return contentAdapter;
    }

    public void setSortDropdownItems(List<String> itemList) {
        dropdownPanel.getDropdownRight().setDropdownList(itemList);
    }


    public void setSortType(SortType sortType) {

        dropdownPanel.getDropdownRight().setSelection(SelectableItem.from(sortType));
    }

    public void setSortSelectionChangeListener(final SortSelectionListener listener) {
        // Converts each SelectableItem back to a SortType before notifying. A null listener makes
        // selections be ignored.
        dropdownPanel.getDropdownRight().setSelectionChangeListener(new SelectionListener() {
            @Override
            public void onItemSelected(SelectableItem item) {
                if(listener != null){
                    listener.onItemSelected(SortType.from(item));
                }
            }
        });
    }

    private void adjustLayout() {
        itemDecoration = new SpaceItemDecorator(layoutHelper.getLeftRightMargins(), 2, true, true);
        recyclerView.addItemDecoration(itemDecoration);
        adjustPadding();
    }

    private void adjustPadding() {
        // Layout type A uses the tile horizontal margin and other layouts use the side margins.
        // Three quarters of it is applied to the left and right, and the top and bottom padding
        // are kept. The compound multiply truncates, so 22 becomes 16.
        int dim = (layoutHelper.getLayoutType() == LayoutHelper.LayoutType.A)
                ? layoutHelper.getTileHorizontalMargin()
                : layoutHelper.getLeftRightMargins();
        dim *= 0.75;
        recyclerView.setPadding(dim, recyclerView.getPaddingTop(), dim, recyclerView.getPaddingBottom());
    }

    public int getHeaderPosition() {
        return header.getRealPos();
    }

    /**
     * Stores the header's raw pager position under the key the constructor reads back. header is
     * final and always set in the constructor, so the check always passes.
     */
    public void onEvent(OnSaveInstanceStateEvent event){

        if(header != null){


            int pos = header.getRealPos();
            event.outState.putInt(VIDEOS_CAROUSEL_POSITION, pos);

        }

    }

    /**
     * Rotation and the header's data source are stopped here, and nothing in this class restarts
     * them afterwards.
     */
    public void onEvent(OnConfigurationChangedEvent event) {
        if(header != null){
            header.stop();
        }


    }

    /**
     * Pauses rotation and the header's data source while the search overlay covers the screen.
     */
    public void onEvent(SearchOverlayShowEvent event){

        if(header != null){
            header.stop();

        }

    }

    /**
     * Restarts rotation, the data source and the observed range once the overlay hides.
     */
    public void onEvent(SearchOverlayHideEvent event){

        if(header != null){
            header.start();

        }

    }

}
