package app.util.functional;

/**
 * Base of the pollable value sources in this package: poll hands out the next value, or null when
 * none is ready.
 */
public interface PollableBase {
    Object poll() throws Exception;
}
