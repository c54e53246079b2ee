package com.hubspot.graphing;

/**
 * One point of a Line, in graph values (not pixels).
 */
public class LinePoint {
  private float x = 0;
  private float y = 0;

  public LinePoint() {
  }

  public void setX(final float x) {
    this.x = x;
  }

  public float getX() {
    return this.x;
  }

  public void setY(final float y) {
    this.y = y;
  }

  public float getY() {
    return this.y;
  }
}
