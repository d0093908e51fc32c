/*
 * Pairs a PointDatum with an optional object of any type and an expanded flag. Most getters pass
 * through to the point and fall back to "" or FALSE when it is null, so callers need not check
 * hasPoint first.
 */
package com.ralnoto.tracker.legacy.model.rewards;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.PointDatum;

import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;

public class PointsHolder<ObjectType> {

    private PointDatum mPoint;
    private boolean isExpanded;
    private ObjectType mObject;

    /**
     * The point is marked non-null, yet every pass-through getter except getKind still guards
     * against null.
     */
    public PointsHolder(@NonNull PointDatum point, ObjectType _object) {
        mPoint = point;
        mObject = _object;
    }

    @ItemId
    public String getId() {
        if (hasPoint())
            return mPoint.getId();
        else
            return "";
    }

    @ItemModificationTime
    public  String getModificationTime() {
        if (hasPoint())
            return mPoint.getModificationTime();
        else
            return "";
    }

    public boolean hasObject() {
        return mObject != null;
    }


    /**
     * There is no hasPoint guard here, so this needs a point whose object is set. The kind string
     * is mapped through ObjectKind.fromString.
     */
    public ObjectKind getKind() {
        return ObjectKind.fromString(mPoint.getObject().getKind());
    }

    /**
     * Returns a boxed Boolean, and Boolean.FALSE rather than null when there is no point.
     */
    @ItemValid
    public Boolean getValid() {
        if (hasPoint())
            return mPoint.getValid();
        else
            return Boolean.FALSE;
    }

    public PointDatum getPoint() {
        return mPoint;
    }

    @ItemCreationTime
    public String getTime() {
        if (hasPoint())
            return mPoint.getTime();
        else
            return "";
    }

    public ObjectType getObject() {
        return mObject;
    }

    public boolean hasPoint() {
        return mPoint != null;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Flips the flag, so two calls restore the original state.
     */
    public void revertExpanded() {
        isExpanded = !isExpanded;
    }

    public void setObject(ObjectType _object) {
        mObject = _object;
    }
}
