/*
 * Holds the views of the channel screen's persistent bar and gives its presenter setters that
 * show, hide or fill them. The constructor looks views up in two roots. The bar itself supplies
 * the name, title and maximize views. The wider parent supplies the status container, play/pause
 * toggle, mode icon and progress bar. The status badge is inflated on its own and exists apart
 * from the layout until showStatus attaches it to the status container; hideStatus detaches it
 * again. setupPersistentBarView must follow construction: it wires the maximize click to the
 * presenter and starts with the status hidden and the toggle invisible.
 */
package com.ixnevio.azubutv.screens.channel.persistent_bar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.utils.StatusViewUtils;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.utils.view.ViewUtils;
import com.ixnevio.azubutv.widgets.font.IxnevioTextView;

public class PersistentBarView {

    private static final String TAG = PersistentBarView.class.getSimpleName();

    //USER INFO CONTAINER
    private IxnevioTextView channelName;
    private IxnevioTextView videoTitle;
    private IxnevioTextView gameTitle;

    //ACTIONS ICONS
    private ImageView maximizeBtn;
    private ImageView modeIcon;

    //STATUS
    private LinearLayout statusContainer;
    private IxnevioTextView status;

    //PLAY/PAUSE TOOGlE
    private PercentRelativeLayout playPauseContainer;
    private ImageView playPauseToogleIcon;

    private ProgressBar progressBarIcon;

    private View persistentBar;
    /**
     * Root for the status, toggle, mode and progress views, and the source of the Context and
     * Resources used by this class.
     */
    private View parent;

    private PersistentBarPresenter persistentBarPresenter;

    /**
     * The parent field is assigned before initViews runs, because initViews reads it to find views
     * and to get the inflater.
     */
    public PersistentBarView(View perstentBar, View parent) {
        persistentBar = perstentBar;
        this.parent = parent;
        initViews(persistentBar);
    }

    private void initViews(View perstentBar) {
        statusContainer = (LinearLayout) parent.findViewById(R.id.pers_status_baner);
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the badge is created detached. The layout params of its root element
        // are not applied until it is added to a container.
        status = (IxnevioTextView) layoutInflater.inflate(R.layout.video_item_status, null);
        channelName = (IxnevioTextView) perstentBar.findViewById(R.id.pers_bar_broadcaster_name);
        videoTitle = (IxnevioTextView) perstentBar.findViewById(R.id.pers_bar_video_title);
        gameTitle = (IxnevioTextView) perstentBar.findViewById(R.id.pers_bar_game_title);
        maximizeBtn = (ImageView) perstentBar.findViewById(R.id.maximize_btn);
        playPauseContainer = (PercentRelativeLayout) parent.findViewById(R.id.play_pause_toogle_container);
        playPauseToogleIcon = (ImageView) parent.findViewById(R.id.play_pause_toogle_icon);
        modeIcon = (ImageView) parent.findViewById(R.id.mode_modificator_icon);
        progressBarIcon = (ProgressBar) parent.findViewById(R.id.progress_bar_icon);
    }

