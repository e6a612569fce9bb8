/*
 * Turns each sort type into a paged connector through a WeakEnumHolder keyed by sort type. The
 * holder's create hook runs two private steps in order: getCache fetches the cache that
 * SortedListCaches returns for the key, then createService wraps it in a PagedServiceTemplate with
 * this service as parent and the shared backend. getBy is the only public entry.
 */
package com.ixnevio.azubutv.comm.backend.front.services.list.template;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.cache.paged.ObservablePagedDataCache;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakEnumHolder;
import com.ixnevio.azubutv.comm.backend.front.cache.SortedListCaches;
import com.ixnevio.azubutv.comm.backend.list.SortType;

public class SortedListsServiceImpl<T> implements SortedListsService<T> {

  private final Object parent;
  protected final Backend backend;
  private final SortedListCaches<T> sortedListCaches;

  private WeakEnumHolder<SortType,PagedDataSourceConnector<T>> holder
      = new WeakEnumHolder<SortType, PagedDataSourceConnector<T>>() {
    @Override
    protected PagedDataSourceConnector<T> create(SortType key) {
      // The cache lookup runs first because the template takes its cache at construction.
      return createService(getCache(key));
    }
  };

  public SortedListsServiceImpl(Object parent,
                                Backend backend,
                                SortedListCaches<T> sortedListCaches) {
    this.parent = parent;
    this.backend = backend;
    this.sortedListCaches = sortedListCaches;
  }

  @Override
  public PagedDataSourceConnector<T> getBy( SortType sortType ) {
    return holder.get( sortType );
  }

  private PagedServiceTemplate<T> createService(ObservablePagedDataCache<T> cache){
    return new PagedServiceTemplate<>( this, backend, cache );
  }

  private ObservablePagedDataCache<T> getCache(SortType key){
    return sortedListCaches.getBy( key );
  }
}
