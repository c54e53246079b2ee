/*
 * Plain bean that links a user, a portal and a push type under its own id; it holds state and does
 * no work.
 */
package com.hubspot.mrhand.push;

/**
 * A user's subscription to one type of push for one portal.
 */
public class PushRegistration {
	private Long id;
	private Long userId;
	private Long portalId;
	/**
	 * Null until set; no default type is chosen.
	 */
	private PushType pushType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getPortalId() {
		return portalId;
	}

	public void setPortalId(Long portalId) {
		this.portalId = portalId;
	}

	public PushType getPushType() {
		return pushType;
	}

	public void setPushType(PushType pushType) {
		this.pushType = pushType;
	}
}
