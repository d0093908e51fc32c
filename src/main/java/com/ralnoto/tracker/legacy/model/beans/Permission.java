/*
 * Models a single permission grant and holds helpers for checking its role and privilege strings.
 * Role and privilege are stored as free strings, and the nested Privilege enum, the
 * RoleWithCircleAccess key and the RoleWithEditChallengesAccess list supply the values to compare
 * them with. Nothing here ties the fields to those sets. Instances come from setters, from empty()
 * or from DatumBuilder.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemId;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A permission on a circle or challenge: who it is granted to, with which role and privilege.
 */
public class Permission {
    String id;
    String kind;
    Recipient recipient;
    String role;
    String privilege;
    Sharing sharing;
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

    public Recipient getRecipient() {
        return recipient;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /** A permission granting nothing. */
    public static Permission empty() {
        // Every field in the result is null, including role, privilege and links.
        return new Permission();
    }

    /** What a permission allows. */
    public enum Privilege {
        /**
         * The constant names are lowercase, so name() yields strings such as "all" that can be
         * compared directly with the privilege field.
         */
        all,
        challenge
    }

    /** The role that gives access to a circle. */
    public enum RoleWithCircleAccess {
        /**
         * The string key is kept apart from the constant name: Root.key is "root" while
         * Root.name() is "Root".
         */
        Root("root");

        public final String key;

        RoleWithCircleAccess(String key) {
            this.key = key;
        }
    }

    /** Roles that may edit challenges. */
    public static final class RoleWithEditChallengesAccess {
        /**
         * Fixed at class load and wrapped unmodifiable, so contains() always checks against
         * exactly these three entries.
         */
        private static final List<String> ROLES = Collections.unmodifiableList(Arrays.asList("root", "admin", "editor"));

        private RoleWithEditChallengesAccess() {
        }

        /**
         * Matches with String.equals through List.contains, so the check is case-sensitive:
         * "admin" gives true, "Admin" gives false, and null gives false because the list holds no
         * null.
         */
        public static boolean contains(String role) {
            return ROLES.contains(role);
        }
    }

    public static class DatumBuilder {
        private final Permission built = new Permission();

        public DatumBuilder id(String id) {
            built.id = id;
            return this;
        }

        public DatumBuilder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public DatumBuilder recipient(Recipient recipient) {
            built.recipient = recipient;
            return this;
        }

        public DatumBuilder role(String role) {
            built.role = role;
            return this;
        }

        public DatumBuilder privilege(String privilege) {
            built.privilege = privilege;
            return this;
        }

        public DatumBuilder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public DatumBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        /**
         * Returns the builder's single instance, so later builder calls keep changing that same
         * object.
         */
        public Permission build() {
            return built;
        }
    }
}
