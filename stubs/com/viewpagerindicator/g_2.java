// Stand-in for ViewPagerIndicator's styleable (the library's R.styleable under its minified name): the CirclePageIndicator attributes (a) and the index of each in it (b to j), from the app's
// resources (src/main/res/values/viewpagerindicator.xml).
package com.viewpagerindicator;

import com.galbevex.welloneapp.R;

public final class g_2 {
    public static final int[] a = R.styleable.CirclePageIndicator;
    public static final int b = R.styleable.CirclePageIndicator_android_orientation;
    public static final int c = R.styleable.CirclePageIndicator_android_background;
    public static final int d = R.styleable.CirclePageIndicator_centered;
    public static final int e = R.styleable.CirclePageIndicator_fillColor;
    public static final int f = R.styleable.CirclePageIndicator_pageColor;
    public static final int g = R.styleable.CirclePageIndicator_radius;
    public static final int h = R.styleable.CirclePageIndicator_snap;
    public static final int i = R.styleable.CirclePageIndicator_strokeColor;
    public static final int j = R.styleable.CirclePageIndicator_strokeWidth;

    private g_2() {
    }
}
