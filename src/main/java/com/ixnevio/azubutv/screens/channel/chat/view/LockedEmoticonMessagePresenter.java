/*
 * Tracks which emoticon items in the chat input have already produced a locked-emoticon tooltip,
 * and shows a subscriber-only or follower-only message through the view and the tooltip
 * controller. Each show method checks how many equal items are already in shownItems and shows the
 * tooltip only while that count is below the given frequency. checkDelete and tryToDeleteShownItem
 * remove entries whose text is deleted, so the same emoticon can trigger the tooltip again.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.utils.InputEmoticonItem;
import com.ixnevio.azubutv.screens.channel.tooltip.TooltipAreaController;
import com.ixnevio.azubutv.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;

public class LockedEmoticonMessagePresenter {

    private ArrayList<InputEmoticonItem> shownItems;

    private LockedEmoticonMessageView view;
    private TooltipAreaController tooltipAreaController;

    public LockedEmoticonMessagePresenter(LockedEmoticonMessageView view, TooltipAreaController tooltipAreaController) {
        this.view = view;
        this.tooltipAreaController = tooltipAreaController;

        shownItems = new ArrayList<>();
    }

    /**
     * With end == -1, removes items whose [start, end) range contains start; otherwise removes
     * items that overlap [start, end). The i-- keeps the element that shifts into slot i from
     * being skipped. For example, an item at 5..8 is removed by deleting 7..10 (7 < 8 and 10 > 5)
     * but kept by deleting 8..10.
     */
    public void checkDelete(int start, int end) {
        for (int i = 0; i < shownItems.size(); i++) {
            InputEmoticonItem item = shownItems.get(i);
            if (end == -1) {
                if (start < item.getEnd() && start >= item.getStart()) {
                    shownItems.remove(i);
                    i--;
                }
            } else {
                if (start < item.getEnd() && end > item.getStart()) {
                    shownItems.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * The count uses InputEmoticonItem equality. The channel name is set from the first channel's
     * user only when the list is not empty; otherwise the view keeps the name from an earlier
     * call.
     */
    public void showSubscriberMessage(InputEmoticonItem message, int emoticonFrequency) {
        if (Collections.frequency(shownItems, message) < emoticonFrequency) {
            view.setLockType(LockedEmoticonMessageView.LockType.SUBSCRIBER_ONLY);
            if (!Tools.isNullOrEmpty(message.getCurrentEmoticon().getChannels())) {
                view.setChannelName(message.getCurrentEmoticon().getChannels().get(0).getUser());
            }
            shownItems.add(message);
            tooltipAreaController.show(view);
        }
    }

    /**
     * The same as the subscriber path, but with the follower-only lock type.
     */
    public void showFollowMessage(InputEmoticonItem message, int emoticonFrequency) {
        if (Collections.frequency(shownItems, message) < emoticonFrequency ) {
            view.setLockType(LockedEmoticonMessageView.LockType.FOLLOWER_ONLY);
            if (!Tools.isNullOrEmpty(message.getCurrentEmoticon().getChannels())) {
                view.setChannelName(message.getCurrentEmoticon().getChannels().get(0).getUser());
            }
            shownItems.add(message);
            tooltipAreaController.show(view);
        }
    }

    public void hide() {
        tooltipAreaController.hide();
    }

    public void reset() {
        hide();
        shownItems.clear();
    }

    /**
     * Hides the tooltip on a configuration change but keeps shownItems, so the limits still apply
     * afterwards.
     */
    public void onEvent(OnConfigurationChangedEvent event) {
        tooltipAreaController.hide();
    }

    /**
     * Removes one equal occurrence, then hides the tooltip whenever the list ends up empty, even
     * if it was empty before.
     */
    public void tryToDeleteShownItem(InputEmoticonItem removeItem) {
        if (!Tools.isNullOrEmpty(shownItems) && shownItems.contains(removeItem)) {
            shownItems.remove(removeItem);
        }
        if (Tools.isNullOrEmpty(shownItems)){
            hide();
        }
    }

    public ArrayList<InputEmoticonItem> getShownItems() {
        return shownItems;
    }

    /**
     * Stores the given list itself, so later changes go into the caller's list.
     */
    public void setShownItems(ArrayList<InputEmoticonItem> shownItems) {
        this.shownItems = shownItems;
    }
}
