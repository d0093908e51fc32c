package app.connections;

/**
 * Posted (sticky) on the event bus when a service connection changed, so that the services list
 * reloads the services and their connections.
 */
public class ServiceRefreshEvent {
}
