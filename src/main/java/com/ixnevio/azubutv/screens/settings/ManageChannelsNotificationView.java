/*
 * Wraps the manage-channels layout: a RecyclerView of followed channels and an empty-state label
 * that starts hidden. setupAdapter builds a vertical list from the loaded entries; getAdapter and
 * getUpdatedData depend on it, because the adapter is null until it runs.
 */
package com.ixnevio.azubutv.screens.settings;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list.FollowDataDTO;
import com.ixnevio.azubutv.screens.settings.adapters.UserProfileFollowingListAdapter;
import com.ixnevio.azubutv.widgets.font.IxnevioTextView;

import java.util.List;

public class ManageChannelsNotificationView {

    private static final String TAG = ManageChannelsNotificationView.class.getSimpleName();
    private IxnevioTvActivity activity;
    private RecyclerView list;
    private View root;
    private IxnevioTextView emptyMessage;
    private UserProfileFollowingListAdapter adapter;

    public ManageChannelsNotificationView(View rootView, IxnevioTvActivity activity) {
        this.activity = activity;
        emptyMessage = (IxnevioTextView) rootView.findViewById(R.id.notifications_empty_message);
        // Hidden until setupAdapter receives an empty list.
        emptyMessage.setVisibility(View.GONE);
        this.root = rootView;
        this.list = (RecyclerView) rootView.findViewById(R.id.managed_channels_list);
    }

    public void setupAdapter(List<FollowDataDTO> followDataDTOs) {
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        // An empty list still gets an adapter, so the empty RecyclerView and the visible message
        // appear together.
        if (followDataDTOs.isEmpty())
            emptyMessage.setVisibility(View.VISIBLE);
        adapter = new UserProfileFollowingListAdapter(followDataDTOs);
        list.setAdapter(adapter);
    }

    public List<FollowDataDTO> getUpdatedData() {
        // Returns the list the adapter holds now; it throws NullPointerException if called before
        // setupAdapter.
        return adapter.getFollowDataDTOs();
    }

    public RecyclerView getList() {
        return list;
    }

    public UserProfileFollowingListAdapter getAdapter() {
        return adapter;
    }
}
