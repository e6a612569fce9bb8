/*
 * Builds the media control area of the cast controller dialog in code and keeps it in step with
 * the cast manager. On construction the dialog walks its context to the activity, resolves the
 * hosting screen and that screen's event bus once, and keeps them for its lifetime. While attached
 * it registers an anonymous cast consumer whose metadata and status callbacks redraw the title
 * block and the play / pause button. On detach it unregisters, posts the hide event and, if the
 * route is no longer selected, tells the screen's connector. Play / pause clicks go straight to
 * the cast manager.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.dialog.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastUtils;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.VideoCastConsumerImpl;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.NoConnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.TransientNetworkDisconnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.utils.LogUtils;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * Controller dialog of the cast button while a device is connected: thumbnail and title of what
 * is cast (or, before anything is loaded, of the video the screen offers), the device it goes to,
 * and a play / pause button. The screen hosting it is found through the dialog's activity; it
 * supplies the video through its {@link Connector}, hears when the user disconnected through the
 * dialog, and gets {@link CastDialogShowEvent} / {@link CastDialogHideEvent} on its event bus.
 */
public class VideoMediaRouteControllerDialog extends MediaRouteControllerDialog {

    /**
     * Tag is cut to Android's tag length by LogUtils, so long class names lose their end.
     */
    private static final String TAG = LogUtils.makeLogTag(VideoMediaRouteControllerDialog.class);
    /**
     * Sizes in dp, turned into pixels by dp() against the current display density.
     */
    private static final int ICON_SIZE_DP = 64;
    private static final int BUTTON_SIZE_DP = 48;
    private static final int PADDING_DP = 16;

    /**
     * What the dialog needs from the screen.
     */
    public interface Connector {
        /**
         * The video shown on the screen; may be null.
         */
        VideoDTO getVideo();

        /**
         * The user disconnected from the cast device through the dialog.
         */
        void onDisconnectRequested();
    }

    /**
     * A screen that can connect the dialog to its content.
     */
    public interface Host {
        Connector getConnector();
    }

    private final VideoCastManager castManager;
    /**
     * Null when the activity is neither a Host nor the main activity; then no video fallback and
     * no disconnect notice.
     */
    private final Host host;
    /**
     * Null when neither the host nor the activity emits events; post() then only logs.
     */
    private final EventBus hostEventBus;
    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView playPauseView;
    private ProgressBar loadingView;
    /**
     * Uri last handed to the image loader, so the same thumbnail is not loaded again on every
     * metadata update.
     */
    private String iconUri;

    /**
     * Registered only between attach and detach; each callback only touches views, and the update
     * methods return early while the views are not built yet.
     */
    private final VideoCastConsumerImpl castConsumer = new VideoCastConsumerImpl() {
        @Override
        public void onRemoteMediaPlayerMetadataUpdated() {
            updateMetadata();
        }

        @Override
        public void onRemoteMediaPlayerStatusUpdated() {
            updatePlayPause();
        }
    };

    public VideoMediaRouteControllerDialog(Context context) {
        super(context);
        // The cast manager is the app-wide one, shared with the mini controller and the
        // notification receiver.
        castManager = ApplicationTv.getInstance().getCastManager();
        Activity activity = findActivity(context);
        // Host and event bus are resolved once here, so a later change of the activity's screen is
        // not seen by an open dialog.
        host = findHost(activity);
        hostEventBus = findEventBus(host, activity);
    }

