/*
 * Keeps a user profile and its message settings, fetches the profile from the REST service, sends
 * edits back, and stores a profile copy as JSON in private app storage. resetModel returns a fetch
 * for the caller to subscribe to, while loadModel merges messageData into userProfile, posts it,
 * and on success sets finishUpdate and posts UserProfileUpdatedEvent. Both network calls retry
 * through RetryWithDelay(5, 1000), work on the io scheduler and deliver on the Android main
 * thread. setUserProfile, and setEventBus for a successful update, must be called before
 * loadModel.
 */
package com.ixnevio.azubutv.comm.backend.front.services.user_profile;

import android.content.Context;

import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.comm.backend.events.profile.UserProfileUpdatedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.RetryWithDelay;
import com.ixnevio.azubutv.comm.backend.rest.model.profile.user_profile.MessageData;
import com.ixnevio.azubutv.comm.backend.rest.model.profile.user_profile.UserData;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserProfileModel {
    private static final String TAG = UserProfileModel.class.getSimpleName();
    /**
     * One fixed file name, and MODE_PRIVATE replaces its contents, so each save overwrites the
     * previous snapshot.
     */
    private static final String UPDATE_FILE_NAME = "notification_data.txt";

    private MessageData messageData;
    private UserData userProfile;
    /**
     * Starts true; loadModel clears it and only its success callback sets it again.
     */
    private boolean finishUpdate = true;
    private EventBus eventBus;
    private AuthManager authManager;
    private Observable<UserData> updateDataObservable;

    public UserProfileModel() {
        // The auth manager is read once here; later token lookups use this reference.
        this.authManager = Container.getInstance().getBackend().getAuthManager();
    }

    public Observable<UserData> resetModel() {
        // The token stays null when there is no manager, no token holder or no token string, and
        // the request is still made with null.
        String accessToken = null;
        if (authManager != null && authManager.getAccessToken() != null
                && authManager.getAccessToken().getAccessToken() != null) {
            accessToken = authManager.getAccessToken().getAccessToken();
        }
        // Not subscribed here, so the caller owns the subscription and error handling.
        return Container.getInstance().getBackend().getRestApiService()
                .getUserProfile(accessToken)
                .retryWhen(new RetryWithDelay(5, 1000))
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() );

    }

    public void loadToDisk(UserData data) {
        Gson gson = new Gson();
        String s = gson.toJson(data);
        try {
            FileOutputStream outputStream = ApplicationTv.getInstance().openFileOutput(UPDATE_FILE_NAME, Context.MODE_PRIVATE);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(outputStream));
            bw.append(s);
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UserData loadFromDisk() {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            FileInputStream fis = ApplicationTv.getInstance().openFileInput(UPDATE_FILE_NAME);
            InputStreamReader isr = new InputStreamReader(fis);
            bufferedReader = new BufferedReader(isr);
            String line;
            // Lines are joined without separators; Gson escapes newlines inside strings, so the
            // joined text still parses.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A missing file or read error leaves the builder empty or partial, and the parse below
        // decides the result.
        String json = sb.toString();
        Gson gson = new Gson();
        UserData userData = null;
        try {
            userData = gson.fromJson(json, UserData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return userData;
    }

    public void loadModel() {
        // Merges the message settings into the profile before posting; if setUserProfile was never
        // called this throws NullPointerException.
        userProfile.setupMessageSettings(messageData);
        // Stays false until the server answers; an error is only logged here, so it stays false
        // then.
        finishUpdate = false;
        String accessToken = null;
        if (authManager != null && authManager.getAccessToken() != null
                && authManager.getAccessToken().getAccessToken() != null) {
            accessToken = authManager.getAccessToken().getAccessToken();
        }
        // Kept so getUpdateDataObservable can return it; each loadModel call replaces it.
        updateDataObservable = Container.getInstance().getBackend().getRestApiService()
                .postUserProfile(accessToken, userProfile)
                .retryWhen(new RetryWithDelay(5, 1000))
                .subscribeOn(Schedulers.io())
                .observeOn( AndroidSchedulers.mainThread() );

        updateDataObservable.subscribe(new Action1<UserData>() {
            @Override
            public void call(UserData userData) {
                finishUpdate = true;
                // With no bus set through setEventBus, this throws NullPointerException inside the
                // success callback.
                eventBus.post(new UserProfileUpdatedEvent());
                Log.d(TAG, "Data updated + UserData: " + userData.getInGameName());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors arrive only after the retries run out and no update event is posted.
                Log.d(TAG, "Data update failed: " + throwable);
            }
        });
    }

    public void setUserProfile(UserData userProfile) {
        this.userProfile = userProfile;
    }

    public void setMessageData(MessageData messageData) {
        this.messageData = messageData;
    }

    public UserData getUserProfile() {
        return userProfile;
    }

    public MessageData getMessageData() {
        return messageData;
    }

    /**
     * Callers poll this to tell whether the last loadModel has been answered.
     */
    public boolean isFinishUpdate() {
        return finishUpdate;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Null until loadModel first runs.
     */
    public Observable<UserData> getUpdateDataObservable() {
        return updateDataObservable;
    }
}
