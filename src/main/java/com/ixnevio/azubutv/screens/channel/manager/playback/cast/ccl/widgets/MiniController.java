/*
 * Builds a mini controller bar in code: a thumbnail on the left, a play / pause button with a
 * spinner in the same spot on the right, and title and subtitle between them. State arrives two
 * ways: through the IMiniController setters called from outside, and, while attached to a window,
 * through cast manager bus events that trigger refresh or a play state update. Clicks are
 * forwarded to a single listener that may be null. The stream type set during refresh decides how
 * an idle player is drawn, so refresh sets it before the play state.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastRemoteMediaPlayerMetadataUpdatedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastRemoteMediaPlayerStatusUpdatedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.utils.LogUtils;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A bar with the thumbnail, title and play / pause button of the remote playback. It is placed in
 * layouts (id miniController) and builds its own children. The cast manager decides when it is
 * shown and sets its thumbnail; while attached to a window the bar follows the title and the play
 * state of the remote playback itself. A tap on the bar opens the target activity.
 */
public class MiniController extends RelativeLayout implements IMiniController {

    private static final String TAG = LogUtils.makeLogTag(MiniController.class);
    /**
     * Sizes in dp, turned into pixels by dp() at build time.
     */
    private static final int ICON_SIZE_DP = 56;
    private static final int BUTTON_SIZE_DP = 48;
    private static final int PADDING_DP = 8;

    /**
     * The user's actions on a mini controller.
     */
    public interface OnMiniControllerChangedListener {
        void onPlayPauseClicked(View v);

        void onTargetActivityInvoked(Context context);
    }

    /**
     * Child views are created once in init and never replaced, so every setter can use them
     * directly.
     */
    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView playPauseView;
    private ProgressBar loadingView;
    /**
     * One listener at a time; null makes both clicks do nothing.
     */
    private OnMiniControllerChangedListener listener;
    /**
     * Last uri handed to the image loader, to skip reloading the same thumbnail.
     */
    private String iconUri;
    /**
     * Buffered until a refresh or setStreamType says otherwise; it only matters when the player is
     * idle.
     */
    private int streamType = MediaInfo.STREAM_TYPE_BUFFERED;

    /**
     * Each constructor runs init, so bars built in code and from layouts get the same children.
     */
    public MiniController(Context context) {
        super(context);
        init();
    }

    public MiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiniController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Context context = getContext();
        int padding = dp(PADDING_DP);
        setPadding(padding, padding, padding, padding);
        // A background from the layout is kept; the default color applies only when none is set.
        if (getBackground() == null) {
            setBackgroundColor(0xEE212121);
        }

        iconView = new ImageView(context);
        // Generated ids are needed because the text block's RIGHT_OF and LEFT_OF rules refer to
        // the icon and the button by id.
        iconView.setId(View.generateViewId());
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView.setImageResource(R.drawable.ixnevio_gray);
        LayoutParams iconParams = new LayoutParams(dp(ICON_SIZE_DP), dp(ICON_SIZE_DP));
        iconParams.addRule(ALIGN_PARENT_LEFT);
        iconParams.addRule(CENTER_VERTICAL);
        addView(iconView, iconParams);

        playPauseView = new ImageView(context);
        playPauseView.setId(View.generateViewId());
        playPauseView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Starts with the play icon until the first status arrives.
        playPauseView.setImageResource(R.drawable.ic_av_play_sm_dark);
        LayoutParams buttonParams = new LayoutParams(dp(BUTTON_SIZE_DP), dp(BUTTON_SIZE_DP));
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        buttonParams.addRule(CENTER_VERTICAL);
        addView(playPauseView, buttonParams);

        // Same size and place as the button; setPlaybackStatus keeps at most one of the two
        // visible.
        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        loadingView.setVisibility(View.GONE);
        LayoutParams loadingParams = new LayoutParams(dp(BUTTON_SIZE_DP), dp(BUTTON_SIZE_DP));
        loadingParams.addRule(ALIGN_PARENT_RIGHT);
        loadingParams.addRule(CENTER_VERTICAL);
        addView(loadingView, loadingParams);

        // Added last, anchored between the icon and the button; its MATCH_PARENT width is bounded
        // by those rules.
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        titleView = createTextView(16, Typeface.BOLD);
        subTitleView = createTextView(14, Typeface.NORMAL);
        texts.addView(titleView);
        texts.addView(subTitleView);
        LayoutParams textsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textsParams.addRule(RIGHT_OF, iconView.getId());
        textsParams.addRule(LEFT_OF, playPauseView.getId());
        textsParams.addRule(CENTER_VERTICAL);
        addView(texts, textsParams);

        playPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayPauseClicked(v);
                }
            }
        });
        // A tap anywhere on the bar except the button asks the listener to open the target
        // activity with this view's context.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTargetActivityInvoked(getContext());
                }
            }
        });
    }

    /**
     * Single line with an end ellipsis so long titles do not grow the bar.
     */
    private TextView createTextView(int sizeSp, int style) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTypeface(Typeface.DEFAULT, style);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * For example 56 dp at density 2.0 gives 112 px and 8 dp at 3.0 gives 24 px.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    // ============================== IMiniController ==============================

    @Override
    public void setOnMiniControllerChangedListener(OnMiniControllerChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setIcon(String uri) {
        // Empty or null shows the placeholder and clears the remembered uri; a uri equal to the
        // last one is not loaded again.
        if (Tools.isNullOrEmpty(uri)) {
            iconUri = null;
            iconView.setImageResource(R.drawable.ixnevio_gray);
        } else if (!uri.equals(iconUri)) {
            iconUri = uri;
            // Without an initialised image loader the uri is remembered but no image is loaded.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(uri, iconView);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    /**
     * Buffering shows a spinner; playing offers pause, paused offers play; an idle player offers
     * play only for a stopped live stream.
     */
    @Override
    public void setPlaybackStatus(int state, int idleReason) {
        // For example a live stream stopped with reason CANCELED shows play, while an idle
        // buffered video, or a live stream idle for another reason, shows neither button nor
        // spinner.
        switch (state) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                showPlayPause(R.drawable.ic_av_pause_sm_dark);
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                showPlayPause(R.drawable.ic_av_play_sm_dark);
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                // INVISIBLE rather than GONE keeps the button's space, so the text block anchored
                // LEFT_OF it keeps its width.
                playPauseView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                if (streamType == MediaInfo.STREAM_TYPE_LIVE && idleReason == MediaStatus.IDLE_REASON_CANCELED) {
                    showPlayPause(R.drawable.ic_av_play_sm_dark);
                } else {
                    playPauseView.setVisibility(View.INVISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
                break;
            default:
                playPauseView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
        }
    }

    private void showPlayPause(int drawableRes) {
        loadingView.setVisibility(View.GONE);
        playPauseView.setVisibility(View.VISIBLE);
        playPauseView.setImageResource(drawableRes);
    }

    /**
     * Calls View's int overload; becoming visible also refreshes, so the bar never shows stale
     * content when the cast manager turns it on.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            refresh();
        }
    }

    @Override
    public boolean isVisible() {
        // INVISIBLE and GONE both count as not visible.
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setStreamType(int streamType) {
        // Stored only; it takes effect at the next setPlaybackStatus.
        this.streamType = streamType;
    }

    // ============================== following the remote playback ==============================

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor there is no running application and so no cast manager, so the bus
        // and refresh are skipped.
        if (!isInEditMode()) {
            VideoCastManager castManager = ApplicationTv.getInstance().getCastManager();
            // The check avoids registering the same subscriber twice if the bar is attached again
            // while still registered.
            if (!castManager.getEventBus().isRegistered(this)) {
                castManager.getEventBus().register(this);
            }
            refresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            // Unregistering on detach stops events and releases the bus's reference to a bar no
            // longer on screen.
            ApplicationTv.getInstance().getCastManager().getEventBus().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The bus delivers by method name onEvent and parameter type; new metadata redraws everything.
     */
    public void onEvent(CastRemoteMediaPlayerMetadataUpdatedEvent event) {
        refresh();
    }

    /**
     * A status change only redraws the button and spinner, keeping the stream type from the last
     * refresh.
     */
    public void onEvent(CastRemoteMediaPlayerStatusUpdatedEvent event) {
        VideoCastManager castManager = ApplicationTv.getInstance().getCastManager();
        setPlaybackStatus(castManager.getPlaybackStatus(), castManager.getIdleReason());
    }

    /**
     * Takes title, device line, stream type and play state from the cast manager.
     */
    private void refresh() {
        VideoCastManager castManager = ApplicationTv.getInstance().getCastManager();
        MediaInfo info = castManager.getRemoteMediaInformationSafe();
        // With nothing loaded the bar keeps whatever it showed before.
        if (info == null) {
            Log.d(TAG, "No remote media to show");
            return;
        }
        MediaMetadata metadata = info.getMetadata();
        setTitle(metadata == null ? null : metadata.getString(MediaMetadata.KEY_TITLE));
        setSubTitle(getResources().getString(R.string.casting_to_str, castManager.getDeviceName()));
        // Stream type is set before the play state because the idle case of setPlaybackStatus
        // reads it.
        setStreamType(info.getStreamType());
        setPlaybackStatus(castManager.getPlaybackStatus(), castManager.getIdleReason());
    }
}
