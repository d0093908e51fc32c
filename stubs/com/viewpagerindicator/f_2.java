// Stand-in for ViewPagerIndicator's integers (the library's R.integer under its minified name): the indicator's default orientation (a; 0 = horizontal), from the app's
// resources (src/main/res/values/viewpagerindicator.xml).
package com.viewpagerindicator;

import com.galbevex.welloneapp.R;

public final class f_2 {
    public static final int a = R.integer.default_circle_indicator_orientation;

    private f_2() {
    }
}
