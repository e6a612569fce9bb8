/*
 * Variant of CategoryAPI whose paged loader fetches the top categories and reports
 * totalTopCategory as the total.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.CategoryDTO;

import java.util.ArrayList;

public class CategoryTopApi extends CategoryAPI {
    @Override
    public void loadItems(final ListLoadedProcessor<CategoryDTO> processor, final Integer offset,
            final Integer limit, final SortOrder order) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Unlike the parent, cancellation is checked only after the request, and a null
                // processor is tolerated.
                ArrayList<CategoryDTO> topCategories = getTopCategories(offset, limit);
                if (!isCanceled() && processor != null) {
                    processor.listLoaded(topCategories);
                }
            }
        };
        thread.start();
    }

    @Override
    public int getTotal() {
        return totalTopCategory;
    }
}
