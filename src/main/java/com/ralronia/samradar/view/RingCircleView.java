/*
 * Draws a half ring over the top of a circle, split into two coloured arcs that meet where the
 * first one ends. The view stays blank until both colours are set and totalaltitude is not -1.
 * Setters only store values, so callers call refesh afterwards to redraw.
 */
package com.ralronia.samradar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralronia.samradar.Tools.Tools;

public class RingCircleView extends View {

    private int centerX;
    private int centerY;
    private int radio;
    /**
     * 180 is the 9 o'clock position in the canvas angle convention, so the half ring runs over the
     * top from left to right.
     */
    private int initaltitude = 180;
    private int totalaltitude = -1;
    /**
     * Span of the whole ring in degrees; the two arcs sweep totalaltitude and total minus
     * totalaltitude, which always add up to this.
     */
    private final int total = 180;
    private Integer circlecolor;
    private Integer ovalcolor;




    public int getCirclecolor() {
        return circlecolor;
    }

    public void setCirclecolor(int circlecolor) {
        this.circlecolor = circlecolor;
    }

    public int getOvalcolor() {
        return ovalcolor;
    }

    public void setOvalcolor(int ovalcolor) {
        this.ovalcolor = ovalcolor;
    }

    public RingCircleView(Context context) {
        super(context);
    }

    public RingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取圆心的x坐标
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Radius is half the height divided by 1.3, so a 260 pixel tall view gets radius 100.
        radio = (int) (centerY * 1.0 / 1.3);
        // 画圆画笔
        Paint paint = new Paint();
        if (circlecolor != null && ovalcolor != null) {
            paint.setColor(circlecolor);// 画笔颜色
            paint.setStyle(Paint.Style.STROKE);// 不填充
            paint.setAntiAlias(true);// 设置画笔的锯齿效果
            paint.setStrokeWidth(Tools.dip2px(getContext(),15));// 线宽，像素
            // 绘制起始点的弧形
            if (totalaltitude != -1) {
                RectF ovRectF = new RectF(centerX - radio, centerY - radio,
                        centerX + radio, centerY + radio);// 用于定义的圆弧的形状和大小的界限

                canvas.drawArc(ovRectF, initaltitude, totalaltitude, false,
                        paint);


                paint.setColor(ovalcolor);//画笔颜色

                paint.setStrokeWidth(Tools.dip2px(getContext(),15));// 线宽，像素
                // The second arc starts where the first ends and takes the remainder. With
                // totalaltitude 60, the first arc covers 180 to 240 and the second sweeps 120
                // degrees from 240 to 360.
                float startAngle = initaltitude + totalaltitude;

                canvas.drawArc(ovRectF, startAngle, total-totalaltitude, false,
                        paint);
            }

        }
    }

    /**
     * 圆色的弧形的起始点坐标
     */
    public int getInitaltitude() {
        return initaltitude;
    }

    public void setInitaltitude(int initaltitude) {
        this.initaltitude = initaltitude;
    }

    public int getTotalaltitude() {
        return totalaltitude;
    }

    public void setTotalaltitude(int totalaltitude) {
        this.totalaltitude = totalaltitude;
    }


    public void refesh() {
        invalidate();
    }

}
