/*
 * Holds the channel DTO for one channel name, fetched through a RestRequesterModel subclass that
 * looks the channel up by username criteria. The subclass is given the bus and
 * ChannelObjectChangedEvent as its event class, and reset is called in the constructor. get then
 * unwraps whatever wrapper the requester holds.
 */
package com.ixnevio.azubutv.comm.backend.front.services.channel.object;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.accessory.RestRequesterModel;
import com.ixnevio.azubutv.comm.URIBuildHelper;
import com.ixnevio.azubutv.comm.backend.rest.model.ChannelDtoWrapper;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.global.Container;

import de.greenrobot.event.EventBus;

import retrofit2.Call;

public class ChannelObjectModel {
    private final RestRequesterModel<ChannelDtoWrapper> restRequesterModel;
    private final EventBus eventBus;
    private final String channelName;

    public ChannelObjectModel(EventBus eventBus, String channelName) {
        this.eventBus = eventBus;
        this.channelName = channelName;
        restRequesterModel = new MyRestRequesterModel();
        restRequesterModel.reset();
    }

    @Nullable
    public ChannelDTO get() {
        final ChannelDtoWrapper wrapper = restRequesterModel.get();
        return wrapper == null ? null : wrapper.get();
    }

    /**
     * An inner class, so it reads eventBus and channelName from the outer instance; the outer
     * constructor sets both before creating it.
     */
    private class MyRestRequesterModel extends RestRequesterModel<ChannelDtoWrapper> {
        public MyRestRequesterModel() {
            super(eventBus, ChannelObjectChangedEvent.class);
            TAG = ChannelObjectModel.class.getSimpleName() + "_" + channelName;
        }

        @Override
        protected Call<ChannelDtoWrapper> createRequest() {
            // The username criteria is URL-encoded before it is passed as the channel lookup
            // parameter.
            final String criteria = URIBuildHelper.createUsernameCreteria(channelName);
            String encodedCriteria = URIBuildHelper.urlEncode(criteria);
            return Container
                    .getInstance()
                    .getBackend()
                    .getRestApiService()
                    .getChannel(encodedCriteria);
        }
    }
}
