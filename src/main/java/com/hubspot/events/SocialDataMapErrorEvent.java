package com.hubspot.events;

/**
 *
 * An event that should be fired any time a request to generate social data maps fails.
 *
 */

public class SocialDataMapErrorEvent { }
