/*
 * Base for grid fragments that let the user pick a page. onAttach requires the host activity to
 * implement LoaderFragmentListener, which receives selections through onPageSelected.
 */
package com.ralsavia.hpubreader.reader.fragments;

import android.app.Activity;

public abstract class BaseGridFragment extends ReaderFragment {
	public static final String TAG = "e" ;

	protected LoaderFragmentListener listener;

	public BaseGridFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.listener = (LoaderFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteraction");
		}
	}

	public interface LoaderFragmentListener {
		void onPageSelected(int page);
	}
}
