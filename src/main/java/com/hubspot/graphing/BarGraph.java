/*
 * Renders a bar chart into a caller-supplied bitmap. generateBitmap finds the highest bar end and
 * rounds it up to a scale top and a gridline step, then draws labelled gridlines, each bar from
 * its start to its end value, any text above a bar, the x axis, and a label under each bar. The
 * setters only store values, so changes take effect at the next generateBitmap call. A single
 * Paint field is reused by every step, so each step sets the colour, alpha, size and typeface it
 * needs.
 */
package com.hubspot.graphing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;

public class BarGraph {
  private float paddingTop = 20f;
  private float paddingBottom = 30f;
  private float paddingSide = 20f;
  private float paddingXLabelTop = 20f;
  private float paddingYLabelSide = 15f;
  private float paddingBarTextTop = 15f, paddingBarTextBottom = 15f;
  private float sizeXLabel = 30f;
  private float sizeYLabel = 30f;
  private float sizeBarText = 30f;

  private Typeface typefaceBarText = null, typefaceXLabel = null, typefaceYLabel = null;

  private double barToSpaceRatio = 3;

  private Paint p = new Paint();

  private Bitmap bitmap;

  private ArrayList<Bar> bars = new ArrayList<Bar>();

  public BarGraph() {
  }

  public BarGraph(final Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public BarGraph(final ArrayList<Bar> bars) {
    this.bars = bars;
  }

  public BarGraph(final Bitmap bitmap, final ArrayList<Bar> bars) {
    this.bitmap = bitmap;
    this.bars = bars;
  }

  public void setBitmap(final Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public Bitmap getBitmap() {
    return this.bitmap;
  }

  public void setBars(final ArrayList<Bar> bars) {
    this.bars = bars;
  }

  public ArrayList<Bar> getBars() {
    return this.bars;
  }

  public void setPaddingTop(final float paddingTop) {
    this.paddingTop = paddingTop;
  }

  public void setPaddingBottom(final float paddingBottom) {
    this.paddingBottom = paddingBottom;
  }

  public void setPaddingSide(final float paddingSide) {
    this.paddingSide = paddingSide;
  }

  // The padding between the top of the x axis labels and the x axis
  public void setPaddingXLabelTop(final float paddingXLabelTop) {
    this.paddingXLabelTop = paddingXLabelTop;
  }

  public void setPaddingYLabelSide(final float paddingYLabelSide) {
    this.paddingYLabelSide = paddingYLabelSide;
  }

  public void setPaddingBarTextTop(final float paddingBarTextTop) {
    this.paddingBarTextTop = paddingBarTextTop;
  }

  public void setPaddingBarTextBottom(final float paddingBarTextBottom) {
    this.paddingBarTextBottom = paddingBarTextBottom;
  }

  public void setSizeXLabel(final float sizeXLabel) {
    this.sizeXLabel = sizeXLabel;
  }

  public void setSizeYLabel(final float sizeYLabel) {
    this.sizeYLabel = sizeYLabel;
  }

  public void setSizeBarText(final float sizeBarText) {
    this.sizeBarText = sizeBarText;
  }

  public void setBarToSpaceRatio(final double barToSpaceRatio) {
    this.barToSpaceRatio = barToSpaceRatio;
  }

  public void setTypefaceBarText(final Typeface typeface) {
    this.typefaceBarText = typeface;
  }

  public void setTypefaceXLabel(final Typeface typeface) {
    this.typefaceXLabel = typeface;
  }

  public void setTypefaceYLabel(final Typeface typeface) {
    this.typefaceYLabel = typeface;
  }

  /**
   * Returns true as soon as one bar has non-null, non-empty text, and false for a null or empty
   * list; generateBitmap uses it to decide whether to reserve a text band above the plot.
   */
  public boolean hasBarText() {
    boolean hasText = false;

    if (bars != null && bars.size() != 0) {
      for (Bar bar : bars) {
        if (bar.getBarText() != null && !bar.getBarText().equals("")) {
          hasText = true;
          break;
        }
      }
    }

    return hasText;
  }

  public Bitmap generateBitmap() {
    // The bitmap must be set and mutable, since the canvas draws straight into it.
    // The bitmap may hold an earlier graph; each call paints on a clear one.
    bitmap.eraseColor(Color.TRANSPARENT);
    final Canvas canvas = new Canvas(bitmap);
    final float canvasWidth = canvas.getWidth();
    final float canvasHeight = canvas.getHeight();

    p.setStrokeWidth(1);
    p.setTextSize(sizeYLabel);
    p.setAntiAlias(true);

    float barWidth = 0, spaceWidth = 0;
    float max = 0;
    float height = canvasHeight - paddingBottom - sizeXLabel - paddingXLabelTop
        - paddingTop;
    final float width = canvasWidth - 2 * paddingSide - paddingYLabelSide;
    float skipTop = 0;

    // first, find max
    for (Bar bar : bars) {
      if (bar.getEnd() > max) {
        max = bar.getEnd();
      }
    }

    // find how small to count by, rounding the max up to a nice value
    // order of max
    double orderOfMax = Math.floor(Math.log10(max));
    // Worked example: a highest end of 437 gives orderOfMax 2, bestDivisor ceil(43.7) = 44 and a
    // scale top of 440; 44 falls in the 26 to 50 range, so the step is 100 and gridlines sit at
    // 100, 200, 300 and 400. With no positive end, max becomes 2, bestDivisor is NaN so no branch
    // below matches, and the step stays 1.
    float bestDivisor = (float) Math.ceil(max / Math.pow(10, orderOfMax - 1));
    float lineDistances = 1;
    float lineOrderOfMax = 0;
    max = max > 0 ? ((float) (bestDivisor * Math.pow(10, orderOfMax - 1))) : 2;

    // add a buffer for small values so at least two gridlines are drawn
    if (bestDivisor < 26) {
      lineDistances = (float) (5 * Math.pow(10, orderOfMax - 1));
      lineOrderOfMax = (float) orderOfMax - 1;
      // The step drops below 1 whenever orderOfMax is 0 or less; a highest end of 2 gives a step
      // of 0.5, which becomes a step of 1 with a scale top of 2, leaving one gridline at 1.
      if (lineDistances < 1) {
        lineDistances = 1;
        max = 2;
      }
    } else if (bestDivisor >= 26 && bestDivisor < 51) {
      lineDistances = (float) Math.pow(10, orderOfMax);
      lineOrderOfMax = (float) orderOfMax;
    } else if (bestDivisor >= 51) {
      lineDistances = (float) (2 * Math.pow(10, orderOfMax));
      lineOrderOfMax = (float) orderOfMax;
    }

    String orderText = "";
    float orderDivisor = 1;
    // The suffix follows the step's order, and later checks overwrite earlier ones; a highest end
    // of 8500 gives bestDivisor 85, a step of 2000 and order 3, so the labels read 2k, 4k, 6k and
    // 8k.
    if (lineOrderOfMax >= 3) {
      orderText = "k";
      orderDivisor = (float) Math.pow(10, 3);
    }
    if (lineOrderOfMax >= 6) {
      orderText = "M";
      orderDivisor = (float) Math.pow(10, 6);
    }
    if (lineOrderOfMax >= 9) {
      orderText = "B";
      orderDivisor = (float) Math.pow(10, 9);
    }

    // Assuming the y labels have no more than four digits
    String exText = "0000" + orderText;
    float length = p.measureText(exText);

    // calculate bar width etc
    spaceWidth = (float) ((width - length)
        / (bars.size() * (barToSpaceRatio + 1) + 1));
    // The free width is split into bars.size() * (ratio + 1) + 1 equal units, one gap before each
    // bar plus a trailing gap: 650 px free with three bars and ratio 3 gives 13 units, so each gap
    // is 50 px and each bar is 150 px.
    barWidth = (float) (spaceWidth * barToSpaceRatio);

    if (hasBarText()) {
      // The band above the plot is reserved for bar text, so the gridlines and bars shift down by
      // skipTop and the plot height shrinks by the same amount.
      skipTop += sizeBarText + paddingBarTextBottom + paddingBarTextTop;
      height -= skipTop;
    }

    if (typefaceYLabel != null) {
      p.setTypeface(typefaceYLabel);
    } else {
      p.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    // Gridlines run from one step up to just below the scale top, so neither zero nor the top gets
    // a line; a value v sits height * (1 - v / max) below the top of the plot.
    for (float i = lineDistances; i < max; i += lineDistances) {
      float percentY = i / max;
      float pixelsY = (height * (1 - percentY));

      p.setColor(Color.BLACK);
      p.setAlpha(255);
      canvas.drawText(((int) (i / orderDivisor)) + orderText, paddingSide, paddingTop
          + skipTop + pixelsY + 1.0f / 3.0f * sizeYLabel, p);
      p.setColor(Color.DKGRAY);
      p.setAlpha(50);

      canvas.drawLine(paddingSide + length + paddingYLabelSide, paddingTop + pixelsY
          + skipTop, canvasWidth - paddingSide, paddingTop + pixelsY + skipTop, p);
    }

    float leftEdge = paddingSide + length + paddingYLabelSide + spaceWidth;

    for (Bar bar : bars) {
      // setColor also resets the alpha to the bar colour's own alpha, replacing the 50 left by the
      // gridlines.
      p.setColor(bar.getColor());

      float percentYEnd = bar.getEnd() / max;
      float percentYStart = bar.getStart() / max;
      float pixelsYEnd = height * (1 - percentYEnd);
      float pixelsYStart = height * (1 - percentYStart);

      // The rectangle spans from the bar's end value at the top down to its start value, so a bar
      // need not begin at zero.
      canvas.drawRect(leftEdge, paddingTop + pixelsYEnd + skipTop, leftEdge + barWidth,
          paddingTop + pixelsYStart + skipTop, p);

      if (bar.getBarText() != null && !bar.getBarText().equals("")) {
        p.setTextSize(sizeBarText);
        if (typefaceBarText != null) {
          p.setTypeface(typefaceBarText);
        } else {
          p.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // skipTop is left out here, so the baseline lands paddingBarTextBottom above the bar top,
        // inside the reserved band: the bar top is paddingTop + pixelsYEnd + skipTop, and skipTop
        // equals sizeBarText plus both text paddings.
        canvas.drawText(bar.getBarText(),
            leftEdge + barWidth / 2 - p.measureText(bar.getBarText()) / 2, paddingTop
                + pixelsYEnd + paddingBarTextTop + sizeBarText, p);
      }

      leftEdge += barWidth + spaceWidth;
    }

    p.setColor(Color.BLACK);
    p.setAlpha(50);
    p.setStrokeWidth(1);
    canvas.drawLine(paddingSide + paddingYLabelSide + length, paddingTop
        + height + skipTop, canvasWidth - paddingSide, paddingTop + height + skipTop, p);

    p.setAlpha(255);
    p.setTextSize(sizeXLabel);
    leftEdge = paddingSide + paddingYLabelSide + length;

    if (typefaceXLabel != null) {
      p.setTypeface(typefaceXLabel);
    } else {
      p.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    for (Bar bar : bars) {
      String xLabel = bar.getXLabel();
      // Each label is centred on leftEdge + spaceWidth + barWidth / 2, the same centre as the bar
      // above it, with its baseline at canvasHeight - paddingBottom.
      canvas.drawText(xLabel, leftEdge + spaceWidth + barWidth / 2
          - p.measureText(xLabel) / 2, canvasHeight - paddingBottom, p);
      leftEdge += barWidth + spaceWidth;
    }

    return bitmap;
  }
}
