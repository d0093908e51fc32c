package base

import app.resources.BaseTrackerApplication

/**
 * The application class that App extends (imported also as app.resources.TrackerApplication).
 * App adds the session, injector and component providers; the start-up work is done by
 * BaseTrackerApplication and app.core.TrackerApplication. Injector.inject3 fills the injected
 * fields of an instance.
 */
abstract class TrackerApplication : BaseTrackerApplication()
