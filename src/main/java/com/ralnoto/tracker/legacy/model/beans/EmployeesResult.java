/*
 * A page of employee records found for a registration code, each with an id and a custom part
 * holding first name, last name and date of birth.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * The employees matching a registration code.
 */
public class EmployeesResult extends BaseResult<EmployeesResult.EmployeesDatum> {

    /** An employee record: the personal data the registration is prefilled with. */
    public static class EmployeesDatum {
        String id;
        EmployeeCustom custom;

        public String getId() {
            return id;
        }

        public EmployeeCustom getCustom() {
            return custom;
        }
    }

    /**
     * Both nested classes offer getters only and nothing in them assigns a field, so a field is
     * null unless the data it is read from supplies it; dateOfBirth stays a string with no parsing
     * here.
     */
    public static class EmployeeCustom {
        String firstName;
        String lastName;
        String dateOfBirth;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }
    }
}
