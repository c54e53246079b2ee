package com.hubspot.graphing;

/**
 * One bar of a BarGraph, or one segment of a StackedBar. It spans from its start value to its end
 * value and is drawn in an ARGB colour. The x label is drawn under the bar and the optional bar
 * text above it.
 */
public class Bar {
  private final float start;
  private final float end;
  private final int color;
  private final String xLabel;
  private final String barText;

  /**
   * A segment from start to end, without labels.
   */
  public Bar(final float start, final float end, final int color) {
    this.start = start;
    this.end = end;
    this.color = color;
    this.xLabel = "";
    this.barText = null;
  }

  /**
   * A bar from 0 up to value. A null xLabel is kept as "", since BarGraph always draws it.
   */
  public Bar(final float value, final int color, final String xLabel, final String barText) {
    this.start = 0;
    this.end = value;
    this.color = color;
    this.xLabel = xLabel != null ? xLabel : "";
    this.barText = barText;
  }

  public float getStart() {
    return this.start;
  }

  public float getEnd() {
    return this.end;
  }

  public int getColor() {
    return this.color;
  }

  public String getXLabel() {
    return this.xLabel;
  }

  public String getBarText() {
    return this.barText;
  }
}
