/*
 * Draws a grey ring with a blue arc over it for the progress; setProgress stores the value and
 * redraws.
 */
package com.bralerix.wifishare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 *  @圆形进度条, progress 0 to 100
 */
public class RoundProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public RoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a sixteenth of the smaller side, and the oval is inset by it so the line
        // stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 16f;
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawOval(mRect, mPaint);
        mPaint.setColor(0xFF1E6EDC);
        // Starts at 12 o'clock and runs clockwise, so 25 sweeps 90°; values are not clamped.
        canvas.drawArc(mRect, -90, 360 * mProgress / 100f, false, mPaint);
    }
}
