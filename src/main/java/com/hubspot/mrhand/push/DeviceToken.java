package com.hubspot.mrhand.push;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * This device as registered with the push service: id is the server's mobile device id, the one
 * stream notification settings list; token is the push registration token the device was
 * registered with. Kept inside AuthInformation, so it is saved with it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceToken {
	private Long id;
	private String alias;
	private String token;
	private String deviceName;
	private int appVersion;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}
}
