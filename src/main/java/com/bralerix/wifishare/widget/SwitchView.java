/*
 * A pill-shaped two-segment switch labelled 文本 and 网址. A tap goes through performClick, which
 * flips the state, redraws and reports the new state to the listener; setChecked changes the state
 * from code without telling the listener. onDraw draws the outline, fills the selected half, and
 * colours each label to contrast with what lies under it.
 */
package com.bralerix.wifishare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 *  @文本/网址切换开关: unchecked fills the left part, checked the right one
 */
public class SwitchView extends View {

    private static final int COLOR = 0xFF1E6EDC;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean isChecked;
    private onClickCheckedListener mListener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view receive taps, which then reach performClick.
        setClickable(true);
    }

    /**
     * Redraws without calling the listener.
     */
    public void setChecked(boolean checked) {
        this.isChecked = checked;
        invalidate();
    }

    public void setOnClickCheckedListener(onClickCheckedListener listener) {
        this.mListener = listener;
    }

    /**
     * A tap toggles the switch and tells the listener.
     */
    @Override
    public boolean performClick() {
        setChecked(!isChecked);
        if (mListener != null) {
            mListener.onClick(isChecked);
        }
        // super still runs any OnClickListener and the accessibility handling.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(COLOR);
        // Inset by 1 so the 2-pixel stroke isn't clipped at the edges.
        mRect.set(1, 1, w - 1, h - 1);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // A radius of h/2 rounds the ends into semicircles.
        mRect.set(isChecked ? w / 2 : 0, 0, isChecked ? w : w / 2, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(h / 2.5f);
        // Centres the text vertically: with ascent -30 and descent 8, the baseline is r + 11.
        float y = r - (mPaint.descent() + mPaint.ascent()) / 2;
        mPaint.setColor(isChecked ? COLOR : 0xFFFFFFFF);
        canvas.drawText("文本", w / 4, y, mPaint);
        mPaint.setColor(isChecked ? 0xFFFFFFFF : COLOR);
        canvas.drawText("网址", w * 3 / 4, y, mPaint);
    }

    public interface onClickCheckedListener {
        void onClick(boolean isChecked);
    }
}
