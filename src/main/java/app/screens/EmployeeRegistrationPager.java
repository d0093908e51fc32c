/*
 * Three-page registration pager. The private constructor fills slots 0 to 2 with
 * RegistrationValidator.createStepFragment, passing each step index and the same registration
 * data. Instances come only from create, typed as RegistrationPageProvider.
 */
package app.screens;

import com.ralnoto.tracker.legacy.features.registration.FragmentStore;
import com.ralnoto.tracker.legacy.features.registration.RegistrationPageProvider;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.holders.RegistrationData;

public class EmployeeRegistrationPager extends FragmentStore {

    private EmployeeRegistrationPager(RegistrationData registrationData) {
        super();
        fillPages(registrationData);
    }

    private void fillPages(RegistrationData registrationData) {
        for (int i = 0; i < 3; i++) {
            fragments[i] = RegistrationValidator.createStepFragment(i, registrationData);
        }
    }

    public static RegistrationPageProvider create(RegistrationData registrationData) {
        return new EmployeeRegistrationPager(registrationData);
    }

    @Override
    public int getCount() {
        // Keep this equal to the loop bound of 3 in fillPages, which fills exactly that many
        // slots.
        return 3;
    }
}
