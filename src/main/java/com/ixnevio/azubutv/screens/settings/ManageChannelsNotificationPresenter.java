/*
 * Loads the signed-in user's following list, shows it through the view, and writes the user's
 * edits back when the screen pauses. The constructor starts loading at once, so the view must be
 * ready first. A successful load stores followDTO, builds the adapter and installs a callback that
 * sets needToUpdate on any item click. OnPauseEvent reaches this presenter through the activity's
 * event bus and triggers updateModel.
 */
package com.ixnevio.azubutv.screens.settings;

import com.ixnevio.azubutv.base.events.lifecycle.OnPauseEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.ProfileFollowingListModel;
import com.ixnevio.azubutv.comm.backend.profile.UserProfileManager;
import com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list.FollowListDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list.Followings;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.settings.adapters.UserProfileFollowingListAdapter;
import com.ixnevio.azubutv.utils.Log;

import rx.functions.Action1;

public class ManageChannelsNotificationPresenter {

    private static final String TAG = ManageChannelsNotificationPresenter.class.getSimpleName();

    private ProfileFollowingListModel profileFollowingListModel;
    private UserProfileManager userProfileManager;
    private ManageChannelsNotificationView manageChannelsNotificationView;
    /**
     * Set by the adapter callback; it stays false if no item is clicked, so pausing an untouched
     * screen sends nothing.
     */
    private boolean needToUpdate;

    public FollowListDTO followDTO;
    public Followings followings;

    public ManageChannelsNotificationPresenter(ManageChannelsNotificationView manageChannelsNotificationView) {
        this.manageChannelsNotificationView = manageChannelsNotificationView;
        userProfileManager = Container.getInstance().getBackend().getProfileManager();
        profileFollowingListModel =
                Container.getInstance().getBackend().getServices().getProfile(userProfileManager.getUsername())
                        .getProfileFollowingListModel();
        followings = new Followings();
        loadModel();
    }

    private void loadModel() {
        profileFollowingListModel.resetModel().subscribe(new Action1<FollowListDTO>() {
            @Override
            public void call(FollowListDTO followListDTO) {
                // A null DTO or null data list leaves the view without an adapter or callback, so
                // needToUpdate can never become true.
                if (followListDTO != null && followListDTO.getData() != null) {
                    followDTO = followListDTO;
                    manageChannelsNotificationView.setupAdapter(followListDTO.getData());
                    manageChannelsNotificationView.getAdapter().setCallback(new UserProfileFollowingListAdapter.Callback() {
                        @Override
                        public void itemClicked() {
                            needToUpdate = true;
                        }
                    });
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only logged; no adapter is set and updateModel stays a no-op.
                Log.d(TAG, "Data load failed: " + throwable);
            }
        });
    }

    public void updateModel() {
        // needToUpdate is set only by a callback installed after followDTO is assigned, so
        // followDTO is non-null here.
        if (needToUpdate) {
            followDTO.setData(manageChannelsNotificationView.getUpdatedData());
            followings.setupFollowings(followDTO);
            profileFollowingListModel.updateModel(followings);
        }
    }

    public void onEvent(OnPauseEvent onPauseEvent) {
        updateModel();
    }

}
