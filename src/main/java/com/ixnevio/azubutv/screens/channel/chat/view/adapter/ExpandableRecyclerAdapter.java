package com.ixnevio.azubutv.screens.channel.chat.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * RecyclerView adapter over a flat list of sections: each header item (type TYPE_HEADER) owns the
 * items after it up to the next header. A tap on a header collapses or expands its items. Items
 * before the first header always show. visibleItems holds the rows currently shown.
 */
public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem>
        extends RecyclerView.Adapter<ExpandableRecyclerAdapter.ViewHolder> {

    private static final String TAG = ExpandableRecyclerAdapter.class.getSimpleName();

    public static final int TYPE_HEADER = 1000;

    protected Context mContext;
    private List<T> allItems = new ArrayList<>();
    protected List<T> visibleItems = new ArrayList<>();

    /**
     * Collapsed headers, by identity, so equal-looking headers keep their own state.
     */
    private final Set<T> collapsedHeaders = Collections.newSetFromMap(new IdentityHashMap<T, Boolean>());

    public ExpandableRecyclerAdapter(Context context) {
        mContext = context;
    }

    public static class ListItem {
        protected final int itemType;

        public ListItem(int itemType) {
            this.itemType = itemType;
        }

        public int getItemType() {
            return itemType;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Header row: a tap toggles its section. Subclasses bind their own content after super.bind.
     */
    public class HeaderViewHolder extends ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        toggleExpandedItems(position);
                    }
                }
            });
        }

        public void bind(int position) {
            itemView.setActivated(isExpanded(position));
        }

        protected void toggleExpandedItems(int position) {
            if (isExpanded(position)) {
                collapseItems(position);
            } else {
                expandItems(position);
            }
            itemView.setActivated(isExpanded(position));
        }
    }

    protected View inflate(int resourceID, ViewGroup viewGroup) {
        return LayoutInflater.from(mContext).inflate(resourceID, viewGroup, false);
    }

    /**
     * Replaces the content; every section starts expanded.
     */
    public void setItems(List<T> items) {
        allItems = new ArrayList<>(items);
        collapsedHeaders.clear();
        rebuildVisibleItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).getItemType();
    }

    /**
     * True for a shown header whose section is open; false for any other row.
     */
    public boolean isExpanded(int position) {
        if (position < 0 || position >= visibleItems.size()) {
            return false;
        }
        final T item = visibleItems.get(position);
        return item.getItemType() == TYPE_HEADER && !collapsedHeaders.contains(item);
    }

    /**
     * Row position of the second header, or -1 when there are fewer than two.
     */
    public int getSecondHeaderViewPosition() {
        int headers = 0;
        for (int i = 0; i < visibleItems.size(); i++) {
            if (visibleItems.get(i).getItemType() == TYPE_HEADER) {
                headers++;
                if (headers == 2) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Sets the first and second sections to the given open states. Asking to close both while
     * every section is already closed opens them all instead, so a single "collapse all" control
     * switches between the two.
     */
    public void toggleExpandCollapse(boolean expandFirst, boolean expandSecond) {
        final List<T> headers = new ArrayList<>();
        for (T item : allItems) {
            if (item.getItemType() == TYPE_HEADER) {
                headers.add(item);
            }
        }
        if (headers.isEmpty()) {
            return;
        }
        if (!expandFirst && !expandSecond && collapsedHeaders.size() == headers.size()) {
            collapsedHeaders.clear();
        } else {
            for (int i = 0; i < headers.size(); i++) {
                final boolean expand = i == 0 ? expandFirst : expandSecond;
                if (expand) {
                    collapsedHeaders.remove(headers.get(i));
                } else {
                    collapsedHeaders.add(headers.get(i));
                }
            }
        }
        rebuildVisibleItems();
        notifyDataSetChanged();
    }

    private void collapseItems(int position) {
        final T header = visibleItems.get(position);
        int count = 0;
        while (position + 1 < visibleItems.size()
                && visibleItems.get(position + 1).getItemType() != TYPE_HEADER) {
            visibleItems.remove(position + 1);
            count++;
        }
        collapsedHeaders.add(header);
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
    }

    private void expandItems(int position) {
        final T header = visibleItems.get(position);
        collapsedHeaders.remove(header);
        final List<T> children = getSectionItems(header);
        visibleItems.addAll(position + 1, children);
        if (!children.isEmpty()) {
            notifyItemRangeInserted(position + 1, children.size());
        }
    }

    private List<T> getSectionItems(T header) {
        final List<T> children = new ArrayList<>();
        boolean inSection = false;
        for (T item : allItems) {
            if (item == header) {
                inSection = true;
            } else if (item.getItemType() == TYPE_HEADER) {
                if (inSection) {
                    break;
                }
            } else if (inSection) {
                children.add(item);
            }
        }
        return children;
    }

    private void rebuildVisibleItems() {
        visibleItems.clear();
        boolean sectionOpen = true;
        for (T item : allItems) {
            if (item.getItemType() == TYPE_HEADER) {
                sectionOpen = !collapsedHeaders.contains(item);
                visibleItems.add(item);
            } else if (sectionOpen) {
                visibleItems.add(item);
            }
        }
    }
}
