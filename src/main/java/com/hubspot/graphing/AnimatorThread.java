package com.hubspot.graphing;

import android.graphics.Canvas;
import android.view.TextureView;

public abstract class AnimatorThread extends Thread {
  private TextureView textureView;
  private int frameRate;

  private boolean run = true, hasMoreAnimationFrames = true;

  public AnimatorThread(TextureView view, int fps) {
    super();
    this.textureView = view;
    this.frameRate = fps;
  }

  public void end() {
    run = false;
    // Interrupting cuts the sleep short, so the thread stops without waiting out the delay.
    interrupt();
  }

  @Override public void run() {
    while (run && hasMoreAnimationFrames && !isInterrupted()) {
      Canvas canvas = textureView.lockCanvas();
      // Null means no surface is available; the frame is skipped but the delay still runs.
      if (canvas != null) {
        hasMoreAnimationFrames = draw(canvas);
        textureView.unlockCanvasAndPost(canvas);
      }
      try {
        // frameRate is used as the delay in milliseconds between frames
        sleep(frameRate);
      } catch (InterruptedException e) {
        // Catching the exception clears the interrupt flag, so it is set again before leaving the
        // loop.
        currentThread().interrupt();
        break;
      }
    }
  }

  // Draws one frame; returns false once there are no more frames to draw.
  public abstract boolean draw(Canvas canvas);
}
