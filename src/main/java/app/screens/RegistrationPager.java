/*
 * Four-page registration pager that fills slots 0 to 3 with ListRegistrationFragment,
 * EmployeeRegistrationFragment, RegistrationFragment and RegistrationLocationButtonFragment, in
 * that order. Instances are built only through create.
 */
package app.screens;

import com.ralnoto.tracker.legacy.features.registration.EmployeeRegistrationFragment;
import com.ralnoto.tracker.legacy.features.registration.FragmentStore;
import com.ralnoto.tracker.legacy.features.registration.ListRegistrationFragment;
import com.ralnoto.tracker.legacy.features.registration.RegistrationFragment;
import com.ralnoto.tracker.legacy.features.registration.RegistrationLocationButtonFragment;

public class RegistrationPager extends FragmentStore {

    private RegistrationPager() {
        super();
        fillPages();
    }

    private void fillPages() {
        fragments[0] = new ListRegistrationFragment();
        fragments[1] = new EmployeeRegistrationFragment();
        fragments[2] = new RegistrationFragment();
        fragments[3] = new RegistrationLocationButtonFragment();
    }

    public static RegistrationPager create() {
        return new RegistrationPager();
    }

    @Override
    public int getCount() {
        // Matches the four slots filled in fillPages, so changing one means changing the other.
        return 4;
    }
}
