/*
 * A touch-down makes the touched layer the editor's selected one, copies this listener's lock
 * state into the editor and shows the selection box only when unlocked. Moves then shift the layer
 * by raw-coordinate deltas with one finger, or with two set its scale from the ratio of finger
 * distances (0.1 to 10) and its rotation from the change in angle. A release without a second
 * finger or travel past touch slop counts as a tap.
 */
package ja.burhanrashid52.photoeditor;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.dradanor.sticker.R;

/**
 * Replacement written for this app from its callers: the photo-editor library is not served by a
 * package registry in the form CreateOwnStickerActivity calls.
 * Touch handling of one layer: a touch selects it (PhotoEditor.numero); while the layer is
 * unlocked (mover) one finger drags it and two fingers scale and rotate it; a tap on a text layer
 * asks the listener to edit it. Creating it sets the editor's move state and its icon.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * deleteView, parentView and photoEditImageView are stored but never read, so releasing a
     * layer over the delete area removes nothing; the library's listener removes a view released
     * inside deleteView.
     */
    private final View deleteView;
    private final PhotoEditorView parentView;
    private final ImageView photoEditImageView;
    private final boolean isTextPinchZoomable;
    private final OnPhotoEditorListener onPhotoEditorListener;
    private final PhotoEditor photoEditor;
    private final boolean mover;
    private final ImageView imgMove;

    private float ultimoX, ultimoY, inicioX, inicioY;
    private float distanciaInicial, anguloInicial, escalaInicial, rotacionInicial;
    private boolean movido;

    public MultiTouchListener(View deleteView, PhotoEditorView parentView, ImageView photoEditImageView,
                              boolean isTextPinchZoomable, OnPhotoEditorListener onPhotoEditorListener,
                              PhotoEditor photoEditor, boolean mover, ImageView imgMove) {
        this.deleteView = deleteView;
        this.parentView = parentView;
        this.photoEditImageView = photoEditImageView;
        this.isTextPinchZoomable = isTextPinchZoomable;
        this.onPhotoEditorListener = onPhotoEditorListener;
        this.photoEditor = photoEditor;
        this.mover = mover;
        this.imgMove = imgMove;
        photoEditor.mover = mover;
        mostrarEstado();
    }

    private void mostrarEstado() {
        if (imgMove != null) {
            imgMove.setImageResource(mover ? R.drawable.ic_abierto : R.drawable.ic_cerrado);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ViewType tipo = PhotoEditor.getTipo(view);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (photoEditor.numero != view) photoEditor.clearHelperBox();
                photoEditor.numero = view;
                photoEditor.mover = mover;
                mostrarEstado();
                if (mover) photoEditor.mostrarHelperBox(view);
                inicioX = ultimoX = event.getRawX();
                inicioY = ultimoY = event.getRawY();
                movido = false;
                if (onPhotoEditorListener != null) onPhotoEditorListener.onStartViewChangeListener(tipo);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    distanciaInicial = distancia(event);
                    anguloInicial = angulo(event);
                    escalaInicial = view.getScaleX();
                    rotacionInicial = view.getRotation();
                }
                movido = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mover) break;
                if (event.getPointerCount() >= 2) {
                    if (distanciaInicial > 0 && (tipo != ViewType.TEXT || isTextPinchZoomable)) {
                        float escala = Math.max(0.1f, Math.min(10f, escalaInicial * distancia(event) / distanciaInicial));
                        view.setScaleX(escala);
                        view.setScaleY(escala);
                    }
                    view.setRotation(rotacionInicial + angulo(event) - anguloInicial);
                } else {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    view.setTranslationX(view.getTranslationX() + x - ultimoX);
                    view.setTranslationY(view.getTranslationY() + y - ultimoY);
                    ultimoX = x;
                    ultimoY = y;
                }
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getRawX() - inicioX) > slop || Math.abs(event.getRawY() - inicioY) > slop) {
                    movido = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down continues the drag from where it is.
                int queda = event.getActionIndex() == 0 ? 1 : 0;
                ultimoX = event.getRawX(queda);
                ultimoY = event.getRawY(queda);
                break;
            case MotionEvent.ACTION_UP:
                if (!movido) photoEditor.textoPulsado(view);
                if (onPhotoEditorListener != null) onPhotoEditorListener.onStopViewChangeListener(tipo);
                break;
        }
        return true;
    }

    private static float distancia(MotionEvent e) {
        float dx = e.getRawX(0) - e.getRawX(1);
        float dy = e.getRawY(0) - e.getRawY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angulo(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getRawY(1) - e.getRawY(0), e.getRawX(1) - e.getRawX(0)));
    }
}
