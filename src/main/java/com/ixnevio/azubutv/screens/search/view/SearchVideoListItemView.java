/*
 * A list row that shows a channel or video from search results: thumbnail, status, author,
 * category line and counters. It binds to a ListItemNotifier by index the same way as the game
 * row. registerWith, setIndex and DataChangedEvent all lead to refreshModel, which rebinds only
 * when the item at the index changes. setModel clears every field, then fills status, thumbnail,
 * both text lines and counters. The counters and the category line depend on whether the model is
 * a ChannelDTO or a VideoDTO and whether its label is LIVE. A click passes the bound model to the
 * listener.
 */
package com.ixnevio.azubutv.screens.search.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.dto.VideoListItemModel.Label;
import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.ListItemNotifier;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.contentlists.item.ListItemView;
import com.ixnevio.azubutv.utils.StatusViewUtils;
import com.ixnevio.azubutv.utils.TimeTools;
import com.ixnevio.azubutv.utils.Tools;

public class SearchVideoListItemView extends FrameLayout implements ListItemView<VideoListItemModel>
{

	private int index;
	private VideoListItemModel item;
	private ListItemNotifier<? extends VideoListItemModel> listItemNotifier;
	
	private ImageView thumbnail;
	private ImageViewLoader thumbnailImgLoader;
	private ProgressBar progress;
	private TextView statusTv;
	private TextView upperTv;
	private TextView bottomTv;
	private TextView camTv;
	private TextView viewTv;
	private TextView clockTv;
	private TextView followerTv;
	private ItemClickListener<VideoListItemModel> listener;
	
	private String playingMessage;
	
	public SearchVideoListItemView(Context context) {
		super(context);
		init();
	}

