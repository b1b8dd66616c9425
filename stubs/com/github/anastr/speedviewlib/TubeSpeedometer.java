// Stands in for SpeedView's TubeSpeedometer (1.x API); holds only the members the app calls.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A gauge: a grey tube on a 270-degree arc, filled up to the speed in one colour, with the speed in the middle. */
public class TubeSpeedometer extends View {

    private int maxSpeed = 100;
    private float speed;
    private int lowSpeedColor = Color.GREEN;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TubeSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    /** This stand-in draws flat only. */
    public void setWithEffects3D(boolean withEffects3D) {
    }

    /** Goes to the speed at once (no animation). */
    public void speedTo(float speed) {
        this.speed = speed;
        invalidate();
    }

    public void setLowSpeedColor(int color) {
        lowSpeedColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke, cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, 135, 270, false, paint);
        paint.setColor(lowSpeedColor);
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, 135, 270 * speed / maxSpeed, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf((int) speed), cx, cy + r / 6, paint);
    }
}
