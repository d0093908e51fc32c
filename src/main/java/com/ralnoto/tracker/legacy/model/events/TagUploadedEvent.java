/*
 * Result of a tag upload that carries the tag and, on failure, the error; a null getError means
 * the upload succeeded.
 */
package com.ralnoto.tracker.legacy.model.events;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.db.DbTag;

public class TagUploadedEvent {

	private final DbTag dbTag;
	private final Throwable throwable;

	public TagUploadedEvent(@NonNull DbTag dbTag) {
		this.dbTag = dbTag;
		this.throwable = null;
	}

	/**
	 * Failure form; the tag must still be non-null to keep getDbTag's non-null promise.
	 */
	public TagUploadedEvent(DbTag tag, Throwable error) {
		this.dbTag = tag;
		this.throwable = error;
	}

	@NonNull
	public DbTag getDbTag() {
		return dbTag;
	}

	public Throwable getError() {
		return throwable;
	}
}
