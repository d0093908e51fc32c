package app.state;

/**
 * Posted once the earnings have been recalculated after the member's sleep changed, so the
 * rewards screens showing them reload. PointsManager creates it through its no-argument
 * constructor.
 */
public class SleepEvent {
}
