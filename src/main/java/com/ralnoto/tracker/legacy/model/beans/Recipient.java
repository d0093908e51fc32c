/*
 * Names who receives a permission by an id and a kind, both plain text set through the setters or
 * the RecipientBuilder.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * Who a permission is granted to.
 */
public class Recipient {
    String id;
    String kind;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * build returns the one instance this builder fills, so later calls on the same builder keep
     * changing it.
     */
    public static class RecipientBuilder {
        private final Recipient built = new Recipient();

        public RecipientBuilder id(String id) {
            built.id = id;
            return this;
        }

        public RecipientBuilder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public Recipient build() {
            return built;
        }
    }
}
