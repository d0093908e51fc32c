/*
 * Maps one int to another, and also inherits PollableBase.
 */
package app.util.functional;

public interface IntMapper extends PollableBase {
    int mapValue(int i);
}