    /**
     * Dialog contexts are usually wrappers (for example a theme wrapper) around the activity, so
     * base contexts are unwrapped until an Activity appears; a context that is not a wrapper ends
     * the walk with null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The activity itself, or the channel screen of the main activity.
     */
    private static Host findHost(Activity activity) {
        // An activity that is a Host itself wins over the main activity's channel screen.
        if (activity instanceof Host) {
            return (Host) activity;
        }
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).getChannelScreen();
        }
        return null;
    }

    private static EventBus findEventBus(Host host, Activity activity) {
        // The host's own bus is preferred; the activity's is the fallback, so events reach the
        // screen that supplies the video when it has a bus.
        if (host instanceof EventEmitter) {
            return ((EventEmitter) host).getEventBus();
        }
        if (activity instanceof EventEmitter) {
            return ((EventEmitter) activity).getEventBus();
        }
        return null;
    }

    private Connector getConnector() {
        // Asked each time rather than cached, so the host may hand out a different connector over
        // time.
        return host == null ? null : host.getConnector();
    }

    @Override
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        Context context = getContext();
        int padding = dp(PADDING_DP);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, 0);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder shows until setIcon loads a thumbnail, and again whenever no image url
        // is known.
        iconView.setImageResource(R.drawable.ixnevio_gray);
        root.addView(iconView, new LinearLayout.LayoutParams(dp(ICON_SIZE_DP), dp(ICON_SIZE_DP)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subTitleView.setSingleLine(true);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(titleView);
        texts.addView(subTitleView);
        // Width 0 with weight 1 lets the text block take all room left between the icon and the
        // button, so long titles ellipsize instead of pushing the button off.
        root.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        playPauseView = new ImageView(context);
        playPauseView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        playPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        root.addView(playPauseView, new LinearLayout.LayoutParams(dp(BUTTON_SIZE_DP), dp(BUTTON_SIZE_DP)));

        // The spinner sits next to the button in the row; updatePlayPause shows at most one of
        // them.
        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        root.addView(loadingView, new LinearLayout.LayoutParams(dp(BUTTON_SIZE_DP), dp(BUTTON_SIZE_DP)));

        // The base dialog may attach before or after this view is built, so the views are filled
        // here too rather than only in onAttachedToWindow.
        updateMetadata();
        updatePlayPause();
        return root;
    }

    /**
     * Converts dp to whole pixels; for example 64 dp at density 2.0 gives 128 px, and 16 dp at 1.5
     * gives 24 px.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered before the first refresh so no status change between the refresh and
        // registration is missed.
        castManager.addVideoCastConsumer(castConsumer);
        updateMetadata();
        updatePlayPause();
        post(new CastDialogShowEvent());
    }

    /**
     * Leaving while the route is no longer selected means the user disconnected here.
     */
    @Override
    public void onDetachedFromWindow() {
        // Unregistered first so no callback redraws views of a dialog that is going away.
        castManager.removeVideoCastConsumer(castConsumer);
        post(new CastDialogHideEvent());
        // Reading the route here, before the base class finishes tearing down, tells a user
        // disconnect apart from a plain dismissal with the route still selected.
        if (!getRoute().isSelected()) {
            Connector connector = getConnector();
            if (connector != null) {
                connector.onDisconnectRequested();
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Without a screen bus the event is dropped and only logged.
     */
    private void post(Object event) {
        if (hostEventBus != null) {
            hostEventBus.post(event);
        } else {
            Log.d(TAG, "No screen to tell about " + event.getClass().getSimpleName());
        }
    }

    private void updateMetadata() {
        // Until onCreateMediaControlView has built the views, calls from attach or from callbacks
        // do nothing.
        if (titleView == null) {
            return;
        }
        // What the receiver has loaded takes priority; only when nothing is loaded does the
        // screen's video fill the title and icon, and with neither both are cleared.
        MediaInfo info = castManager.getRemoteMediaInformationSafe();
        Connector connector = getConnector();
        VideoDTO video = connector == null ? null : connector.getVideo();

        String title = null;
        String imageUrl = null;
        if (info != null) {
            MediaMetadata metadata = info.getMetadata();
            title = metadata == null ? null : metadata.getString(MediaMetadata.KEY_TITLE);
            // Index 0 takes the first image of the remote media.
            imageUrl = CastUtils.getImageUrl(info, 0);
        } else if (video != null) {
            title = CastUtils.createTitle(video);
            imageUrl = video.getThumbnailPath();
        }
        titleView.setText(title);
        String deviceName = castManager.getDeviceName();
        // With no device name the subtitle is cleared rather than showing the format string.
        subTitleView.setText(deviceName == null ? null
                : getContext().getResources().getString(R.string.casting_to_str, deviceName));
        setIcon(imageUrl);
    }

    private void setIcon(String uri) {
        // Null or empty shows the placeholder and forgets the last uri, so the next real uri
        // always loads.
        if (Tools.isNullOrEmpty(uri)) {
            iconUri = null;
            iconView.setImageResource(R.drawable.ixnevio_gray);
        } else if (!uri.equals(iconUri)) {
            iconUri = uri;
            // If the image loader is not initialised the uri is still recorded but nothing is
            // loaded.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(uri, iconView);
            }
        }
    }

    /**
     * The button is offered only while something is loaded on the receiver.
     */
    private void updatePlayPause() {
        // Same guard as updateMetadata: nothing to update before the views exist.
        if (playPauseView == null) {
            return;
        }
        int state = castManager.getPlaybackStatus();
        boolean loaded = castManager.getRemoteMediaInformationSafe() != null;
        // The spinner shows only while loaded media buffers; for example state BUFFERING with
        // media loaded gives spinner visible and button gone.
        loadingView.setVisibility(loaded && state == MediaStatus.PLAYER_STATE_BUFFERING ? View.VISIBLE : View.GONE);
        // Nothing loaded or buffering hides the button; otherwise playing offers pause and any
        // other state, such as paused or idle, offers play.
        if (!loaded || state == MediaStatus.PLAYER_STATE_BUFFERING) {
            playPauseView.setVisibility(View.GONE);
        } else {
            playPauseView.setVisibility(View.VISIBLE);
            playPauseView.setImageResource(state == MediaStatus.PLAYER_STATE_PLAYING
                    ? R.drawable.ic_av_pause_sm_dark : R.drawable.ic_av_play_sm_dark);
        }
    }

    private void togglePlayback() {
        try {
            castManager.togglePlayback();
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            CastUtils.reportError(e);
        }
    }

    /**
     * Makes route buttons open this dialog.
     */
    public static class DialogFactory extends MediaRouteDialogFactory {
        /**
         * Only the controller dialog is replaced; the chooser dialog shown before a device is
         * selected still comes from the base factory.
         */
        @Override
        public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
            return new ControllerFragment();
        }
    }

    public static class ControllerFragment extends MediaRouteControllerDialogFragment {
        @Override
        public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
            // Each fragment creation builds a fresh dialog, so the host and event bus lookups run
            // again against the fragment's context.
            return new VideoMediaRouteControllerDialog(context);
        }
    }
}
