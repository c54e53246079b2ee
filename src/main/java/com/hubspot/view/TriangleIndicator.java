/*
 * Draws a filled triangle pointing down, 30 wide and 20 high, whose apex sits under the middle of
 * a row that starts at offset and is rowWidth wide. setOffsetAndRowWidth marks the drawing stale
 * and invalidates the view. The next onDraw renders the triangle into an offscreen bitmap the size
 * of the view, and later draws reuse that bitmap. setColor takes effect only at the next position
 * update, because it neither invalidates nor marks the bitmap stale.
 */
package com.hubspot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.hubspot.R;

public class TriangleIndicator extends View {

	private Bitmap image;
	private int color = getResources().getColor(R.color.dark_gray);
	private boolean shouldUpdate = false;
	private Paint paint = new Paint();

	private float TRIANGLE_WIDTH = 30, TRIANGLE_HEIGHT = 20;
	private float offset = 0, rowWidth = 0;

	public TriangleIndicator(Context context) {
		super(context);
	}

	public TriangleIndicator(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void setColor(int color) {
		this.color = color;
	}
	
	public void setOffsetAndRowWidth(float offset, float rowWidth) {
		this.offset = offset;
		this.rowWidth = rowWidth;
		
		if (rowWidth > 0) {
			// A zero or negative width keeps the old bitmap and requests no redraw.
			shouldUpdate = true;
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas screen) {
		// Renders a new bitmap right after an update. Any other redraw of this view reuses the
		// cached bitmap.
		if(shouldUpdate) {		
			image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			
			paint.reset();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			// CLEAR mode wipes the new bitmap to fully transparent before the triangle is painted.
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			
			Path path = new Path();
			// Example: offset 100 and rowWidth 80 give a top edge from x=125 to x=155 and the apex
			// at (140, 20).
			path.moveTo(offset + rowWidth/2 - TRIANGLE_WIDTH/2, 0);
			path.lineTo(offset + rowWidth/2 + TRIANGLE_WIDTH/2, 0);
			path.lineTo(offset + rowWidth/2, TRIANGLE_HEIGHT);
			path.close();
			
			paint.reset();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setColor(color);
			canvas.drawPath(path, paint);
			
			screen.drawBitmap(image, 0, 0, null);
			
			shouldUpdate = false;
		} else if (image != null) {
			screen.drawBitmap(image, 0, 0, null);
		}
	}	
}
