/*
 * Shows one category tile in a list, binding by index to a ListItemNotifier instead of taking a
 * model directly. registerWith subscribes a single EventListener to the notifier's event bus. Each
 * DataChangedEvent or setIndex call runs refreshModel, which reads the item at the index and
 * rebinds only when it differs from the current one. Rebinding clears the old state, loads the
 * thumbnail or a placeholder, and updates the live-view or view counter. recycle unsubscribes and
 * clears, and clicks pass the current item to the listener.
 */
package com.ixnevio.azubutv.screens.home.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.ImageViewLoader;
import com.ixnevio.azubutv.comm.backend.events.DataChangedEvent;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.ListItemNotifier;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.contentlists.item.ListItemView;
import com.ixnevio.azubutv.utils.Tools;

/**
 * Item view layout for {@link com.ixnevio.azubutv.dto.CategoryDTO}
 */
public class GameItemView extends FrameLayout implements ListItemView<CategoryDTO> {
    public static final int RV_TYPE_ID = Constants.createUniqueId();
    public static final String TAG = GameItemView.class.getSimpleName();

    private CategoryDTO item;
    private int index;


    private ImageView bgImg;
    private ImageViewLoader bgImgLoader;

    private ItemClickListener<CategoryDTO> listener;

    private RelativeLayout relativeLayout;
    /**
     * A height of 0 keeps the container size from the layout; ratio is width divided by height.
     */
    private int height = 0;
    private double ratio = 0;
    //views and ccu
    private TextView ccu;
    private TextView views;

    private ListItemNotifier<? extends CategoryDTO> listItemNotifier;
    /**
     * Keeping one listener instance means unregister removes the same object that register added.
     */
    private final Object eventListener = new EventListener();

    // A public class, so the bus may call its method.
    public class EventListener {
        public void onEvent(final DataChangedEvent event) {
            refreshModel();
        }
    }

    public GameItemView(Context context) {
        super(context);
        init();
    }

    public GameItemView(Context context, int viewHeight, double viewRatio) {
        super(context);
        height = viewHeight;
        ratio = viewRatio;

        init();
    }

    public GameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GameItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.game_item, this, true);

        relativeLayout = (RelativeLayout) v.findViewById(R.id.game_tile_container);
        ccu = (TextView) v.findViewById(R.id.live_view_counter_tv);
        views = (TextView) v.findViewById(R.id.view_counter_tv);
        // Only the height-and-ratio constructor sets height before init runs, so every other
        // constructor skips resizing.
        if(height != 0) {
            applyDimensions();
        }
        bgImg = (ImageView) v.findViewById(R.id.top_games_content_img);
        bgImgLoader = new ImageViewLoader(bgImg);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click passes the item as it is at that moment, which may be null after clear
                // or before any bind.
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        setBannerText();
    }

    private void setBannerText() {
        if (item != null) {
            // A nonzero live count wins over the total view count: a live count of 0 and 1200
            // views shows only the views banner, and a live count of 5 shows only the live one.
            if(item.getLiveViewCount() != 0) {
                ccu.setVisibility(VISIBLE);
                views.setVisibility(GONE);
                ccu.setText(Tools.format(item.getLiveViewCount()));
            } else if (item.getViewCount() != 0) {
                ccu.setVisibility(GONE);
                views.setVisibility(VISIBLE);
                views.setText(Tools.format(item.getViewCount()));
            } else {
                ccu.setVisibility(GONE);
                views.setVisibility(GONE);
            }
        }
    }

    private  void applyDimensions()
    {
        ViewGroup.LayoutParams layoutParams  = relativeLayout.getLayoutParams();
        // The width is height times ratio, rounded; for example, 200 and 1.5 give 300.
        layoutParams.width = (int) Math.round(height*ratio);
        layoutParams.height = height;
        relativeLayout.setLayoutParams(layoutParams);
    }

    private void clear() {
        // Setting item to null makes the next refreshModel see any item as new and rebind it.
        item = null;
        this.bgImgLoader.clear();
    }

    /**
     * Update category object
     *
     * @param cat
     */
    private void setModel(CategoryDTO cat) {
        // Clearing first drops the previous image before the new load starts. A null category
        // shows the dummy image but leaves the counter banners as they were.
        clear();
        this.item = cat;
        if (cat == null) {
            this.bgImgLoader.clearAndSetDummy();
        } else {
            this.bgImgLoader.loadImage(cat.getMobileThumbnailPath());
            setBannerText();
        }
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
        // The model is read again at once; without a notifier this does nothing.
        refreshModel();
    }

    @Override
    public void registerWith(ListItemNotifier<? extends CategoryDTO> listItemNotifier) {
        // Registering with the same notifier again neither subscribes again nor refreshes; index
        // changes go through setIndex instead.
        if (this.listItemNotifier == listItemNotifier) {
            return;
        }
        register(listItemNotifier);
        refreshModel();
    }

    private void refreshModel() {
        if (listItemNotifier != null) {
            final CategoryDTO itemNew = listItemNotifier.get(this.index);
            // Skipping equal items avoids reloading the image on every data-changed event.
            if (!Tools.equalsNullEnabled(this.item, itemNew)) {
                setModel(itemNew);
            }
        }
    }

    public void setItemClickListener(ItemClickListener<CategoryDTO> listener) {
        this.listener = listener;
    }

    @Override
    public void recycle() {
        // After unregistering, listItemNotifier is null, so later events and setIndex calls do
        // nothing until registerWith is called again.
        unregister();
        clear();
    }

    private void unregister() {
        if (listItemNotifier != null) {
            listItemNotifier.getEventBus().unregister(eventListener);

            listItemNotifier = null;
        }
    }

    private void register(final ListItemNotifier<? extends CategoryDTO> listItemNotifier) {
        // Dropping the old subscription first keeps the view from listening to two buses at once.
        unregister();

        this.listItemNotifier = listItemNotifier;
        this.listItemNotifier.getEventBus().register(eventListener);
    }
}
