/*
 * Abstract RelativeLayout base whose only constructor takes no arguments.
 */
package com.ralnoto.tracker.legacy.view;

import android.widget.RelativeLayout;

public abstract class NavigationItemWithValueAndImage extends RelativeLayout {

	protected NavigationItemWithValueAndImage() {
		super(null);
	}
}
