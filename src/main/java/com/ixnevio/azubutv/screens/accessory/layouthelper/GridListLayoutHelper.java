/*
 * Lets a grid list ask its helper how many columns to lay out.
 */
package com.ixnevio.azubutv.screens.accessory.layouthelper;

public interface GridListLayoutHelper {

    int getColumnCount();

}
