/*
 * Draws one or more lines on a shared scale. draw takes the highest y over all points and rounds
 * it up to a scale top and a gridline step, then draws labelled gridlines. For each line it draws
 * a translucent fill, the line's segments and optional point markers, and it finishes with the x
 * axis and evenly spaced x labels. Points map by ratio to the largest x and to the scale top, so a
 * point at the largest x lands on the right edge of the plot. generateBitmap runs draw on a Canvas
 * over the bitmap from the constructor, and draw can also paint straight onto a view's canvas.
 */
package com.hubspot.graphing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.hubspot.utils.DisplayUtils;

import java.util.ArrayList;

public class LineGraph {
  /**
   * Layout sizes in pixels; only the top, bottom and side paddings have setters, and the rest keep
   * these defaults.
   */
  private float TOP_PADDING = 20f;
  private float BOTTOM_PADDING = 30f;
  private float SIDE_PADDING = 20f;
  private float X_LABEL_SIZE = DisplayUtils.STANDARD_TEXT_SIZE;
  private float X_LABEL_TOP_PADDING = 20f;
  private float Y_LABEL_SIZE = DisplayUtils.STANDARD_TEXT_SIZE;
  private float Y_LABEL_SIDE_PADDING = 15f;

  private float CAP_OUTTER_RADIUS = DisplayUtils.toPx(5);
  private float CAP_INNER_RADIUS = DisplayUtils.toPx(3);
  private float LINE_STROKE_WIDTH = DisplayUtils.toPx(3);

  private ArrayList<Line> lines = new ArrayList<Line>();
  private Bitmap bitmap;
  private String[] labels;

  private float maxX = 0, maxY = 0;

  private boolean drawFill = true;

  public LineGraph() {

  }

