// Stand-in for ViewPagerIndicator's booleans (the library's R.bool under its minified name): the indicator's default centered (a) and snap (b) settings, from the app's
// resources (src/main/res/values/viewpagerindicator.xml).
package com.viewpagerindicator;

import com.galbevex.welloneapp.R;

public final class c_2 {
    public static final int a = R.bool.default_circle_indicator_centered;
    public static final int b = R.bool.default_circle_indicator_snap;

    private c_2() {
    }
}
