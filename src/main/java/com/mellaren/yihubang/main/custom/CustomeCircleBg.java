/*
 * Draws a filled circle in a resource colour with a send-message icon on it, in a square view
 * sized from the icon's width. init decodes the icon and sets the side. onMeasure forces that side
 * whatever the parent asks, and onDraw paints the circle and then the icon.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mellaren.yihubang.R;

public class CustomeCircleBg extends View {

	private int side = 0;
	private Paint mPaint = null;
	private Bitmap bitmap = null;

	public CustomeCircleBg(Context context) {
		this(context, null);
	}

	public CustomeCircleBg(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomeCircleBg(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_sendmessage);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(context.getResources().getColor(R.color.normal_item_bottom));
		// The full side of the view: a 60 px icon gives a 75 px square and a circle of radius 37.
		side = bitmap.getWidth() + 15;
	}

	@Override
	protected void	onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(side/2, side/2, side/2, mPaint);
		// Both offsets come from the icon's width, so a 60 px icon in a 75 px view is drawn at 7,
		// 7.
		canvas.drawBitmap(bitmap, side/2 - bitmap.getWidth()/2, side/2 - bitmap.getWidth()/2, mPaint);
	}

}
