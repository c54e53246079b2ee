package com.hubspot.events.dashboard;

/**
 *
 *  An event that should be fired when the stored Katamari settings are updated.
 *
 */

public class KatamariSettingsUpdatedEvent { }
