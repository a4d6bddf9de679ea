/*
 * Draws a solid anti-aliased disc, centred in the view, in the colour given to setOvalcolor. Until
 * that colour is set, onDraw draws nothing, and a later colour change shows only after refesh
 * invalidates the view.
 */
package com.ralronia.samradar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FillCircleView extends View {

    private int centerX;
    private int centerY;
    private int radio;
    private Integer ovalcolor;

    public int getOvalcolor() {
        return ovalcolor;
    }

    public void setOvalcolor(int ovalcolor) {
        this.ovalcolor = ovalcolor;
    }

    public FillCircleView(Context context) {
        super(context);
    }

    public FillCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取圆心的x坐标
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Same radius rule as CircleView, half the height divided by 1.2, so a 120 pixel tall view
        // gets radius 50.
        radio = (int) (centerY * 1.0 / 1.2);
        // 画圆画笔
        Paint paint = new Paint();
        if (ovalcolor != null) {
            paint.setColor(ovalcolor);// 画笔颜色
            paint.setStyle(Paint.Style.FILL);// 填充
            paint.setAntiAlias(true);// 设置画笔的锯齿效果
            canvas.drawCircle(centerX, centerY, radio, paint);
        }
    }

    public void refesh() {
        invalidate();
    }

}
