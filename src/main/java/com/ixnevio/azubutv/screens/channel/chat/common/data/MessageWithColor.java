/*
 * Immutable pair of a message string and its color value.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.data;

public class MessageWithColor {
    public final String message;
    public final int color;

    public MessageWithColor(String message, int color) {
        this.message = message;
        this.color = color;
    }
}
