/*
 * Refreshes one category from the backend. Each doWork call starts a background CategoryTask for
 * the current category, and a non-null result replaces the stored category and is pushed to the
 * listener. Because the stored category is overwritten, the next run requests with the latest
 * data.
 */
package com.ixnevio.azubutv.screens.game.updater;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.comm.CategoryAPI;
import com.ixnevio.azubutv.comm.RequestTask;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.utils.updater.PeriodicRequester;

public class CategoryModelRequester extends PeriodicRequester {

    private static final String TAG = CategoryModelRequester.class.getSimpleName();

    private CategoryDTO category = null;
    private CategoryListener listener = null;

    public interface CategoryListener {
        void update(CategoryDTO c);
    }

    public CategoryModelRequester(CategoryDTO category, CategoryListener listener) {
        this.category = category;
        this.listener = listener;
    }

    @Override
    public void doWork() {

        // Without a category no request is made; otherwise the new task is stored in the inherited
        // task field.
        if (category != null) {
            task = new CategoryTask(new CategoryAPI(), category);
            task.execute();
        }
    }

    private class CategoryTask extends RequestTask<CategoryAPI, CategoryDTO> {

        /**
         * Category sent in the request, fixed at construction unless setCategoryParam changes it.
         */
        private CategoryDTO categoryParam = null;

        public CategoryTask(CategoryAPI api, CategoryDTO c) {
            super(api);
            categoryParam = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected CategoryDTO doInBackground() {
            CategoryDTO result =  api.getCategoryById(categoryParam, 0, 1);
            return result;
        }

        @Override
        protected void onPostExecute(@Nullable CategoryDTO categoryResult) {
            // A null result leaves the category and the task field as they were and skips the
            // listener; only a success clears task.
            if (categoryResult != null) {
                category = categoryResult;
                task = null;
                if (listener != null)
                    listener.update(category);
            }
        }

        public void setCategoryParam(CategoryDTO categoryParam) {
            this.categoryParam = categoryParam;
        }

        public CategoryDTO getCategoryParam() {
            return categoryParam;
        }
    }
}
