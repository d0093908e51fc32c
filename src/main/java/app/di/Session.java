/*
 * Contract exposing a SessionRepository through getRepository, plus close.
 */
package app.di;

import session.SessionRepository;

public interface Session {
    SessionRepository getRepository();

    void close();
}
