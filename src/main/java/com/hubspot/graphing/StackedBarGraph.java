/*
 * Draws a stacked bar chart into the bitmap given to the constructor, at that bitmap's own size.
 * generateBitmap reads the current stackedBars and scales a y axis from the tallest one. It then
 * draws gridlines with labels, each Bar segment as a rectangle, the baseline and the x labels. The
 * Paint and Path are shared and restyled on every call, and skippedLabels is reset at the start of
 * each call. If any x label was dropped for overlap, a second pass marks the bars that kept their
 * labels.
 */
package com.hubspot.graphing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.hubspot.utils.DisplayUtils;

import java.util.ArrayList;

public class StackedBarGraph {
    private static final double BAR_TO_SPACE_RATIO = 3;

    private static final float SIDE_PADDING = 20;
    private static final float TOP_PADDING = 20;
    private static final float BOTTOM_PADDING = 30;
    private static final float X_LABEL_TOP_PADDING = 20;
    private static final float Y_LABEL_SIDE_PADDING = 15;

    private static final float X_LABEL_SIZE = DisplayUtils.STANDARD_TEXT_SIZE;
    private static final float Y_LABEL_SIZE = DisplayUtils.STANDARD_TEXT_SIZE;

    private ArrayList<StackedBar> stackedBars = new ArrayList<>();

    private Paint paint = new Paint();
    private Path path = new Path();

    private Bitmap bitmap;

    /**
     * Set when the overlap test drops any x label; while true, generateBitmap adds the marker pass
     * at its end.
     */
    private boolean skippedLabels = false;

