/*
 * Contract that maps a sort type to a paged data connector for that ordering of a list.
 */
package com.ixnevio.azubutv.comm.backend.front.services.list.template;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.list.SortType;

public interface SortedListsService<T> {

  PagedDataSourceConnector<T> getBy( SortType sortType );
}
