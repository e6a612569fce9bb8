/*
 * Declares two view operations: showing the search and hiding the keyboard.
 */
package com.ixnevio.azubutv.screens.search;

public interface SearchView {

    void showSearch();

    void hideKeyboard();

}
