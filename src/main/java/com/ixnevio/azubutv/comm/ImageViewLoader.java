/*
 * Binds one ImageView to Universal Image Loader. It remembers the last requested URL so that
 * asking again for the same URL does nothing. A null or empty URL shows the placeholder drawable
 * and starts no download. Each new load first cancels the view's pending display task, so an
 * older, slower download cannot overwrite the newer image.
 */
package com.ixnevio.azubutv.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageViewLoader {

	public static final String TAG = ImageViewLoader.class.getSimpleName();
	private ImageView imageView;
	/**
	 * Used as the image while loading, for an empty URI and on failure.
	 */
	private int dummyImageResId=R.drawable.ixnevio_gray;
    /**
     * Picks ARGB_8888 when set; otherwise RGB_565, which has no alpha and uses half the memory per
     * pixel.
     */
    private boolean transparency = false;
	private String imageUrl;
	private ImageLoader imageLoader;
	private ImageLoaderConfiguration config;

	public ImageViewLoader(ImageView imageView) {
		this.imageView = imageView;
	}
	
	public ImageViewLoader(ImageView imageView, int dummyResId){
		this.imageView = imageView;
		this.dummyImageResId = dummyResId;
	}

    public ImageViewLoader(ImageView imageView, boolean transparency){
        this.imageView = imageView;
        this.transparency = transparency;
    }

	public void loadImage(String imageUrl) {
		if (Tools.isNullOrEmpty(imageUrl)) {
			imageUrl = "";
		}
		if (isImageLoadingNeeded(imageUrl)) {
			cancel();
			this.imageUrl = imageUrl;
			if(this.imageUrl.isEmpty()){
				setImageDummy();
			} else {
				DisplayImageOptions options = Container.getInstance().getDisplayOptionsBuilderDefault()
						.showImageOnLoading(dummyImageResId)
						.showImageForEmptyUri(dummyImageResId)
						.showImageOnFail(dummyImageResId)
						.imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(transparency ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565)
                        .displayer(new FadeInBitmapDisplayer(300, true, true, false))
						.build();
				ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
			}
		}
	}
	
	/**
	 * Loads the image synchronously, so it blocks the caller. It returns null when the URL matches
	 * the last one or is empty.
	 */
	public Bitmap loadBitmapImage(Context context, String imageUrl){
        Bitmap icon=null;
		if (Tools.isNullOrEmpty(imageUrl)) {
			imageUrl = "";
		}
		if (isImageLoadingNeeded(imageUrl)) {
			cancel();
			this.imageUrl = imageUrl;
			if(this.imageUrl.isEmpty()){
				setImageDummy();
			} else {
                icon = ImageLoader.getInstance().loadImageSync(imageUrl);
			}
		}
        return icon;
	}
	
	private void setImageDummy() {
		imageView.setImageResource(dummyImageResId);
	}
	
	/**
	 * True after construction or clear(), when imageUrl is null, and whenever the URL differs from
	 * the last one.
	 */
	private boolean isImageLoadingNeeded(String newUrl) {
		return imageUrl==null || !imageUrl.equals(newUrl);
	}
	
	public void cancel() {
		ImageLoader.getInstance().cancelDisplayTask(imageView);
	}

	/**
	 * Resetting imageUrl makes the next loadImage reload, even when the URL is the same.
	 */
	public void clear() {
		cancel();
		imageView.setImageResource(android.R.color.transparent);
		imageUrl = null;
	}

	/**
	 * Delegates to clear, so the view ends up transparent.
	 */
	public void clearAndSetDummy() {
		clear();
	}
}
