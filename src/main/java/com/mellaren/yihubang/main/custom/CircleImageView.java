/*
 * Clips the ImageView's normal drawing to the largest circle centred in the view.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(头像),图片按控件内切圆裁剪
 */
public class CircleImageView extends ImageView {

	/**
	 * Kept as a field and reset on each draw, so onDraw allocates no new Path.
	 */
	private final Path mPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// With a zero width or height there is no area to draw, so nothing is drawn.
		if (width == 0 || height == 0) {
			return;
		}
		mPath.reset();
		// For a 200×120 view, the centre is (100, 60) and the radius is min(200, 120)/2 = 60.
		mPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// save and restore limit the circular clip to this draw call.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
