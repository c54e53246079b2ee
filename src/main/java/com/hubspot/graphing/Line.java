package com.hubspot.graphing;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * A series of points drawn by LineGraph in one ARGB colour, with a marker on each point.
 */
public class Line {
  /**
   * How each point is marked: SMALL is a filled dot, NORMAL a ring, NONE no marker.
   */
  public enum MarkerType {
    NONE, SMALL, NORMAL
  }

  private ArrayList<LinePoint> points = new ArrayList<LinePoint>();
  private int color = Color.BLACK;
  private boolean showingPoints = true;
  private MarkerType markerType = MarkerType.NORMAL;

  public Line() {
  }

  public void addPoint(final LinePoint point) {
    points.add(point);
  }

  public ArrayList<LinePoint> getPoints() {
    return points;
  }

  public void setColor(final int color) {
    this.color = color;
  }

  public int getColor() {
    return color;
  }

  public boolean isShowingPoints() {
    return showingPoints;
  }

  public void setMarkerType(final MarkerType markerType) {
    this.markerType = markerType;
  }

  public MarkerType getMarkerType() {
    return markerType;
  }

  /**
   * The largest y of the points; 0 for no points or only negative values.
   */
  public float getMaxY() {
    float maxY = 0;

    for (LinePoint point : points) {
      if (point.getY() > maxY) {
        maxY = point.getY();
      }
    }

    return maxY;
  }
}
