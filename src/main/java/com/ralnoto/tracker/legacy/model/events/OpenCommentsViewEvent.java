/*
 * Immutable event carrying what is needed to open comments for one object: user id, object id and
 * kind, an optional comments link and image URL, and whether to focus the comments view. The two
 * constructors differ only in the image URL.
 */
package com.ralnoto.tracker.legacy.model.events;

import androidx.annotation.Nullable;

public class OpenCommentsViewEvent {
	private final String userId;
	private final String objectID;
	private final String objectKind;
	private final String commentsHref;
	private final String imageUrl;
	private final boolean focusCommentsView;

	public OpenCommentsViewEvent(String userId, String objectID, String objectKind, @Nullable String commentsHref,
			boolean focusCommentsView) {
		this.userId = userId;
		this.objectID = objectID;
		this.objectKind = objectKind;
		this.commentsHref = commentsHref;
		this.focusCommentsView = focusCommentsView;
		// This constructor always sets imageUrl to null, so getImageUrl can return null even
		// though it is not marked nullable.
		this.imageUrl = null;
	}

	public OpenCommentsViewEvent(String userId, String objectID, String objectKind, @Nullable String commentsHref,
			@Nullable String imageUrl, boolean focusCommentsView) {
		this.userId = userId;
		this.objectID = objectID;
		this.objectKind = objectKind;
		this.commentsHref = commentsHref;
		this.focusCommentsView = focusCommentsView;
		this.imageUrl = imageUrl;
	}

	/**
	 * Null when the caller passed no comments link to either constructor.
	 */
	@Nullable
	public String getCommentsHref() {
		return commentsHref;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getObjectID() {
		return objectID;
	}

	public String getObjectKind() {
		return objectKind;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isFocusCommentsView() {
		return focusCommentsView;
	}
}
