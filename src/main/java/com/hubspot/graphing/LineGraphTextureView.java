/*
 * A TextureView that shows a LineGraph once its surface is ready, either drawing it once or
 * starting a supplied AnimatorThread to draw frames, and ending that thread when the surface is
 * destroyed.
 */
package com.hubspot.graphing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class LineGraphTextureView extends TextureView implements TextureView.SurfaceTextureListener {
  public LineGraph lineGraph = new LineGraph();
  public AnimatorThread animator;

  public LineGraphTextureView(final Context context) {
    this(context, null);
  }

  public LineGraphTextureView(final Context context, final AttributeSet attr) {
    this(context, attr, -1);
  }

  public LineGraphTextureView(final Context context, final AttributeSet attr, final int defStyle) {
    super(context, attr, defStyle);
  }

  public void setAnimator(final AnimatorThread animator) {
    this.animator = animator;
  }

  public void addLine(final Line line) {
    lineGraph.addLine(line);
  }

  @Override
  public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width,
      final int height) {
    // Nothing is drawn while the graph has no lines; when an animator is set, all drawing is left
    // to that thread.
    if (lineGraph.getSize() != 0) {
      if (animator != null) {
        animator.start();
      } else {
        final Canvas canvas = lockCanvas();
        lineGraph.draw(canvas);
        unlockCanvasAndPost(canvas);
      }
    }
  }

  @Override
  public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width,
      final int height) {

  }

  @Override
  public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
    if (animator != null) {
      animator.end();
    }

    // Returning true lets the TextureView release the SurfaceTexture itself.
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(final SurfaceTexture surface) {

  }
}
