/*
 * Single-method callback that hands an EmployeeRegistrationActivity.EmployeeDetails value to its
 * implementer.
 */
package com.ralnoto.tracker.legacy.features.registration;

public interface EmployeeSelectionListener {
    void onEmployeeSelected(EmployeeRegistrationActivity.EmployeeDetails employee);
}
