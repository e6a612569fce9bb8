package com.ixnevio.azubutv.screens.settings;

/**
 * Define call back from Setting Fragment and container or parent activity
 *
 */
public interface OnFragmentBackListener {

	/**
	 * call back from {@link SettingsFragment}
	 */
	void onFragmentBackPressed();

}
