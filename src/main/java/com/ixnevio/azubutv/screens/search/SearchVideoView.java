/*
 * Declares an empty class with no fields or methods.
 */
package com.ixnevio.azubutv.screens.search;

public class SearchVideoView {
}
