/*
 * Builds and shows the two follow dialogs for one channel: a self-closing "now following" notice
 * with a channel-notification switch, and an unfollow confirmation with cancel and unfollow
 * buttons. Each show method does nothing when its flag is false, so the dialog and view fields
 * stay null until a show call runs with true. The Observable methods read those fields, so
 * setupFollowNotificationSwitchEvent must come after showFollowDialog(true) and
 * setupUnfolowButonClickEvent after showUnfollowDialog(true). The caller reacts to those streams
 * and reaches the dialogs through the getters.
 */
package com.ixnevio.azubutv.screens.channel.following.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.accessory.dialog.IxnevioDialog;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.widgets.font.IxnevioButton;
import com.ixnevio.azubutv.widgets.font.IxnevioTextView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FollowingDialogController {

    private String channelName;
    private IxnevioTvActivity activity;
    private IxnevioDialog unfollowDialog;
    /**
     * Null until showFollowDialog(true) runs; replaced by a fresh dialog on each such call.
     */
    private IxnevioDialog followDialog;
    private IxnevioButton unfollowButton;
    private SwitchCompat channelNotificationSwitcher;

    public FollowingDialogController(IxnevioTvActivity activity, String channelName) {
        this.activity = activity;
        this.channelName = channelName;
    }

    /**
     * Inflates the layout, fills in the channel name and switch, starts the auto-close timer, then
     * shows the dialog.
     */
    public void showFollowDialog(final boolean isEnableNotificationSwitcher) {
        if (isEnableNotificationSwitcher) {
            followDialog = new IxnevioDialog(activity);
            LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.follow_model_message, null);
            IxnevioTextView followingText = (IxnevioTextView) layout
                .findViewById(R.id.follow_model_message_now_follow_id);
            IxnevioTextView channelNotifications = (IxnevioTextView) layout
                .findViewById(R.id.follow_model_message_channel_notifications);
            final ProgressBar progressBar =
                (ProgressBar) layout.findViewById(R.id.pbHorizontal);
            // The localized template receives channelName through String.format.
            followingText.setText(String.format(activity.getString(
                    R.string.msg_you_are_now_following), channelName));
            channelNotifications.setText(R.string.lbl_channel_notifications);
            channelNotificationSwitcher =
                (SwitchCompat) layout.findViewById(R.id.channel_notification_switch);
            // Starts with the on label; the listener below rewrites it on each later check change.
            channelNotificationSwitcher.setText(R.string.on_btn);
            channelNotificationSwitcher.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateSwitcherText(buttonView, isChecked);
                    }
                });
            // Auto-close timer: emits 0, 1, 2 … every 40 ms on the io scheduler; takeUntil passes
            // the value that makes its predicate true and then completes, so 100 is the last
            // value, about 4.04 s after the call (101 × 40 ms).
            Observable.interval(40, TimeUnit.MILLISECONDS, Schedulers.io())
                .takeUntil(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long startValue) {
                        return (startValue >= 100);
                    }
                })
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long startValue) {
                        progressBar.setProgress(startValue.intValue());
                        // The dialog is dismissed only when a value reaches the bar's max; with a
                        // max of 100 that is the final value.
                        if (startValue >= progressBar.getMax()) {
                            followDialog.dismiss();
                        }
                    }
                });
            followDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            followDialog.setContentView(layout);
            followDialog.show();
        }
    }

    /**
     * Installs its listener at subscribe time, replacing the one from showFollowDialog and any
     * from an earlier subscription, so only the latest subscriber gets values; it keeps updating
     * the label and emits each new checked value.
     */
    public Observable<Boolean> setupFollowNotificationSwitchEvent() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                channelNotificationSwitcher
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            updateSwitcherText(buttonView, isChecked);
                            // Emits only while the subscriber is still subscribed; the listener
                            // itself stays on the switch.
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(isChecked);
                            }
                        }
                    });
            }
        });
    }

    /**
     * true shows the on string, false the off string.
     */
    private void updateSwitcherText(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setText(R.string.on_btn);
        } else {
            buttonView.setText(R.string.off_btn);
        }
    }

    /**
     * Builds the unfollow confirmation; only the cancel button is wired here, and the unfollow
     * button is exposed through setupUnfolowButonClickEvent for the caller to handle.
     */
    public void showUnfollowDialog(boolean isEnableUnfollowDialog) {
        if (isEnableUnfollowDialog) {
            unfollowDialog = new IxnevioDialog(activity);
            LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.unfollowing_model_message, null);
            IxnevioTextView unFollowingText = (IxnevioTextView) layout
                .findViewById(R.id.unfollow_model_message_text);
            unfollowButton = (IxnevioButton) layout.findViewById(R.id.unfollow_message_btn);
            IxnevioButton cancelButton = (IxnevioButton) layout
                .findViewById(R.id.unfollow_cancel_btn);
            unFollowingText.setText(
                String.format(activity.getString(R.string.lbl_unfollow_confirmation), channelName));
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the dialog through cancel; no unfollow action is taken here.
                    unfollowDialog.cancel();
                }
            });

            unfollowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            unfollowDialog.setContentView(layout);
            unfollowDialog.show();
        }
    }

    /**
     * RxView emits one item per click; unfollowButton must already exist, meaning
     * showUnfollowDialog(true) has run.
     */
    public Observable<Void> setupUnfolowButonClickEvent() {
        return RxView.clicks(unfollowButton);
    }

    /**
     * Null if showUnfollowDialog never ran with true.
     */
    public IxnevioDialog getUnfollowDialog() {
        return unfollowDialog;
    }

    public IxnevioDialog getFollowDialog() {
        return followDialog;
    }
}
