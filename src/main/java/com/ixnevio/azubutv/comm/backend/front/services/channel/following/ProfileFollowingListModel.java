/*
 * Reads and writes a user's list of followed channels through the REST service. resetModel returns
 * an Observable of the list for the name given at construction and leaves subscribing to the
 * caller. updateModel posts a changed Followings object keyed by the current access token and
 * subscribes to it itself. Both retry through RetryWithDelay(5, 1000), run on the io scheduler and
 * deliver on the main thread.
 */
package com.ixnevio.azubutv.comm.backend.front.services.channel.following;

import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.comm.backend.front.services.RetryWithDelay;
import com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list.FollowListDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list.Followings;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Log;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ProfileFollowingListModel {
    private AuthManager authManager;
    private String userName;
    private static final String TAG = ProfileFollowingListModel.class.getSimpleName();

    public ProfileFollowingListModel(String userName) {
        this.userName = userName;
        authManager = Container.getInstance().getBackend().getAuthManager();
    }

    /**
     * Builds the fetch of the list for userName; the caller subscribes and receives the
     * FollowListDTO or the error on the main thread.
     */
    public Observable<FollowListDTO> resetModel() {
        return  Container.getInstance().getBackend().getRestApiService()
                .getProfileFollowList(userName)
                .retryWhen(new RetryWithDelay(5, 1000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The key is the access token string, or null when there is no auth manager or token. Callers
     * get no result: success and failure after the retries are only written to the debug log.
     */
    public void updateModel(Followings followings) {
        String userKey = null;
        if (authManager != null && authManager.getAccessToken() != null && authManager.getAccessToken().getAccessToken() != null) {
            userKey = authManager.getAccessToken().getAccessToken();
        }
        Container.getInstance().getBackend().getRestApiService()
                .postProfileFollowList(userKey, followings)
                .retryWhen(new RetryWithDelay(5, 1000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Log.d(TAG, "Data updated");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d(TAG, "Data update failed: " + throwable);
                    }
                });
    }
}
