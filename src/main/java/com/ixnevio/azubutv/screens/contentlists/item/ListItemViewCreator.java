package com.ixnevio.azubutv.screens.contentlists.item;

import android.content.Context;

/**
 * Creates derived View of ListItemView interface, but knows which one.
 */

public interface ListItemViewCreator<T> {

    ListItemView<T> create(Context context);

    /**
     * Identifies the kind of view create returns. The shown creators return a class-wide constant.
     */
    int getTypeId();

}
