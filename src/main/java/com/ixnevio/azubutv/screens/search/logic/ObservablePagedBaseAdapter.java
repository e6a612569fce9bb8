/*
 * Paged adapter with two optional listeners: a second BaseAdapter that is refreshed whenever this
 * one is, and a PageLoadedObserver that hears when a page load starts and when its list arrives.
 * listLoaded marks that the loading flag must be reset. The next notifyDataSetChanged first merges
 * the pending new items, then refreshes both adapters, and only after that clears loading.
 */
package com.ixnevio.azubutv.screens.search.logic;

import android.os.Handler;
import android.widget.BaseAdapter;

import com.ixnevio.azubutv.base.LoadingProgressFragment;
import com.ixnevio.azubutv.comm.SortOrder;
import com.ixnevio.azubutv.screens.search.adapters.PagedBaseAdapter;

import java.util.ArrayList;

public abstract class ObservablePagedBaseAdapter<T , D> extends PagedBaseAdapter<T, D>   {

    private BaseAdapter observer;
    private PageLoadedObserver<D> listObserver;

    public ObservablePagedBaseAdapter(Handler handler, int pageLoad, LoadingProgressFragment.LoadingProgressShower progressShowcer, SortOrder order) {
        super(handler, pageLoad, progressShowcer, order);
    }

    @Override
    public void notifyDataSetChanged(){
        addNewItems();
        super.notifyDataSetChanged();
        if(observer != null){
            observer.notifyDataSetChanged();
        }
        // Runs last, so loading is cleared only after the new rows are merged and both adapters
        // are notified.
        checkForResetLoading();
    }

    private void checkForResetLoading() {
        if(resetLoading){
            loading = false;
            resetLoading = false;
        }
    }

    @Override
    public void addNewItems() {
        if (newItems != null) {
            addItems(newItems);
            // Cleared after merging, so a later notifyDataSetChanged does not add the same page
            // twice.
            newItems = null;
        }
    }

    @Override
    protected boolean loadItems() {
        boolean loadItems = super.loadItems();
        // The observer hears startLoad only when the base class reports that a load actually
        // began.
        if(loadItems && listObserver != null){
            listObserver.startLoad();
        }
        return loadItems;
    }

    @Override
    public void listLoaded(ArrayList<D> list)  {
        if(listObserver != null){
            // The observer gets the raw page before the base class handles it; Searcher's
            // observers append it to their shared lists.
            listObserver.pageLoaded(list);
        }
        // Set before super.listLoaded, so any notifyDataSetChanged after it clears loading.
        resetLoading =true;
        super.listLoaded(list);
    }

    private boolean resetLoading;

    public BaseAdapter getObserver() {
        return observer;
    }

    public void setObserver(BaseAdapter observer) {
        this.observer = observer;
    }

    public PageLoadedObserver<D> getListObserver() {
        return listObserver;
    }

    public void setListObserver(PageLoadedObserver<D> listObserver) {
        this.listObserver = listObserver;
    }
}