  public LineGraph(final Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public void removeAllLines() {
    lines.clear();
  }

  public void addLine(Line line) {
    lines.add(line);
  }

  public ArrayList<Line> getLines() {
    return lines;
  }

  public void setLines(ArrayList<Line> lines) {
    this.lines = lines;
  }

  public Line getLine(int i) {
    return lines.get(i);
  }

  public void setTopPadding(float padding) {
    TOP_PADDING = padding;
  }

  public void setBottomPadding(float padding) {
    BOTTOM_PADDING = padding;
  }

  public void setSidePadding(float padding) {
    SIDE_PADDING = padding;
  }

  public void drawFill(boolean drawFill) {
    this.drawFill = drawFill;
  }

  public int getSize() {
    return lines.size();
  }

  /**
   * Scans every point of every line starting from 0, so it returns 0 when there are no points or
   * none above zero.
   */
  public float getMaxY() {
    maxY = 0;

    for (Line line : lines) {
      for (LinePoint point : line.getPoints()) {
        if (point.getY() > maxY) {
          maxY = point.getY();
        }
      }
    }

    return maxY;
  }

  public float getMaxX() {
    maxX = 0;

    for (Line line : lines) {
      for (LinePoint point : line.getPoints()) {
        if (point.getX() > maxX) {
          maxX = point.getX();
        }
      }
    }

    return maxX;
  }

  public void setXLabels(String[] labels) {
    this.labels = labels;
  }

  public String[] getXLabels() {
    return this.labels;
  }

  public Bitmap getBitmap() {
    return this.bitmap;
  }

  /**
   * Draws over whatever the bitmap already holds; the bitmap must come from the constructor and be
   * mutable for Canvas to accept it.
   */
  public Bitmap generateBitmap() {
    Canvas canvas = new Canvas(bitmap);
    draw(canvas);

    return bitmap;
  }

  // Draws gridlines, the lines with their fill and markers, and the x axis labels
  public void draw(final Canvas canvas) {
    final Paint paint = new Paint();
    final Path path = new Path();

    final float max = getMaxY();
    final float maxX = getMaxX();
    // Worked example: a highest y of 1800 gives orderOfMax 3, bestDivisor ceil(18) = 18 and
    // gridMax 1800; 18 is below 26, so the step is 500 with gridOrderOfMax 2, no suffix, and
    // gridlines at 500, 1000 and 1500.
    double orderOfMax = Math.floor(Math.log10(max));
    float bestDivisor = (float) Math.ceil(max / Math.pow(10, orderOfMax - 1));
    float gridDistance = 1;
    float gridOrderOfMax = 0;
    float gridMax = max > 0 ? ((float) (bestDivisor * Math.pow(10, orderOfMax - 1))) : 2;

    if (bestDivisor < 26) {
      gridDistance = (float) (5 * Math.pow(10, orderOfMax - 1));
      gridOrderOfMax = (float) orderOfMax - 1;
      // When the step falls below 1 (max 1.3 gives 0.5), it becomes 1 and the scale top is rounded
      // up to a whole number, at least 2.
      if (gridDistance < 1) {
        gridDistance = 1;
        gridMax = Math.max(2, (float) Math.ceil(gridMax));
      }
    } else if (bestDivisor >= 26 && bestDivisor < 51) {
      gridDistance = (float) Math.pow(10, orderOfMax);
      gridOrderOfMax = (float) orderOfMax;
    } else if (bestDivisor >= 51) {
      gridDistance = (float) (2 * Math.pow(10, orderOfMax));
      gridOrderOfMax = (float) orderOfMax;
    }

    float currentGridDistance = gridDistance;

    String orderText = "";
    float orderDivisor = 1;
    // The suffix follows the step's order, not the largest value, and later checks overwrite
    // earlier ones, so the largest suffix that matches wins.
    if (gridOrderOfMax >= 3) {
      orderText = "k";
      orderDivisor = (float) Math.pow(10, 3);
    }
    if (gridOrderOfMax >= 6) {
      orderText = "M";
      orderDivisor = (float) Math.pow(10, 6);
    }
    if (gridOrderOfMax >= 9) {
      orderText = "B";
      orderDivisor = (float) Math.pow(10, 9);
    }

    paint.setStrokeWidth(1);
    paint.setTextSize(Y_LABEL_SIZE);
    paint.setAntiAlias(true);

    // Assuming the y labels have no more than four digits
    String exText = "0000" + orderText;
    // The width of this sample label reserves the y label column, so the plot starts at
    // SIDE_PADDING + Y_LABEL_SIDE_PADDING + length.
    float length = paint.measureText(exText);

    // usableHeight runs from TOP_PADDING down to the x axis, so TOP_PADDING + usableHeight equals
    // the axis y that the point formulas below subtract from.
    float usableHeight = canvas.getHeight() - BOTTOM_PADDING
        - X_LABEL_SIZE - X_LABEL_TOP_PADDING - TOP_PADDING;

    float usableLength = canvas.getWidth() - 2 * SIDE_PADDING
        - Y_LABEL_SIDE_PADDING - length;

    // Gridlines
    for (float i = currentGridDistance; i < gridMax; i += gridDistance) {
      float ratio = i / gridMax;
      // A gridline value i sits at TOP_PADDING + usableHeight * (1 - i / gridMax), the same y that
      // a point with that value gets.
      float pixelValue = (usableHeight * (1 - ratio));

      paint.setColor(Color.BLACK);
      paint.setAlpha(255);

      canvas.drawText(((int) (i / orderDivisor)) + orderText,
          SIDE_PADDING, pixelValue + TOP_PADDING + 1.0f / 3.0f
          * Y_LABEL_SIZE, paint);

      paint.setColor(Color.DKGRAY);
      paint.setAlpha(50);

      canvas.drawLine(SIDE_PADDING + length + Y_LABEL_SIDE_PADDING,
          pixelValue + TOP_PADDING, canvas.getWidth()
              - SIDE_PADDING, pixelValue + TOP_PADDING,
          paint);
    }

    // fill, path based
    for (Line line : lines) {
      int lineCount = 0;
      float lastPixelPointX = 0, lastPixelPointY = 0;

      paint.setColor(line.getColor());
      paint.setAlpha(30);

      // The fill is one closed quadrilateral for each pair of neighbouring points, running from
      // both points straight down to the x axis and drawn at alpha 30; the first point only sets
      // the starting corner.
      if (drawFill) {
        for (LinePoint p : line.getPoints()) {
          float dataPointRatioY = p.getY() / gridMax;
          float dataPointRatioX = p.getX() / maxX;

          if (lineCount == 0) {
            lastPixelPointX = SIDE_PADDING + Y_LABEL_SIDE_PADDING + length
                + dataPointRatioX * usableLength;
            lastPixelPointY = canvas.getHeight() - BOTTOM_PADDING
                - dataPointRatioY * usableHeight - X_LABEL_SIZE
                - X_LABEL_TOP_PADDING;
          } else {
            float newPixelPointX = SIDE_PADDING + Y_LABEL_SIDE_PADDING
                + length + dataPointRatioX * usableLength;
            float newPixelPointY = canvas.getHeight() - BOTTOM_PADDING
                - dataPointRatioY * usableHeight - X_LABEL_SIZE
                - X_LABEL_TOP_PADDING;

            path.reset();
            path.moveTo(lastPixelPointX, lastPixelPointY);
            path.lineTo(newPixelPointX, newPixelPointY);
            path.lineTo(newPixelPointX, canvas.getHeight()
                - BOTTOM_PADDING - X_LABEL_SIZE - X_LABEL_TOP_PADDING);
            path.lineTo(lastPixelPointX, canvas.getHeight()
                - BOTTOM_PADDING - X_LABEL_SIZE - X_LABEL_TOP_PADDING);
            path.close();

            canvas.drawPath(path, paint);

            lastPixelPointX = newPixelPointX;
            lastPixelPointY = newPixelPointY;
          }

          lineCount++;
        }
      }

      // line segments between the points
      lineCount = 0;
      lastPixelPointX = 0;
      lastPixelPointY = 0;

      // setColor restores the line colour's own alpha, replacing the fill's alpha of 30.
      paint.setColor(line.getColor());
      paint.setStrokeWidth(LINE_STROKE_WIDTH);

      // Each point is joined to the one before it in list order; the points are not sorted by x.
      for (LinePoint p : line.getPoints()) {
        float dataPointRatioY = p.getY() / gridMax;
        float dataPointRatioX = p.getX() / maxX;

        if (lineCount == 0) {
          lastPixelPointX = SIDE_PADDING + Y_LABEL_SIDE_PADDING + length
              + dataPointRatioX * usableLength;
          lastPixelPointY = canvas.getHeight() - BOTTOM_PADDING
              - X_LABEL_SIZE - X_LABEL_TOP_PADDING - usableHeight
              * dataPointRatioY;
        } else {
          float newPixelPointX = SIDE_PADDING + Y_LABEL_SIDE_PADDING + length
              + dataPointRatioX * usableLength;
          float newPixelPointY = canvas.getHeight() - BOTTOM_PADDING
              - X_LABEL_SIZE - X_LABEL_TOP_PADDING - usableHeight
              * dataPointRatioY;

          canvas.drawLine(lastPixelPointX, lastPixelPointY,
              newPixelPointX, newPixelPointY, paint);

          lastPixelPointX = newPixelPointX;
          lastPixelPointY = newPixelPointY;
        }

        lineCount++;
      }

      // draw a little circle to highlight the point
      paint.setColor(line.getColor());
      paint.setStrokeWidth(LINE_STROKE_WIDTH);
      paint.setStrokeCap(Paint.Cap.ROUND);

      // Markers come after this line's segments, so they sit on top of them. NORMAL paints a
      // coloured outer circle and then a white inner one, which gives a ring; SMALL paints a
      // single coloured dot of the inner radius; any other type draws nothing.
      if (line.isShowingPoints()) {
        for (LinePoint p : line.getPoints()) {
          float dataPointRatioY = p.getY() / gridMax;
          float dataPointRatioX = p.getX() / maxX;

          float pixelValueX = SIDE_PADDING + Y_LABEL_SIDE_PADDING + length
              + dataPointRatioX * usableLength;
          float pixelValueY = canvas.getHeight() - BOTTOM_PADDING
              - X_LABEL_SIZE - X_LABEL_TOP_PADDING - usableHeight
              * dataPointRatioY;

          switch (line.getMarkerType()) {
            case SMALL:
              paint.setColor(line.getColor());
              canvas.drawCircle(pixelValueX, pixelValueY,
                  CAP_INNER_RADIUS, paint);
              break;
            case NORMAL:
              paint.setColor(line.getColor());
              canvas.drawCircle(pixelValueX, pixelValueY,
                  CAP_OUTTER_RADIUS, paint);
              paint.setColor(Color.WHITE);
              canvas.drawCircle(pixelValueX, pixelValueY,
                  CAP_INNER_RADIUS, paint);
              break;
          }
        }
      }
    }

    paint.setColor(Color.BLACK);
    paint.setAlpha(50);
    paint.setStrokeWidth(1);
    // The x axis lies at the bottom of usableHeight, where y values of 0 land.
    canvas.drawLine(SIDE_PADDING + Y_LABEL_SIDE_PADDING + length,
        canvas.getHeight() - BOTTOM_PADDING - X_LABEL_SIZE
            - X_LABEL_TOP_PADDING, canvas.getWidth() - SIDE_PADDING,
        canvas.getHeight() - BOTTOM_PADDING - X_LABEL_SIZE
            - X_LABEL_TOP_PADDING, paint);

    paint.setAlpha(255);

    // Draw X axis labels
    if (labels != null) {
      // Labels are spread by index, not by the points' x values: with 5 labels, label i is centred
      // at i / 4 of usableLength. Null or empty entries are skipped but still keep their slot.
      int totalLabels = labels.length;
      paint.setTextSize(X_LABEL_SIZE);

      float yValue = canvas.getHeight() - BOTTOM_PADDING;
      for (int i = 0; i < totalLabels; i++) {
        if (labels[i] != null && !labels[i].equals("")) {
          float dataPointRatioX = (float) i
              / ((float) totalLabels - 1);
          float xValue = SIDE_PADDING
              + Y_LABEL_SIDE_PADDING + length + dataPointRatioX
              * usableLength - 0.5f * paint.measureText(labels[i]);
          canvas.drawText(labels[i], xValue, yValue, paint);
        }
      }
    }
  }
}
