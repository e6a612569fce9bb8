/*
 * Drives the channel screen's slide-in and slide-out animations inside its parent frame and passes
 * chat-settings events on to that frame. The view to animate is supplied later through
 * setChannnelView and cleared by releaseChannelView, so showNormal and hideNormal need it set
 * first. Completion listeners are attached only when applyShowLisrener or applyHideListener is
 * called. Once attached, they block touches on the parent while an animation runs and post a
 * completion event on the shared EventBus when it ends.
 */
package com.ixnevio.azubutv.screens.channel.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.screens.channel.Animators.ChannelnteractivityFrame;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsHideEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsShowEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnChannelScreenHideNormalCompleteEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnChannelScreenShowNormalCompleteEvent;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableView;

import de.greenrobot.event.EventBus;

public class ChannelView {

    private static final String TAG = ChannelView.class.getSimpleName();

    private ChannelnteractivityFrame parent;
    private IxnevioTvActivity activity;
    private View channnelView;
    private EventBus eventBus;

    //////////// ANIMATIONS ///////////////////
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Registering at construction lets the onEvent handlers receive chat settings events. The
     * parent must be a ChannelnteractivityFrame, or the cast throws ClassCastException.
     */
    public ChannelView(FrameLayout parent, IxnevioTvActivity activity, EventBus eventBus) {
        this.activity = activity;
        this.parent = (ChannelnteractivityFrame) parent;
        this.eventBus = eventBus;
        this.eventBus.register(this);
        this.setupNormalShowHideAnimation();
    }

    /**
     * Both animations are loaded once and reused, so a listener set on one stays for every later
     * start.
     */
    private void setupNormalShowHideAnimation() {
        this.showAnimation = AnimationUtils.loadAnimation(activity, R.anim.right_to_left_long_in);
        this.hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.left_to_right_out);
    }

    public void showNormal() {
        this.channnelView.startAnimation(showAnimation);
    }

    public void applyShowLisrener() {
        showAnimation.setAnimationListener(new ChnannelShowAnimationListener());
    }

    public void hideNormal() {
        this.channnelView.startAnimation(hideAnimation);
    }

    public void applyHideListener() {
        hideAnimation.setAnimationListener(new ChnannelHideAnimationListener());
    }

    /**
     * Casts the stored view, so it throws if the view that was set is not a DraggableView; it
     * returns null after releaseChannelView.
     */
    public DraggableView getChannelView() {
        return (DraggableView) channnelView;
    }

    public void setChannnelView(View channnelView) {
        this.channnelView = channnelView;
    }

    public void releaseChannelView() {
        this.channnelView = null;
    }

    public FrameLayout getParent() {
        return parent;
    }

    /**
     * Keeps the frame's settings flag in step with the chat settings panel.
     */
    public void onEvent(ChatSettingsShowEvent event) {
        parent.setSettingsShow(true);
    }

    public void onEvent(ChatSettingsHideEvent event) {
        parent.setSettingsShow(false);
    }

    private class ChnannelHideAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            // Touches on the frame stay off for the length of the animation and come back on
            // before the completion event is posted.
            parent.setTouchesEnabled(false);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            parent.setTouchesEnabled(true);
            eventBus.post(new OnChannelScreenHideNormalCompleteEvent());
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // ignore this
        }
    }

    private class ChnannelShowAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            parent.setTouchesEnabled(false);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            parent.setTouchesEnabled(true);
            eventBus.post(new OnChannelScreenShowNormalCompleteEvent());
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // ignore this
        }

    }
}
