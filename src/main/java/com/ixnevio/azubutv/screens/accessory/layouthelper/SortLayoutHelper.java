/*
 * Adds the font size for sort controls to the common layout queries.
 */
package com.ixnevio.azubutv.screens.accessory.layouthelper;

public interface SortLayoutHelper extends CommonLayoutHelper {

    public int getSortFontSize();

}
