/*
 * Enumerates five enrollment states: ONGOING, GRACE, COMPLETED, FAILED and ABANDONED.
 */
package app.goals4;

public enum EnrollmentStatus {
    ONGOING,
    GRACE,
    COMPLETED,
    FAILED,
    ABANDONED
}
