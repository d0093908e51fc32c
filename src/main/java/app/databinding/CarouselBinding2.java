package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.view.FenveriaCirclePageIndicator;

/**
 * The coach goals carousel (CAROUSEL_LAYOUT): a pager of cards, its page dots and the view shown
 * while the cards load.
 */
public class CarouselBinding2 extends FoundViewsBinding {

    public final ViewPager viewPager;
    public final FenveriaCirclePageIndicator pagerIndicator;
    public final View loadingView;

    public CarouselBinding2(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        viewPager = find(root, "viewPager");
        pagerIndicator = find(root, "pagerIndicator");
        loadingView = find(root, "loadingView");
    }
}
