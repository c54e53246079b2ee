package com.hubspot.email;

/**
 * Email has A/B testing. The possible selections
 */
public enum ABVariant {
    /**
     * Also used as a key into the email metrics map.
     */
    OVERALL,
    VARIANT_A,
    VARIANT_B
}
