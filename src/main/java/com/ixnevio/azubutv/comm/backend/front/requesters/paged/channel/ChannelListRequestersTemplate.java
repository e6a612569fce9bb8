/*
 * Supplies one requester per sort order for channel lists with a fixed filter type and an optional
 * category. Requesters are built lazily through a WeakEnumHolder. For the FOLLOWING filter the
 * result is an AuthRestrictedRequester, which asks an AuthenticatedRequesterFactory for a
 * DefaultRequester carrying an access token. Every other filter gets a DefaultRequester built with
 * a null token. Both paths end in RequestExecutorFactories.getChannelList with this object's
 * category and filter type plus the requested sort.
 */
package com.ixnevio.azubutv.comm.backend.front.requesters.paged.channel;

import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.EnumHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakEnumHolder;
import com.ixnevio.azubutv.comm.backend.front.requesters.paged.SortedListRequesters;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.comm.backend.requester.DefaultRequester;
import com.ixnevio.azubutv.comm.backend.requester.Requester;
import com.ixnevio.azubutv.comm.backend.requester.auth.AuthRestrictedRequester;
import com.ixnevio.azubutv.comm.backend.requester.auth.AuthenticatedRequesterFactory;
import com.ixnevio.azubutv.comm.backend.requester.exec.RequestExecutorFactories;
import com.ixnevio.azubutv.comm.backend.requester.exec.RequestExecutorFactory;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.dto.CategoryDTO;

public class ChannelListRequestersTemplate implements SortedListRequesters {

    private final Object parent;
    private final Backend backend;
    private final ChannelFilterType filterType;
    private final CategoryDTO category;

    private EnumHolder<SortType, Requester> holder = new WeakEnumHolder<SortType, Requester>() {
        @Override
        protected Requester create(SortType sortType) {
            // Only FOLLOWING goes through the auth manager. For example, filter FOLLOWING with any
            // sort yields an auth-restricted requester, while any other filter with the same sort
            // yields a plain requester with no token.
            return (filterType == ChannelFilterType.FOLLOWING) ? createLoggedUserRequester(sortType)
                    : new DefaultRequester(getRequestExecutorFactory(sortType, null));
        }
    };

    public ChannelListRequestersTemplate(Object parent, Backend backend, ChannelFilterType filterType, CategoryDTO category) {
        this.parent = parent;
        this.backend = backend;
        this.filterType = filterType;
        this.category = category;
    }

    @Override
    public Requester getBy(SortType sortType) {
        return holder.get(sortType);
    }

    /**
     * sortType is final so that the anonymous factory below can capture it.
     */
    private Requester createLoggedUserRequester(final SortType sortType) {
        return new AuthRestrictedRequester(this, backend.getAuthManager(), true, new AuthenticatedRequesterFactory() {
            @Override
            public Requester createRequester(AccessTokenDTO accessToken) {
                // The token comes from the AuthRestrictedRequester when it asks for the inner
                // requester, so the executor factory receives whatever token that requester
                // supplies.
                return new DefaultRequester(getRequestExecutorFactory(sortType, accessToken));
            }
        });
    }

    private RequestExecutorFactory getRequestExecutorFactory(SortType sortType, AccessTokenDTO accessToken) {
        return RequestExecutorFactories.getChannelList(this.category, this.filterType, sortType, accessToken);
    }
}
