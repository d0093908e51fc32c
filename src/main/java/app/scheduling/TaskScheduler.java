/*
 * Routes tasks to the Scheduler instances in a static registry: schedule hands each task to the
 * first registered scheduler, while both cancel methods reach every scheduler. The registry holds
 * one WorkSchedulerImpl built from the application instance when SchedulerRegistry is first
 * initialized. Messages go through log and appear only when AppSettings.loggingEnabled is set.
 */
package app.scheduling;

import android.content.Context;

import com.ralnoto.tracker.legacy.utils.Logger2;

import app.core.AppSettings;
import app.core.TrackerApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import app.work.Scheduler;
import app.work.WorkSchedulerImpl;

public abstract class TaskScheduler {

  /**
   * Enqueues the task on the first registered scheduler.
   *
   * @return the task id, or an empty string if no scheduler is registered
   */
  public static String schedule(Context context, Task2 task) {

    log(TaskScheduler.class.getSimpleName() + " scheduling task: " + task.toString());

    Iterator iterator = SchedulerRegistry.schedulers.iterator();

    // Only the first scheduler receives the task; an empty registry skips this block and yields
    // the empty string.
    if (iterator.hasNext()) {

      Scheduler scheduler = (Scheduler) iterator.next();

      scheduler.enqueue(context, task);

      log(TaskScheduler.class.getSimpleName() + " Scheduled on: " + scheduler.getClass().getSimpleName() + ", Task: " + task.toString());

      return task.getTaskId();
    }

    log(TaskScheduler.class.getSimpleName() + " Failed to schedule task: " + task.toString());
    return "";
  }

  /**
   * Bulk task enqueuing
   */
  public static Collection scheduleAll(Context context, final Task2... tasks) {
    // Keeps one result per task in argument order; with no scheduler registered, three tasks give
    // three empty strings.
    Collection tags = new ArrayList();

    for (Task2 task : tasks) {
      tags.add(schedule(context, task));
    }

    return tags;
  }

  /**
   * Cancels tasks of particular type
   */
  public static void cancelByType(final Context context, final String taskType) {

    log(TaskScheduler.class.getSimpleName() + " Canceling taskType: " + taskType);

    // Unlike cancelAll, this has no try block, so an exception from a scheduler propagates and the
    // remaining schedulers are skipped.
    for (Scheduler scheduler : (Collection<Scheduler>) SchedulerRegistry.schedulers) {
      // The task type is passed as the tag to cancel.
      scheduler.cancelByTag(context, taskType);
    }
  }

  /**
   * Cancels all previously scheduled tasks
   */
  public static void cancelAll(Context context) {

    // Any Throwable is logged and swallowed, so a failing scheduler ends the loop early but never
    // reaches the caller.
    try {
      log(TaskScheduler.class.getSimpleName() + " Cancelling all");

      for (Scheduler scheduler : (Collection<Scheduler>) SchedulerRegistry.schedulers) {
        scheduler.cancelAll(context);
      }
    } catch (Throwable t) {
      Logger2.logException(t);
    }
  }

  public static void log(String msg) {
    // Returns without logging unless the global setting is on.
    if (!AppSettings.loggingEnabled) { return; }

    Logger2.logWarning(msg);
  }

  /**
   * Registry for available schedulers
   */
  abstract static class SchedulerRegistry {

    /**
     * Currently active schedulers
     */
    static Collection schedulers = Arrays.asList(
        new WorkSchedulerImpl(TrackerApplication.getInstance2())
    );

  }

}
