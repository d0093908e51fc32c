package com.ralnoto.tracker.legacy.model;

import com.ralnoto.tracker.legacy.model.beans.ConnectionDatum;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;

/**
 * A service of the catalog with the user's connection to it (null when not connected).
 */
public class ServiceConnectionHolder {
    private final ServiceDatum service;
    private final ConnectionDatum connection;

    public ServiceConnectionHolder(ServiceDatum service, ConnectionDatum connection) {
        this.service = service;
        this.connection = connection;
    }

    public ServiceDatum getService() {
        return service;
    }

    public ConnectionDatum getConnection() {
        return connection;
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }
}
