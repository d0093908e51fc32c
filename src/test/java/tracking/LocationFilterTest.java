/*
 * Robolectric tests of LocationFilter, which returns a fix it accepts, returns null for one it
 * holds back, and keeps the last accepted fix until reset.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationFilterTest {

    /** A fix north of the origin, metersNorth away, with the given accuracy in meters. */
    private static Location fix(double metersNorth, float accuracy) {
        Location location = new Location("gps");
        // Dividing by 111195 m, about one degree of latitude, turns meters north into degrees, so
        // every fix lies on one meridian at the given distance from 48.0.
        location.setLatitude(48.0 + metersNorth / 111_195.0);
        location.setLongitude(11.0);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void jitterAndInaccurateFixesAreHeldBack() {
        LocationFilter filter = new LocationFilter();
        Location first = fix(0, 10);
        assertSame(first, filter.filter(first));

        // 2 m away: standing still, no distance added
        assertNull(filter.filter(fix(2, 10)));
        // 30 m away but only accurate to 80 m
        assertNull(filter.filter(fix(30, 80)));
        // Both rejected fixes leave the reference at the origin, so the next fix is still measured
        // from 48.0.
        assertEquals(48.0, filter.getLastFiltered().getLatitude(), 1e-9);

        Location moved = fix(30, 10);
        assertSame(moved, filter.filter(moved));
        assertEquals(moved.getLatitude(), filter.getLastFiltered().getLatitude(), 1e-9);
    }

    @Test
    public void afterResetTheNextAccurateFixIsTaken() {
        LocationFilter filter = new LocationFilter();
        filter.filter(fix(0, 10));
        filter.reset();
        assertNull(filter.getLastFiltered());
        // After reset there is no last fix, so a fix only 1 m away is taken, where 2 m was held
        // back before.
        assertNotNull(filter.filter(fix(1, 10)));
    }
}
