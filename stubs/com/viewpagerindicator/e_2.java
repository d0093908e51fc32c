// Stand-in for ViewPagerIndicator's dimensions (the library's R.dimen under its minified name): the indicator's default circle radius (a) and stroke width (b), from the app's
// resources (src/main/res/values/viewpagerindicator.xml).
package com.viewpagerindicator;

import com.galbevex.welloneapp.R;

public final class e_2 {
    public static final int a = R.dimen.default_circle_indicator_radius;
    public static final int b = R.dimen.default_circle_indicator_stroke_width;

    private e_2() {
    }
}
