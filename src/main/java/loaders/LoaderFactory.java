package loaders;

import session.SessionRepository;

/**
 * The session component App.getRepository hands out: a SessionRepository made from the injector.
 */
public interface LoaderFactory extends SessionRepository {
}
