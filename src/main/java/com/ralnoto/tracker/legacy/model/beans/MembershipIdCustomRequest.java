/*
 * Holds a membership id with a validity flag and a last-verified-by string; the values can only be
 * set, and no getter here reads them back.
 */
package com.ralnoto.tracker.legacy.model.beans;

public class MembershipIdCustomRequest {

	/**
	 * Typed as java.lang.Object so the id can hold any value; the full name keeps it from
	 * resolving to any other type named Object in this package.
	 */
	private java.lang.Object membershipId;
	private Boolean membershipIdIsValid;
	private String membershipIdLastVerifiedBy;

	public void setMembershipId(java.lang.Object membershipId) {
		this.membershipId = membershipId;
	}

	public void setMembershipIdIsValid(Boolean membershipIdIsValid) {
		this.membershipIdIsValid = membershipIdIsValid;
	}

	public void setMembershipIdLastVerifiedBy(String membershipIdLastVerifiedBy) {
		this.membershipIdLastVerifiedBy = membershipIdLastVerifiedBy;
	}
}
