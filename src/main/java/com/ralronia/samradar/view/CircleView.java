/*
 * Draws a full ring split into two coloured arcs. The first sweeps clockwise from the start angle
 * by totalaltitude degrees, and the second covers the rest of the circle counter-clockwise from
 * the same start. Setters only store values, and onDraw reads them on every pass. Nothing is drawn
 * until both colours are set and totalaltitude is not -1, so callers set the fields and then call
 * refesh.
 */
package com.ralronia.samradar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralronia.samradar.Tools.Tools;

public class CircleView extends View {

    private int centerX;
    private int centerY;
    private int radio;
    private Integer strokewidth;
    /**
     * Start angle in the canvas convention, where 0 is the 3 o'clock position and angles grow
     * clockwise, so 270 starts both arcs at the top.
     */
    private int initaltitude = 270;
    /**
     * Sweep of the first arc in degrees; the value -1 keeps onDraw from drawing either arc.
     */
    private int totalaltitude = -1;
    private final int total = 360;
    private Integer circlecolor;
    private Integer ovalcolor;


    public int getStrokewidth() {
        // Reports 18 when no width was set, the same fallback onDraw passes to Tools.dip2px.
        return strokewidth != null ? strokewidth : 18;
    }

    public void setStrokewidth(int strokewidth) {
        this.strokewidth = strokewidth;
    }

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

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取圆心的x坐标
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Radius comes from half the height only, and the width is ignored. For a 240 pixel tall
        // view, centerY is 120 and radio is 100.
        radio = (int) (centerY * 1.0 / 1.2);
        // 画圆画笔
        Paint paint = new Paint();
        if (circlecolor != null && ovalcolor != null) {
            paint.setColor(circlecolor);// 画笔颜色
            paint.setStyle(Paint.Style.STROKE);// 不填充
            paint.setAntiAlias(true);// 设置画笔的锯齿效果
            if (strokewidth != null) {
                paint.setStrokeWidth(Tools.dip2px(getContext(),strokewidth));// 线宽，像素
            } else {
                paint.setStrokeWidth(Tools.dip2px(getContext(), 18));// 线宽，像素
            }
            // 绘制起始点的弧形
            if (totalaltitude != -1) {
                RectF ovRectF = new RectF(centerX - radio, centerY - radio,
                        centerX + radio, centerY + radio);// 用于定义的圆弧的形状和大小的界限

                // First arc, in circlecolor, sweeps totalaltitude degrees clockwise from
                // initaltitude.
                canvas.drawArc(ovRectF, initaltitude, totalaltitude, false,
                        paint);


                paint.setColor(ovalcolor);//画笔颜色

                if (strokewidth != null) {
                    paint.setStrokeWidth(Tools.dip2px(getContext(),strokewidth));// 线宽，像素
                } else {
                    paint.setStrokeWidth(Tools.dip2px(getContext(), 18));// 线宽，像素
                }


                // A negative sweep runs counter-clockwise from the same start for the remaining
                // degrees. With totalaltitude 90 this arc sweeps -270, so the two arcs meet on
                // both sides and close the circle.
                canvas.drawArc(ovRectF, initaltitude, -(total - totalaltitude), false,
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


    /**
     * Only calls invalidate, which schedules a redraw; onDraw then picks up whatever the fields
     * hold at that time.
     */
    public void refesh() {
        invalidate();
    }

}
