package com.dradanor.sticker.Memes.Utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText whose text is drawn with an outline like OutlineTextView, so the editor's text panel
 * previews the text as it will look on the sticker.
 */
public class OutlineEditText extends AppCompatEditText {
    private boolean dibujandoBorde = false;

    public OutlineEditText(Context context) {
        super(context);
    }

    public OutlineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutlineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
        setTextColor(OutlineTextView.colorBorde(color));
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(colores);
        dibujandoBorde = false;
        super.onDraw(canvas);
    }
}
