/*
 * Callback receiving the UserEmoticons set once a provider has loaded it.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.emoticons.provider;

import com.ixnevio.azubutv.comm.backend.rest.EmoticonsProvider;

public interface OnEmoticonsLoaded {

    public void onUserEmoticonsLoaded(EmoticonsProvider.UserEmoticons userEmoticons);

}
