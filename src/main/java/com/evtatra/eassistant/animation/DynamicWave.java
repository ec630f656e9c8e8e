/*
 * Draws two scrolling waves. When the size changes, it builds one sine period spanning the view
 * width. Each onDraw copies that base wave, rotated by two separate offsets, into wave1 and wave2.
 * It draws a vertical line from each wave point down to the bottom, advances both offsets, and
 * requests another frame. onSizeChanged must run before onDraw, because the arrays are allocated
 * there.
 */
package com.evtatra.eassistant.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws two filled sine waves that scroll forever. Both use the same 6% opaque white, so where
 * they overlap the colour is brighter.
 */
public class DynamicWave extends View {


    // 基准波形
    private float[] baseWave;
    // 按位移平移后的两条波形
    private float[] wave1 , wave2;
    // 画笔
    private Paint paint;

    private int waveWidth;  // 控件宽度

    private int waveHeight; // 控件高度

    // 第一个波形的X位移起始点和第二个波形的X位移起始点
    private int offset1 , offset2;

    private DrawFilter drawFilter;  // 去除锯齿

    private int speed1, speed2;     // 位移速度

    private float angularStep;

    public DynamicWave(Context context, AttributeSet attrs){
        super(context , attrs);

        // Speeds are pixels moved per frame, converted from 7 dp and 5 dp.
        speed1 = UiUtils.dpToPx(context, 7);
        speed2 = UiUtils.dpToPx(context,5);

        paint = new Paint();
        // 抗锯齿
		paint.setAntiAlias(true);
        // 填充样式
		paint.setStyle(Paint.Style.FILL);
        // 设置画笔颜色
		paint.setColor(Color.parseColor("#0fffffff"));
		// Adds the anti-alias and bitmap-filter flags when drawing and clears none.
		drawFilter=new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

    }

    /**
     * 波形的移动，通过一个基础的基准波形来改变x轴上的起始位置来实现移动
     */
    private void shiftWaves(){
        // Rotates left by the offset: wave1[j] becomes baseWave[(j + offset1) % width]. With width
        // 100 and offset 30, wave1[0..69] gets base[30..99] and wave1[70..99] gets base[0..29].
        System.arraycopy(baseWave, offset1, wave1, 0, baseWave.length - offset1);
        System.arraycopy(baseWave, 0, wave1, baseWave.length - offset1, offset1);

        System.arraycopy(baseWave, offset2, wave2, 0, baseWave.length - offset2);
        System.arraycopy(baseWave, 0, wave2, baseWave.length - offset2, offset2);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置画布的抗锯齿
        canvas.setDrawFilter(drawFilter);
        shiftWaves();

        // The top of each line is waveHeight/2 minus the wave value. With height 200 and a value
        // of 20, the line runs from y 80 down to y 200.
        for (int i = 0; i < waveWidth; i++) {
            //各个点的y值就是原点在y轴上的位置尽量靠下，减去基准波形的y值
            canvas.drawLine(i, waveHeight - wave1[i] - waveHeight/2, i, waveHeight ,paint);
            canvas.drawLine(i, waveHeight - wave2[i] - waveHeight/2, i, waveHeight ,paint);
        }
        offset1 += speed1;
        offset2 += speed2;
        // After each step offset1 stays in [0, width) and offset2 in [0, width]. Both ranges keep
        // the arraycopy lengths non-negative.
        if (offset1 >= waveWidth){
            offset1 = 0;
        }
        if (offset2 > waveWidth){
            offset2 = 0;
        }

        // Requesting a redraw from inside onDraw is what keeps the animation running without a
        // timer.
        postInvalidate();
    }


    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        waveWidth = newWidth;
        waveHeight = newHeight;

        baseWave = new float[waveWidth];
        wave1 = new float[waveWidth];
        wave2 = new float[waveWidth];

        //一个宽度对应一个完整周期的角度步长
        angularStep = (float) (2 * Math.PI / waveWidth);

        for (int i = 0; i < waveWidth; i++) {
            // Amplitude is 20 px, lifted by 20, so values span 0 to 40. For example, at i =
            // width/4 the sine is 1, giving 40.
            baseWave[i] = (float) (Math.sin(i * angularStep) * 20f + 20f);
        }
    }
}
