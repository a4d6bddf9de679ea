/*
 * Draws a percentage breakdown as consecutive arcs around a circle, either as filled pie wedges or
 * as stroked ring segments. Each label in the list carries its percentage in parentheses. onDraw
 * parses that percentage, converts it to degrees and lays the slices end to end clockwise from the
 * top, giving slice i the i-th colour resource. Callers set the list and the fill mode, then call
 * refesh.
 */
package com.ralronia.samradar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;

import java.math.BigDecimal;
import java.util.List;

/**
 * 绘制属性比例图
 */
public class MoreCircleView extends View {

    /**
     * 圆心的x坐标
     */
    private float centerX;
    /**
     * 圆心的y坐标
     */
    private float centerY;
    /**
     * 半径
     */
    private float radio;
    
    private final int total = 360;
    /**
     * 圆的颜色
     */
    private Integer circlecolor;
    /**
     * 椭圆的颜色
     */
    private Integer ovalcolor;
    /**
     * 数据
     */
    private List<String> liststockname;

    /**
     * Six colour resources by default, indexed by slice position.
     */
    int[] COLORDATE = {R.color.first, R.color.second, R.color.third,
            R.color.fourth, R.color.fifth, R.color.sixth};

    private boolean isfill = false;

    public MoreCircleView(Context context) {
        super(context);
    }

    public MoreCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isIsfill() {
        return isfill;
    }

    public void setIsfill(boolean isfill) {
        this.isfill = isfill;
        // Switches to a nine-colour table whatever boolean is passed, so after this call up to
        // nine slices get a colour.
        COLORDATE = new int[]{R.color.first, R.color.second,
                R.color.third, R.color.fourth, R.color.fifth, R.color.sixth,
                R.color.seventh, R.color.eighth, R.color.nineth};
    }

    public List<String> getListstockname() {
        return liststockname;
    }

    public void setListstockname(List<String> liststockname) {
        this.liststockname = liststockname;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取圆心的x坐标
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Radius is half the height divided by 1.5, smaller than in the other circle views; a 300
        // pixel tall view gives 100.
        radio = (float) (centerY * 1.0 / 1.5);
        // 画圆画笔
        Paint paint = new Paint();
        //圆
        RectF ovRectF = new RectF(centerX - radio, centerY - radio, centerX + radio,
                centerY + radio);// 用于定义的圆弧的形状和大小的界限

        if (null != liststockname && liststockname.size() > 0) {
            //是否需要填充
            if (isfill) {
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setStyle(Paint.Style.STROKE);// 不填充
            }

            paint.setAntiAlias(true);// 设置画笔的锯齿效果
            paint.setStrokeWidth(Tools.dip2px(getContext(), 20));// 线宽，像素

            // Angles are kept as BigDecimal built from decimal strings, so adding many slices of
            // 3.6 degrees per percent accumulates without binary rounding.
            BigDecimal startAngle = new BigDecimal(Double.toString(270));

            BigDecimal degreesPerPercent = new BigDecimal(Double.toString(3.6));
            // Any exception inside the loop ends drawing at that slice, and the slices already
            // drawn stay. Causes include a label without "(", non-numeric text, or more entries
            // than colours.
            try {
                for (int i = 0; i < liststockname.size(); i++) {
                    String s = liststockname.get(i);
                    // Takes the text after the first "(" and before the first "%", so "Alpha(25%)"
                    // yields "25", which becomes 90 degrees.
                    s = s.split("\\(")[1];
                    s = s.split("%")[0];
                    BigDecimal percent = new BigDecimal(s);
                    BigDecimal data = percent.multiply(degreesPerPercent);
                    //绘制图形
                    paint.setColor(getResources().getColor(COLORDATE[i]));
                    // In fill mode useCenter is true, so each arc is joined to the centre as a pie
                    // wedge; the stroked branch passes false for a plain arc segment.
                    if (isfill) {
                        // The modulo keeps the start angle below 360; after two 90-degree slices
                        // the running total 450 becomes 90.
                        canvas.drawArc(ovRectF, startAngle.floatValue() % 360.0F, data.floatValue(),
                                true, paint);
                    } else {
                        canvas.drawArc(ovRectF, startAngle.floatValue() % 360.0F, data.floatValue(),
                                false, paint);
                    }


                    //递加
                    startAngle = startAngle.add(data);
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * 刷新
     */
    public void refesh() {
        invalidate();
    }
}
