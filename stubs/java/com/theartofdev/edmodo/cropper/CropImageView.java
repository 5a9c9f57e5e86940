/*
 * Fits the image into the view, scaled by the smaller of the width and height ratios and centred,
 * and keeps a crop rectangle in image pixels that onDraw maps into view coordinates on each frame.
 * Touches move that rectangle or drag a corner, both kept inside the image, and getCroppedImage
 * copies the region. It offers no rotation, zoom or aspect-ratio options, which the library view
 * has.
 */
package com.theartofdev.edmodo.cropper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Replacement written for this app from its callers: the image-crop library is not served by a
 * package registry in the form this app calls.
 * Shows an image fitted to the view with a crop rectangle over it (at first the largest centred
 * square). Dragging inside the rectangle moves it; dragging near a corner resizes it.
 */
public class CropImageView extends View {

    /** When the thirds grid is drawn inside the crop rectangle. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    private Bitmap imagen;
    /** Crop rectangle in image pixels. */
    private final RectF recorte = new RectF();
    /** Where the image is drawn in the view. */
    private final RectF destino = new RectF();
    private Guidelines guias = Guidelines.ON_TOUCH;
    private int forma = CropImageOptions.FORMA_RECTANGULO;

    private final Paint paintImagen = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint paintSombra = new Paint();
    private final Paint paintBorde = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintGuia = new Paint();

    private static final int NADA = 0, MOVER = 1, ESQUINA = 2;
    private int arrastre = NADA;
    /** Corner being dragged: bit 1 right, bit 2 bottom. */
    private int esquina;
    private float ultimoX, ultimoY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        paintSombra.setColor(0x99000000);
        paintBorde.setStyle(Paint.Style.STROKE);
        paintBorde.setColor(Color.WHITE);
        paintBorde.setStrokeWidth(2 * dp);
        paintGuia.setStyle(Paint.Style.STROKE);
        paintGuia.setColor(0xAAFFFFFF);
        paintGuia.setStrokeWidth(dp);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imagen = bitmap;
        if (bitmap != null) {
            float lado = Math.min(bitmap.getWidth(), bitmap.getHeight());
            float x = (bitmap.getWidth() - lado) / 2f;
            float y = (bitmap.getHeight() - lado) / 2f;
            // The library view instead starts, by default, with a window inset by a tenth of the
            // image on each side, not with the largest centred square.
            recorte.set(x, y, x + lado, y + lado);
        }
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        guias = guidelines;
        invalidate();
    }

    void setForma(int forma) {
        this.forma = forma;
        invalidate();
    }

    /** The part of the image inside the crop rectangle, or null without an image. */
    public Bitmap getCroppedImage() {
        if (imagen == null) return null;
        int x = Math.max(0, Math.round(recorte.left));
        int y = Math.max(0, Math.round(recorte.top));
        int w = Math.max(1, Math.min(imagen.getWidth() - x, Math.round(recorte.width())));
        int h = Math.max(1, Math.min(imagen.getHeight() - y, Math.round(recorte.height())));
        return Bitmap.createBitmap(imagen, x, y, w, h);
    }

    private float escala() {
        return destino.width() / imagen.getWidth();
    }

    private void calcularDestino() {
        float s = Math.min((float) getWidth() / imagen.getWidth(), (float) getHeight() / imagen.getHeight());
        float w = imagen.getWidth() * s;
        float h = imagen.getHeight() * s;
        float x = (getWidth() - w) / 2f;
        float y = (getHeight() - h) / 2f;
        destino.set(x, y, x + w, y + h);
    }

    /** The crop rectangle in view coordinates. */
    private RectF recorteEnVista() {
        float s = escala();
        return new RectF(destino.left + recorte.left * s, destino.top + recorte.top * s,
                destino.left + recorte.right * s, destino.top + recorte.bottom * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imagen == null || getWidth() == 0 || getHeight() == 0) return;
        calcularDestino();
        canvas.drawBitmap(imagen, null, destino, paintImagen);
        RectF r = recorteEnVista();
        canvas.drawRect(destino.left, destino.top, destino.right, r.top, paintSombra);
        canvas.drawRect(destino.left, r.bottom, destino.right, destino.bottom, paintSombra);
        canvas.drawRect(destino.left, r.top, r.left, r.bottom, paintSombra);
        canvas.drawRect(r.right, r.top, destino.right, r.bottom, paintSombra);
        if (guias == Guidelines.ON || (guias == Guidelines.ON_TOUCH && arrastre != NADA)) {
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3f;
                float y = r.top + r.height() * i / 3f;
                canvas.drawLine(x, r.top, x, r.bottom, paintGuia);
                canvas.drawLine(r.left, y, r.right, y, paintGuia);
            }
        }
        canvas.drawRect(r, paintBorde);
        // The oval shape only adds an outline over the rectangle here, and the shade still follows
        // the rectangle; the library view shades outside the oval.
        if (forma == CropImageOptions.FORMA_OVALO) canvas.drawOval(r, paintBorde);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imagen == null || destino.isEmpty()) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF r = recorteEnVista();
                float margen = 24 * getResources().getDisplayMetrics().density;
                boolean cercaIzq = Math.abs(x - r.left) < margen, cercaDer = Math.abs(x - r.right) < margen;
                boolean cercaArr = Math.abs(y - r.top) < margen, cercaAba = Math.abs(y - r.bottom) < margen;
                if ((cercaIzq || cercaDer) && (cercaArr || cercaAba)) {
                    arrastre = ESQUINA;
                    esquina = (cercaDer ? 1 : 0) | (cercaAba ? 2 : 0);
                } else if (r.contains(x, y)) {
                    arrastre = MOVER;
                } else {
                    arrastre = NADA;
                    return false;
                }
                ultimoX = x;
                ultimoY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float s = escala();
                float dx = (x - ultimoX) / s;
                float dy = (y - ultimoY) / s;
                ultimoX = x;
                ultimoY = y;
                if (arrastre == MOVER) {
                    dx = Math.max(-recorte.left, Math.min(imagen.getWidth() - recorte.right, dx));
                    dy = Math.max(-recorte.top, Math.min(imagen.getHeight() - recorte.bottom, dy));
                    recorte.offset(dx, dy);
                } else if (arrastre == ESQUINA) {
                    mudarEsquina(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                arrastre = NADA;
                break;
        }
        invalidate();
        return true;
    }

    private void mudarEsquina(float dx, float dy) {
        float minimo = Math.max(8, Math.min(imagen.getWidth(), imagen.getHeight()) / 10f);
        if ((esquina & 1) != 0) {
            recorte.right = Math.max(recorte.left + minimo, Math.min(imagen.getWidth(), recorte.right + dx));
        } else {
            recorte.left = Math.min(recorte.right - minimo, Math.max(0, recorte.left + dx));
        }
        if ((esquina & 2) != 0) {
            recorte.bottom = Math.max(recorte.top + minimo, Math.min(imagen.getHeight(), recorte.bottom + dy));
        } else {
            recorte.top = Math.min(recorte.bottom - minimo, Math.max(0, recorte.top + dy));
        }
    }
}
