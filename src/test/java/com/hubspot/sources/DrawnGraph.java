package com.hubspot.sources;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the app's graph code drew into one bitmap: texts, bar rectangles and lines, each with the
 * paint colour it had at that moment. Recorded by {@link Recorder}, the legacy canvas of
 * Robolectric plus a log per target bitmap (use with {@code @Config(shadows = DrawnGraph.Recorder.class)}).
 */
public final class DrawnGraph {
    private static final Map<Bitmap, DrawnGraph> DRAWINGS = Collections.synchronizedMap(new WeakHashMap<>());

    public final List<String> texts = new ArrayList<>();
    public final List<Float> textYs = new ArrayList<>();
    /** Per rectangle: its colour and its height in pixels. */
    public final List<int[]> rects = new ArrayList<>();
    /** Per line: its colour (opaque) and its ends x1, y1, x2, y2. */
    public final List<float[]> lines = new ArrayList<>();

    /** The drawing shown by the image view, or null when it shows no drawn bitmap (e.g. the no-data image). */
    public static DrawnGraph of(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? DRAWINGS.get(((BitmapDrawable) d).getBitmap()) : null;
    }

    /** The labels under the x axis, left to right (those drawn lowest); overlapping ones are skipped by the graph. */
    public List<String> xLabels() {
        float lowest = Float.NEGATIVE_INFINITY;
        for (float y : textYs) lowest = Math.max(lowest, y);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            if (textYs.get(i) == lowest) out.add(texts.get(i));
        }
        return out;
    }

    /** The other texts: the y axis labels, bottom to top. */
    public List<String> yLabels() {
        List<String> x = xLabels();
        List<String> out = new ArrayList<>(texts);
        out.removeAll(x);
        return out;
    }

    public int rectsOf(int color) {
        int n = 0;
        for (int[] r : rects) if (r[0] == color) n++;
        return n;
    }

    /** The lines drawn in this colour (alpha ignored). */
    public List<float[]> linesOf(int color) {
        List<float[]> out = new ArrayList<>();
        for (float[] l : lines) if ((int) l[0] == (color | 0xff000000)) out.add(l);
        return out;
    }

    @Implements(Canvas.class)
    public static class Recorder extends ShadowLegacyCanvas {
        private DrawnGraph drawing;

        @Filter(order = Filter.Order.AFTER)
        @Override
        protected void __constructor__(Bitmap bitmap) {
            super.__constructor__(bitmap);
            drawing = new DrawnGraph();
            DRAWINGS.put(bitmap, drawing);
        }

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            super.drawText(text, x, y, paint);
            if (drawing != null) {
                drawing.texts.add(text);
                drawing.textYs.add(y);
            }
        }

        @Implementation
        @Override
        protected void drawRect(float left, float top, float right, float bottom, Paint paint) {
            super.drawRect(left, top, right, bottom, paint);
            if (drawing != null) drawing.rects.add(new int[] {paint.getColor(), Math.round(bottom - top)});
        }

        @Implementation
        @Override
        protected void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            super.drawLine(startX, startY, stopX, stopY, paint);
            if (drawing != null) drawing.lines.add(new float[] {paint.getColor() | 0xff000000, startX, startY, stopX, stopY});
        }
    }
}
