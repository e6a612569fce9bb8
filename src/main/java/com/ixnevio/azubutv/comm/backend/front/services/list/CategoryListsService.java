/*
 * Provides three paged category sources, namely all, top and search, each built on demand from the
 * backend's cache. Each source sits in a WeakHolder whose create builds a PagedServiceTemplate
 * from the backend and the matching cache entry, and each public getter returns that holder's get.
 */
package com.ixnevio.azubutv.comm.backend.front.services.list;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.Holder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakHolder;
import com.ixnevio.azubutv.comm.backend.front.services.list.template.PagedServiceTemplate;
import com.ixnevio.azubutv.dto.CategoryDTO;

public class CategoryListsService {

    private final Backend backend;

    private final Object parent;


    /**
     * Inside create, this refers to the holder itself, not the service, and that holder is what
     * the template receives as its first argument.
     */
    private Holder<PagedDataSourceConnector<CategoryDTO>> categoryAllList = new WeakHolder<PagedDataSourceConnector<CategoryDTO>>() {
        @Override
        protected PagedDataSourceConnector<CategoryDTO> create() {
            return new PagedServiceTemplate<>(this, backend, backend.getCache().getCategory());
        }
    };

    /**
     * Same construction as the all-categories holder, using the top-category cache entry.
     */
    private Holder<PagedDataSourceConnector<CategoryDTO>> categoryTopList = new WeakHolder<PagedDataSourceConnector<CategoryDTO>>() {
        @Override
        protected PagedDataSourceConnector<CategoryDTO> create() {
            return new PagedServiceTemplate<>(this, backend, backend.getCache().getTopCategory());
        }
    };

    /**
     * Same construction again, using the search-category cache entry.
     */
    private Holder<PagedDataSourceConnector<CategoryDTO>> categorySearchList = new WeakHolder<PagedDataSourceConnector<CategoryDTO>>() {
        @Override
        protected PagedDataSourceConnector<CategoryDTO> create() {
            return new PagedServiceTemplate<>(this, backend, backend.getCache().getSearchCategory());
        }
    };

    public CategoryListsService(Object parent, Backend backend) {
        this.parent = parent;
        this.backend = backend;
    }

    public PagedDataSourceConnector<CategoryDTO> getCategorySearch() {
        return categorySearchList.get();
    }

    public PagedDataSourceConnector<CategoryDTO> getCategoryAll() {
        return categoryAllList.get();
    }

    public PagedDataSourceConnector<CategoryDTO> getCategoryTop() {
        return categoryTopList.get();
    }


}
