/*
 * RecyclerView adapter that draws each chat item into one TextView. That text is built from an
 * optional timestamp, a role badge, the nickname and the message, with clickable spans for links.
 * The item list changes only through the add, remove and clear methods, and each of them notifies
 * the RecyclerView. Row and nickname clicks are posted to the given EventBus. Link clicks either
 * open the link directly or first show a confirmation dialog, depending on a preference read when
 * the adapter is built.
 */
package com.ixnevio.azubutv.screens.channel.chat.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.accessory.dialog.IxnevioDialog;
import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.chat.common.IRCUser;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChatItem;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.CenteredImageSpan;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmProcessor;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmoticonsChatItem;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.ChatUserRolesManager;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatItemClickEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatUserNicknameClickEvent;
import com.ixnevio.azubutv.screens.channel.chat.utils.ChatFontSizeConverter;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.ResourcesUtils;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.widgets.font.IxnevioButton;
import com.ixnevio.azubutv.widgets.font.IxnevioTextView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.VH> {

    public static final String NICK_TEXT_ENDING = ":";
    public static final String TAG = ChatAdapter.class.getSimpleName();
    /**
     * Read once when the adapter is created, so later changes to the preference do not reach this
     * instance.
     */
    boolean ExternalLinksWarningAvailable = Container.getInstance().getPrefManager().isExternalLinksWarningMode();

    public static class VH extends RecyclerView.ViewHolder {
        public TextView tvText;

        public VH(View itemView) {
            super(itemView);
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

    /**
     * Attached to every bound row, so a tap outside any span posts a ChatItemClickEvent.
     */
    private final View.OnClickListener tvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "tvClickListener clicked");
            eventBus.post(new ChatItemClickEvent());
        }
    };
    /**
     * Takes the position to look up from an Integer stored as the clicked view's tag.
     */
    private final View.OnClickListener tvNickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            eventBus.post(new ChatUserNicknameClickEvent(items.get(index).getUser().getNick()));

        }
    };

    private final EventBus eventBus;
    private final EmProcessor emProcessor;
    private ArrayList<EmoticonsChatItem> items;
    private ChatUserRolesManager userRolesManager;
    /**
     * Indexed by UserRoles ordinal, so it needs one drawable id for each role before any badge is
     * drawn.
     */
    private int[] badges;
    /**
     * One shared instance stands in for every message cleared by clearMessagesForUser.
     */
    private final EmoticonsChatItem deletedMarker;

    private final int defaultColor;
    private final int infoTextColor;
    private final int privateColor;
    private Activity activity;
    private final CharSequence privateToDelimiter;

    public ChatAdapter(EventBus eventBus, EmProcessor emProcessor, Activity activity) {
        this.eventBus = eventBus;
        this.emProcessor = emProcessor;
        this.activity = activity;
        items = new ArrayList<>();
        // Colors and the private delimiter are resolved once here, not on each bind.
        Resources res = Container.getInstance().getContext().getResources();
        defaultColor = res.getColor(R.color.chat_text_default);
        infoTextColor = res.getColor(R.color.ixnevio_gray_3);
        privateColor = res.getColor(R.color.chat_text_private);
        privateToDelimiter = createPrivateToDelimiter(res);
        deletedMarker = createDeletedMarker(res);
    }

    private EmoticonsChatItem createDeletedMarker(Resources res) {
        ChatItem chatItem = new ChatItem();
        chatItem.setTexts(res.getString(R.string.message_removed_str));
        return new EmoticonsChatItem(chatItem, emProcessor);
    }

    /**
     * Builds a space, the highlighted "to" string, and another space, for placing between two
     * nicknames in private messages.
     */
    private CharSequence createPrivateToDelimiter(Resources res) {
        String to = res.getString(R.string.str_chat_private_to);
        int color = res.getColor(R.color.chat_private_to);

        Spannable toColored = new SpannableString(to);
        toColored.setSpan(new BackgroundColorSpan(color), 0, toColored.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return TextUtils.concat(" ", toColored, " ");
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_chat_list_item, parent, false);
        // The font size preference is read only when a holder is created, so holders that already
        // exist keep their old size until they are recreated.
        int position = Container.getInstance().getPrefManager().getChatFontSize();
        int size = ChatFontSizeConverter.convertProgressToSize(parent.getResources(), position);

        VH vh = new VH(view);
        vh.tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        EmoticonsChatItem item = items.get(position);
        holder.itemView.setOnClickListener(tvClickListener);
        // The whole text is rebuilt on every bind because recycled holders still carry spans and
        // colors from their previous item.
        setMessageText(holder.tvText, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(EmoticonsChatItem item) {
        items.add(item);
        // The new item is always last, so only that single index is announced.
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<EmoticonsChatItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Deletes every message by the nick and returns how many were deleted. A null or empty nick
     * returns 0 without notifying, and items with no user are skipped.
     */
    public int removeMessagesForUser(String userNick) {
        int result = 0;
        if (!Tools.isNullOrEmpty(userNick)) {
            for (int i = 0; i < items.size(); i++) {
                IRCUser msgAuthor = items.get(i).getUser();
                if (msgAuthor == null) {
                    continue;
                }

                if (userNick.equals(msgAuthor.getNick())) {
                    items.remove(i);
                    result++;
                    // Stepping back rechecks the item that moved into this index; for example,
                    // removing A from [A, A, B] deletes both A's and returns 2.
                    i--;
                }
            }
            notifyDataSetChanged();
        }
        return result;
    }

    /**
     * Unlike removeMessagesForUser, it keeps positions and replaces each matching message with the
     * shared deleted marker; it returns the number replaced.
     */
    public int clearMessagesForUser(String userNick) {
        Log.c(TAG + ".clearMessagesForUser(" + userNick + ")");
        int result = 0;
        if (!Tools.isNullOrEmpty(userNick)) {
            for (int i = 0; i < items.size(); i++) {
                IRCUser msgAuthor = items.get(i).getUser();
                if (msgAuthor == null) {
                    continue;
                }

                if (userNick.equals(msgAuthor.getNick())) {
                    items.set(i, deletedMarker);
                    result++;
                }
            }
            notifyDataSetChanged();
        }
        return result;
    }

    public int removeAllMessages() {
        Log.c(TAG + ".removeAllMessages()");
        // Returns the count before clearing, and swaps in a fresh list instead of emptying the old
        // one.
        int result = items.size();
        items = new ArrayList<>();
        notifyDataSetChanged();
        return result;
    }

    /**
     * Refreshes only the items whose raw text contains the given emoticon code.
     */
    public void updateEmoticonSpan(EmoticonDTO emoticonDTO) {
        for (int i = 0; i <= items.size() - 1; i++) {
            EmoticonsChatItem item = items.get(i);
            String text = item.getText();

            if (text.contains(emoticonDTO.getCode())) {
                Log.d(TAG, "Item with emoticon (" + emoticonDTO.getCode() + ") updated: " + i);
                // Resets the smiled-text value and sets the item's own text again before
                // notifying, so the row is redrawn with the emoticon.
                item.setSmiledTextEndsWithSpace(null);
                item.setTexts(item.getText());

                notifyItemChanged(i);
            }
        }
    }

    /**
     * Same refresh as updateEmoticonSpan, but for every non-null item marked as containing
     * emoticons.
     */
    public void updateAllEmoticonSpans() {
        for (int i = 0; i <= items.size() - 1; i++) {
            EmoticonsChatItem item = items.get(i);

            if (item != null && item.isContainsEmoticons()) {
                Log.d(TAG, "Item with emoticon updated: " + i);
                item.setSmiledTextEndsWithSpace(null);
                item.setTexts(item.getText());

                notifyItemChanged(i);
            }
        }
    }

    public void updateUserBadges(ChatUserRolesManager chatUserRolesManager) {
        userRolesManager = chatUserRolesManager;
        // A full refresh is needed because any visible row may gain or lose a badge.
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so new badges show only when rows are next bound.
     */
    public void setBadges(int[] badges) {
        this.badges = badges;
    }

    /**
     * Returns null when the item has no user, and setMessageText then shows the plain text without
     * nick, badge or timestamp.
     */
    private CharSequence createNickText(EmoticonsChatItem item) {
        CharSequence nickText = null;
        if (item.getUser() != null) {
            if (item.isPrivateMessage()) {
                nickText = createNickTextForPrivateMessage(item);
            } else {
                nickText = createNickTextForPublicMessage(item);
            }
        }
        return nickText;
    }

    private CharSequence createNickTextForPrivateMessage(EmoticonsChatItem item) {
        String theirNick = item.getUser().getNick();
        String myNick = item.getMyNick();
        CharSequence text;
        // Incoming messages read as "sender to me:" and outgoing ones as "me to recipient:".
        // Neither nick gets a click span, unlike public messages.
        if (item.isIncomingPrivate()) {
            text = TextUtils.concat(theirNick, privateToDelimiter, myNick, NICK_TEXT_ENDING);
        } else {
            text = TextUtils.concat(myNick, privateToDelimiter, theirNick, NICK_TEXT_ENDING);
        }
        return text;
    }

    private CharSequence createNickTextForPublicMessage(EmoticonsChatItem item) {
        String senderNick = item.getUser().getNick();
        Spannable coloredNick = new SpannableString(senderNick);
        // Tapping the sender's nick posts a ChatUserNicknameClickEvent through
        // CustomClickableSpan.
        coloredNick.setSpan(new CustomClickableSpan(senderNick), 0, senderNick.length(), 0);
        coloredNick.setSpan(new ForegroundColorSpan(item.getColor()),
                0,
                coloredNick.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return TextUtils.concat(coloredNick, NICK_TEXT_ENDING);
    }

    private void setMessageText(TextView tvText, EmoticonsChatItem item) {
        CharSequence text = item.getSmiledTextForListView();
        Spanned spannedMessageText = createSpannedMessageText(text);
        CharSequence nickText = createNickText(item);
        if (nickText != null && spannedMessageText != null) {
            CharSequence badgeSpan = createSpannableBadgeIfNeeded(tvText.getContext(), item.getUser());
            CharSequence timeStamp = getTimeStampIfNeeded(item);

            // The order is timestamp, badge, a space, nick, a space, then the message. An empty
            // timestamp or badge adds nothing.
            CharSequence result = TextUtils.concat(
                    timeStamp,
                    badgeSpan, " ",
                    nickText,
                    " ",
                    spannedMessageText
            );
            tvText.setText(result);
            // LinkMovementMethod is what passes touches on to the nick and link ClickableSpans.
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvText.setText(text);
        }

        // The color is set on every bind so a recycled row does not keep the INFO gray.
        switch (item.getType()) {
            case INFO:
                tvText.setTextColor(infoTextColor);
                break;
            default:
                tvText.setTextColor(defaultColor);
                break;
        }
    }

    /**
     * Splits the text on whitespace and tests each token against a URL pattern. Each token that
     * matches as a whole marks every place it appears in the text as clickable. Spans are placed
     * on a copy of the original CharSequence, so spans it already holds are kept. Offsets taken
     * from toString stay in line with it.
     */
    private Spanned createSpannedMessageText(CharSequence text) {
        final String mainString = text.toString();

        String[] parts = mainString.split("\\s+");

        final SpannableString spanTxt = new SpannableString(text);
        Pattern patternURL = Pattern.compile("(http(s)?:\\/\\/)?(www\\.)?[-a-zA-Z0-9\\-]{2,256}(\\.[a-z]{2,6}|:[0-9]{3,4})([-a-zA-Z0-9:%_\\+.~#?&\\/\\/=])*");
        ArrayList<Pair<Integer, Integer>> ranges;
        for (String part : parts) {
            Matcher matcherUrl = patternURL.matcher(part);
            if (matcherUrl.matches()) {
                ranges = getSubstringRanges(mainString, part);

                for (final Pair<Integer, Integer> range : ranges) {
                    spanTxt.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                            if (ExternalLinksWarningAvailable) {
                                showLinkDialog(mainString.substring(range.first, range.second));
                            } else {
                                // Opens the link text as it appears in the message.
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(mainString.substring(range.first, range.second)));
                                try {
                                    activity.startActivity(i);
                                } catch (Exception e) {
                                    if (e instanceof ActivityNotFoundException) {
                                        i.setData(Uri.parse("http://" + mainString.substring(range.first, range.second)));
                                        activity.startActivity(i);
                                    }
                                }

                            }

                        }
                    }, range.first, range.second, 33);
                }
            }
        }
        return spanTxt;
    }

    /**
     * Returns start and end pairs for each non-overlapping occurrence, searching on from the end
     * of the previous one. For example, "go a.io or a.io" with "a.io" gives (3,7) and (11,15).
     */
    private ArrayList<Pair<Integer, Integer>> getSubstringRanges(String mainString, String part) {
        int start = 0;
        ArrayList<Pair<Integer, Integer>> ranges = new ArrayList<>();
        boolean contains = mainString.substring(start).contains(part);

        Pair<Integer, Integer> range;
        while (contains && start < mainString.length()) {

            int startIndex = mainString.indexOf(part, start);
            int endIndex = mainString.indexOf(part, start) + part.length();
            range = new Pair<>(Integer.valueOf(startIndex), Integer.valueOf(endIndex));
            ranges.add(range);
            start = range.second;
            contains = mainString.substring(start).contains(part);
        }
        return ranges;
    }

    /**
     * Roles are checked in declaration order, and the first role whose nick set holds the user
     * sets the badge. It returns an empty string when there is no user, no roles manager, or no
     * matching role. The roles map must hold a set for every role.
     */
    private CharSequence createSpannableBadgeIfNeeded(Context context, IRCUser ircUser) {
        if (ircUser != null & userRolesManager != null) {
            for (ChatUserRolesManager.UserRoles role : ChatUserRolesManager.UserRoles.values()) {
                Set<String> nicks = userRolesManager.getUsersRoles().get(role);
                if (nicks.contains(ircUser.getNick())) {
                    return createUserBadgeByUserRole(context, role);
                }
            }
        }
        return "";
    }

    private CharSequence createUserBadgeByUserRole(Context context, ChatUserRolesManager.UserRoles role) {
        // A single space acts as the placeholder character that the image span replaces.
        SpannableString badge = new SpannableString(" ");
        Drawable drawable = context.getResources().getDrawable(badges[role.ordinal()]);
        int size = (int) context.getResources().getDimension(R.dimen.chat_emoticon_item_width);

        final float ratio = calcRatio(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        float scale = getScaleForEmoticon(context);

        // Keeps the drawable's aspect ratio at the emoticon height. For example, a 64x32 drawable
        // with size 20 and scale 1 gets 40x20 bounds.
        drawable.setBounds(0, 0, Math.round(size * ratio * scale), Math.round(size * scale));

        badge.setSpan(new CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return badge.subSequence(0, badge.length());
    }

    private float getScaleForEmoticon(Context context) {
        // The dimension scale applies only at font size preference 0, and every other setting uses
        // 1.0.
        float scale = ResourcesUtils.getFloat(context, R.dimen.chat_emoticon_scale);

        if (Container.getInstance().getPrefManager().getChatFontSize() != 0) {
            scale = 1.0f;
        }
        return scale;
    }

    private float calcRatio(final int width, final int height) {
        // A height of zero returns 1.0 instead of dividing by zero.
        return height != 0 ? (float) width / (float) height : 1.0f;
    }

    /**
     * Returns an empty sequence when timestamps are turned off. Otherwise it returns something
     * like "[14:05] " in the info gray, using a 24-hour clock in the device's default time zone.
     */
    private CharSequence getTimeStampIfNeeded(EmoticonsChatItem item) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (Container.getInstance().getPrefManager().isChatTimeStampDisplayed()) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            String formattedDate = df.format(item.getDate());
            sb.append("[").append(formattedDate).append("]").append(" ");
            sb.setSpan(new ForegroundColorSpan(infoTextColor), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb.subSequence(0, sb.length());

    }

    /**
     * A nickname span; with a null nick it falls back to the row click listener.
     */
    class CustomClickableSpan extends ClickableSpan {

        String clicked;

        public CustomClickableSpan(String string) {
            clicked = string;
        }

        @Override
        public void onClick(View tv) {
            if (clicked != null) {
                Log.d(TAG, clicked);
                eventBus.post(new ChatUserNicknameClickEvent(clicked));

            } else {
                tvClickListener.onClick(tv);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {// override updateDrawState
            ds.setUnderlineText(false); // set to false to remove underline

            if (clicked != null) {
                ds.setFakeBoldText(true);
            } else {
                ds.setFakeBoldText(false);
            }
        }
    }

    private void showLinkDialog(String link) {
        final Dialog dialog = new IxnevioDialog(activity);
        final String url = link;
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.external_links_modal_message, null);

        IxnevioTextView contentText = (IxnevioTextView) layout.findViewById(R.id.message_content_tv);
        IxnevioButton okButton = (IxnevioButton) layout.findViewById(R.id.message_ok_btn);
        IxnevioButton cancelButton = (IxnevioButton) layout.findViewById(R.id.message_cancel_btn);
        contentText.setText(R.string.this_will_open_a_link_msg);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);

                i.setData(Uri.parse(url));

                try {
                    activity.startActivity(i);
                } catch (Exception e) {
                    if (e instanceof ActivityNotFoundException) {
                        i.setData(Uri.parse("http://" + url));
                        activity.startActivity(i);
                    }
                }

                dialog.cancel();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // requestWindowFeature has to be called before setContentView, or Android rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();

    }

}
