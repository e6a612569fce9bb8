/*
 * Hands out one sorted-list service per channel filter type, each backed by the cache that
 * FilteredListCaches returns for that filter. Lookups go through a WeakEnumHolder keyed by filter
 * type, whose create hook builds the service. The backend and the cache set are shared by every
 * service built here. The parent is only stored.
 */
package com.ixnevio.azubutv.comm.backend.front.services.list.template;

import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakEnumHolder;
import com.ixnevio.azubutv.comm.backend.front.cache.FilteredListCaches;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;

public class FilteredListsServiceImpl<T> implements FilteredListsService<T> {

  private final Object parent;
  protected final Backend backend;
  protected final FilteredListCaches<T> filteredListCaches;

  private WeakEnumHolder<ChannelFilterType, SortedListsService<T>> holder
      = new WeakEnumHolder<ChannelFilterType, SortedListsService<T>>() {
    @Override
    protected SortedListsService<T> create(ChannelFilterType key) {
      // Each built service gets the cache slice for its own filter key, so different filters never
      // share sorted caches.
      return new SortedListsServiceImpl<>(this, backend, filteredListCaches.getFiltered(key));
    }
  };

  public FilteredListsServiceImpl(Object parent,
                                  Backend backend,
                                  FilteredListCaches<T> filteredListCaches) {
    this.parent = parent;
    this.backend = backend;
    this.filteredListCaches = filteredListCaches;
  }

  @Override
  public SortedListsService<T> getFiltered( ChannelFilterType filterType ) {
    return holder.get( filterType );
  }
}
