/*
 * Draws one day cell of the weekly schedule: a filled rectangle plus zero, one or two duty icons
 * centred horizontally. The 17 icon bitmaps are decoded once at construction, onMeasure derives
 * the icon offsets from them, and onDraw picks icons from the list given to setDuty, each entry a
 * number string used directly as a bitmap index.
 */
package com.mellaren.yihubang.main.schedule.week;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mellaren.yihubang.main.util.ImageNameUtil;
import com.mellaren.yihubang.main.util.MeasureUtil;
import com.mellaren.yihubang.main.util.ScheduleTypeInit;

import java.util.ArrayList;
import java.util.List;

/**
 * 排班星期中的值班状态
 */
public class DutyView extends View {
    private Paint mPaint = null;
    private float offsetX1;
    private float offsetY1;
    private float offsetY2;
    private float offsetY3;

    private Context mContext = null;
    private List<String> mList = null;
    private List<Bitmap> mBitmaps = null;

    private int color = Color.parseColor("#eff7ff");

    private int width;
    private int height;

    public DutyView(Context context) {
        this(context, null);
    }

    public DutyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DutyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        // Height ignores the spec and is always 48dp; only the width follows the parent.
        height = MeasureUtil.dp2px(mContext, 48);
        setMeasuredDimension(width, height);
        initOffset(width, height);
    }

    private void init(Context context) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        initBitmap();
    }

    private void initBitmap() {
        mBitmaps = new ArrayList<>(17);
        //17种值班状态
        for (int i = 0; i < 17; i++) {
            // Slot i holds the image for type i + 1, so a duty string of "0" draws type 1's icon.
            mBitmaps.add(BitmapFactory.decodeResource(mContext.getResources(),
                    ImageNameUtil.getImageId(ScheduleTypeInit.getImageName(i + 1))));
        }
    }

    private void initOffset(int sizeWidth, int sizeHeight) {
        // Uses the first bitmap's size for every icon, with integer halving before the float
        // store. Example: height 96px and 30px icons give offsetY1 = (96 - 60) / 3 = 12, offsetY2
        // = 24 + 30 = 54 (equal 12px gaps) and a centred offsetY3 = 48 - 15 = 33.
        offsetX1 = sizeWidth / 2 - mBitmaps.get(0).getWidth() / 2;
        offsetY1 = (sizeHeight - mBitmaps.get(0).getHeight() * 2) / 3;
        offsetY2 = 2 * offsetY1 + mBitmaps.get(0).getHeight();

        offsetY3 = sizeHeight / 2 - mBitmaps.get(0).getHeight() / 2;
    }

    public void setDuty(int position, List<String> duty) {
        this.mList = duty;
        invalidate();
    }

    public void setBackGroundColor(int color) {
        // Takes effect on the next redraw; no invalidate is requested here.
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(color);
        canvas.drawRect(2, 1, width - 1, height - 1, mPaint);
        // Null, empty, or more than two entries leave just the background; each drawn entry must
        // parse as an int from 0 to 16.
        if (mList == null || mList.size() == 0) {
        } else if (mList != null && mList.size() == 1) {
            canvasDrawBitmap(canvas, Integer.parseInt(mList.get(0)), offsetX1, offsetY3);
        } else if (mList != null && mList.size() == 2) {
            canvasDrawBitmap(canvas, Integer.parseInt(mList.get(0)), offsetX1, offsetY1);
            canvasDrawBitmap(canvas, Integer.parseInt(mList.get(1)), offsetX1, offsetY2);
        }

    }

    private void canvasDrawBitmap(Canvas canvas, int index, float offX, float offY) {
        canvas.drawBitmap(mBitmaps.get(index), offX, offY, mPaint);
    }
}
