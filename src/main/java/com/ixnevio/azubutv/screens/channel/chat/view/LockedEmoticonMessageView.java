/*
 * Builds tooltip text for a locked emoticon: the presenter sets the lock type and the channel
 * name, and prepareMessage formats one of two string resources with that name.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.tooltip.InfoTooltipShower;

import de.greenrobot.event.EventBus;

public class LockedEmoticonMessageView extends InfoTooltipShower {
    private static final String TAG = LockedEmoticonMessageView.class.getSimpleName();

    public enum LockType {
        NONE, SUBSCRIBER_ONLY, FOLLOWER_ONLY
    }

    /**
     * NONE matches no case in prepareMessage, so the message is then an empty string.
     */
    private LockType lockType = LockType.NONE;

    /**
     * Starts empty and is not cleared between messages.
     */
    String channelName = "";

    private View view;

    public LockedEmoticonMessageView(View itemInfoView, EventBus eventBus) {
        super(itemInfoView, eventBus);
        this.view = itemInfoView;
        setBelow(false);
    }

    @Override
    public String prepareMessage() {
        String message = "";
        switch (lockType) {
            case SUBSCRIBER_ONLY:
                message = view.getResources().getString(R.string.sub_only_emoji_error_msg, channelName);
                break;
            case FOLLOWER_ONLY:
                message = view.getResources().getString(R.string.channel_only_emoji_error_msg, channelName);
                break;
        }
        return message;
    }

    public void setLockType(LockType lockType) {
        this.lockType = lockType;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
