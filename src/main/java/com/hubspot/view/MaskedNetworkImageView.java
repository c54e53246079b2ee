package com.hubspot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView drawn through a circular mask: the largest circle centred in the view (inside
 * its padding) shows the image, the corners stay transparent. Used for the user's avatar.
 */
public class MaskedNetworkImageView extends NetworkImageView {
    private final Path mask = new Path();

    public MaskedNetworkImageView(Context context) {
        super(context);
    }

    public MaskedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float contentWidth = w - getPaddingLeft() - getPaddingRight();
        float contentHeight = h - getPaddingTop() - getPaddingBottom();
        mask.reset();
        mask.addCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
                Math.max(0f, Math.min(contentWidth, contentHeight) / 2f), Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.clipPath(mask);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
