/*
 * Builds executor factories for the lists the app loads: channel lists by filter, videos for all
 * or one channel, broadcasters, categories, top categories, a channel carousel and three searches.
 * Every factory returns a new PageRequestExecutor on each createExecutor call; its createApi picks
 * the loader API, and its createSortOrder picks a sort order from a string-array resource id, or
 * returns null for lists with no sort. Sort types go through two tables, one for channels and one
 * for videos, and each throws a RuntimeException for a type it does not list.
 */
package com.ixnevio.azubutv.comm.backend.requester.exec;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.BroadcastApi;
import com.ixnevio.azubutv.comm.CategoryAPI;
import com.ixnevio.azubutv.comm.CategoryTopApi;
import com.ixnevio.azubutv.comm.ChannelCarouselApi;
import com.ixnevio.azubutv.comm.ChannelsAllAPI;
import com.ixnevio.azubutv.comm.ChannelsFollowingAPI;
import com.ixnevio.azubutv.comm.ChannelsLiveAPI;
import com.ixnevio.azubutv.comm.PagedLoaderAPI;
import com.ixnevio.azubutv.comm.SearchCategoryApi;
import com.ixnevio.azubutv.comm.SearchChannelAPI;
import com.ixnevio.azubutv.comm.SearchVideoAPI;
import com.ixnevio.azubutv.comm.SortOrder;
import com.ixnevio.azubutv.comm.VideoAllAPI;
import com.ixnevio.azubutv.comm.VideoChannelAPI;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.global.Container;

/**
 * Request Executor Factories
 */
public class RequestExecutorFactories {

    /**
     * The sort type is mapped at once, so an unsupported one such as POPULAR throws here, before
     * any factory is built. Any filter value outside ALL, LIVE and FOLLOWING yields null, and a
     * null filter throws NullPointerException at the switch.
     */
    public static RequestExecutorFactory getChannelList(final CategoryDTO category, final ChannelFilterType listType, final SortType sortType, final AccessTokenDTO accessToken) {
        switch (listType) {
            case ALL:       return getChannelListAll(category, getChannelsSortResId(sortType));
            case LIVE:      return getChannelListLive(category, getChannelsSortResId(sortType));
            // Only the following list uses the access token; the other two ignore it.
            case FOLLOWING: return getChannelListFollowing(accessToken, getChannelsSortResId(sortType), category);
        }
        return null;
    }

    /**
     * Because createExecutor makes a new executor each time and DefaultRequester calls it once per
     * request, the sort order cached inside an executor lasts for a single request.
     */
    private static RequestExecutorFactory getChannelListLive(final CategoryDTO category, final int sortResId) {
        return new RequestExecutorFactory() {
            @Override
            public RequestExecutor createExecutor() {
                return new PageRequestExecutor() {
                    @Override
                    protected PagedLoaderAPI createApi() {
                        return new ChannelsLiveAPI(category);
                    }

                    @Override
                    protected SortOrder createSortOrder() {
                        // The resulting order is what PageRequestExecutor caches and passes to
                        // loadItems.
                        return SortOrder.fromArray(sortResId);
                    }
                };
            }
        };
    }

    /**
     * Same shape as getChannelListLive, differing only in the API class it creates.
     */
    private static RequestExecutorFactory getChannelListAll(final CategoryDTO category, final int sortOrderResId) {
        return new RequestExecutorFactory() {
            @Override
            public RequestExecutor createExecutor() {
                return new PageRequestExecutor() {
                    @Override
                    protected PagedLoaderAPI createApi() {
                        return new ChannelsAllAPI(category);
                    }

                    @Override
                    protected SortOrder createSortOrder() {
                        return SortOrder.fromArray(sortOrderResId);
                    }
                };
            }
        };
    }

    private static RequestExecutorFactory getChannelListFollowing(final AccessTokenDTO accessToken, final int sortResId,
                                                                 final CategoryDTO category) {
        return new RequestExecutorFactory() {
            @Override
            public RequestExecutor createExecutor() {
                return new PageRequestExecutor() {
                    @Override
                    protected PagedLoaderAPI createApi() {
                        // The token string is read as each API is built, so a null token fails
                        // only when a page is loaded, not when the factory is created.
                        return new ChannelsFollowingAPI(accessToken.getAccessToken(), category);
                    }

                    @Override
                    protected SortOrder createSortOrder() {
                        return SortOrder.fromArray(sortResId);
                    }
                };
            }
        };
    }

    /**
     * Covers RECENT, VIEWS, FOLLOWERS, GAME and NAME; any other type, such as POPULAR, throws.
     */
    private static int getChannelsSortResId(SortType sortType) {
        switch (sortType) {
            case RECENT:    return R.array.channel_sort_recent;
            case VIEWS:     return R.array.channel_sort_views;
            case FOLLOWERS: return R.array.channel_sort_followers;
            case GAME:      return R.array.channel_sort_game;
            case NAME:      return R.array.channel_sort_name;
            default: throw new RuntimeException("Unknown enum: " + sortType);
        }
    }

    /**
     * A non-null channel name selects that channel's videos and ignores the category; otherwise
     * all videos in the category are loaded. Example: sort POPULAR with a channel name maps to
     * video_sort_popular right away, while with a null name the mapping waits until an executor
     * runs.
     */
    public static RequestExecutorFactory getVideoList(final SortType sortType, final CategoryDTO categoryDTO, String channelName) {
        return channelName != null
                ? getChannelVideoList(channelName, getVideoSortResId(sortType))
                : getVideosAll(categoryDTO, sortType);
    }

