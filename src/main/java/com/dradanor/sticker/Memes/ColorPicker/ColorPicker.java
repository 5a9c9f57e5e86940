/*
 * Keeps the chosen colour as a single HSV triple that setColor overwrites, touches edit and onDraw
 * renders; getColor converts it back to an opaque ARGB int. onSizeChanged lays out the square and
 * the hue bar from the view size, and onDraw paints them with layered gradients and markers.
 * onTouchEvent maps a touch to saturation and value, or to hue, staying locked to whichever area
 * the gesture started in.
 */
package com.dradanor.sticker.Memes.ColorPicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker view: a saturation/brightness square for the current hue and, on its right, a
 * vertical hue bar. Touching either changes the colour, read with getColor.
 */
public class ColorPicker extends View {
    /**
     * Seven stops, spread evenly down the bar, give six 60-degree steps, so a fraction f of the
     * bar's height is hue 360·f.
     */
    private static final int[] TONOS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    /**
     * Hue in degrees from 0 to below 360, then saturation and value from 0 to 1; it starts as
     * fully saturated, bright red.
     */
    private final float[] hsv = {0f, 1f, 1f};
    private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marca = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cuadro = new RectF();
    private final RectF barra = new RectF();
    private final float densidad;
    /** 0 nothing, 1 the square, 2 the hue bar: what the current touch started on. */
    private int tocando = 0;

    public ColorPicker(Context context) {
        super(context);
        densidad = context.getResources().getDisplayMetrics().density;
        marca.setStyle(Paint.Style.STROKE);
        marca.setStrokeWidth(2 * densidad);
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferido = (int) (280 * densidad);
        int ancho = resolveSize(preferido, widthMeasureSpec);
        // Prefers 280 dp wide and asks for a height no greater than the resolved width, unless the
        // parent forces another size.
        int alto = resolveSize(Math.min(preferido, ancho), heightMeasureSpec);
        setMeasuredDimension(ancho, alto);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float margen = 8 * densidad;
        float anchoBarra = 32 * densidad;
        // The square's side is the smaller of the height minus two margins and the width left
        // after three margins and the bar, never negative. At density 1 on a 280x280 view:
        // min(264, 224) = 224, and izquierda = (280-224-8-32)/2 = 8. So the square spans x 8..232
        // and the bar x 240..272, both from y 8 to 232.
        float lado = Math.max(0, Math.min(h - 2 * margen, w - 3 * margen - anchoBarra));
        float izquierda = (w - lado - margen - anchoBarra) / 2;
        cuadro.set(izquierda, margen, izquierda + lado, margen + lado);
        barra.set(cuadro.right + margen, margen, cuadro.right + margen + anchoBarra, margen + lado);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Square: the pure hue, whitened towards the left and darkened towards the bottom.
        pintura.setShader(null);
        pintura.setColor(Color.HSVToColor(new float[]{hsv[0], 1f, 1f}));
        canvas.drawRect(cuadro, pintura);
        pintura.setShader(new LinearGradient(cuadro.left, 0, cuadro.right, 0, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawRect(cuadro, pintura);
        pintura.setShader(new LinearGradient(0, cuadro.top, 0, cuadro.bottom, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(cuadro, pintura);
        pintura.setShader(new LinearGradient(0, barra.top, 0, barra.bottom, TONOS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(barra, pintura);

        // The marker contrasts with the colour under it: black on bright points, white when value
        // is 0.5 or less.
        marca.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        // The marker sits where a touch would set this colour: x from saturation, y from one minus
        // value.
        float x = cuadro.left + hsv[1] * cuadro.width();
        float y = cuadro.top + (1 - hsv[2]) * cuadro.height();
        canvas.drawCircle(x, y, 6 * densidad, marca);
        marca.setColor(Color.BLACK);
        float yTono = barra.top + hsv[0] / 360f * barra.height();
        canvas.drawRect(barra.left, yTono - 2 * densidad, barra.right, yTono + 2 * densidad, marca);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The area is chosen only on ACTION_DOWN, so a drag that leaves it keeps editing that
            // area, clamped to its edge by limitar.
            tocando = cuadro.contains(x, y) ? 1 : barra.contains(x, y) ? 2 : 0;
        }
        // The size checks avoid dividing by zero when the view is too small and the side is 0.
        if (tocando == 1 && cuadro.width() > 0) {
            hsv[1] = limitar((x - cuadro.left) / cuadro.width());
            hsv[2] = 1 - limitar((y - cuadro.top) / cuadro.height());
        } else if (tocando == 2 && barra.height() > 0) {
            // Clamped below 360 so the bottom of the bar stays within the hue range that
            // Color.colorToHSV produces.
            hsv[0] = Math.min(359.9f, 360f * limitar((y - barra.top) / barra.height()));
        } else {
            // Touches that did not start on either area go to the default View handling.
            return super.onTouchEvent(event);
        }
        // The release position is still applied before the lock on the area is cleared.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            tocando = 0;
        }
        invalidate();
        return true;
    }

    private static float limitar(float valor) {
        return Math.max(0f, Math.min(1f, valor));
    }
}
