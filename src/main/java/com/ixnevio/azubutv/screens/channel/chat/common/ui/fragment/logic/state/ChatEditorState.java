/*
 * Takes a snapshot of an EditText's text, selection and input type so they can later be written
 * back into the same or another EditText.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.ui.fragment.logic.state;

import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class ChatEditorState {

    private Editable editable;
    private int selectionStart;
    private int selectionEnd;

    private int inputType = EditorInfo.TYPE_CLASS_TEXT;

    public ChatEditorState(EditText editText) {
        // newEditable copies the text, so later edits to the field do not change the snapshot.
        editable = Editable.Factory.getInstance().newEditable(editText.getText());
        selectionStart = editText.getSelectionStart();
        selectionEnd = editText.getSelectionEnd();
        inputType = editText.getInputType();
    }

    public static ChatEditorState from(EditText editText) {
        return new ChatEditorState(editText);
    }

    public void to(EditText editText) {
        editText.setText(editable);
        // A captured selection that the field rejects, such as -1 when the field had none, is
        // skipped. The text and input type are still restored.
        try {
            editText.setSelection(selectionStart, selectionEnd);
        } catch (IndexOutOfBoundsException ex) {
            // ignore
        }
        editText.setInputType(inputType);
    }

    private void clean(EditText editText) {
        editText.setSelection(0);
        editText.setText("");
        editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
    }
}