    /**
     * Stores the presenter, makes the maximize icon react to presses and forwards its clicks. It
     * then resets status and toggle to their hidden starting state.
     */
    public void setupPersistentBarView(final PersistentBarPresenter persistentBarPresenter) {
        this.persistentBarPresenter = persistentBarPresenter;

        ViewUtils.makeDrawablePressable(maximizeBtn);
        maximizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener uses the captured parameter, so clicks reach the presenter passed
                // here even if the field is later replaced.
                persistentBarPresenter.performMaximize();
            }
        });
        hideStatus();
        hideToogleContainer();
    }

    /**
     * Makes the badge visible and styles it for the video type. The badge is only seen once
     * showStatus has attached it to the container.
     */
    protected void setupVideoStatus(VideoType videoType) {
        status.setVisibility(View.VISIBLE);
        StatusViewUtils.set(status, videoType);
    }

    protected void setStatusOffline() {
        status.setVisibility(View.VISIBLE);
        StatusViewUtils.setOffline(status);
    }

    /**
     * Non-empty text that differs from the current text is shown and set. The same text changes
     * nothing, so a name hidden with hideChannelName stays INVISIBLE when the same name is set
     * again. Null or empty text collapses the view with GONE.
     */
    protected void setupChannelName(String channelName) {
        if (!Tools.isNullOrEmpty(channelName)) {
            if (!ViewUtils.isTextViewSameString(this.channelName, channelName)) {
                this.channelName.setVisibility(View.VISIBLE);
                this.channelName.setText(channelName);
            }
        } else if (Tools.isNullOrEmpty(channelName)) {
            this.channelName.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setupChannelName, applied to the video title view under this parameter name.
     */
    protected void setupVideoTitle(String teamName) {
        if (!Tools.isNullOrEmpty(teamName)) {
            if (!ViewUtils.isTextViewSameString(videoTitle, teamName)) {
                videoTitle.setVisibility(View.VISIBLE);
                videoTitle.setText(teamName);
            }
        } else if (Tools.isNullOrEmpty(teamName)) {
            videoTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setupChannelName, applied to the game title view.
     */
    protected void setupGameTitle(String gameTitle) {
        if (!Tools.isNullOrEmpty(gameTitle)) {
            if (!ViewUtils.isTextViewSameString(this.gameTitle, gameTitle)) {
                this.gameTitle.setVisibility(View.VISIBLE);
                this.gameTitle.setText(gameTitle);
            }
        } else if (Tools.isNullOrEmpty(gameTitle)) {
            this.gameTitle.setVisibility(View.GONE);
        }
    }

    /**
     * A null icon collapses the toggle icon with GONE. A non-null icon makes it visible first if
     * needed, then shows the drawable.
     */
    protected void setToogleIcon(@Nullable Drawable icon) {
        if (icon != null) {
            if (playPauseToogleIcon.getVisibility() != View.VISIBLE) {
                playPauseToogleIcon.setVisibility(View.VISIBLE);
            }
            playPauseToogleIcon.setImageDrawable(icon);
        } else {
            playPauseToogleIcon.setVisibility(View.GONE);
        }
    }

    protected void setProgressBarIcon(boolean show) {
        if (show) {
            progressBarIcon.setVisibility(View.VISIBLE);
        } else {
            progressBarIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Same null-hides, non-null-shows rule as setToogleIcon, for the mode icon.
     */
    protected void setModeIcon(@Nullable Drawable icon) {
        if (icon != null) {
            if (modeIcon.getVisibility() != View.VISIBLE) {
                modeIcon.setVisibility(View.VISIBLE);
            }
            modeIcon.setImageDrawable(icon);
        } else {
            modeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reorders the container within its own parent so it draws above its siblings.
     */
    protected void bringVideoStatusToFront() {
        statusContainer.bringToFront();
    }

    /**
     * Fades the container out by alpha rather than visibility, then detaches the badge if any
     * child is present.
     */
    protected void hideStatus() {
        statusContainer.setAlpha(0f);
        if (statusContainer.getChildCount() != 0) {
            statusContainer.removeView(status);
        }
    }

    /**
     * Clearing the container first keeps the badge from being added twice, which addView rejects
     * for a view that already has a parent. It also drops any other children.
     */
    protected void showStatus() {
        if (statusContainer.getChildCount() > 0) {
            statusContainer.removeAllViews();
        }
        statusContainer.addView(status);
        statusContainer.setAlpha(1f);
    }

    protected void showToogleContainer() {
        playPauseContainer.setVisibility(View.VISIBLE);
    }

    protected void hideToogleContainer() {
        // INVISIBLE keeps the container's layout space, so surrounding views do not shift when the
        // toggle appears.
        playPauseContainer.setVisibility(View.INVISIBLE);
    }

    protected Resources getResources() {
        return this.parent.getResources();
    }

    protected void hideGameTitle() {
        // INVISIBLE keeps the space, unlike the GONE used by setupGameTitle for empty text.
        gameTitle.setVisibility(View.INVISIBLE);
    }

    protected void showGameTitle() {
        gameTitle.setVisibility(View.VISIBLE);
    }

    protected void hideChannelName() {
        // INVISIBLE keeps the space, unlike the GONE used by setupChannelName for empty text.
        channelName.setVisibility(View.INVISIBLE);
    }

    protected void showChannelName() {
        channelName.setVisibility(View.VISIBLE);
    }
}
