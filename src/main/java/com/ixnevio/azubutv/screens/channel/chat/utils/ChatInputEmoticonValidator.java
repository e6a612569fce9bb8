package com.ixnevio.azubutv.screens.channel.chat.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.comm.backend.rest.EmoticonsProvider;
import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.CenteredImageSpan;
import com.ixnevio.azubutv.screens.channel.chat.view.LockedEmoticonMessagePresenter;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Follows the emoticon codes in the chat input so the input can show them as images. As in chat
 * messages, a code counts only between whitespace or the ends of the text. Emoticons the user may
 * not use yet (follower or subscriber ones that are not available) are shown dimmed and announced
 * through the locked emoticon tooltip. Typing a character right against an emoticon inserts a
 * space, so the emoticon stays whole.
 *
 * The input's text watcher drives it on every change: checkForNearSmiles for a single typed
 * character, then checkDelete, then validate unless the change was a deletion.
 */
public class ChatInputEmoticonValidator {

    private static final String TAG = ChatInputEmoticonValidator.class.getSimpleName();

    /**
     * How often the locked tooltip may be shown for one emoticon at one place in the text.
     */
    private static final int LOCKED_MESSAGE_SHOW_LIMIT = 1;
    private static final int LOCKED_EMOTICON_ALPHA = 102;

    private final IxnevioTvActivity activity;
    private final List<InputEmoticonItem> inputEmoticonItems = new ArrayList<>();
    private LockedEmoticonMessagePresenter lockedEmoticonMessagePresenter;

    private boolean deleteAction;
    private boolean needToMoveSelector;
    /**
     * Set when checkForNearSmiles has already moved the items for the current change.
     */
    private boolean editHandled;
    /**
     * Set while this class edits the text itself, so the nested change callbacks are ignored.
     */
    private boolean selfEditing;

    public ChatInputEmoticonValidator(IxnevioTvActivity activity) {
        this.activity = activity;
    }

    /**
     * Rescans the whole text. Items still found at the same place are kept, with their spans; new
     * locked ones are announced; items no longer found lose their spans.
     */
    public void validate(CharSequence s) {
        if (selfEditing || s == null) {
            return;
        }
        final String text = s.toString();
        final List<EmoticonDTO> emoticons = getEmoticonsProvider().getUserAllEmoticons();
        final List<InputEmoticonItem> found = new ArrayList<>();
        final List<InputEmoticonItem> added = new ArrayList<>();

        if (emoticons != null && !text.isEmpty()) {
            for (int i = 0; i < text.length(); i++) {
                if (!isBoundary(text, i - 1)) {
                    continue;
                }
                for (EmoticonDTO emoticon : emoticons) {
                    final String code = emoticon.getCode();
                    if (Tools.isNullOrEmpty(code)) {
                        continue;
                    }
                    final int end = i + code.length();
                    if (end <= text.length() && text.startsWith(code, i) && isBoundary(text, end)) {
                        final InputEmoticonItem item = obtainItem(code, emoticon, i, end, added);
                        if (item != null) {
                            found.add(item);
                        }
                        i = end - 1;
                        break;
                    }
                }
            }
        }

        for (InputEmoticonItem old : inputEmoticonItems) {
            if (!containsInstance(found, old)) {
                dropItem(s, old);
            }
        }
        inputEmoticonItems.clear();
        inputEmoticonItems.addAll(found);

        for (InputEmoticonItem item : added) {
            announceIfLocked(item);
        }
    }

