package com.dradanor.sticker.Memes.Utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text is drawn with an outline: first a stroke in a contrasting colour (black for
 * light text, white for dark text), then the text itself on top.
 */
public class OutlineTextView extends AppCompatTextView {
    private boolean dibujandoBorde = false;

    public OutlineTextView(Context context) {
        super(context);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void invalidate() {
        // Changing the colour while drawing the outline must not schedule another draw.
        if (!dibujandoBorde) super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ColorStateList colores = getTextColors();
        int color = getCurrentTextColor();
        Paint paint = getPaint();
        dibujandoBorde = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(Math.max(2f, getTextSize() / 8f));
        setTextColor(colorBorde(color));
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(colores);
        dibujandoBorde = false;
        super.onDraw(canvas);
    }

    static int colorBorde(int color) {
        double luz = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luz > 128 ? Color.BLACK : Color.WHITE;
    }
}
