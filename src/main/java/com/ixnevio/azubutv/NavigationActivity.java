/*
 * Lets callers obtain a navigation controller from any activity implementing it, as MainActivity
 * does.
 */
package com.ixnevio.azubutv;

import com.ixnevio.azubutv.navigation.NavigationController;

public interface NavigationActivity {

	NavigationController getNavigationController();

}
