/*
 * Shows each followed user as a switch row with a photo, a name and a notification flag. Turning a
 * switch writes the new flag into the matching list item and then notifies the callback. The list
 * from the constructor is kept by reference, and getFollowDataDTOs returns that same list, so the
 * caller reads the edited flags from it. The callback must be set before the user can turn a
 * switch, because the listener calls it without a null check.
 */
package com.ixnevio.azubutv.screens.settings.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list.FollowDataDTO;
import com.ixnevio.azubutv.widgets.settings.SwitchSettingsItemView;

import java.util.List;

public class UserProfileFollowingListAdapter extends RecyclerView.Adapter<UserProfileFollowingListAdapter.ViewHolder> {
    private static final String TAG = UserProfileFollowingListAdapter.class.getSimpleName();

    private List<FollowDataDTO> followDataDTOs;

    private Callback callback;

    public UserProfileFollowingListAdapter(List<FollowDataDTO> followDataDTOs) {
        this.followDataDTOs = followDataDTOs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.manage_channel_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null entry leaves the holder as it is, with no new content and no new listener.
        FollowDataDTO followDataDTO = followDataDTOs.get(position);
        if (followDataDTO != null) {
            holder.notificationSwitch.setIconImage(followDataDTO.getFollowingUsernamePhotoUrl());
            holder.notificationSwitch.setItemText(followDataDTO.getFollowingUsername());
            holder.notificationSwitch.setChecked(followDataDTO.getSendNotification());
            // The listener captures this bind's position and is replaced on each rebind, so a
            // recycled holder writes to the row it currently shows.
            holder.notificationSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
                @Override
                public void onModeChanged(boolean state) {
                    // The item is changed in place, so the caller sees the new flag through
                    // getFollowDataDTOs without any copy being made.
                    followDataDTOs.get(position).setSendNotification(state);
                    callback.itemClicked();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return followDataDTOs.size();
    }

    public List<FollowDataDTO> getFollowDataDTOs() {
        return followDataDTOs;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void itemClicked();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SwitchSettingsItemView notificationSwitch;

        public ViewHolder(View item) {
            super(item);

            notificationSwitch = (SwitchSettingsItemView) item.findViewById(R.id.receive_notification_switch);
        }
    }
}
