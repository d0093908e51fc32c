/*
 * Holds a date and a numeric value with no setters; PointsAdapter gives it view type 104 and
 * DatedAmountViewHolder draws it as one row.
 */
package app.rewards.ui2;

import java.util.Date;

/**
 * Envelope for an amount and its date.
 */

public class DatedAmount {
    private Date date;
    private double value;

    public DatedAmount(Date date, double value) {
        this.date = date;
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public double getValue() {
        return value;
    }
}
