/*
 * Alert detail fragment whose behaviour comes from AbstractAlertFragment; this class adds only
 * dependency injection and a factory.
 */
package com.brinebex.gardroid.fragment;

import com.brinebex.gardroid.alert.detail.AbstractAlertFragment;
import com.brinebex.gardroid.dagger.Injector;

public class AlertFragment extends AbstractAlertFragment {

	public AlertFragment() {
		super();
		// Injection runs in the constructor, so injected members are set before any lifecycle
		// callback.
		Injector.component().inject(this);
	}

	public static AlertFragment newInstance(boolean dualPane, OnAlertFragmentListener listener) {
		final AlertFragment f = new AlertFragment();
		f.dualPane = dualPane;
		f.listener = listener;
		return f;
	}

}
