package com.hubspot.events.sources;

/**
 * A sources or breakdowns request failed. Has no fields; subscribers can only react to its type.
 */
public class SourcesDataErrorEvent { }
