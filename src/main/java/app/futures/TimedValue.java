/*
 * Holds a value, a timestamp and its TimeUnit, and compares and hashes on all three; the value may
 * be null, but the unit may not.
 */
package app.futures;

import java.util.concurrent.TimeUnit;

import io.reactivex.internal.functions.ObjectHelper;

final public class TimedValue {
    /*package-local*/ final Object value;

    /*package-local*/ final long time;

    /*package-local*/ final TimeUnit unit;

    public TimedValue(Object value, long time, TimeUnit unit) {
        this.value = value;
        this.time = time;
        this.unit = (TimeUnit) ObjectHelper.requireNonNull(unit, "unit is null");
    }

    public long getTime() {
        return this.time;
    }



    public Object getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals;
        if (o instanceof TimedValue) {

            TimedValue other = (TimedValue) o;
            // ObjectHelper.equals counts two nulls as equal, so two instances with null values
            // still match on time and unit.
            if (!ObjectHelper.equals(this.value, other.value) || this.time != other.time || !ObjectHelper.equals(this.unit, other.unit)) {
                return false;
            }

            equals = true;
        } else {
            equals = false;
        }

        return equals;
    }

    @Override
    public int hashCode() {
        Object value = this.value;
        int valueHash;
        if (value != null) {
            valueHash = value.hashCode();
        } else {
            valueHash = 0;
        }

        // Example: value null and time 5 give (0 + (5 ^ (5 >>> 31))) * 31 + unit hash, which is
        // 155 + unit hash, because 5 >>> 31 is 0.
        int result = valueHash * 31;
        long time = this.time;
        return (result + (int) (time ^ time >>> 31)) * 31 + this.unit.hashCode();
    }

    @Override
    public String toString() {
        return "Timed[time=" + this.time + ", unit=" + this.unit + ", value=" + this.value + "]";
    }

}
