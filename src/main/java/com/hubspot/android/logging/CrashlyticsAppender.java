/*
 * A Logback appender that formats each logging event with the configured pattern layout and passes
 * the text to Crashlytics.log. setEncoder must be called before start; otherwise start records an
 * error and the appender stays stopped.
 */
package com.hubspot.android.logging;

import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsAppender extends AppenderBase<ILoggingEvent> {

  private PatternLayoutEncoder encoder;

  public CrashlyticsAppender() {
  }

  @Override
  public void start() {
    if (this.encoder == null || this.encoder.getLayout() == null) {
      this.addError("No layout set for the appender named [" + this.name + "].");
    } else {
      super.start();
    }

  }

  @Override
  protected void append(ILoggingEvent loggingEvent) {
    // Events that arrive while the appender is stopped are dropped.
    if (this.isStarted()) {
      String layoutString = this.encoder.getLayout().doLayout(loggingEvent);
      Crashlytics.log(layoutString);
    }
  }

  public void setEncoder(PatternLayoutEncoder encoder) {
    this.encoder = encoder;
  }
}
