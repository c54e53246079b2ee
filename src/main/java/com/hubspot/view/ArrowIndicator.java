/*
 * Paints a filled arrow behind a TextView's text, in a color that defaults to a resource and can
 * be replaced. The top edge spans the full width, both sides drop DisplayUtils.toPx(10), and the
 * two lower edges meet at the bottom centre.
 */
package com.hubspot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.utils.DisplayUtils;

public class ArrowIndicator extends TextView {
	private int color = getResources().getColor(R.color.dash_ArrowColor);
	private Paint paint = new Paint();
	private Bitmap image;

	public ArrowIndicator(Context context) {
		super(context);
	}

	public ArrowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Takes an already resolved color, which applies from the next draw; nothing here requests a
	 * redraw.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.reset();
		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth(), DisplayUtils.toPx(10));
		path.lineTo(getWidth()/2, getHeight());
		path.lineTo(0, DisplayUtils.toPx(10));
		path.close();
		
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(color);

		canvas.drawPath(path, paint);

		// Runs after the fill so the text is drawn over the arrow.
		super.onDraw(canvas);
	}
}
