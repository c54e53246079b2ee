/*
 * Mutable bundle for one signed-in session. The access token, user and current portal are filled
 * from a login or verify reply, while the device token and environment are set separately by
 * callers. The portal setter carries a Jackson name, so it binds to a "portal" key when this class
 * itself is deserialized.
 */
package com.hubspot.android.api.auth;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.hubspot.android.api.HubSpotEnvironment;
import com.hubspot.mrhand.push.DeviceToken;

public class AuthInformation {

    private AccessToken accessToken;
    private User user;
    private CurrentPortalInformation currentPortal;
    private DeviceToken deviceToken;
    private HubSpotEnvironment environment;

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public CurrentPortalInformation getCurrentPortal() {
        return currentPortal;
    }

    @JsonProperty("portal")
    public void setCurrentPortal(CurrentPortalInformation currentPortal) {
        this.currentPortal = currentPortal;
    }

    @Override
    public String toString() {
        return String.format("%s %s (%s)", accessToken.toString(), user.toString(), currentPortal.getPortalId());
    }

    public DeviceToken getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(DeviceToken deviceToken) {
        this.deviceToken = deviceToken;
    }

    public HubSpotEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(HubSpotEnvironment environment) {
        this.environment = environment;
    }
}
