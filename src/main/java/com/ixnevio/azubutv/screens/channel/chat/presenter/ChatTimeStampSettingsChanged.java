package com.ixnevio.azubutv.screens.channel.chat.presenter;

/**
 * Event with information about timestamp settings changed
 */
public class ChatTimeStampSettingsChanged {
}
