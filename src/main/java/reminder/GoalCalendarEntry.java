package reminder;

/**
 * One day of a joined goal's calendar: the date (yyyy-MM-dd), the value reached that day and the
 * day's status as the goals resource writes it ("complete", "incomplete").
 */
public record GoalCalendarEntry(String date, double progress, String status) {
}
