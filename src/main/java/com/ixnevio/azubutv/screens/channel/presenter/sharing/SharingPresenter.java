/*
 * Builds a share menu for the channel screen when the share button is clicked. The click handler
 * resets the chat view out of any non-normal mode, then after a 350 ms delay picks a title and URL
 * from the metadata manager. It prefers a non-stream video, then the channel, then a URL built
 * from the channel name. It puts the title and URL in a plain-text send intent, lists the matching
 * activities from an ActivityChooserModel as options menu items, and shows the menu at the clicked
 * view. Each item carries an event that launches the chosen activity when it runs through onEvent.
 */
package com.ixnevio.azubutv.screens.channel.presenter.sharing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.screens.channel.chat.ChatViewController;
import com.ixnevio.azubutv.screens.channel.event.button.ShareButtonClickEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.optionsmenu.OptionsMenuView;
import com.ixnevio.azubutv.widgets.optionsmenu.model.OptionsMenuItemModel;
import com.ixnevio.azubutv.widgets.optionsmenu.model.OptionsMenuModel;

public class SharingPresenter {

    public static final String TAG = SharingPresenter.class.getSimpleName();

    private final OptionsMenuView menuView;
    private final ChannelScreenMetadataManager metadataManager;
    private final IxnevioActivity activity;
    /**
     * May be null; the click handler checks for null before using it.
     */
    private ChatViewController chatViewController;

    public SharingPresenter(IxnevioActivity activity, OptionsMenuView menuView, ChannelScreenMetadataManager metadataManager,
                            ChatViewController chatViewController) {
        this.menuView = menuView;
        this.metadataManager = metadataManager;
        this.activity = activity;
        this.chatViewController = chatViewController;

    }

    public void onEvent(final ShareButtonClickEvent event) {
        // Chat is reset only when a controller exists and it is not already in NORMAL_MODE.
        if (chatViewController != null && chatViewController.getMode() != ChatViewController.ChatViewMode.NORMAL_MODE) {
            chatViewController.reset();
        }

        // A Handler with no arguments is bound to the looper of the thread handling the click, so
        // processButtonClick runs on that same thread 350 milliseconds later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                processButtonClick(event.clickedView);
            }
        }, 350);



    }

    private void processButtonClick(View clickedView) {
        String title = null;
        String url = null;
        final VideoDTO video = metadataManager.getVideo();
        // Stream videos are skipped, so for a STREAM the title and URL come from the channel or
        // from the channel name instead.
        if (video != null && video.getType() != VideoType.STREAM) {
            title = video.getTitle();
            url = video.getSharingUrl();

        }
        // Each fallback step runs only while title or url is still null, and it replaces both
        // values together; a video with a title but a null sharing URL therefore falls back to the
        // channel's name and URL.
        if (title == null || url == null) {
            final ChannelDTO channel = metadataManager.getChannel();
            if (channel != null) {
                title = metadataManager.getChannelName();
                url = channel.getSharingUrl();
            }
        }
        // This last fallback needs only the channel name, not a ChannelDTO.
        if (title == null || url == null) {
            final String channelName = metadataManager.getChannelName();
            if (channelName != null) {
                title = channelName;
                // For a channel named "abc" the url is the ixnevio_web string followed by "abc".
                url = activity.getString(R.string.ixnevio_web) + channelName;
            }
        }
        // With no usable video, channel or channel name, the error is logged with a cooldown
        // argument of 60 * 1000 = 60000 and no menu is shown.
        if (title == null || url == null) {
//            Nothing to share - just a developer error!
            Log.wtfWithCooldown("msg", 60 * 1000, new IllegalStateException(
                            "Not enough data for sharing"
                            + " Channel name: " + metadataManager.getChannelName()
                            + "Video: " + metadataManager.getVideo())
            );
            return;
        }

        // The title becomes the subject and the URL becomes the body text of a plain-text
        // ACTION_SEND intent.
        final Intent sendIntent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, url);

        final PackageManager pm = activity.getPackageManager();
        // The chooser model is requested under the name share_history.xml, and the send intent set
        // on it decides which activities it lists.
        final ActivityChooserModel chooserModel = ActivityChooserModel.get(activity, "share_history.xml");
        chooserModel.setIntent(sendIntent);

        final OptionsMenuModel optionsMenu = new OptionsMenuModel();
        optionsMenu.setTitle(R.string.share_btn);

        // Adds one menu item per activity index; the item's event keeps the index rather than the
        // ResolveInfo, so the index must still refer to the same activity when the item is chosen.
        for (int i = 0; i < chooserModel.getActivityCount(); i++) {
            final ResolveInfo ri = chooserModel.getActivity(i);
            final Drawable icon = ri.activityInfo.applicationInfo.loadIcon(pm);
            final String name = ri.activityInfo.applicationInfo.loadLabel(pm).toString();
            optionsMenu.add(new OptionsMenuItemModel()
                    .setIcon(icon)
                    .setText(name)
                    .setEvent(createEvent(chooserModel, i))
            );
        }

        // Any menu that is already showing is hidden before its data is replaced and it is shown
        // again at the clicked view.
        menuView.hide();
        optionsMenu.setType(OptionsMenuView.OptionsMenuType.LIST);
        menuView.setData(optionsMenu);
        menuView.show(clickedView);
    }

    /**
     * A Runnable subtype used as a menu item's event; onEvent accepts this type and runs it.
     */
    private abstract static class SharingMethodSelectedByUserEvent implements Runnable {}

    private SharingMethodSelectedByUserEvent createEvent(
            final ActivityChooserModel chooserModel, final int i
    ) {
        return new SharingMethodSelectedByUserEvent() {
            @Override
            public void run() {
                Intent sendIntent = chooserModel.chooseActivity(i);
                // A null intent from chooseActivity is logged rather than started; a non-null
                // intent gets FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, and an
                // ActivityNotFoundException is logged instead of crashing the screen.
                if (sendIntent != null) {
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    try {
                        activity.startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                        Log.wtf(TAG, e);
                    }
                } else {
                    Log.wtf(TAG,
                            new Exception("ActivityChooserModel returned null intent")
                    );
                }
            }
        };
    }

    public void onEvent(SharingMethodSelectedByUserEvent event) {
        event.run();
    }
}
