/*
 * Holds a named list of bars; getMax returns the largest bar end, or 0 when the list is empty or
 * no end is above 0.
 */
package com.hubspot.graphing;

import java.util.ArrayList;

public class StackedBar {
  private final String name;
  private ArrayList<Bar> bars;

  public StackedBar(final String name) {
    this.name = name;
    this.bars = new ArrayList<Bar>();
  }

  public StackedBar(final String name, final ArrayList<Bar> bars) {
    this.name = name;
    this.bars = bars;
  }

  public String getName() {
    return this.name;
  }

  public void setBars(final ArrayList<Bar> bars) {
    this.bars = bars;
  }

  public ArrayList<Bar> getBars() {
    return this.bars;
  }

  /**
   * Adds to whichever list is current, including one passed in through the constructor or setBars.
   */
  public void addBar(final Bar bar) {
    this.bars.add(bar);
  }

  public Bar getBarAt(final int index) {
    return this.bars.get(index);
  }

  public float getMax() {
    float max = 0;

    for (Bar b : this.bars) {
      if (b.getEnd() > max) {
        max = b.getEnd();
      }
    }

    return max;
  }
}
