/*
 * Shows an image in the player area and remembers which source it came from, so it can be
 * refreshed when channel metadata changes. Each show method records its source in imageType, makes
 * the view visible and loads the URL through an ImageViewLoader. hideImage resets the source to
 * NONE and hides the view. On a metadata change only the CHANNEL and VIDEO sources are reloaded,
 * so a CUSTOM URL or a hidden image stays as it is.
 */
package com.ixnevio.azubutv.screens.channel.presenter.playerarea;

import android.view.View;
import android.widget.ImageView;

import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.comm.ImageViewLoader;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelScreenMetadataChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;

public class PlayerImagePresenter {

    private final ImageView view;
    private final ImageViewLoader imageViewLoader;
    private final ChannelScreenMetadataManager metadataManager;
    /**
     * Starts as NONE, so metadata changes do nothing until one of the show methods is called.
     */
    private ImageType imageType = ImageType.NONE;

    private enum ImageType {
        NONE,
        CHANNEL,
        VIDEO,
        CUSTOM
    }

    public PlayerImagePresenter(ImageView view, ChannelScreenMetadataManager metadataManager) {
        this.view = view;
        this.metadataManager = metadataManager;
        this.imageViewLoader = new ImageViewLoader(view);
    }

    public void onEvent(ChannelScreenMetadataChangedEvent event) {
        switch (imageType) {
            case CHANNEL:
                showChannelImage();
                break;
            case VIDEO:
                showVideoOrChannelImage();
                break;
        }
    }

    public void showChannelImage() {
        imageType = ImageType.CHANNEL;
        final ChannelDTO channel = metadataManager.getChannel();
        // A null channel passes a null URL to the loader, while the view is still made visible.
        setImage(channel == null ? null : channel.getThumbnailPath());
    }

    public void showVideoOrChannelImage() {
        imageType = ImageType.VIDEO;
        setImage(metadataManager.getImageUrl());
    }

    public void setCustomImage(String url) {
        imageType = ImageType.CUSTOM;
        setImage(url);
    }

    private void setImage(String url) {
        view.setVisibility(View.VISIBLE);
        imageViewLoader.loadImage(url);
    }

    public void hideImage() {
        imageType = ImageType.NONE;
        view.setVisibility(View.GONE);
    }

    /**
     * On destroy the view is hidden, which also stops later metadata reloads, and the loader's
     * state is cleared.
     */
    public void onEvent(OnDestroyEvent e) {
        hideImage();
        imageViewLoader.clear();
    }
}
