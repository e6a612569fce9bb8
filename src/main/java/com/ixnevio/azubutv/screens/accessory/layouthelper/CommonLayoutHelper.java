/*
 * Layout queries shared by every helper, with EventEmitter's event bus access.
 */
package com.ixnevio.azubutv.screens.accessory.layouthelper;

import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.utils.LayoutHelper;

public interface CommonLayoutHelper extends EventEmitter {

    LayoutHelper.LayoutType getLayoutType();

    int getH1FontSize();

    int getLeftRightMargins();

}
