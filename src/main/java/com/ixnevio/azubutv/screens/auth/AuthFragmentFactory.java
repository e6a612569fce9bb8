/*
 * Maps each AuthScreen to its fragment class and builds a new instance of that class through
 * Fragment.instantiate, using the context held by Container. AuthActivity uses the class lookup to
 * detect a fragment already on screen and the builder to replace it.
 */
package com.ixnevio.azubutv.screens.auth;

import android.support.v4.app.Fragment;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.auth.passwordrecovery.RecoveryPasswordFragment;
import com.ixnevio.azubutv.screens.auth.signin.LoginFragment;
import com.ixnevio.azubutv.screens.auth.signup.MessageFragment;
import com.ixnevio.azubutv.screens.auth.signup.SignUpFragment;

public class AuthFragmentFactory {

	public Fragment getFragmentByType(AuthActivity.AuthScreen type) {
		Class<? extends Fragment> c = getFragmentClassByType(type);
		return Fragment.instantiate(Container.getInstance().getContext(), c.getName());
	}

	public Class<? extends Fragment> getFragmentClassByType(AuthActivity.AuthScreen type) {
		Class<? extends Fragment> c;
		switch (type) {
			case SIGN_IN:
				c = LoginFragment.class;
				break;
			case SIGN_UP:
				c = SignUpFragment.class;
				break;
			case RESET_PWD:
				c = RecoveryPasswordFragment.class;
				break;
			case AUTH_FUll_SCREEN_MESSAGE:
				c = MessageFragment.class;
				break;
			// Falls back to LoginFragment; a null type never gets here, since switching on a null
			// enum throws NullPointerException.
			default:
				c = LoginFragment.class;
				break;
		}
		return c;
	}
}
