/*
 * Contract for a source of emoticon images: it builds or looks up a Bitmap per emoticon, loads the
 * emoticon set (optionally forced), exposes the user's emoticons and accepts an OnEmoticonsLoaded
 * listener.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.emoticons.provider;

import android.graphics.Bitmap;

import com.ixnevio.azubutv.comm.backend.rest.EmoticonsProvider;
import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;

public interface EmoticonsBaseProvider {

    public Bitmap prepareEmoticonBitmap(EmoticonDTO emoticonDTO);

    public Bitmap getEmoticonsBitmapByCode(String emCode);

    public EmoticonsProvider.UserEmoticons getUsersEmoticons();

    public void setEmoticonsListener(OnEmoticonsLoaded listener);

    public void loadEmoticons(boolean force);

}
