/*
 * Holds one schedulable task: a UUID, a type, a period, an interactive flag and a mutable extras
 * map. Equality and hashing use the id, type, period and flag but not the extras, so two tasks
 * that differ only in extras compare equal.
 */
package app.scheduling;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Schedulable task identified by a UUID.
 */
public class Task2 {

    /**
     * task-distinguishing ID
     */
    final UUID taskId;

    /**
     * task type, also used to cancel all tasks of that type
     */
    final String type;

    /**
     * job run period
     */
    final int period;

    /**
     * Compared in equals and folded into hashCode like the other final fields.
     */
    final boolean interactive;

    /**
     * extra key-value pairs
     */
    private final Map extras = new HashMap();

    public Task2(UUID uuid, String type, int period, boolean interactive) {
        this.taskId = uuid;
        this.type = type;
        this.period = period;
        this.interactive = interactive;
    }

    /**
     * Generates a random UUID, so two tasks built from the same arguments have different ids and
     * are not equal.
     */
    public Task2(String type, int period, boolean interactive) {
        this(UUID.randomUUID(), type, period, interactive);
    }

    /**
     * TaskScheduler.schedule returns this string after a successful enqueue.
     */
    public String getTaskId() {
        return taskId.toString();
    }

    /**
     * Returns the field itself, not a copy, so entries a caller adds stay on this task.
     */
    public Map getExtras() {
        return extras;
    }

    public int getPeriod() {
        return period;
    }

    public String getType() {
        return type;
    }

    public boolean isInteractive() {
        return interactive;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if ((o == null) || (getClass() != o.getClass())) { return false; }

        Task2 task = (Task2) o;

        if (period != task.period) { return false; }
        if (!Objects.equals(taskId, task.taskId)) { return false; }
        if (interactive != task.interactive) { return false; }
        return Objects.equals(type, task.type);
    }

    /**
     * Returns true for every instance; no field is checked.
     */
    public boolean isValid() { return true; }

    @Override
    public int hashCode() {
        // A null id or type contributes 0, in step with Objects.equals treating two nulls as
        // equal, which keeps equal tasks at equal hashes.
        int result = (taskId != null ? taskId.hashCode() : 0);
        result = (31 * result) + ((type != null) ? type.hashCode() : 0);
        result = (31 * result) + period;
        return (31 * result) + (interactive ? 1 : 0);
    }

    @Override
    public String toString() {
        // TaskScheduler logs this text each time it schedules a task.
        return "Task{mId=" + taskId + ", mType='" + type + "', mPeriod=" + period + ", interactive=" + interactive + "}";
    }

}
