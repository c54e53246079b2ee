package com.hubspot.mrhand.analytics;

/**
 * Checked exception named in the throws clause of Breakdown.getTypeFromRaw.
 */
public class IllegalBreakdownTypeException extends Exception {
    private static final long serialVersionUID = 1L;
}
