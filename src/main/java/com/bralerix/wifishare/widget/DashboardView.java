/*
 * Draws a speed gauge: a grey track and a blue arc over it whose sweep grows with the value, with
 * the value as text in the middle. setCreditValueWithAnim animates the stored value and redraws on
 * each frame.
 */
package com.bralerix.wifishare.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 *  @仪表盘: a 270° arc filled up to the speed, 0 to 20 M/s
 */
public class DashboardView extends View {

    private static final float MAX_VALUE = 20f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mCreditValue;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Animates the needle from the shown value to value.
     */
    public void setCreditValueWithAnim(float value) {
        // Starts from the value currently shown, so a call made mid-animation continues from the
        // in-between value.
        ValueAnimator animator = ValueAnimator.ofFloat(mCreditValue, value);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCreditValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gauge is a square of the smaller side, inset by the stroke so the thick line stays
        // inside, centred horizontally but kept at the top.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        mRect.set(stroke, stroke, size - stroke, size - stroke);
        mRect.offset((getWidth() - size) / 2, 0);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFDDDDDD);
        // 135° is lower left, measured clockwise from 3 o'clock; sweeping 270° ends at lower
        // right.
        canvas.drawArc(mRect, 135, 270, false, mPaint);
        mPaint.setColor(0xFF1E6EDC);
        // Only the arc clamps at the maximum: 5 sweeps 67.5°, while 25 sweeps the full 270° and
        // the text still reads 25.0.
        canvas.drawArc(mRect, 135, 270 * Math.min(mCreditValue, MAX_VALUE) / MAX_VALUE, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(size / 8);
        canvas.drawText(String.format("%.1f M/s", mCreditValue), mRect.centerX(), mRect.centerY(), mPaint);
    }
}
