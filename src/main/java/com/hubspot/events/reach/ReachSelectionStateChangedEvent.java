package com.hubspot.events.reach;

/** Simple event which is fired when the reach selection state changes. */
public class ReachSelectionStateChangedEvent {}
