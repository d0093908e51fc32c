package modules;

/**
 * Component returned by the Application's getLocationComponent; the points screens reach it
 * through di.modules.PointsComponentProvider.
 */
public interface LocationComponent {
}
