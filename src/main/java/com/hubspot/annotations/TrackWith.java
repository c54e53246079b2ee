package com.hubspot.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Applying @TrackWith to a fragment tells the application "track this specific fragment with this
 * specific event name"
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TrackWith {

  /**
   * The event name used when tracking the annotated class; it has no default, so it is required.
   */
  String value();
}
