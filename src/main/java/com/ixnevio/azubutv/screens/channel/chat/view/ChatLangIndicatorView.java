/*
 * Wraps the chat language button: clicks go to a ChatLangIndicatorPresenter, and the setters
 * change its label, visibility and selected state.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import android.view.View;
import android.widget.Button;

import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatLangIndicatorPresenter;

public class ChatLangIndicatorView {
    private Button chatIndicator;
    private ChatLangIndicatorPresenter presenter;

    public ChatLangIndicatorView(Button chatIndicator) {
        this.chatIndicator = chatIndicator;
        init();
    }

    /**
     * The listener reads presenter at click time, so setPresenter must be called before the first
     * click or onClick will throw a NullPointerException.
     */
    private void init() {
        chatIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClick();
            }
        });
    }

    public void setLang(String lang) {
        chatIndicator.setText(lang);
    }
    /**
     * Clears the label and hides the button with GONE, so it takes up no layout space until it is
     * shown again.
     */
    public void reset() {
        chatIndicator.setText("");
        show(false);
    }

    public void show(boolean show) {
        if(show) {
            chatIndicator.setVisibility(View.VISIBLE);
        } else {
            chatIndicator.setVisibility(View.GONE);
        }
    }

    public void setPresenter(ChatLangIndicatorPresenter presenter) {
        this.presenter = presenter;
    }

    public Button getChatIndicator() {
        return chatIndicator;
    }

    public void setSelected(boolean flag) {
        chatIndicator.setSelected(flag);
    }
}
