/*
 * Reference to a team as id, kind and links, filled through setters or TeamBuilder. The id getter
 * and the links getter carry the itemaccess annotations ItemId and ItemCollection.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemId;
import java.util.List;

/**
 * Reference to a challenge team.
 */
public class Team {
    String id;
    String kind;
    List<Link> links;

    @ItemId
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

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public static class TeamBuilder {
        private final Team built = new Team();

        public TeamBuilder id(String id) {
            built.id = id;
            return this;
        }

        public TeamBuilder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public TeamBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        /**
         * Returns the same Team the builder has been filling, not a copy, so later builder calls
         * still change it.
         */
        public Team build() {
            return built;
        }
    }
}
