/*
 * Plain holder of the user's company name and employee id, with a getter and setter for each;
 * neither value is checked.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * Company data of the user sent with catalog roots.
 */
public class UserCompanyData {
    String companyName;
    String employeeId;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
}
