/*
 * Shows one static page of an app tour: newInstance stores a layout resource id in the fragment's
 * arguments, and onCreateView inflates that layout, so the id survives when the system recreates
 * the fragment through the empty constructor.
 */
package com.brarolia.cardpress.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarolia.cardpress.utils.Constants;

public class AppTourFragment extends Fragment {

    public static AppTourFragment newInstance(int layoutId) {

        AppTourFragment fragment = new AppTourFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_LAYOUT_ID, layoutId);
        fragment.setArguments(bundle);

        return fragment;

    }

    public AppTourFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        int layoutId = getArguments().getInt(Constants.KEY_LAYOUT_ID, -1);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false);
    }

}
