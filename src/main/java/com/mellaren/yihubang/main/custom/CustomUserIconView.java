/*
 * Draws a fixed-size arc that grows into a full circle, with a gender icon near its top-left. init
 * has the Handler send a first message after 500 ms. Each message adds 10 degrees, redraws, and
 * schedules the next message 50 ms later. onMeasure fixes the size and the arc bounds, and onDraw
 * paints the arc and then the icon, which updateUserSexIcon can swap.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.util.MeasureUtil;

public class CustomUserIconView extends View {
	
	private Paint mPaint = null;							// 画笔
	private Context mContext = null;						// 上下文 (resource资源使用)
	private int strokeWidth = 6;							// 弧线粗细
	private RectF mRectF = null;							// RectF
	private int startAngle = -135;							// 起始角度(X轴正方向顺时针为正)
	private int sweepAngle = 0;								// 增长角度
	private int sex = 0;									// 性别
	private Bitmap mBitmapSex = null;						// 性别图标
	
	int measuredWidth = 0;
	int radius = 0;

	/**
	 * Stops itself: at a sweep of 360 it neither redraws nor posts again, so the 36 steps take
	 * about 1.8 s after the first delay.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(sweepAngle < 360){
				sweepAngle += 10;
				invalidate();
				updateProgress();
			}
		}
	};

	public CustomUserIconView(Context context) {
		this(context, null);
	}

	public CustomUserIconView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public CustomUserIconView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	/**
	 * 更新用户性别Icon
	 * @param sex 性别(女:0, 男:1)
	 */
	public void updateUserSexIcon(int sex){
		// Values other than 0 or 1 keep the current bitmap. If none was ever set, drawing falls
		// back to the female icon.
		switch (sex) {
		case 0:
			mBitmapSex = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_list_female);
			break;
		case 1:
			mBitmapSex = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_list_male);
			break;
		default:
			break;
		}
		invalidate();
	}
	
	/**
	 * 初始化
	 */
	private void init(Context context) {
		mRectF = new RectF();
		mContext = context;

		//========		画笔	========
		mPaint = new Paint();
		mPaint.setAntiAlias(true);						//反锯齿
		mPaint.setColor(Color.parseColor("#5ee7effc"));
		
		//执行动画弧动效果
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 500);		//延迟0.5秒
	}

	/**
	 * 延迟后继续增长弧形角度
	 */
	private void updateProgress(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 50);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		//=============		根据固定值得到宽度和半径 		=============
		measuredWidth = MeasureUtil.dp2px(mContext, 95) + 38;
		
		//==========	设置测量尺寸 (宽 和 高 设换成固定值)	==========
		setMeasuredDimension(measuredWidth, measuredWidth);
		
		// Leaves 10 px between the arc and the view edge for the 6 px stroke. Example: if dp2px
		// returns 285, the side is 323, the half is 161 and the radius is 151, so the arc's square
		// spans 10 to 312.
		radius = measuredWidth/2 - 10;
		
		//==========	弧形 左右顶点 	==========
		mRectF.left = measuredWidth/2 - radius;
		mRectF.top = measuredWidth/2 - radius;
		mRectF.right = measuredWidth/2 + radius;
		mRectF.bottom = measuredWidth/2 + radius;
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//画空心弧
		mPaint.setStyle(Paint.Style.STROKE);						// 设置为空心
		mPaint.setStrokeWidth(strokeWidth);
		canvas.drawArc(mRectF, startAngle, sweepAngle, false, mPaint);

		drawUserSexIcon(canvas);
	}
	
	private void drawUserSexIcon(Canvas canvas) {
		// 未设置性别时默认使用女性图标
		if(mBitmapSex == null){
			mBitmapSex = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_list_female);
		}
			
		if(mBitmapSex != null){
			//计算图标位置 (sqrt()是开平方根的)
			double x = (float) (1-Math.sqrt(2)/2) * radius - (Math.sqrt(2)/4)*mBitmapSex.getWidth();
			// x is (1 − √2/2)·radius, the inset of the circle's point at -135° inside the arc's
			// square, minus √2/4 of the icon width. With radius 151 and a 40 px icon, x ≈ 44.2 −
			// 14.1 ≈ 30.1, and y reuses the same value.
			double y = x;
			canvas.drawBitmap(mBitmapSex, (float)x, (float)y, new Paint());
		}
	}

}
