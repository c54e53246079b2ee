/*
 * Holds push-notification targets: a notification type and three sets of ids. Every field carries
 * the PutPushNotifications JSON view, so Jackson includes them when serializing with that view.
 * The sets start empty, so the toggle methods can add or remove ids on a fresh object without a
 * set being assigned first.
 */
package com.hubspot.mrhand.social.monitoring;

import com.fasterxml.jackson.annotation.JsonView;

import java.util.HashSet;
import java.util.Set;

import org.parceler.Parcel;

@Parcel public class StreamNotificationSetting
{
	@JsonView(Stream.Views.PutPushNotifications.class)
	String notificationType;

	@JsonView(Stream.Views.PutPushNotifications.class)
	Set<Long> userIds = new HashSet<>();

	@JsonView(Stream.Views.PutPushNotifications.class)
	Set<Long> mobileDeviceIds = new HashSet<>();

	@JsonView(Stream.Views.PutPushNotifications.class)
	Set<Long> mobileUserIds = new HashSet<>();

	public Set<Long> getUserIds()
	{
		return userIds;
	}

	public void setUserIds(Set<Long> userIds)
	{
		this.userIds = userIds;
	}

	public Set<Long> getMobileDeviceIds()
	{
		return mobileDeviceIds;
	}

	public void setMobileDeviceIds(Set<Long> mobileDeviceIds)
	{
		this.mobileDeviceIds = mobileDeviceIds;
	}

	public Set<Long> getMobileUserIds()
	{
		return mobileUserIds;
	}

	public void setMobileUserIds(Set<Long> mobileUserIds)
	{
		this.mobileUserIds = mobileUserIds;
	}

	public String getNotificationType()
	{
		return notificationType;
	}

	public void setNotificationType(String notificationType)
	{
		this.notificationType = notificationType;
	}
	
	
	/**
	 * Same add-or-remove toggle as setPushNotificationsForUser, applied to mobileDeviceIds
	 * instead.
	 */
	@Deprecated
	public void setPushNotificationsforDevice(Long mobileDeviceId, boolean pushNotifications)
	{
		if (pushNotifications)
		{
			this.mobileDeviceIds.add(mobileDeviceId);
		}
		else
		{
			this.mobileDeviceIds.remove(mobileDeviceId);
		}
	}

	/**
	 * Passing true adds the id and false removes it. Because a Set ignores duplicates, enabling
	 * the same id twice leaves one entry, and disabling an absent id changes nothing.
	 */
	public void setPushNotificationsForUser(Long mobileUserId, boolean pushNotifications)
	{
		if (pushNotifications)
		{
			this.mobileUserIds.add(mobileUserId);
		}
		else
		{
			this.mobileUserIds.remove(mobileUserId);
		}
	}
}
