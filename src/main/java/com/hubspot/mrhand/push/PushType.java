/*
 * Lists the kinds of push notification. Each has a fixed number, a display name and an OK prompt,
 * and valueOf(int) maps a number back to its type.
 */
package com.hubspot.mrhand.push;

public enum PushType {
    /**
     * These numbers drive the int lookup: valueOf(1) returns SOCIAL_MONITORING, and any other
     * number, such as 2, returns null.
     */
    FORM_SUBMISSION(0), SOCIAL_MONITORING(1);

    /**
     * Returns the type with the given number, or null if there is none.
     */
    public static PushType valueOf(int type) {
        for (PushType pushType : values()) {
            if (pushType.getNumber() == type) {
                return pushType;
            }
        }
        return null;
    }

    public String getName() {
        // A new constant with no case here gets the empty string as its name.
        String string = "";
        switch (this) {
            case FORM_SUBMISSION:
                string = "Form Submissions";
                break;
            case SOCIAL_MONITORING:
                string = "Social Monitoring";
                break;
        }
        return string;
    }

    private final int value;

    public final int getNumber() {
        return value;
    }

    PushType(int value) {
        this.value = value;
    }

    public final String getSecondaryMessageForType() {
        String string;
        switch (this) {
            case SOCIAL_MONITORING:
                string = "Tap OK to Open Stream";
                break;
            // Every type except SOCIAL_MONITORING gets the generic prompt, so a new constant falls
            // back to it.
            default:
                string = "Tap OK to View";
        }
        return string;
    }
}
