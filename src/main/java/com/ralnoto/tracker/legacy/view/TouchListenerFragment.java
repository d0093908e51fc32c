/*
 * A map fragment that records whether the user has touched the map, forwards touches to an
 * optional OnTouchListener, and redraws a route with bounds through MapRouteRenderer. The host
 * sets bounds, the ChallengeBoundsListener and the touch listener, then calls refreshBounds or
 * refreshBoundsWithOffset. The tap flag goes to the renderer on each redraw. Two static factories
 * return the fragment already in the container or add a new one.
 */
package com.ralnoto.tracker.legacy.view;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.map4.ChallengeBoundsListener;
import app.map4.FragmentArgsBuilder;
import app.map4.MapFragment;

import com.ralnoto.tracker.legacy.model.beans.Bounds;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.MapRouteRenderer;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.List;

public class TouchListenerFragment extends MapFragment {

	private View.OnTouchListener    touchListener;
	private ChallengeBoundsListener listener;

	private Bounds                  bounds;

	/**
	 * Set by onMapTouched; nothing in this class sets it back to false.
	 */
	private boolean                 wasTapped = false;


    /* Utils */
	private static void dispatchTouch(View.OnTouchListener l) {
		// The listener receives a null view and a null event, so it can only react to the fact
		// that a touch happened.
		l.onTouch(null, null);
	}

	public static TouchListenerFragment getOrAddFragment(FragmentManager fm, int containerViewId) {
        // The cast assumes any fragment already in the container is of this type.
        TouchListenerFragment fragment = (TouchListenerFragment)fm.findFragmentById(containerViewId);

        if(fragment!=null) return fragment;

        fragment = new TouchListenerFragment();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerViewId, fragment);
        // The commit goes through FragmentTransactions.commitSafely, while the variant with
        // arguments uses a plain commit. In both cases the returned fragment may not have a view
        // until the transaction runs.
        FragmentTransactions.commitSafely(ft);
        return fragment;
    }

	public static TouchListenerFragment getOrAddFragmentWithArgs(FragmentManager fm, int containerViewId) {
	    TouchListenerFragment fragment = (TouchListenerFragment)fm.findFragmentById(containerViewId);

	    if(fragment !=null) return fragment;

	    fragment = new TouchListenerFragment();
	    fragment.setArguments(
	            createWithOptions(new FragmentArgsBuilder().setLiteMode(true)).getArguments());

	    FragmentTransaction ft = fm.beginTransaction();
	    ft.replace(containerViewId, fragment);
	    ft.commit();
	    return fragment;
	}

	private void applyBoundsWithOffset(List routePoints,
                                       List locations,
                                       float boundsOffset,
                                       View mapView) {
        // The current bounds, listener and tap flag are read at call time, so the setters must run
        // before a refresh for their values to take effect.
        MapRouteRenderer.drawRoute(
                mapView, listener, routePoints, locations, bounds, boundsOffset, wasTapped);
    }

    private void applyBounds(List routePoints,
                             List locations,
                             View mapView) {
        // Same as applyBoundsWithOffset with an offset of 0.
        MapRouteRenderer.drawRoute(
                mapView, listener, routePoints, locations, bounds, 0f, wasTapped);
    }

    @Override public void onMapTouched() {
	    wasTapped = true;
	    // The touch listener goes to CommonUtils.applyToValue together with dispatchTouch.
	    CommonUtils.applyToValue(touchListener, TouchListenerFragment::dispatchTouch);
	}

	public void refreshBounds(List routePoints, List locations) {
	    // The fragment's current view is handed to CommonUtils.applyToView, which passes it on to
	    // the lambda as the map view.
	    CommonUtils.applyToView(
                getView(), v -> applyBounds(routePoints, locations, v));
	}

	public void refreshBoundsWithOffset(List routePoints,
                                        List locations,
                                        float boundsOffset) {
	    CommonUtils.applyToView(
                getView(), v -> applyBoundsWithOffset(routePoints, locations, boundsOffset, v));
	}

	public void setBounds(Bounds bounds) {
	    this.bounds = bounds;
	}

	public void setListener(ChallengeBoundsListener listener) {
	    this.listener = listener;
	}

	public void setTouchListener(View.OnTouchListener listener) {
	    touchListener = listener;
	}
}