    private static RequestExecutorFactory getChannelVideoList(final String channelName, final int sortArrayResId) {
        return new RequestExecutorFactory() {
            @Override
            public RequestExecutor createExecutor() {
                return new PageRequestExecutor() {
                    @Override
                    protected PagedLoaderAPI createApi() {
                        // Category plays no part here; only the channel name selects the videos.
                        return new VideoChannelAPI(channelName);
                    }

                    @Override
                    protected SortOrder createSortOrder() {
                        return SortOrder.fromArray(sortArrayResId);
                    }
                };
            }
        };
    }

    private static RequestExecutorFactory getVideosAll(final CategoryDTO category, final SortType sortType) {
        return new RequestExecutorFactory() {
            @Override
            public RequestExecutor createExecutor() {
                return new PageRequestExecutor() {
                    @Override
                    protected PagedLoaderAPI createApi() {
                        return new VideoAllAPI(category);
                    }

                    @Override
                    protected SortOrder createSortOrder() {
                        // The sort type is mapped here, on the first exec, so an unsupported type
                        // such as FOLLOWERS throws during loading rather than when the factory is
                        // built.
                        return SortOrder.fromArray(getVideoSortResId(sortType));
                    }
                };
            }
        };
    }

    /**
     * Covers RECENT, VIEWS, GAME, NAME and POPULAR, with GAME mapped to the category sort and NAME
     * to the title sort; FOLLOWERS and any other type throw.
     */
    private static int getVideoSortResId(SortType sortType) {
        switch (sortType) {
            case RECENT:  return R.array.video_sort_recent;
            case VIEWS:   return R.array.video_sort_views;
            case GAME:    return R.array.video_sort_category;
            case NAME:    return R.array.video_sort_title;
            case POPULAR: return R.array.video_sort_popular;
            default: throw new RuntimeException("Unknown enum: " + sortType);
        }
    }

    /**
     * Lists with no sort order return null from createSortOrder; since PageRequestExecutor caches
     * only non-null orders, it asks again on each exec and passes null to loadItems.
     */
    public static RequestExecutorFactory getChannelListWhosBroadcasting() {
        return new RequestExecutorFactory() {
            @Override
            public RequestExecutor createExecutor() {
                return new PageRequestExecutor() {
                    @Override
                    protected PagedLoaderAPI createApi() {
                        return new BroadcastApi();
                    }

                    @Override
                    protected SortOrder createSortOrder() {
                        return null;
                    }
                };
            }
        };
    }


    /**
     * Same as the broadcaster factory apart from the API class.
     */
    public static RequestExecutorFactory getCategoryList() {
        return new RequestExecutorFactory() {
            @Override
            public RequestExecutor createExecutor() {
                return new PageRequestExecutor() {
                    @Override
                    protected PagedLoaderAPI createApi() {
                        return new CategoryAPI();
                    }

                    @Override
                    protected SortOrder createSortOrder() {
                        return null;
                    }
                };
            }
        };
    }

    /**
     * The search text is read from preferences each time an executor runs, not when the factory is
     * made, so a page loaded after the text changes searches for the new text.
     */
    public static RequestExecutorFactory getCategorySearch() {
        return new RequestExecutorFactory() {
            @Override
            public RequestExecutor createExecutor() {
                return new PageRequestExecutor() {
                    @Override
                    protected PagedLoaderAPI createApi() {
                        // Container is reached as a global here, so the factory needs no
                        // arguments.
                        return new SearchCategoryApi(Container.getInstance().getPrefManager().getSearchText());
                    }

                    @Override
                    protected SortOrder createSortOrder() {
                        return null;
                    }
                };
            }
        };
    }

    /**
     * Reads the current search text at load time, as getCategorySearch does.
     */
    public static RequestExecutorFactory getChannelSearch() {
        return new RequestExecutorFactory() {
            @Override
            public RequestExecutor createExecutor() {
                return new PageRequestExecutor() {
                    @Override
                    protected PagedLoaderAPI createApi() {
                        return new SearchChannelAPI(Container.getInstance().getPrefManager().getSearchText());
                    }

                    @Override
                    protected SortOrder createSortOrder() {
                        return null;
                    }
                };
            }
        };
    }

    /**
     * Reads the current search text at load time, as the other two searches do.
     */
    public static RequestExecutorFactory getVideoSearch() {
        return new RequestExecutorFactory() {
            @Override
            public RequestExecutor createExecutor() {
                return new PageRequestExecutor() {
                    @Override
                    protected PagedLoaderAPI createApi() {
                        return new SearchVideoAPI(Container.getInstance().getPrefManager().getSearchText());
                    }

                    @Override
                    protected SortOrder createSortOrder() {
                        return null;
                    }
                };
            }
        };
    }

    /**
     * Unsorted, differing from getCategoryList only in the API class.
     */
    public static RequestExecutorFactory getCategoryListTop() {
        return new RequestExecutorFactory() {
            @Override
            public RequestExecutor createExecutor() {
                return new PageRequestExecutor() {
                    @Override
                    protected PagedLoaderAPI createApi() {
                        return new CategoryTopApi();
                    }

                    @Override
                    protected SortOrder createSortOrder() {
                        return null;
                    }
                };
            }
        };
    }

    /**
     * Unsorted like the other fixed lists.
     */
    public static RequestExecutorFactory getChannelListCarousel() {
        return new RequestExecutorFactory() {
            @Override
            public RequestExecutor createExecutor() {
                return new PageRequestExecutor() {
                    @Override
                    protected PagedLoaderAPI createApi() {
                        return new ChannelCarouselApi();
                    }

                    @Override
                    protected SortOrder createSortOrder() {
                        return null;
                    }
                };
            }
        };
    }
}
