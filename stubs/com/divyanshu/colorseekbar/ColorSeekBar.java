// Stand-in for the colour bar library com.divyanshu.colorseekbar, which no registry serves: a band
// of colours across the view's width; a touch or a drag picks the colour under the finger.
package com.divyanshu.colorseekbar;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private final Paint paint = new Paint();
    private OnColorChangeListener listener;
    private int color = COLORS[0];
    private float thumbX;

    public interface OnColorChangeListener {
        void onColorChangeListener(int color);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setShader(null);
        paint.setColor(Color.GRAY);
        canvas.drawRect(thumbX - 3, 0, thumbX + 3, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        thumbX = Math.max(0, Math.min(getWidth(), event.getX()));
        float position = thumbX / getWidth() * (COLORS.length - 1);
        int i = Math.min((int) position, COLORS.length - 2);
        color = (Integer) new ArgbEvaluator().evaluate(position - i, COLORS[i], COLORS[i + 1]);
        invalidate();
        if (listener != null)
            listener.onColorChangeListener(color);
        return true;
    }
}
