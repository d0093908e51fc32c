// Stand-in for ViewPagerIndicator's style attribute (the library's R.attr under its minified name): the default style attribute of the circle indicator, from the app's
// resources (src/main/res/values/viewpagerindicator.xml).
package com.viewpagerindicator;

import com.galbevex.welloneapp.R;

public final class b_2 {
    public static final int a = R.attr.vpiCirclePageIndicatorStyle;

    private b_2() {
    }
}
