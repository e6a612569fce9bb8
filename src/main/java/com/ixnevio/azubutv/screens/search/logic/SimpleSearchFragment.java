/*
 * An abstract list fragment that shows search results from the Searcher singleton. onCreateView
 * reads the query and any saved scroll position. onStart registers this fragment with Searcher and
 * asks the subclass to build its list through prepareList, while onStop terminates loading,
 * recycles the adapter and unregisters. Search callbacks may come from any thread, so searchBegin
 * and searchComplete only post messages to a main-looper handler, which toggles the loading state
 * and calls prepareList again with the finished type. The first visible row is saved with the
 * instance state and selected again in onResume.
 */
package com.ixnevio.azubutv.screens.search.logic;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.LoadingProgressFragment;
import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.screens.search.adapters.RecyclebleAdapter;
import com.ixnevio.azubutv.widgets.ScrollShowListView;

public abstract class SimpleSearchFragment extends LoadingProgressFragment implements SearchEventReceiver
{
	public static final String TAG = "SimpleSearchFragment";
	public final static String KEY_LOAD_ALL_IN_BACKGROUND = "com.ixnevio.azubutv.screens.search.KEY_POSITION";

	private static final String KEY_POSITION = "com.ixnevio.azubutv.screens.search.KEY_POSITION";

	/**
	 * Set from the fragment arguments in onCreateView; it stays true when the argument is absent.
	 */
	protected boolean loadAllInBackground = true;
	protected RecyclebleAdapter adapter;
	protected ScrollShowListView list;
	protected String searchString;
	protected View view;
	protected ProgressBar progress;
	/**
	 * Row to select again after recreation; -1 means there is nothing to restore, which
	 * restorePosition checks before posting.
	 */
	protected int currentPosition = -1;

	/**
	 * Bound to the main looper, so searchBegin and searchComplete touch views on the UI thread
	 * wherever they are called from. MSG_SEARCH_BEGIN shows loading, MSG_SEARCH_COMPLETE stops it and rebuilds the
	 * list for the finished type, and MSG_NOTIFY_ADAPTER stops it and refreshes the adapter.
	 */
	protected Handler handler = new Handler( Looper.getMainLooper() ) {

        @Override
		public void handleMessage( Message msg ) {
			switch ( msg.what ) {
				case Constants.MSG_SEARCH_BEGIN:
					loadStarted();
					break;
				case Constants.MSG_SEARCH_COMPLETE:
					loadStopped();
					prepareList( false, (SearchType) msg.obj );
					break;
				case Constants.MSG_NOTIFY_ADAPTER:
					loadStopped();
					adapter.notifyDataSetChanged();
					list.showScrollBar();
					break;
			}
		}

	};

	/**
	 * Subclasses fill the list and adapter here. onStart calls it with a null type, and the
	 * handler calls it with the SearchType that has just completed.
	 */
	public abstract void prepareList( boolean exactly, SearchType type );

    @Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		loadAllInBackground = getArguments().getBoolean( KEY_LOAD_ALL_IN_BACKGROUND, true );

		// On first creation the query comes from the arguments; after recreation both the query
		// and the scroll position come from the saved bundle.
		if ( savedInstanceState == null ) searchString = getArguments().getString( "com.ixnevio.SEARCH" );
		else {
			searchString = savedInstanceState.getString( "com.ixnevio.SEARCH" );
			currentPosition = savedInstanceState.getInt( KEY_POSITION, -1 );
		}

		view = inflater.inflate( R.layout.c_fragment_list, container, false );
		list = (ScrollShowListView) view.findViewById( R.id.listView );
		progress = (ProgressBar) view.findViewById( R.id.progress );

		// The instance is not retained, so after a configuration change every field is rebuilt and
		// only the bundle values above carry over.
		setRetainInstance( false );

		return view;
	}

    @Override
	public void onSaveInstanceState( Bundle outState ) {
		outState.putString( "com.ixnevio.SEARCH", searchString );
		// The position is captured only while the list view exists; otherwise the bundle holds
		// just the query.
		if ( list != null ) {
			currentPosition = list.getFirstVisiblePosition();
			outState.putInt( KEY_POSITION, currentPosition );
		}
		super.onSaveInstanceState( outState );
	}

    @Override
	public void onStart() {
		super.onStart();

		// Registration here pairs with unregistration in onStop, so search callbacks reach this
		// fragment only while it is started.
		Searcher.getInstance().registerSearchCompleteReceiver( this );
		prepareList( false, null );
	}

	private void restorePosition() {
		if ( currentPosition != -1 && list != null ) {
			// The selection is posted to the list's queue, so it runs after work already queued
			// there rather than immediately during onResume.
			list.post( new Runnable() {
                @Override
				public void run() {
					list.setSelection( currentPosition );
				}
			} );
		}
	}

    @Override
	public void onStop() {
		// Loading is terminated and the adapter recycled before unregistering, so a late
		// completion message may still be handled by the main-looper handler afterwards.
		terminateAllLoading();
		if ( adapter != null ) adapter.recycle();
		Searcher.getInstance().uregisterSearchCompleteReceiver( this );
		super.onStop();
	}

    @Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		// The progress bar inflated in onCreateView is handed to the base class's progress shower,
		// which then controls it through loadStarted and loadStopped.
		getProgressShower().setProgressBar( progress );
	}

    @Override
	public void searchComplete( SearchType item ) {
		// The message is taken from the pool; the completed type travels in obj and is cast back
		// to SearchType in handleMessage.
		Message msg = Message.obtain();
		msg.what = Constants.MSG_SEARCH_COMPLETE;
		msg.obj = item;
		handler.sendMessage( msg );
	}

    @Override
	public void searchBegin() {
		handler.sendEmptyMessage( Constants.MSG_SEARCH_BEGIN );
	}

    @Override
	public void onResume() {
		super.onResume();
		restorePosition();
	}

	protected void setDividerLine( int height, int colorResource ) {
		// colorResource goes straight into ColorDrawable, so it must already be an ARGB color
		// value and not a resource id.
		ColorDrawable colorDrawable = new ColorDrawable( colorResource );
		list.setDivider( colorDrawable );
		list.setDividerHeight( height );
	}

	public String getSearchString() {
		return searchString;
	}

}
