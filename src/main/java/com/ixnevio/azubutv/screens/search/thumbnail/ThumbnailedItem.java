/*
 * Base for deprecated search list items that show a thumbnail through Universal Image Loader.
 * loadImage stores the adapter and the view, asks the subclass for a URL through getURL, and
 * displays it with a gray placeholder and a fade-in. A separate path, bitmapLoaded, stores a
 * soft-referenced bitmap, counts attempts and refreshes the adapter. isBitmapUnavailable uses that
 * count to report a finished attempt that brought no image. cancelLoading stops the display task
 * for the last view passed in.
 */
package com.ixnevio.azubutv.screens.search.thumbnail;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.ref.SoftReference;

@Deprecated
public abstract class ThumbnailedItem
{
	protected static final String TAG = "ThumbnailedItem";

	protected SoftReference<Bitmap> thumbnail;
	protected BaseAdapter adapter;
	protected int loadCounter;
	private ImageView imageView;
	
	public void loadImage( BaseAdapter adapter, ImageView imageView ) {
		this.adapter = adapter;
		this.imageView = imageView;
		invokeLoaderNew( getURL(), imageView );
	}

	protected void invokeLoaderNew( String uri, ImageView imageView ) {
		// A null URL becomes an empty string, which the options below map to the gray placeholder.
		if( uri == null ) {
			uri = "";
		}
		
		DisplayImageOptions options = 	Container.getInstance().getDisplayOptionsBuilderDefault()	    		
					.showImageOnLoading( R.drawable.ixnevio_gray )
					.showImageForEmptyUri( R.drawable.ixnevio_gray )
		    		.showImageOnFail( R.drawable.ixnevio_gray )
		    		.imageScaleType( ImageScaleType.EXACTLY )
		    		.bitmapConfig(Bitmap.Config.RGB_565 )	    		
		    		.displayer( new FadeInBitmapDisplayer( 300, true, true, false)   )
		    		.build();		
		
		ImageLoader.getInstance().displayImage( uri, imageView, options );		
	}
	
	protected void invokeLoader( String uri ) {
	}

	public void bitmapLoaded( Bitmap thumbnail ) {
		if ( thumbnail != null ) setThumbnail( thumbnail );
		// The counter grows even when thumbnail is null, so isBitmapUnavailable can tell a failed
		// load from one that has not happened yet.
		loadCounter++;
		notifyAdapter();
	}

	protected abstract String getURL();

	@Deprecated
	public Bitmap getThumbnail() {
		// The soft reference may be cleared by the garbage collector, so this can return null even
		// after a successful load.
		return thumbnail == null ? null : thumbnail.get();
	}

	public void setThumbnail( Bitmap thumbnail ) {
		this.thumbnail = new SoftReference<Bitmap>( thumbnail );
	}

	protected void notifyAdapter() {
		if ( adapter != null ) adapter.notifyDataSetChanged();
	}

	public boolean isBitmapUnavailable() {
		// True after at least one bitmapLoaded call when no bitmap was ever stored; a cleared soft
		// reference still leaves the field non-null and does not count.
		return thumbnail == null && loadCounter > 0;
	}
	
	public void cancelLoading() {
		if( imageView != null ) {
			ImageLoader.getInstance().cancelDisplayTask( imageView );
		}
	}
}
