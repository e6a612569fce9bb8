/*
 * Keeps at most one editor snapshot: extractFrom replaces it, and restoreFor does nothing until a
 * snapshot has been taken.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.ui.fragment.logic.state;

import android.widget.EditText;

public class ChatUiState {

    private ChatEditorState editorState;

    public void extractFrom(EditText editText) {
        editorState = new ChatEditorState(editText);
    }

    public void restoreFor(EditText editText) {
        if (editorState != null) {
            editorState.to(editText);
        }
    }
}
