/*
 * Contract for loaders that fetch a slice of items by offset and limit, report the total and can
 * be canceled.
 */
package com.ixnevio.azubutv.comm;

public interface PagedLoaderAPI<D> {
	void loadItems(final ListLoadedProcessor<D> processor, final Integer offset, final Integer limit, final SortOrder order);

	int getTotal();

	void cancel();
	boolean isCanceled();
}