    /**
     * Called for a single typed character at start, before the emoticon items are moved for this
     * change. A non-space character typed right after an emoticon gets a space before it; one
     * typed right before an emoticon gets a space after it, and the caret has to step back over
     * that space (see isNeedToMoveSelector).
     */
    public void checkForNearSmiles(CharSequence s, int start) {
        if (selfEditing || !(s instanceof Editable) || start < 0 || start >= s.length()) {
            return;
        }
        if (Character.isWhitespace(s.charAt(start))) {
            return;
        }
        InputEmoticonItem emoticonBefore = null;
        InputEmoticonItem emoticonAfter = null;
        for (InputEmoticonItem item : inputEmoticonItems) {
            if (item.getEnd() == start) {
                emoticonBefore = item;
            } else if (item.getStart() == start) {
                emoticonAfter = item;
            }
        }
        if (emoticonBefore == null && emoticonAfter == null) {
            return;
        }

        final Editable editable = (Editable) s;
        // The typed character itself pushes everything from start on by one.
        shiftItems(start, 1);
        selfEditing = true;
        try {
            if (emoticonAfter != null) {
                shiftItems(start + 1, 1);
                editable.insert(start + 1, " ");
            }
            if (emoticonBefore != null) {
                shiftItems(start, 1);
                editable.insert(start, " ");
            }
        } finally {
            selfEditing = false;
        }
        editHandled = true;
        if (emoticonAfter != null) {
            needToMoveSelector = true;
        }
        Log.d(TAG, "space added next to an emoticon at " + start);
    }

    /**
     * Called for every change: before characters at start were replaced by count new ones. Items
     * after the change move with it; items the change touched are dropped together with their
     * image spans.
     */
    public void checkDelete(CharSequence s, int start, int before, int count) {
        if (selfEditing) {
            return;
        }
        deleteAction = count < before;
        if (editHandled) {
            editHandled = false;
            return;
        }
        final int changeEnd = start + before;
        final int delta = count - before;

        if (deleteAction && lockedEmoticonMessagePresenter != null) {
            lockedEmoticonMessagePresenter.checkDelete(start, before == 1 ? -1 : changeEnd);
        }

        final List<InputEmoticonItem> touched = new ArrayList<>();
        final Iterator<InputEmoticonItem> iterator = inputEmoticonItems.iterator();
        while (iterator.hasNext()) {
            final InputEmoticonItem item = iterator.next();
            if (item.getEnd() <= start) {
                continue;
            }
            if (item.getStart() >= changeEnd) {
                item.setStart(item.getStart() + delta);
                item.setEnd(item.getEnd() + delta);
            } else {
                iterator.remove();
                touched.add(item);
            }
        }
        for (InputEmoticonItem item : touched) {
            removeImageSpans(s, Math.min(item.getStart(), start),
                    Math.max(start + count, item.getEnd() + delta));
            dropItem(s, item);
        }
    }

    /**
     * Forgets all items, for an emptied input, and closes the locked tooltip if it was shown.
     */
    public void clear() {
        inputEmoticonItems.clear();
        deleteAction = false;
        needToMoveSelector = false;
        editHandled = false;
        if (lockedEmoticonMessagePresenter != null
                && !Tools.isNullOrEmpty(lockedEmoticonMessagePresenter.getShownItems())) {
            lockedEmoticonMessagePresenter.reset();
        }
    }

    public List<InputEmoticonItem> getInputEmoticonItems() {
        return inputEmoticonItems;
    }

    public boolean hasEmoticons() {
        return !inputEmoticonItems.isEmpty();
    }

    public boolean isDeleteAction() {
        return deleteAction;
    }

    public void setDeleteAction(boolean deleteAction) {
        this.deleteAction = deleteAction;
    }

    /**
     * True after a space was inserted between the typed character and the caret, so the caret has
     * to move back by one.
     */
    public boolean isNeedToMoveSelector() {
        return needToMoveSelector;
    }

    public void setNeedToMoveSelector(boolean needToMoveSelector) {
        this.needToMoveSelector = needToMoveSelector;
    }

    public void setLockedEmoticonMessagePresenter(LockedEmoticonMessagePresenter lockedEmoticonMessagePresenter) {
        this.lockedEmoticonMessagePresenter = lockedEmoticonMessagePresenter;
    }

    // ======================================================================

