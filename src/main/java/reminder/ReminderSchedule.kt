/*
 * Holds one reminder's settings and compares by value across the key, time, on flag and frequency
 * code.
 */
package reminder

class ReminderSchedule(val key: String, val time: String, val isReminderOn: Boolean, val reminderFrequency: String?) {

    /**
     * These are the codes for reminderFrequency, which stores the code string rather than the
     * enum. Nothing here checks that a stored value matches one of them.
     */
    enum class ReminderFrequency(val code: String) {
        DAILY("daily"),
        WEEKLY("weekly")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReminderSchedule) return false

        if (key != other.key) return false
        if (time != other.time) return false
        if (isReminderOn != other.isReminderOn) return false
        if (reminderFrequency != other.reminderFrequency) return false

        return true
    }

    /**
     * Hashes the same four fields that equals compares, so equal schedules share a hash; a null
     * frequency contributes 0.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + isReminderOn.hashCode()
        result = 31 * result + (reminderFrequency?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ScheduleDomainModel(key=$key, time=$time, isReminderOn=$isReminderOn, reminderFrequency=$reminderFrequency)"
    }

}
