/*
 * Adapts a fixed list of prebuilt views to a RecyclerView by wrapping each one in a fresh
 * FrameLayout container. Binding position i adds views.get(i) to the holder's container, and
 * recycling removes it again so the view can later be added to another container, since an Android
 * View can have only one parent.
 */
package com.ixnevio.azubutv.menu.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    /**
     * Held as passed in, not copied, so positions and the item count come straight from the
     * caller's list.
     */
    private final List<View> views;

    public MenuAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // viewType is ignored: every holder gets an empty container, and content is added only
        // when the holder is bound.
        FrameLayout container = new FrameLayout(viewGroup.getContext());
        return new ViewHolder(container);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Detaches the item view before the holder is reused, so binding it elsewhere does not
        // find it still attached to this container.
        holder.container.removeAllViews();
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.container.addView(views.get(i), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return views.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;

        public ViewHolder(FrameLayout view) {
            super(view);
            container = view;
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
