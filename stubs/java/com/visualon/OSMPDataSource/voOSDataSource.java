// Stand-in for the VisualOn OnStream SDK's voOSDataSource: the source side of a voOSBasePlayer.
// Here it only holds the Context the player was initialised with (mContext, which callers clear
// through reflection before releasing the player); it downloads nothing.
package com.visualon.OSMPDataSource;

import android.content.Context;

public class voOSDataSource {

    private Context mContext;

    public voOSDataSource(Context context) {
        mContext = context;
    }
}
