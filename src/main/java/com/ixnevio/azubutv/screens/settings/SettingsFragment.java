/*
 * Builds the settings screen as a fragment. It sets the host activity's screen code to "Settings",
 * stores that as the last screen, inflates the layout, wires its action bar to the host's event
 * bus and builds the bar through IxnevioActionBarFactory for that code. A SettingsView and
 * SettingsPresenter are created over the inflated view, and the presenter stays registered on the
 * event bus until onDestroyView.
 */
package com.ixnevio.azubutv.screens.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.NavigationActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.base.IxnevioFragment;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.screens.channel.view.ActionBarCastButtonView;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBarFactory;

public class SettingsFragment extends IxnevioFragment{
	private static final String TAG = SettingsFragment.class.getSimpleName();
	private IxnevioActionBar actionBar;
	public IxnevioActionBarFactory actionBarFactory;
	private NavigationController navigationController;
	private ActionBarCastButtonView actionBarCastButton;
	private SettingsPresenter presenter;
	private SettingsView settingsView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		((IxnevioTvActivity)getActivity()).screenCode = "Settings";
        // Records "Settings" as the last screen. The hosting activity must be an IxnevioTvActivity,
        // or the cast fails.
        Container.getInstance().getPrefManager().setLastScreen(((IxnevioTvActivity)getActivity()).screenCode);
		View view = inflater.inflate(R.layout.settings, container, false);
		actionBar  = (IxnevioActionBar) view.findViewById(R.id.ixnevio_action_bar);
		actionBar.setEventBus(((IxnevioActivity) getActivity()).getEventBus());
		actionBarFactory=new IxnevioActionBarFactory(actionBar);
		// Runs after screenCode is set above, since the factory builds the bar for that code.
		initActionBar();		
		initPresenter(view);
		return view;
	}
	
	private void initPresenter(View view){
		settingsView = new SettingsView(view);
		presenter = new SettingsPresenter(getActivity(), settingsView);
		getEventBus().register(presenter);
	}
	
	/**
	 * Does nothing while actionBarFactory is null, as it is until onCreateView has run.
	 */
	public void initActionBar(){
		if(actionBarFactory!=null)
			actionBarFactory.createActionBar(((IxnevioTvActivity)getActivity()).screenCode);
	}
	
	@Override
	public void onDestroyView() {
		// The null check makes a second call a no-op, and clearing both the view's presenter
		// reference and the field drops every reference to the presenter.
		if (presenter != null) {
			getEventBus().unregister(presenter);
			settingsView.setPresenter(null);
			presenter = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// navigationController stays null when the host is not a NavigationActivity.
		if (getActivity() instanceof NavigationActivity) {
			navigationController = ((NavigationActivity) getActivity())
					.getNavigationController();
		}
	}	
}
