/*
 * Draws a circular progress indicator: a grey full ring, a coloured arc over it that starts at the
 * top and sweeps clockwise in proportion to progress, and the whole-number percentage centred
 * inside. setProgress stores the value, and invalidate schedules onDraw to run again.
 */
package com.cybelix.android.cybelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows a progress from 0 to 100, with the percentage in its middle.
 */
public class PLBRoundProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public PLBRoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the shorter side, and the oval is inset by half a stroke so the
        // thick line stays inside the view. For example, size 200 gives stroke 20 and an oval from
        // 10 to 190.
        float stroke = size / 10;
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0xE8, 0x5A, 0x2C));
        // -90 degrees is twelve o'clock, and each percent is 3.6 degrees, so progress 25 sweeps 90
        // degrees, to three o'clock.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        // The cast truncates, so 66.7 shows as 66%. Subtracting half of descent plus ascent moves
        // the baseline so the text is vertically centred on size / 2.
        canvas.drawText((int) progress + "%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
