/*
 * Turns an ordered map of emoticon sections into the flat row list of an expandable RecyclerView
 * keyboard. Each section adds a header row, one cell per emoticon and, when none of its emoticons
 * is available, a placeholder message row. updateData is the entry point: it swaps the map, clears
 * the visible rows and rebuilds them through setItems. The view type stored in each row picks the
 * holder in onCreateViewHolder and the bind call in onBindViewHolder. Emoticon cells show a lock
 * icon based on type and availability and report clicks through OnEmoticonsClick.
 */
package com.ixnevio.azubutv.screens.channel.chat.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;
import com.ixnevio.azubutv.utils.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EmoticonsKeyboardAdapter extends ExpandableRecyclerAdapter<ExpandableRecyclerAdapter.ListItem> {

	/**
	 * LinkedHashMap keeps insertion order, so sections and their rows appear in the order the
	 * caller put them in.
	 */
	private LinkedHashMap<EmoticonSection, List<EmoticonDTO>> data = new LinkedHashMap<>();
	/**
	 * These row types stay distinct from 1000, the type that header rows pass to ListItem.
	 */
	public static final int TYPE_EMOTICON = 1001;
	public static final int TYPE_EXTRA_MESSAGE = 2001;
	public static final int TYPE_DIVIDER = 3001;

	private String channelSectionName;
	private String subscribeSectionName;
	private OnEmoticonsClick onEmoticonsClickListener;

	public EmoticonsKeyboardAdapter(Context context) {
		super(context);

		channelSectionName = context.getResources().getString(R.string.channel_emojis_str);
		subscribeSectionName = context.getResources().getString(R.string.subscriber_only_str);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder viewHolder;
		switch (viewType) {
			// 1000 must match the value passed by EmoticonKeyboardHeaderListItem's constructor, or
			// headers would get emoticon cells.
			case 1000:
				viewHolder = new HeaderViewHolder(inflate(R.layout.p_chat_emoticon_tab_header, parent));
				break;
			case TYPE_EMOTICON:
				viewHolder = new EmoticonViewHolder(inflate(R.layout.emoticons_keyboard_cell, parent));
				break;
			case TYPE_EXTRA_MESSAGE:
				viewHolder = new MessageViewHolder(inflate(R.layout.p_chat_emoticon_tab_extra_message, parent));
				break;
			case TYPE_DIVIDER:
				viewHolder = new DividerViewHolder(inflate(R.layout.p_chat_emoticon_divider, parent));
				break;
			// Any unknown type falls back to an emoticon cell, which matches the default branch in
			// onBindViewHolder.
			default:
				viewHolder = new EmoticonViewHolder(inflate(R.layout.emoticons_keyboard_cell, parent));
				break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		switch (getItemViewType(position)) {
			case 1000:
				((HeaderViewHolder) holder).bind(position);
				break;
			case TYPE_EXTRA_MESSAGE:
				((MessageViewHolder) holder).bind(position);
				break;
			case TYPE_DIVIDER:
				((DividerViewHolder) holder).bind(position);
				break;
			default:
				((EmoticonViewHolder) holder).bind(position);
				break;
		}
	}

	private void setUpAdapter() {
		final List<ListItem> items = new ArrayList<>();
		for (EmoticonSection section : data.keySet()) {
			final List<EmoticonDTO> sectionValue = data.get(section);

			// A null key gets no header, and createMessage returns null for it, so only its
			// emoticon cells are added.
			if (section != null) {
				items.add(createHeader(section));
			}
			// For now this flag only records whether any emoticon is available; a null
			// getAvailable counts as unavailable.
			boolean showMessage = false;
			for (int i = 0; i < sectionValue.size(); i++) {
				items.add(new EmoticonKeyboardListItem(sectionValue.get(i)));
				if(sectionValue.get(i).getAvailable() != null && sectionValue.get(i).getAvailable()) {
					showMessage = true;
				}
			}

			ListItem message = createMessage(section);
			// The flag is reused with the opposite meaning. A Subscriber section whose three
			// emoticons all report false gets its header, three cells and then the message. A
			// Channel section with one available emoticon gets no message.
			showMessage = !showMessage && message != null;
			if (showMessage) {
				items.add(message);
			}

		}
		setItems(items);
	}

	/**
	 * Returns null for any section other than Subscriber or Channel, and setUpAdapter then skips
	 * the message.
	 */
	private ListItem createMessage(EmoticonSection section) {
		EmoticonKeyboardMessageListItem keyboardMessageListItem = null;
		if(section == EmoticonSection.Subscriber) {
			String message  = mContext.getString(R.string.sub_only_emojis_ph);
			keyboardMessageListItem = new EmoticonKeyboardMessageListItem(message);
		} else if(section == EmoticonSection.Channel) {
			String message  = mContext.getString(R.string.channel_emojis_ph);
			keyboardMessageListItem = new EmoticonKeyboardMessageListItem(message);
		}

		return keyboardMessageListItem;
	}


	private ListItem createHeader(EmoticonSection section) {
		ListItem item;
		// Every non-Channel section, Subscriber included, gets the subscriber-only title.
		if (section == EmoticonSection.Channel) {
			item = new EmoticonKeyboardHeaderListItem(channelSectionName);
		} else {
			item = new EmoticonKeyboardHeaderListItem(subscribeSectionName);
		}
		return item;
	}

	public void updateData(LinkedHashMap<EmoticonSection, List<EmoticonDTO>> data) {
		this.data = data;
		// The old visible rows are dropped before the rows are rebuilt from the new map.
		visibleItems.clear();
		setUpAdapter();

	}

	public void setOnEmoticonsClickListener(OnEmoticonsClick onEmoticonsClickListener) {
		this.onEmoticonsClickListener = onEmoticonsClickListener;
	}


	/**
	 * For Channel this reads the header at position 0. For any other section it uses the second
	 * header's position and returns false when that position is -1.
	 */
	public boolean getHeaderSectionState(EmoticonSection section) {
		boolean isShown = false;
		if (section == EmoticonSection.Channel) {
			isShown = isExpanded(0);
		} else {
			final int secondHeader = getSecondHeaderViewPosition();
			if (secondHeader != -1) {
				isShown = isExpanded(secondHeader);
			}
		}
		return isShown;
	}



	public class HeaderViewHolder extends ExpandableRecyclerAdapter.HeaderViewHolder {
		TextView headerTitle;
		View topDivider;
		View bottomDivider;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			headerTitle = (TextView) itemView.findViewById(R.id.header_title);
			topDivider = itemView.findViewById(R.id.top_divider_line);
			bottomDivider = itemView.findViewById(R.id.bottom_divider_line);
		}

		@Override
		public void bind(int position) {
			if (visibleItems.get(position) instanceof EmoticonKeyboardHeaderListItem) {
				super.bind(position);

				EmoticonKeyboardHeaderListItem currentItem = (EmoticonKeyboardHeaderListItem) visibleItems.get(position);
				headerTitle.setText(currentItem.headerTitle);
				// Only the first header changes its bottom divider, hiding it while that section
				// is collapsed.
				if (position == 0) {
					if (!isExpanded(position)) {
						bottomDivider.setVisibility(View.INVISIBLE);
					} else {
						bottomDivider.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		protected void toggleExpandedItems(int position) {
			super.toggleExpandedItems(position);
			// Expanding shows the divider at once, while collapsing hides it only after a 350 ms
			// delay.
			if (position == 0) {
				if (isExpanded(position)) {
					bottomDivider.setVisibility(View.VISIBLE);
				} else {
					bottomDivider.postDelayed(new Runnable() {
						@Override
						public void run() {
							bottomDivider.setVisibility(View.INVISIBLE);
						}
					}, 350L);
				}
			}
		}

	}

	public class MessageViewHolder extends ViewHolder {
		TextView message;

		public MessageViewHolder(View itemView) {
			super(itemView);
			message = (TextView) itemView.findViewById(R.id.message);

		}

		public void bind(int position) {
			if (visibleItems.get(position) instanceof EmoticonKeyboardMessageListItem) {
				EmoticonKeyboardMessageListItem currentItem = (EmoticonKeyboardMessageListItem) visibleItems.get(position);
				message.setText(currentItem.message);
			}
		}
	}

	public class EmoticonViewHolder extends ViewHolder {
		ImageView imageView;
		ImageView lock;
		ImageLoader imageLoader = ImageLoader.getInstance();

		public EmoticonViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.iv_emoticon);
			lock = (ImageView)itemView.findViewById(R.id.emoticon_lock);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The tag is set in bind, so a click on a cell with no DTO tag, or with no
					// listener set, does nothing.
					if (onEmoticonsClickListener != null && v.getTag() instanceof EmoticonDTO) {
						EmoticonDTO emoticonDTO = (EmoticonDTO) v.getTag();
						onEmoticonsClickListener.onEmoticonsClick(emoticonDTO);
					}
				}
			});
		}

		public void bind(int position) {
			if (visibleItems.get(position) instanceof EmoticonKeyboardListItem) {
				EmoticonKeyboardListItem currentItem = (EmoticonKeyboardListItem) visibleItems.get(position);
				EmoticonDTO emoticonDTO = currentItem.emoticonDTO;
				// Recycled holders replace the tag on every bind, so a click always reports the
				// emoticon the cell currently shows.
				itemView.setTag(emoticonDTO);
				// Images are cached both in memory and on disk, so rebinding the same URL can
				// avoid a new download.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.build();
				imageLoader.displayImage(emoticonDTO.getSourceUrl(), imageView, options);
				// For any type other than these three, the lock keeps whatever visibility the
				// recycled holder last had.
				switch (emoticonDTO.getChannelEmoticonType()) {
					case "global":
						lock.setVisibility(View.GONE);
						break;
					case "follower":
						Log.d("EmoticonsPresenter", "update folower emoticon available: " + (emoticonDTO.getAvailable() != null ? emoticonDTO.getAvailable() : false));
						// The lock is hidden only when getAvailable is true; null is treated as
						// locked.
						if(emoticonDTO.getAvailable() != null && emoticonDTO.getAvailable()) {
							lock.setVisibility(View.GONE);
						} else {
							lock.setVisibility(View.VISIBLE);
						}
						break;
					case "subscriber":
						if(emoticonDTO.getAvailable() != null && emoticonDTO.getAvailable()) {
							lock.setVisibility(View.GONE);
						} else {
							lock.setVisibility(View.VISIBLE);
						}
						break;
				}

			}
		}

	}

	public class DividerViewHolder extends ViewHolder {


		public DividerViewHolder(View itemView) {
			super(itemView);
		}

		public void bind(int position) {
			// Divider rows need no data, so nothing is set on the view.
			if(visibleItems.get(position) instanceof DividerListItem) {
				DividerListItem currentItem = (DividerListItem) visibleItems.get(position);

			}
		}
	}

	public interface OnEmoticonsClick {
		void onEmoticonsClick(EmoticonDTO emoticonDTO);
	}

	/**
	 * These are the map keys; only Channel gets its own header title and the fixed first-header
	 * position in getHeaderSectionState.
	 */
	public enum EmoticonSection {
		Channel, Subscriber
	}

	public static class EmoticonKeyboardHeaderListItem extends ListItem {
		public String headerTitle;

		public EmoticonKeyboardHeaderListItem(String headerTitle) {
			// 1000 is the literal header type that onCreateViewHolder and onBindViewHolder switch
			// on.
			super(1000);
			this.headerTitle = headerTitle;
		}
	}

	public static class EmoticonKeyboardListItem extends ListItem {
		public EmoticonDTO emoticonDTO;

		public EmoticonKeyboardListItem(EmoticonDTO emoticonDTO) {
			super(TYPE_EMOTICON);
			this.emoticonDTO = emoticonDTO;
		}
	}

	public static class EmoticonKeyboardMessageListItem extends ListItem {
		public String message;

		public EmoticonKeyboardMessageListItem(String message) {
			super(TYPE_EXTRA_MESSAGE);
			this.message = message;
		}
	}

	public static class DividerListItem extends ListItem {

		public DividerListItem() {
			super(TYPE_DIVIDER);
		}
	}

}
