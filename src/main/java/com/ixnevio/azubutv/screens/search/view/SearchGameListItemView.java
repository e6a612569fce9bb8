/*
 * A list row that shows one game category's thumbnail and name and takes its data from a
 * ListItemNotifier by index. The adapter calls registerWith and setIndex. Each of these calls, and
 * each DataChangedEvent on the notifier's event bus, runs refreshModel, which fetches the item at
 * the index and rebinds only when it differs from the current one. setModel clears the row and
 * then fills the thumbnail and title, and recycle unregisters and clears. A click hands the bound
 * category, possibly null, to the listener.
 */
package com.ixnevio.azubutv.screens.search.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.ImageViewLoader;
import com.ixnevio.azubutv.comm.backend.events.DataChangedEvent;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.ListItemNotifier;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.contentlists.item.ListItemView;
import com.ixnevio.azubutv.utils.Tools;

public class SearchGameListItemView extends FrameLayout implements ListItemView<CategoryDTO>
{

	/**
	 * Position of this row in the notifier's data; refreshModel reads the item at this index.
	 */
	private int index;
	private CategoryDTO item;
	/**
	 * Source of the row's data. It is null when unbound, and then refreshModel does nothing.
	 */
	private ListItemNotifier<? extends CategoryDTO> listItemNotifier;
	
	private ImageView thumbnail;
	private ImageViewLoader thumbnailImgLoader;
	private ProgressBar progress;
	private TextView upperTv;
	
	private ItemClickListener<CategoryDTO> listener;
	
	public SearchGameListItemView(Context context) {
		super(context);
		init();
	}

	public SearchGameListItemView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init();
	}

	public SearchGameListItemView(Context context, AttributeSet attrs,
	        int defStyle) {
	    super(context, attrs, defStyle);
	    init();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SearchGameListItemView(Context context, AttributeSet attrs,
	        int defStyleAttr, int defStyleRes) {
	    super(context, attrs, defStyleAttr, defStyleRes);
	    init();
	}	
	

	private void init() {
		
		LayoutInflater inflater =
			    (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	
		// Attached to this FrameLayout, so the inflated row becomes this view's child.
		final View view = inflater.inflate( R.layout.search_game_row, this, true);
		thumbnail = 	(ImageView)  view.findViewById( R.id.iv_channel_thumbnail );
		thumbnailImgLoader = new ImageViewLoader( thumbnail );
		progress  = 		(ProgressBar)view.findViewById( R.id.progress );
		upperTv = 			(TextView)view.findViewById( R.id.tv_upper_title );
		
	}
	
	@Override
	public void setIndex(int index) {
		this.index = index;
		refreshModel();
	}

	@Override
	public void registerWith(ListItemNotifier<? extends CategoryDTO> notifier) {
	    // The same notifier is not registered twice, so a reused row keeps one subscription and
	    // skips a needless refresh.
	    if (listItemNotifier != notifier) {
	        register(notifier);
	        refreshModel();
	    }
	}


	@Override
	public void recycle() {
		unregister();
		clear();
	}
	
	private void register(ListItemNotifier<? extends CategoryDTO> notifier) {
	    // Unregistering first keeps the listener on at most one bus at a time.
	    unregister();
	    listItemNotifier = notifier;
	    listItemNotifier.getEventBus().register(eventListener);
	}

	private void unregister() {
        if (listItemNotifier != null) {
            listItemNotifier.getEventBus().unregister(eventListener);
            listItemNotifier = null;
        }
    }

	
	/**
	 * Kept in a final field so the exact object registered on the bus is the one unregistered
	 * later.
	 */
	private final Object eventListener = new EventListener();

	// A public class, so the bus may call its method.
	public class EventListener {
        public void onEvent(DataChangedEvent event) {
            refreshModel();
        }
    }
	

     private void refreshModel() {
        if (listItemNotifier != null) {
        	CategoryDTO newItem = listItemNotifier.get(index);
            // Rebinding only on a changed item avoids clearing the row and reloading its thumbnail
            // on every data event.
            if (! Tools.equalsNullEnabled( item, newItem )) {
                setModel( newItem );
            }
        }
    }
    
    private void setModel(CategoryDTO newItem) {
        // clear resets the item and shows the progress bar before the new data is applied.
        clear();
        item = newItem;

        if (newItem == null) {
        	// A null item leaves the progress bar visible and shows the loader's dummy image.
        	thumbnailImgLoader.clearAndSetDummy();	//Dummy would be shown
        } else {
            progress.setVisibility( View.GONE );
            // Without a thumbnail path the image stays as clear left it.
            if( newItem.getMobileThumbnailPath() != null ) {            	
            	thumbnailImgLoader.loadImage( newItem.getMobileThumbnailPath() );            	
            }
            setUpperLine( newItem, upperTv );            
        }
    }

    private void setUpperLine( CategoryDTO news, TextView upper ) {
    	if (news != null ) {
    		upper.setText( news.getName() );
    	}
    }

    private void clear() {
        item = null;

        progress.setVisibility( View.VISIBLE );
        upperTv.setText("");
        
        thumbnailImgLoader.clear();
    }
    
    public void setListener(ItemClickListener<CategoryDTO> listener) {	    
	        this.listener = listener;	        
	        setOnClickListener(new OnClickListener() {	            
	            @Override
	            public void onClick(View v) {	                
	                if (SearchGameListItemView.this.listener != null) {	                    
	                    // item is null while the row is cleared or bound to a null entry, and the
	                    // listener receives that null.
	                    SearchGameListItemView.this.listener.onItemClick( item );	
	                }
	            }
	        });	   
	}

}
