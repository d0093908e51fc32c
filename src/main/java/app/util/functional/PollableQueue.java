/*
 * Redeclares PollableBase's poll so that it returns Object.
 */
package app.util.functional;

public interface PollableQueue extends PollableBase {
    @Override
    public Object poll();
}
