/*
 * Exposes one observable paged cache through the PagedDataSourceConnector interface by passing
 * every call straight to it, so readers, observers and clear-blocking holders all act on the same
 * shared cache. It keeps no state or logic of its own: parent and backend are only stored, and
 * values, nulls and the event bus come unchanged from the wrapped cache. Templates built over the
 * same cache object therefore see one another's observed ranges, blocks and clears.
 */
package com.ixnevio.azubutv.comm.backend.front.services.list.template;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRanges;
import com.ixnevio.azubutv.comm.backend.cache.paged.ObservablePagedDataCache;
import com.ixnevio.azubutv.comm.backend.front.Backend;

import de.greenrobot.event.EventBus;

public class PagedServiceTemplate<T>
    implements PagedDataSourceConnector<T> {

  private final Object parent;
  private final Backend backend;
  /**
   * The only field any method reads; every connector call is routed to it.
   */
  private final ObservablePagedDataCache<T> observableCache;

  public PagedServiceTemplate( Object parent,
                               Backend backend,
                               ObservablePagedDataCache<T> observableCache  ) {
    this.parent = parent;
    this.backend = backend;
    this.observableCache = observableCache;
  }


  /**
   * При неопределенности данных возвращаем null.
   * */
  @Override
  @Nullable
  public T get( int index ){
      return observableCache.get( index );
  }

  @Override
  public Integer getMaxIndex() {
    return observableCache.getMaxIndex();
  }

  @Override
  public Integer getMaxIndexSequential() {
    return observableCache.getMaxIndexSequential();
  }

  @Override
  public int getCountSequential() {
    return observableCache.getCountSequential();
  }

  @Override
  public Integer getTotal() {
    return observableCache.getTotal();
  }

  @Override
  public void setObserved( Object observer, ObservedRanges ranges ) {
      observableCache.setObserved( observer, ranges );
  }

  @Override
  public void clearObserved( Object observer ) {
      observableCache.clearObserved( observer );
  }

  @Override
  public void removeClearBlocking( Object dataUser ) {
      observableCache.removeClearBlocking( dataUser );
  }

  @Override
  public void setClearBlocking( Object dataUser ) {
      observableCache.setClearBlocking( dataUser );
  }


  @Override
  public void clear() {
      observableCache.clear();
  }

  @Override
  public void invalidate( float forActuality ) {
      observableCache.invalidate( forActuality );
  }

  @Override
  public EventBus getEventBus() {
    // Subscribers register on the cache's own bus, so events come from the cache rather than from
    // this wrapper.
    return observableCache.getEventBus();
  }
}
