package app.di;

import session.SessionRepository;

/**
 * Grants access to a SessionRepository and a close operation.
 */
public interface Session {
    SessionRepository getRepository();

    /** Same as getRepository; screens inject themselves through it. */
    default SessionRepository getComponent() {
        return getRepository();
    }

    void close();
}
