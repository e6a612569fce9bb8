/*
 * Wraps a RecyclerView that lists chat language names as a vertical single-choice list. The
 * adapter owns both the names and the selected position. The presenter fills it through update and
 * setSelectedLanguagePosition and reads the choice back through getSelectedLanguagePosition.
 * Tapping a row only moves the selection inside the adapter, and nothing is saved until the
 * presenter acts on it.
 */
package com.ixnevio.azubutv.screens.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.chat.utils.LangItemLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class PreferredChatLangView {
	private PreferredChatLangPresenter presenter;
	private RecyclerView recyclerView;
	private PreferredChatLangAdapter adapter;
	private LangItemLayoutHelper chatLangLayoutHelper;
	private View root;
	
	public PreferredChatLangView(View root){
		this.root = root;
		init();
	}
	
	private void init(){
		// root must contain a RecyclerView with id chat_lang_rv.
		recyclerView = (RecyclerView) root.findViewById(R.id.chat_lang_rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext(),
				LinearLayoutManager.VERTICAL, false));
		adapter = new PreferredChatLangAdapter(root.getContext());
		recyclerView.setAdapter(adapter);
		chatLangLayoutHelper = new LangItemLayoutHelper(root.getContext());
	}
	
	/**
	 * The adapter copies the entries into its own list, so later changes to the caller's list do
	 * not reach the rows.
	 */
	public void update(List<String> collection){
		adapter.setData(collection);
	}
	
	public int getSelectedLanguagePosition(){
		return adapter.getSelectedPosition();
	}
	
	public void setSelectedLanguagePosition(int position){
		adapter.setSelectedPosition(position);
	}
	
	private void prepareView(int count){
		chatLangLayoutHelper.applyHeight(recyclerView, count);
	}
	
	public void setPresenter(PreferredChatLangPresenter presenter) {
		this.presenter = presenter;
	}

	private static class PreferredChatLangAdapter extends
			RecyclerView.Adapter<PreferredChatLangAdapter.ViewHolder> {
		private List<String> list = new ArrayList<>();
		private int selectedPosition;
		
		public PreferredChatLangAdapter(Context context){
		}
		
		/**
		 * Redraws only the new row, so a row shown as selected earlier keeps its mark until it is
		 * rebound.
		 */
		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
			notifyItemChanged(selectedPosition);
		}
		
		public int getSelectedPosition(){
			return this.selectedPosition;
		}

		/**
		 * Clears and refills the same list instance, then redraws every row.
		 */
		public void setData(List<String> collection) {
			list.clear();
			list.addAll(collection);
			notifyDataSetChanged();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.pref_settings_lang_item, parent, false);
			ViewHolder viewHolder = new ViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(PreferredChatLangAdapter.ViewHolder holder,
				int position) {
			bind(holder, position);
		}

		/**
		 * Every bind sets both the text and the selected look from selectedPosition, so a recycled
		 * holder never keeps a stale check mark.
		 */
		private void bind(ViewHolder holder, final int position) {
			String text = list.get(position);
			holder.setText(text);
			holder.setSelected(selectedPosition == position);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Redrawing all rows, not just this one, is what clears the mark from the row
					// selected before.
					selectedPosition = position;
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			private TextView textView;
			private ImageView imageView;
			public ViewHolder(View itemView) {
				super(itemView);
				textView = (TextView) itemView
						.findViewById(R.id.chat_lang_item_tv);
				imageView = (ImageView) itemView
						.findViewById(R.id.chat_lang_item_iv);
			}

			public void setText(String text) {
				textView.setText(text);
			}

			/**
			 * INVISIBLE rather than GONE keeps the icon's space, so text lines up across rows. A
			 * null typeface with a style uses the default font family in that style.
			 */
			public void setSelected(boolean selected){
				if (selected){
					imageView.setVisibility(View.VISIBLE);
					textView.setTypeface(null, Typeface.BOLD);
				} else {
					imageView.setVisibility(View.INVISIBLE);
					textView.setTypeface(null, Typeface.NORMAL);
				}
			}
			
		}

	}

	public View getRoot(){
		return root;
	}
}