    public StackedBarGraph(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setStackedBars(ArrayList<StackedBar> stackedBars) {
        this.stackedBars = stackedBars;
    }

    public ArrayList<StackedBar> getStackedBars() {
        return this.stackedBars;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap generateBitmap() {
        // The bitmap may hold an earlier graph; each call paints on a clear one.
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);

        skippedLabels = false;
        float axisGraphLineSize = 1;

        paint.setStrokeWidth(axisGraphLineSize);
        paint.setTextSize(Y_LABEL_SIZE);
        paint.setAntiAlias(true);

        // maxY starts at 0, so an empty list or all-zero bars leave it at 0, which is handled
        // below.
        float maxY = 0;
        for (StackedBar stackedBar : stackedBars) {
            float stackedBarMax = stackedBar.getMax();
            if (stackedBarMax > maxY) {
                maxY = stackedBarMax;
            }
        }

        float rawYStep;
        // The axis top is maxY rounded up to two significant digits: for 1234, numDigits is 3,
        // maxMultiplier is ceil(12.34) = 13 and maxY becomes 1300. With maxY 0, log10 gives
        // negative infinity and maxMultiplier is NaN, so maxY is forced to 2, and NaN fails every
        // comparison below, landing on a step of 1.
        double numDigits = Math.floor(Math.log10(maxY));
        float maxMultiplier = (float) Math.ceil(maxY / Math.pow(10, numDigits - 1));

        maxY = maxY > 0 ? (float) (maxMultiplier * Math.pow(10, numDigits - 1)) : 2;

        // The step follows the two-digit multiplier: for 1300 it is 500 and numDigits drops to 2.
        // A step under 1, as for maxY 1.5, becomes 1 with the axis top set to 2.
        if (maxMultiplier < 26) {
            rawYStep = (float) (5 * Math.pow(10, numDigits-1));
            numDigits = numDigits - 1;
            if (rawYStep < 1) {
                rawYStep = 1;
                maxY = 2;
            }
        } else if (maxMultiplier >= 26 && maxMultiplier < 51) {
            rawYStep = (float) (Math.pow(10, numDigits));
        } else if (maxMultiplier >= 51) {
            rawYStep = (float) (2 * Math.pow(10, numDigits));
        } else {
            rawYStep = 1;
        }


        String labelPrefix = "";
        float divideBy = 1;
        // The suffix follows numDigits as adjusted above: for maxY 4000 the step is 1000,
        // numDigits stays 3 and labels read 1k, 2k, 3k.
        if (numDigits >= 3) {
            labelPrefix = "k";
            divideBy = (float) Math.pow(10, 3);
        }
        if (numDigits >= 6) {
            labelPrefix = "M";
            divideBy = (float) Math.pow(10, 6);
        }
        if (numDigits >= 9) {
            labelPrefix = "B";
            divideBy = (float) Math.pow(10, 9);
        }

        // Room is kept for four digits plus the suffix; the plot area is what remains after
        // padding, this label width and the x label band.
        String theoreticalWidthStringForYLabels = "0000" + labelPrefix;
        float yLabelWidth = paint.measureText(theoreticalWidthStringForYLabels);

        float contentHeight = canvas.getHeight() - BOTTOM_PADDING - X_LABEL_SIZE - X_LABEL_TOP_PADDING - TOP_PADDING;
        float contentWidth = canvas.getWidth() - SIDE_PADDING*2 - Y_LABEL_SIDE_PADDING - yLabelWidth;

        // The loop stops before maxY, so no gridline sits at the axis top; 1300 with step 500
        // gives lines at 500 and 1000 only.
        for (float yStep = rawYStep; yStep < maxY; yStep += rawYStep) {

            float percentUp = yStep/maxY;
            // A value maps to contentHeight times (1 - value/maxY) below TOP_PADDING, so larger
            // values sit higher.
            float yPixels = contentHeight * (1 - percentUp);

            paint.setColor(Color.BLACK);
            paint.setAlpha(255);

            // Adding a third of the text size to the baseline puts the text roughly centered on
            // its gridline.
            canvas.drawText((int)(yStep/divideBy) + labelPrefix, SIDE_PADDING, yPixels+Y_LABEL_SIZE/3+TOP_PADDING, paint);

            paint.setColor(Color.DKGRAY);
            paint.setAlpha(50);

            canvas.drawLine(SIDE_PADDING + yLabelWidth + Y_LABEL_SIDE_PADDING, TOP_PADDING + yPixels, canvas.getWidth() - SIDE_PADDING, TOP_PADDING + yPixels, paint);
        }

        // Width splits into n bars of three units and n + 1 gaps of one unit: 4 bars in 170 pixels
        // give 17 units, so gaps are 10 and bars 30. With no bars, the one gap takes the whole
        // width.
        float barSpaceWidth = (float) (contentWidth/(stackedBars.size()*(BAR_TO_SPACE_RATIO + 1) + 1));
        float barWidth = (float) (BAR_TO_SPACE_RATIO*barSpaceWidth);

        float startXPosition = SIDE_PADDING + yLabelWidth + Y_LABEL_SIDE_PADDING + barSpaceWidth;

        for (StackedBar stackedBar : stackedBars) {
            for (Bar bar : stackedBar.getBars()) {
                paint.setColor(bar.getColor());

                float percentUpTop = bar.getEnd()/maxY;
                float percentUpBottom = bar.getStart()/maxY;

                float yStartPixels = contentHeight * (1 - percentUpTop);
                float yEndPixels = contentHeight * (1 - percentUpBottom);

                // Each segment runs from its end value at the top down to its start value, in the
                // Bar's color.
                canvas.drawRect(startXPosition, TOP_PADDING + yStartPixels, startXPosition+barWidth, TOP_PADDING + yEndPixels, paint);
            }
            startXPosition += barWidth + barSpaceWidth;
        }

        paint.setColor(Color.BLACK);
        paint.setAlpha(50);
        paint.setStrokeWidth(1);
        canvas.drawLine(SIDE_PADDING + Y_LABEL_SIDE_PADDING + yLabelWidth, contentHeight + TOP_PADDING, canvas.getWidth() - SIDE_PADDING, contentHeight + TOP_PADDING, paint);


        paint.setAlpha(255);
        paint.setTextSize(X_LABEL_SIZE);
        // curXPosition is the left edge of each slot's leading gap, so the bar center is
        // curXPosition + barSpaceWidth + barWidth/2, matching the rectangles.
        float curXPosition = SIDE_PADDING + Y_LABEL_SIDE_PADDING + yLabelWidth;
        float previousXLabelEndPixels = 0;

        for (StackedBar stackedBar : stackedBars) {
            // A label is drawn only when its left edge is past the previous label's right end.
            // Otherwise it is skipped.
            String label = stackedBar.getName();
            if (curXPosition + barSpaceWidth + barWidth/2 - paint.measureText(label)/2 > previousXLabelEndPixels) {
                canvas.drawText(label, curXPosition + barSpaceWidth + barWidth/2 - paint.measureText(label)/2, canvas.getHeight() - BOTTOM_PADDING, paint);
                previousXLabelEndPixels = curXPosition + barSpaceWidth + barWidth/2 + paint.measureText(label)/2;
            } else {
                skippedLabels = true;
            }
            curXPosition += barSpaceWidth + barWidth;
        }


        // The same overlap test at the same text size picks out the bars that kept their labels.
        // Each gets a faint downward triangle, half a bar wide, from the baseline toward its
        // label.
        if (skippedLabels) {

            curXPosition = SIDE_PADDING + Y_LABEL_SIDE_PADDING + yLabelWidth;
            previousXLabelEndPixels = 0;

            paint.setAlpha(15);

            for (StackedBar stackedBar : stackedBars) {
                if (curXPosition + barSpaceWidth + barWidth/2 - paint.measureText(stackedBar.getName())/2 > previousXLabelEndPixels) {
                    previousXLabelEndPixels = curXPosition + barSpaceWidth + barWidth/2 + paint.measureText(stackedBar.getName())/2;

                    path.reset();
                    path.moveTo(curXPosition + barSpaceWidth + barWidth/2, canvas.getHeight() - BOTTOM_PADDING - X_LABEL_SIZE);
                    path.lineTo(curXPosition + barSpaceWidth + barWidth/4, canvas.getHeight() - BOTTOM_PADDING - X_LABEL_SIZE - X_LABEL_TOP_PADDING);
                    path.lineTo(curXPosition + barSpaceWidth + 3*barWidth/4, canvas.getHeight() - BOTTOM_PADDING - X_LABEL_SIZE - X_LABEL_TOP_PADDING);
                    path.close();

                    canvas.drawPath(path, paint);
                }
                curXPosition += barSpaceWidth + barWidth;
            }

        }

        return bitmap;
    }
}