	public SearchVideoListItemView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init();
	}

	public SearchVideoListItemView(Context context, AttributeSet attrs,
	        int defStyle) {
	    super(context, attrs, defStyle);
	    init();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SearchVideoListItemView(Context context, AttributeSet attrs,
	        int defStyleAttr, int defStyleRes) {
	    super(context, attrs, defStyleAttr, defStyleRes);
	    init();
	}	
	

	private void init() {
		
		LayoutInflater inflater =
			    (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		
		// Attached to this FrameLayout, so the row layout becomes this view's child.
		final View view = inflater.inflate( R.layout.search_video_row, this, true);
		// Read once here and reused both to build the live category line and to find the span to
		// color.
		playingMessage = getResources().getString( R.string.str_playing_game );
		thumbnail = 	(ImageView)  view.findViewById( R.id.iv_channel_thumbnail );
		thumbnailImgLoader = new ImageViewLoader( thumbnail );
		progress  = 		(ProgressBar)view.findViewById( R.id.progress );
		statusTv = 			(TextView)view.findViewById( R.id.tv_status );
		upperTv = 			(TextView)view.findViewById( R.id.tv_upper_title );
		bottomTv = 			(TextView)view.findViewById( R.id.tv_bottom_title );
		camTv = 			(TextView)view.findViewById( R.id.live_view_counter_tv );
		viewTv = 			(TextView)view.findViewById( R.id.view_counter_tv );
		clockTv = 			(TextView)view.findViewById( R.id.clock_counter_tv );
		followerTv = 		(TextView)view.findViewById( R.id.follower_counter_tv);
	}
	
	@Override
	public void setIndex(int index) {
		this.index = index;
		
		refreshModel();
		
	}

	@Override
	public void registerWith(ListItemNotifier<? extends VideoListItemModel> notifier) {
	    // Skipped for the same notifier, so a reused row keeps a single subscription.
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
	
	private void register(ListItemNotifier<? extends VideoListItemModel> notifier) {
	    // Unregistering first keeps the listener on at most one event bus.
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
	 * Kept in a final field so the object unregistered is the same one that was registered.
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
        	VideoListItemModel newItem = listItemNotifier.get(index);
            // Rebinding only on a changed model avoids clearing and reloading the thumbnail on
            // every event.
            if (! Tools.equalsNullEnabled( item, newItem )) {
            	
                setModel( newItem );
            }
        }
    }
    
    private void setModel(VideoListItemModel newItem) {
        // clear resets all texts, hides the status and shows the progress bar before the new model
        // is applied.
        clear();
        item = newItem;

        if (newItem == null) {
        	// A null model leaves the progress bar visible and shows the loader's dummy image.
        	thumbnailImgLoader.clearAndSetDummy();	//Dummy would be shown
        } else {
            progress.setVisibility( View.GONE );
            setupInfo( newItem );
            if( newItem.getThumbnailPath() != null ) {            	
            	thumbnailImgLoader.loadImage( newItem.getThumbnailPath() );
            }
            setUpperLine( newItem, upperTv );
            setBottomLine( newItem, bottomTv );
            setupCounters( newItem );
        }
    }

    protected void setupInfo( VideoListItemModel newItem ) {
    	StatusViewUtils.set(statusTv, newItem);
        // The status is shown only for a bound model; clear hides it again.
        statusTv.setVisibility( View.VISIBLE );
    }

    private void setUpperLine( VideoListItemModel news, TextView upper ) {
    	final UserDTO author = news.getUser();
    	// Without a user the upper line keeps the empty text set by clear.
    	if (author != null ) {
    		upper.setText( author.getUsername() );
    	}
    }

    @SuppressLint("ResourceAsColor") private void setBottomLine( VideoListItemModel news, TextView upper ) {
        CategoryDTO category = news.getCategory();        
        VideoListItemModel.Label label = news.getLabel();
        if (category != null ) {	            	        
        	 // A live item with, for example, playingMessage "playing" and category "Dota" builds
        	 // " playing Dota", and only "playing" is grayed.
        	 if ( label == Label.LIVE ) {
        		 StringBuilder message = new StringBuilder();
        		 message.append( " " );
        		 message.append( playingMessage );
        		 message.append( " " );
        		 message.append( category.getName() );        		
        		 // Color.rgb(172, 172, 172) is a light gray.
        		 setColoredText( upper, message.toString(), playingMessage, Color.rgb(172, 172, 172) );
        	 }
        	 else { 
        		 upper.setText( category.getName() );	        	
        	 }
        } 
        else {
        	// No category leaves the bottom line empty.
        	upper.setText( null );
        }
    }

	private void setColoredText( TextView textView, String textToSet, String whichTextToColor, int color) {
	    // Set as SPANNABLE so that getText returns a Spannable the span can be attached to.
	    textView.setText( textToSet, TextView.BufferType.SPANNABLE );
	    Spannable str = (Spannable) textView.getText();
	    // The first occurrence of whichTextToColor is colored. In " playing Dota", i is 1, so the
	    // span covers 1 to 8 and excludes the text around it.
	    int i = textToSet.indexOf( whichTextToColor );
	    str.setSpan( new ForegroundColorSpan( color ), i, i + whichTextToColor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    
	}

    protected void setupCounters( VideoListItemModel item ) {
        Label label = item.getLabel();
       
        // A channel shows followers and either its live viewer count (LIVE) or its total VOD
        // views, and hides the duration.
        if (item instanceof ChannelDTO) {
            clockTv.setVisibility(View.GONE);
            followerTv.setVisibility(View.VISIBLE);
            
            if( label == Label.LIVE ) {
            	viewTv.setVisibility( View.GONE );
	            camTv.setVisibility( View.VISIBLE );
	            camTv.setText( Tools.format( item.getViewCount() ) );
            }
            else {
            	camTv.setVisibility( View.GONE );
	        	viewTv.setVisibility( View.VISIBLE );
	        	viewTv.setText( Tools.format( item.getVodsViewCount() ) );         	
            } 
            
            followerTv.setText( Tools.format( item.getFollowersCount() ) );
        } 
        else if (item instanceof VideoDTO) {
            camTv.setVisibility(View.GONE);            
            followerTv.setVisibility(View.GONE);
            viewTv.setVisibility(View.VISIBLE);
            clockTv.setVisibility(View.VISIBLE);
            
            viewTv.setText( Tools.format( item.getViewCount() ) );
            // getDuration is scaled down by 1000 before it is passed as seconds; for example,
            // 125000 becomes 125.
            clockTv.setText( TimeTools.convertSecondsToDurationString( item.getDuration() / 1000) );
        }
    }

    /**
     * Only texts are reset here, not counter visibility, so a model that is neither channel nor
     * video keeps the visibility left by the previous binding.
     */
    private void clear() {
        item = null;

        progress.setVisibility( View.VISIBLE );
        statusTv.setVisibility(View.GONE);
        upperTv.setText("");
        bottomTv.setText("");
        camTv.setText("");
        viewTv.setText("");
        clockTv.setText("");
        followerTv.setText("");
        
        thumbnailImgLoader.clear();
    }
    
    public void setListener(ItemClickListener<VideoListItemModel> listener) {	    
	        this.listener = listener;	        
	        setOnClickListener(new OnClickListener() {	            
	            @Override
	            public void onClick(View v) {	                
	                if (SearchVideoListItemView.this.listener != null) {	                	                   
	                    // The listener receives the bound model, which is null while the row is
	                    // cleared.
	                    SearchVideoListItemView.this.listener.onItemClick( item );
	                }
	            }
	        });	   
	}
}
