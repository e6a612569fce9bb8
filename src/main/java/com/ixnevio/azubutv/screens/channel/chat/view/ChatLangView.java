/*
 * Shows a vertical, single-choice list of chat language strings inside a given root view, with a
 * progress bar that callers toggle while data loads. setUpAdapter sizes the list through
 * LangItemLayoutHelper from the item count, hands the strings to a private adapter and marks the
 * current index. Tapping a row moves the selection and re-binds the old and new rows, so only the
 * selected one is bold with its check image shown. getCurrentListValue and getSelectedPosition
 * read that selection back when a caller needs the chosen language.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.chat.utils.LangItemLayoutHelper;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ChatLangView {

    private static final String TAG = ChatLangView.class.getSimpleName();

    private View view;
    private RecyclerView recyclerView;
    private ChatLangAdapter viewAdapter;
    private ProgressBar progressBar;
    private LangItemLayoutHelper langItemLayoutHelper;
    private Context context;

    public ChatLangView(Context context, View v) {
        this.view = v;
        this.context = context;
        langItemLayoutHelper = new LangItemLayoutHelper(context);
        initControls();
    }

    private void initControls() {
        recyclerView = (RecyclerView) view.findViewById(R.id.chat_lang_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        viewAdapter = new ChatLangAdapter();
        recyclerView.setAdapter(viewAdapter);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    /**
     * Does nothing when langList is null, leaving the previous list and selection in place. The
     * list is set before the selection: the notifyDataSetChanged inside setChatChannelList makes
     * rows rebind on the next layout pass, and by then selectedItem already holds current, so no
     * separate notify is needed. A current of -1 means no row is selected.
     */
    public void setUpAdapter(List<String> langList, int current) {
        if (langList != null) {
            prepareView(langList.size());
            viewAdapter.setChatChannelList(langList);
            viewAdapter.setSelectedItem(current);
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE, so the bar keeps its space in the layout.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void prepareView(int count) {
        langItemLayoutHelper.applyHeight(recyclerView, count);
    }

    /**
     * Returns null when nothing is selected (-1) or the list is empty. For example, with list [a,
     * b] and selection 1 it returns b. The selection must lie within the list, because get() is
     * called with it directly.
     */
    public String getCurrentListValue() {
        String value = null;
        if (viewAdapter.selectedItem != -1) {
            if (viewAdapter.getList() != null && viewAdapter.getList().size() > 0) {
                value = viewAdapter.getList().get(viewAdapter.selectedItem);
            }
        }
        return value;
    }

    public int getSelectedPosition() {
        return viewAdapter.selectedItem;
    }

    /**
     * Holds the string list and the selected index. selectedItem is shared by binding and by the
     * row click handlers, which both read and write it.
     */
    private class ChatLangAdapter extends RecyclerView.Adapter<ChatLangAdapter.ChatLangViewHolder> {


        private ItemClickListener<Integer> itemClickListener = new ItemClickListener<Integer>() {

            @Override
            public void onItemClick(Integer position) {
                int oldSelectedItem = selectedItem;
                selectedItem = position;
                notifyItemChanged(selectedItem);
                notifyItemChanged(oldSelectedItem);
            }
        };
        /**
         * Starts empty so getItemCount works before any list is set. setChatChannelList replaces
         * this reference rather than copying the list.
         */
        private List<String> list = new ArrayList<>();
        /**
         * -1 means no selection.
         */
        private int selectedItem = -1;

        @Override
        public ChatLangViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_chat_settings_lang_item, parent, false);
            return new ChatLangViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChatLangViewHolder holder, int position) {
            String info = list.get(position);
            holder.text.setText(info);
            // Stores the bound position on the holder so the click handler knows which row was
            // tapped. It is refreshed on every bind because holders are recycled.
            holder.position = position;
            // Both branches set the typeface and the check visibility, since a recycled holder may
            // still carry another row's state.
            if (position == selectedItem) {
                holder.text.setTypeface(null, Typeface.BOLD);
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.text.setTypeface(null, Typeface.NORMAL);
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        class ChatLangViewHolder extends RecyclerView.ViewHolder {


            private TextView text;
            private ImageView checkBox;
            private int position;
            private View container;

            public ChatLangViewHolder(View itemView) {
                super(itemView);
                this.text = (TextView) itemView.findViewById(R.id.chat_lang_item_tv);
                this.checkBox = (ImageView) itemView.findViewById(R.id.chat_lang_item_iv);
                container = itemView.findViewById(R.id.chat_lang_item_container);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is already selected is ignored. Otherwise both the
                        // old and new rows are re-bound, so the previous row loses its bold text
                        // and check.
                        if (selectedItem != position) {
                            int oldSelectedItem = selectedItem;
                            selectedItem = position;
                            notifyItemChanged(oldSelectedItem);
                            notifyItemChanged(selectedItem);
                            Log.d("ChatLangViewHolder", "position: " + position);
                        }
                    }
                });
            }


        }

        public void setChatChannelList(List<String> chatChannelList) {
            this.list = chatChannelList;
            notifyDataSetChanged();
        }

        public List<String> getList() {
            return list;
        }

        /**
         * Does not notify on its own; it relies on a following rebind, as in setUpAdapter.
         */
        public void setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
        }
    }

}
