package com.ralnoto.tracker.legacy.model.beans;

/**
 * The states of a connection to an external service as the server reports them ("created",
 * "initiated", "connected", "revoked").
 */
public enum ConnectionStatus {
    CREATED("created"),
    INITIATED("initiated"),
    CONNECTED("connected"),
    REVOKED("revoked");

    private final String status;

    ConnectionStatus(String status) {
        this.status = status;
    }

    /** The value as the server sends it. */
    public String getStatus() {
        return status;
    }

    /** The state of the server's value, ignoring case; null for null or an unknown value. */
    public static ConnectionStatus fromString(String status) {
        if (status == null) {
            return null;
        }
        for (ConnectionStatus value : values()) {
            if (value.status.equalsIgnoreCase(status)) {
                return value;
            }
        }
        return null;
    }
}
