/*
 * Maps one follow relation to the ActiveAndroid table "Follows", whose row id column is "_id",
 * with five string columns. The Type column gets its text either from the raw setType(String) or
 * from DBFollowBuilder.setType(Types), which stores the enum's string. Rows come from the setters,
 * the two-argument constructor or DBFollowBuilder. The caller stores them with Model.save() or the
 * silent save of BaseFenveriaModel.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A follow relation of the user: someone the user follows (leader) or who follows the user (follower).
 */
@Table(name = "Follows", id = "_id")
public class DBFollow extends BaseFenveriaModel {
    @Column(name = "UserId")
    public String userId;
    @Column(name = "Kind")
    public String kind;
    @Column(name = "Status")
    public String status;
    @Column(name = "Relation")
    public String relation;
    @Column(name = "Type")
    public String type;

    public String getUserId() {
        return userId;
    }

    public DBFollow setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getKind() {
        return kind;
    }

    public DBFollow setKind(String kind) {
        this.kind = kind;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public DBFollow setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getRelation() {
        return relation;
    }

    public DBFollow setRelation(String relation) {
        this.relation = relation;
        return this;
    }

    public String getType() {
        return type;
    }

    /**
     * Takes any string unchecked, whereas DBFollowBuilder.setType only accepts the values of
     * Types.
     */
    public DBFollow setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Needed explicitly because the two-argument constructor below removes the implicit one;
     * DBFollowBuilder creates its instance through it.
     */
    public DBFollow() {
    }

    /**
     * Sets only userId and kind; status, relation and type stay null.
     */
    public DBFollow(String userId, String kind) {
        this.userId = userId;
        this.kind = kind;
    }

    /** Which side of the relation the user is on; the Type column holds the type string. */
    public enum Types {
        /**
         * Each constant holds the text written to the Type column: LEADER stores "leader" and
         * FOLLOWER stores "follower".
         */
        LEADER("leader"),
        FOLLOWER("follower");

        private final String type;

        Types(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
    /**
     * Fills one DBFollow made at construction. Its methods are named like setters but return the
     * builder so they can be chained.
     */
    public static class DBFollowBuilder {
        private final DBFollow built = new DBFollow();

        public DBFollowBuilder setUserId(String userId) {
            built.userId = userId;
            return this;
        }

        public DBFollowBuilder setKind(String kind) {
            built.kind = kind;
            return this;
        }

        public DBFollowBuilder setStatus(String status) {
            built.status = status;
            return this;
        }

        public DBFollowBuilder setRelation(String relation) {
            built.relation = relation;
            return this;
        }

        /**
         * Stores the enum's string, not its name; for example, Types.FOLLOWER puts "follower" in
         * the column. Passing null throws NullPointerException because getType() is called on it.
         */
        public DBFollowBuilder setType(Types type) {
            built.type = type.getType();
            return this;
        }

        /**
         * Returns the builder's single instance, not a copy, so later builder calls still change
         * it.
         */
        public DBFollow build() {
            return built;
        }
    }
}
