/*
 * Keeps finished strokes in a list, each with its own Paint built when the finger goes down, so
 * later changes of colour, size or opacity leave earlier strokes alone. Undo moves the last stroke
 * to a second list and redo moves it back, while a new stroke empties that list. Touches pass
 * through while the layer is inactive.
 */
package ja.burhanrashid52.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the replacement of the photo-editor library (not served by a package registry in the
 * form this app calls). The brush layer: while enabled, each finger stroke becomes a path drawn
 * with the current colour, opacity and size.
 */
class DibujoPincel extends View {

    interface Oyente {
        void onTrazoEmpezado();

        void onTrazoTerminado();
    }

    private static class Trazo {
        final Path path;
        final Paint paint;

        Trazo(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    private final List<Trazo> trazos = new ArrayList<>();
    private final List<Trazo> deshechos = new ArrayList<>();
    private Trazo actual;
    private float ultimoX, ultimoY;
    private boolean activo = false;
    private int color = Color.BLACK;
    private int opacidad = 255;
    private float grosor = 25f;
    private Oyente oyente;

    DibujoPincel(Context context) {
        super(context);
    }

    void setOyente(Oyente oyente) {
        this.oyente = oyente;
    }

    void setActivo(boolean activo) {
        this.activo = activo;
        if (activo) bringToFront();
    }

    boolean isActivo() {
        return activo;
    }

    void setColor(int color) {
        this.color = color;
    }

    /** Opacity from 0 (clear) to 255 (solid). */
    void setOpacidad(int opacidad) {
        this.opacidad = Math.max(0, Math.min(255, opacidad));
    }

    void setGrosor(float grosor) {
        this.grosor = grosor;
    }

    private Paint nuevoPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(grosor);
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * opacidad / 255);
        return paint;
    }

    boolean deshacer() {
        if (trazos.isEmpty()) return false;
        deshechos.add(trazos.remove(trazos.size() - 1));
        invalidate();
        return true;
    }

    boolean rehacer() {
        if (deshechos.isEmpty()) return false;
        trazos.add(deshechos.remove(deshechos.size() - 1));
        invalidate();
        return true;
    }

    void limpiar() {
        trazos.clear();
        deshechos.clear();
        actual = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Trazo t : trazos) canvas.drawPath(t.path, t.paint);
        if (actual != null) canvas.drawPath(actual.path, actual.paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!activo) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(x, y);
                // A tap alone still leaves a dot.
                path.lineTo(x + 0.1f, y + 0.1f);
                actual = new Trazo(path, nuevoPaint());
                ultimoX = x;
                ultimoY = y;
                if (oyente != null) oyente.onTrazoEmpezado();
                break;
            case MotionEvent.ACTION_MOVE:
                if (actual != null) {
                    actual.path.quadTo(ultimoX, ultimoY, (x + ultimoX) / 2, (y + ultimoY) / 2);
                    ultimoX = x;
                    ultimoY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (actual != null) {
                    actual.path.lineTo(x, y);
                    trazos.add(actual);
                    deshechos.clear();
                    actual = null;
                    if (oyente != null) oyente.onTrazoTerminado();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                actual = null;
                break;
        }
        invalidate();
        return true;
    }
}
