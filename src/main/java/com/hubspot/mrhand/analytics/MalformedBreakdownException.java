package com.hubspot.mrhand.analytics;

/**
 * Checked exception thrown by Breakdown.build when a JSON row cannot be parsed.
 */
public class MalformedBreakdownException extends Exception {
    private static final long serialVersionUID = 1L;
}
