/*
 * Draws a round dot that fills the view, in a color given as a resource id. When ring mode is set,
 * it covers the centre with a white oval inset by RING_WIDTH on each side, leaving a colored band
 * of that width.
 */
package com.hubspot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import com.hubspot.R;
import com.hubspot.utils.DisplayUtils;

public class DotIndicatorView extends View {

	private ShapeDrawable dot;
	private ShapeDrawable innerCircle;
	private static final int RING_WIDTH = DisplayUtils.toPx(1);
	private int color;
	private boolean isRing = false;

	public DotIndicatorView(Context context) {
		super(context);
	}

	public DotIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DotIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Expects a color resource id, not an ARGB value: onDraw passes it to getResources().getColor
	 * at each draw.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Sets whether the dot should be a full filled circle, or a donut ring with an outer ring.
	 * 
	 * @param isRing false for no ring, true for ring
	 */
	public void setRing(boolean isRing) {
		this.isRing = isRing;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval and its bounds are made once, at the first draw, from the view's size at that
		// moment; later draws reuse them.
		if (dot == null) {
			dot = new ShapeDrawable(new OvalShape());
			dot.setBounds(0, 0, getWidth(), getHeight());
		}
		dot.getPaint().setColor(getResources().getColor(color));
		dot.draw(canvas);
		if (isRing) {
			if (innerCircle == null) {
				innerCircle = new ShapeDrawable(new OvalShape());
				innerCircle.setBounds(RING_WIDTH, RING_WIDTH, getWidth() - RING_WIDTH, getHeight() - RING_WIDTH);
			}
			innerCircle.getPaint().setColor(getResources().getColor(R.color.white));
			innerCircle.draw(canvas);
		}
	}

}
