/*
 * Builds the overlay used when a stream is offline: a status banner set to its offline style,
 * counters, and share and options icons. Clicks on the icons are not handled here; they are posted
 * to the event bus as share and channel-options events that carry the clicked view. The
 * constructor wires everything and then hides it, so nothing shows until show is called. show and
 * hide switch the metadata overlay, the counters and both icons together.
 */
package com.ixnevio.azubutv.screens.channel.view.playerarea;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.event.button.ChannelOptionsButtonClick;
import com.ixnevio.azubutv.screens.channel.event.button.ShareButtonClickEvent;
import com.ixnevio.azubutv.screens.channel.view.CountersView;
import com.ixnevio.azubutv.screens.channel.view.layouthelper.ChannelScreenLayoutHelper;
import com.ixnevio.azubutv.utils.StatusViewUtils;
import com.ixnevio.azubutv.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

/**
 * This class is used to handle visibility for offline stream overlay ui
 */
public class PlayerOfflineOverlay {
    private final ChannelScreenLayoutHelper layoutHelper;
    private final EventBus eventBus;
    private final View metadataOverlay;
    private final CountersView counters;
    private final ImageView share;
    private final ImageView options;

    public PlayerOfflineOverlay(View root, ChannelScreenLayoutHelper layoutHelper, final EventBus eventBus) {
        this.layoutHelper = layoutHelper;
        this.eventBus = eventBus;
        this.metadataOverlay = root.findViewById(R.id.offline_metadata_overlay);

        // The banner is styled as offline once, at construction; show and hide only change
        // visibility afterwards.
        TextView status = (TextView) metadataOverlay.findViewById(R.id.status_banner_text);
        StatusViewUtils.setOffline(status);

        View countersLayout = metadataOverlay.findViewById(R.id.video_item_counters);
        this.counters = new CountersView(countersLayout);

        // Share and options are looked up from root, not from inside the metadata overlay. Hiding
        // the overlay alone would therefore not hide them, which is why show and hide set their
        // visibility explicitly.
        this.share = (ImageView) root.findViewById(R.id.share_offline_image);
        this.options = (ImageView) root.findViewById(R.id.channel_options_offline_image);

        ViewUtils.makeDrawablePressable(share);
        ViewUtils.makeDrawablePressable(options);

        // The listener reads the final eventBus parameter and hands the tapped view to the event,
        // so the receiver can use it, for example as an anchor.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new ShareButtonClickEvent(v));
            }
        });

        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new ChannelOptionsButtonClick(v));
            }
        });
        hide();
    }

    public void show() {
        metadataOverlay.setVisibility(View.VISIBLE);
        counters.show();
        // setUpCcuCounter is called with null on every show, after the counters are made visible.
        counters.setUpCcuCounter(null);
        share.setVisibility(View.VISIBLE);
        options.setVisibility(View.VISIBLE);
    }

    public void hide() {
        metadataOverlay.setVisibility(View.GONE);
        counters.hide();
        share.setVisibility(View.GONE);
        options.setVisibility(View.GONE);
    }

    /**
     * Returns the same CountersView instance that this overlay shows and hides, so callers can
     * fill in its values.
     */
    public CountersView getCounters() {
        return counters;
    }
}
