// Stand-in for the VisualOn OnStream SDK's voOnStreamSDK: the engine side of a voOSBasePlayer.
// Here it only holds the Context the player was initialised with (mContext, which callers clear
// through reflection before releasing the player); it decodes nothing.
package com.visualon.OSMPEngine;

import android.content.Context;

public class voOnStreamSDK {

    private Context mContext;

    public voOnStreamSDK(Context context) {
        mContext = context;
    }
}
