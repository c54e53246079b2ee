package com.hubspot.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Mark a fragment with @DontTrack so the application doesn't try to automatically track it when it
 * gets loaded. Useful if that fragment will be loaded during normal application use, but should not
 * be tracked when opened
 *
 * Usage: place the annotation just above any fragment or activity class that you don't want to be
 * tracked
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DontTrack {

  //simply to make providing a comment an easy thing to do
  String value() default "No excuses here.";
}
