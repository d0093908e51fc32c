/*
 * Adapts the registration form for employees. The base view setup runs first, then the employee
 * section is hidden. A selected employee's names are copied into the shared name inputs. Returning
 * true from the selection hook skips the agreement switches, so completeness depends only on both
 * names.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.core.ResourceIds2;

public class EmployeeRegistrationFragment extends RegistrationFormFragment implements EmployeeSelectionListener {
    private EditText employeeLastNameInput;
    private EditText employeeFirstNameInput;

    /**
     * A known last name is written and locked, and a null one re-enables the input for typing.
     * setText here fires the base class's text watchers where they were attached, which store the
     * name and refresh the submit state.
     */
    @Override
    public void onEmployeeSelected(final EmployeeRegistrationActivity.EmployeeDetails employeeDetails) {
        if (employeeDetails != null && employeeDetails.firstName != null) {
            this.employeeFirstNameInput.setText(employeeDetails.firstName);
        }
        if (employeeDetails != null && employeeDetails.lastName != null) {
            this.employeeLastNameInput.setEnabled(false);
            this.employeeLastNameInput.setText(employeeDetails.lastName);
        } else {
            this.employeeLastNameInput.setEnabled(true);
        }
    }

    /**
     * True makes the base onViewCreated skip setupSwitches entirely.
     */
    @Override
    protected boolean setupSelectionSource(final View view) {
        return true;
    }

    @Override
    protected boolean isFormComplete() {
        return !CommonUtils.isNullOrEmptyText(this.firstName) && !CommonUtils.isNullOrEmptyText(this.lastName);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(ResourceIds2.employee_section).setVisibility(View.GONE);
        this.employeeFirstNameInput = (EditText)view.findViewById(ResourceIds2.first_name_input);
        this.employeeLastNameInput = (EditText)view.findViewById(ResourceIds2.last_name_input);
    }
}
