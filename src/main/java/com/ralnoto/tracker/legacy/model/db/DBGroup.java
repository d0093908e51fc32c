/*
 * Caches one group as an ActiveAndroid row in the Groups table, whose key column is named _id,
 * with fluent setters that return the row so calls can chain. The static from method turns a
 * server Group bean into a row: it copies the id, name and description and resolves three hrefs
 * through helper lookups. It only builds the object; saving it is left to the caller.
 */
package com.ralnoto.tracker.legacy.model.db;

import app.network3.ResourceLink;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.utils.AppUtils;

/**
 * A group the user leads or follows, as last synced from the server.
 */
@Table(name = "Groups", id = "_id")
public class DBGroup extends BaseFenveriaModel {
    /**
     * The server's id for the group, kept apart from the table's own _id key; nothing here makes
     * it unique, so two from calls for one group give two separate unsaved objects.
     */
    @Column(name = "groupId")
    public String groupId;
    @Column(name = "displayName")
    public String displayName;
    @Column(name = "profileImage")
    public String profileImageHref;
    @Column(name = "mediaHref")
    public String mediaHref;
    @Column(name = "followersHref")
    public String followersHref;

    public String getGroupId() {
        return groupId;
    }

    public DBGroup setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public DBGroup setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public String getProfileImageHref() {
        return profileImageHref;
    }

    public DBGroup setProfileImageHref(String profileImageHref) {
        this.profileImageHref = profileImageHref;
        return this;
    }

    public String getMediaHref() {
        return mediaHref;
    }

    public DBGroup setMediaHref(String mediaHref) {
        this.mediaHref = mediaHref;
        return this;
    }

    public String getFollowersHref() {
        return followersHref;
    }

    public DBGroup setFollowersHref(String followersHref) {
        this.followersHref = followersHref;
        return this;
    }

    /**
     * A row for the group: its id and display name, the href of its profile picture and the
     * server paths of its media and followers.
     */
    public static DBGroup from(Group group) {
        // Needs a non-null group, since its id is read without a check; a group whose name object
        // is null gets a null displayName instead of throwing.
        DBGroup dbGroup = new DBGroup();
        dbGroup.groupId = group.getId();
        dbGroup.displayName = group.getName() != null ? group.getName().getDisplayName() : null;
        dbGroup.profileImageHref = AppUtils.getProfileImageHref(group);
        // The media and followers paths are both looked up by relation name in the same link list,
        // so a group lacking one of those links gets whatever the lookup gives for a missing
        // relation.
        dbGroup.mediaHref = ResourceLink.findDecodedServerPath(group.getLinks(), "http://fenveria.com/rels#media");
        dbGroup.followersHref = ResourceLink.findDecodedServerPath(group.getLinks(), "http://fenveria.com/rels#followers");
        dbGroup.about = group.getAbout();
        return dbGroup;
    }

    /**
     * Declared after from but mapped like the other columns; from fills it with the group's about
     * text.
     */
    @Column(name = "about")
    public String about;

    /**
     * The group's description, shown on its info header.
     */
    public String getAbout() {
        return about;
    }
}