    /**
     * The kept item for this place if it is unchanged, otherwise a new one (added to newItems).
     * Null while the emoticon's image is not loaded yet; a later change tries again.
     */
    private InputEmoticonItem obtainItem(String code, EmoticonDTO emoticon, int start, int end,
                                         List<InputEmoticonItem> newItems) {
        final boolean disabled = isLocked(emoticon);
        final InputEmoticonItem candidate = new InputEmoticonItem(code, emoticon, start, end);
        for (InputEmoticonItem item : inputEmoticonItems) {
            if (item.equals(candidate) && item.isDisabled() == disabled) {
                return item;
            }
        }
        final Bitmap bitmap = getEmoticonsProvider().prepareEmoticonBitmap(emoticon);
        if (bitmap == null) {
            return null;
        }
        candidate.setDisabled(disabled);
        candidate.setSpan(createSpan(bitmap, disabled));
        newItems.add(candidate);
        return candidate;
    }

    private ImageSpan createSpan(Bitmap bitmap, boolean disabled) {
        final Resources res = activity.getResources();
        final BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
        final int size = (int) res.getDimension(R.dimen.chat_emoticon_item_width);
        final float ratio = bitmap.getHeight() != 0 ? (float) bitmap.getWidth() / bitmap.getHeight() : 1f;
        drawable.setBounds(0, 0, Math.round(size * ratio), size);
        if (disabled) {
            drawable.setAlpha(LOCKED_EMOTICON_ALPHA);
        }
        return new CenteredImageSpan(drawable);
    }

    /**
     * Follower and subscriber emoticons are locked unless the user has them available.
     */
    private boolean isLocked(EmoticonDTO emoticon) {
        final String type = emoticon.getChannelEmoticonType();
        final boolean restricted = EmoticonsProvider.SUBSCRIBER.equalsIgnoreCase(type)
                || EmoticonsProvider.FOLLOWER.equalsIgnoreCase(type);
        return restricted && !Boolean.TRUE.equals(emoticon.getAvailable());
    }

    private void announceIfLocked(InputEmoticonItem item) {
        if (!item.isDisabled() || lockedEmoticonMessagePresenter == null) {
            return;
        }
        final String type = item.getCurrentEmoticon().getChannelEmoticonType();
        if (EmoticonsProvider.SUBSCRIBER.equalsIgnoreCase(type)) {
            lockedEmoticonMessagePresenter.showSubscriberMessage(item, LOCKED_MESSAGE_SHOW_LIMIT);
        } else {
            lockedEmoticonMessagePresenter.showFollowMessage(item, LOCKED_MESSAGE_SHOW_LIMIT);
        }
    }

    private void dropItem(CharSequence s, InputEmoticonItem item) {
        if (s instanceof Spannable && item.getSpannable() != null) {
            ((Spannable) s).removeSpan(item.getSpannable());
        }
        if (lockedEmoticonMessagePresenter != null && item.isDisabled()) {
            lockedEmoticonMessagePresenter.tryToDeleteShownItem(item);
        }
    }

    /**
     * Removes the image spans lying wholly inside from..to, such as what is left of an emoticon
     * image after part of its code was deleted.
     */
    private void removeImageSpans(CharSequence s, int from, int to) {
        if (!(s instanceof Spannable)) {
            return;
        }
        final Spannable spannable = (Spannable) s;
        final int start = Math.max(0, from);
        final int end = Math.min(spannable.length(), to);
        if (start > end) {
            return;
        }
        for (ImageSpan span : spannable.getSpans(start, end, ImageSpan.class)) {
            if (spannable.getSpanStart(span) >= start && spannable.getSpanEnd(span) <= end) {
                spannable.removeSpan(span);
            }
        }
    }

    private void shiftItems(int from, int delta) {
        for (InputEmoticonItem item : inputEmoticonItems) {
            if (item.getStart() >= from) {
                item.setStart(item.getStart() + delta);
                item.setEnd(item.getEnd() + delta);
            }
        }
    }

    private static boolean containsInstance(List<InputEmoticonItem> items, InputEmoticonItem item) {
        for (InputEmoticonItem candidate : items) {
            if (candidate == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * Outside the text counts as a boundary, like whitespace.
     */
    private static boolean isBoundary(String text, int index) {
        return index < 0 || index >= text.length() || Character.isWhitespace(text.charAt(index));
    }

    private EmoticonsProvider getEmoticonsProvider() {
        return Container.getInstance().getBackend().getEmoticonsProvider();
    }
}
