// Stand-in for ViewPagerIndicator's colours (the library's R.color under its minified name): the indicator's default fill (a), page (b) and stroke (c) colours, from the app's
// resources (src/main/res/values/viewpagerindicator.xml).
package com.viewpagerindicator;

import com.galbevex.welloneapp.R;

public final class d_2 {
    public static final int a = R.color.default_circle_indicator_fill_color;
    public static final int b = R.color.default_circle_indicator_page_color;
    public static final int c = R.color.default_circle_indicator_stroke_color;

    private d_2() {
    }
}
