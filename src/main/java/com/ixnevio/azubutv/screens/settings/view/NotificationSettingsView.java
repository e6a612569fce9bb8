/*
 * Binds the notification settings screen's four switches and its content and progress containers
 * from one root view. It exposes each switch's toggles as an Rx Observable of checked states. A
 * caller subscribes to those streams to learn of user changes and sets each switch's starting
 * state through the setters. It then flips between showProgress and showContent around loading.
 * Each stream installs its listener on the switch only when subscribed, so a later subscription to
 * the same stream installs a new listener on that switch.
 */
package com.ixnevio.azubutv.screens.settings.view;

import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.widgets.settings.SwitchSettingsItemView;

import rx.Observable;
import rx.Subscriber;

public class NotificationSettingsView {

    private static final String TAG = NotificationSettingsView.class.getSimpleName();

    private View root;

    private View contentContainer;
    private View progressContainer;

    private SwitchSettingsItemView emailSwitch;
    private SwitchSettingsItemView pushSwitch;
    private SwitchSettingsItemView goLiveSwitch;
    private SwitchSettingsItemView uploadVodSwitch;

    public NotificationSettingsView(View root) {
        this.root = root;
        initViews();
    }

    /**
     * Runs from the constructor, so every field is set before any public method is used. The ids
     * must exist under root, and the four switch ids must resolve to SwitchSettingsItemView, or
     * the casts fail.
     */
    private void initViews() {
        contentContainer = root.findViewById(R.id.content_container);
        progressContainer = root.findViewById(R.id.progress_container);

        emailSwitch = (SwitchSettingsItemView) root.findViewById(R.id.email_notifications_switch);
        pushSwitch = (SwitchSettingsItemView) root.findViewById(R.id.push_notification_switch);
        goLiveSwitch = (SwitchSettingsItemView) root.findViewById(R.id.go_live_notification_switch);
        uploadVodSwitch = (SwitchSettingsItemView) root.findViewById(R.id.upload_vod_notification_switch);
    }

    /**
     * The listener is attached on subscribe, not when this method returns, so no toggles are
     * delivered until someone subscribes. Nothing here calls onCompleted or onError, so the stream
     * stays open.
     */
    public Observable<Boolean> setupPushListener() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                pushSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
                    @Override
                    public void onModeChanged(boolean isChecked) {
                        // After unsubscribe, toggles are dropped here. The listener itself stays
                        // on the switch, since nothing removes it.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(isChecked);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same subscribe-time pattern as setupPushListener, here for the email switch. The go-live and
     * upload-video methods below repeat it for their own switches.
     */
    public Observable<Boolean> setupEmailListener() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                emailSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
                    @Override
                    public void onModeChanged(boolean isChecked) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(isChecked);
                        }
                    }
                });
            }
        });
    }

    public Observable<Boolean> setupGoLiveListener() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                goLiveSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
                    @Override
                    public void onModeChanged(boolean isChecked) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(isChecked);
                        }
                    }
                });
            }
        });
    }

    public Observable<Boolean> setupUploadVodListener() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                uploadVodSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
                    @Override
                    public void onModeChanged(boolean isChecked) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(isChecked);
                        }
                    }
                });
            }
        });
    }

    public void setupEmailSwitch(boolean enabled) {
        emailSwitch.setChecked(enabled);
    }

    public void setPushSwitchChecked(boolean isChecked) {
        pushSwitch.setChecked(isChecked);
    }

    public void setGoLiveSwitchChecked(boolean isChecked) {
        goLiveSwitch.setChecked(isChecked);
    }

    public void setUploadVodSwitchChecked(boolean isChecked) {
        uploadVodSwitch.setChecked(isChecked);
    }

    /**
     * Hides the progress container first and then shows the content, so afterwards only the
     * content is visible. showProgress does the reverse.
     */
    public void showContent() {
        progressContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        contentContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }
}
