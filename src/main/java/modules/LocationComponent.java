package modules;

import app.feed.PointsViewModel;
import app.promotion.PromotionViewModel;
import com.fenveria.points.ui.PointsActivity;
import com.fenveria.points.ui.charts.LinesChart;
import com.fenveria.points.ui.charts.PointsChart;
import com.fenveria.points.ui.promotion.PromotionActivity;

/**
 * Component returned by the Application's getLocationComponent; the points screens reach it
 * through di.modules.PointsComponentProvider. Each method fills the injected fields of its target.
 */
public interface LocationComponent {

    void inject(PointsActivity target);

    void inject(PointsViewModel target);

    void inject(PromotionActivity target);

    void inject(PromotionViewModel target);

    void inject(PointsChart target);

    void inject(LinesChart target);
}
