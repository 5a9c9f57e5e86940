package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradanor.sticker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement written for this app from its callers: the photo-editor library is not served by a
 * package registry in the form CreateOwnStickerActivity calls.
 * Layer editor over a PhotoEditorView: image, text and emoji layers (listed in addedViews, each
 * with the views frmBorder, imgPhotoEditorClose and imgPhotoEditorLimpiar), brush drawing, and
 * undo/redo of those steps. numero is the selected layer and mover whether it may be moved.
 */
public class PhotoEditor implements DibujoPincel.Oyente {

    public final List<View> addedViews = new ArrayList<>();
    /** The selected layer, or null. */
    public View numero;
    /** Move state: the selected layer may be dragged, scaled and rotated. */
    public boolean mover = false;
    /** Drop area that deletes a layer; this editor has none. */
    public View deleteView;
    public PhotoEditorView parentView;
    /** The move-state icon handed to the Builder. */
    public ImageView imageView;
    public boolean isTextPinchZoomable;
    public OnPhotoEditorListener mOnPhotoEditorListener;

    private final Context context;
    private final LayoutInflater inflater;
    private final DibujoPincel dibujo;
    /** Steps in order: a layer view, or the brush view for one stroke. */
    private final List<Object> historial = new ArrayList<>();
    private final List<Object> rehechos = new ArrayList<>();

    private PhotoEditor(Builder builder) {
        context = builder.context;
        parentView = builder.parentView;
        imageView = builder.imageView;
        isTextPinchZoomable = builder.isTextPinchZoomable;
        inflater = LayoutInflater.from(context);
        dibujo = parentView.getDibujo();
        dibujo.setOyente(this);
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener listener) {
        mOnPhotoEditorListener = listener;
    }

    public void addImage(Bitmap bitmap) {
        View capa = inflater.inflate(R.layout.photoeditor_capa_imagen, parentView, false);
        ((ImageView) capa.findViewById(R.id.photoeditor_imagen)).setImageBitmap(bitmap);
        anadirCapa(capa, ViewType.IMAGE);
    }

    public void addText(Typeface typeface, String text, int colorCode, int size) {
        View capa = inflater.inflate(R.layout.photoeditor_capa_texto, parentView, false);
        ponerTexto(capa, typeface, text, colorCode, size);
        anadirCapa(capa, ViewType.TEXT);
    }

    public void addEmoji(String emoji) {
        View capa = inflater.inflate(R.layout.photoeditor_capa_texto, parentView, false);
        ponerTexto(capa, null, emoji, Color.BLACK, 56);
        anadirCapa(capa, ViewType.EMOJI);
    }

    /**
     * Changes a text layer in place; it then counts as the most recently added layer (last in
     * addedViews).
     */
    public void editText(View view, Typeface typeface, String text, int colorCode, int size) {
        if (view.findViewById(R.id.photoeditor_texto) == null) return;
        ponerTexto(view, typeface, text, colorCode, size);
        if (addedViews.remove(view)) {
            addedViews.add(view);
        }
    }

    private void ponerTexto(View capa, Typeface typeface, String text, int colorCode, int size) {
        TextView tv = capa.findViewById(R.id.photoeditor_texto);
        if (typeface != null) tv.setTypeface(typeface);
        tv.setText(text);
        tv.setTextColor(colorCode);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        tv.setTag(size);
    }

    private void anadirCapa(final View capa, ViewType tipo) {
        capa.setTag(tipo);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        capa.setLayoutParams(lp);
        capa.findViewById(R.id.imgPhotoEditorClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitarCapa(capa);
            }
        });
        parentView.addView(capa);
        addedViews.add(capa);
        historial.add(capa);
        rehechos.clear();
        clearHelperBox();
        // A new layer is selected and starts locked; the move button unlocks it.
        capa.setOnTouchListener(new MultiTouchListener(deleteView, parentView, imageView,
                isTextPinchZoomable, mOnPhotoEditorListener, this, false, imageView));
        numero = capa;
        if (mOnPhotoEditorListener != null) {
            mOnPhotoEditorListener.onAddViewListener(tipo, addedViews.size());
        }
    }

    /** The close button: removes the layer for good. */
    private void quitarCapa(View capa) {
        ViewType tipo = getTipo(capa);
        clearUneViews(capa);
        if (mOnPhotoEditorListener != null) {
            mOnPhotoEditorListener.onRemoveViewListener(tipo, addedViews.size());
        }
    }

    static ViewType getTipo(View capa) {
        return capa.getTag() instanceof ViewType ? (ViewType) capa.getTag() : ViewType.IMAGE;
    }

    /** Reports a tap on a text layer to the listener so that it can be edited. */
    void textoPulsado(View capa) {
        TextView tv = capa.findViewById(R.id.photoeditor_texto);
        if (tv == null || getTipo(capa) != ViewType.TEXT || mOnPhotoEditorListener == null) return;
        int size = tv.getTag() instanceof Integer ? (Integer) tv.getTag() : 22;
        mOnPhotoEditorListener.onEditTextChangeListener(capa, tv.getText().toString(),
                tv.getCurrentTextColor(), tv.getTypeface(), size);
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        dibujo.setActivo(brushDrawingMode);
    }

    public void setBrushColor(int color) {
        dibujo.setColor(color);
    }

    /** Opacity of the next strokes, from 0 (clear) to 255 (solid). */
    public void setOpacity(int opacity) {
        dibujo.setOpacidad(opacity);
    }

    public void setBrushSize(float size) {
        dibujo.setGrosor(size);
    }

    @Override
    public void onTrazoEmpezado() {
        if (mOnPhotoEditorListener != null) {
            mOnPhotoEditorListener.onStartViewChangeListener(ViewType.BRUSH_DRAWING);
        }
    }

    @Override
    public void onTrazoTerminado() {
        historial.add(dibujo);
        rehechos.clear();
        if (mOnPhotoEditorListener != null) {
            mOnPhotoEditorListener.onStopViewChangeListener(ViewType.BRUSH_DRAWING);
        }
    }

    /** Takes back the last step: the last layer added or the last brush stroke. */
    public boolean undo() {
        if (historial.isEmpty()) return false;
        Object paso = historial.remove(historial.size() - 1);
        if (paso == dibujo) {
            dibujo.deshacer();
        } else {
            View capa = (View) paso;
            parentView.removeView(capa);
            addedViews.remove(capa);
            if (numero == capa) numero = null;
            if (mOnPhotoEditorListener != null) {
                mOnPhotoEditorListener.onRemoveViewListener(getTipo(capa), addedViews.size());
            }
        }
        rehechos.add(paso);
        return true;
    }

    /** Puts back the last step that undo took. */
    public boolean redo() {
        if (rehechos.isEmpty()) return false;
        Object paso = rehechos.remove(rehechos.size() - 1);
        if (paso == dibujo) {
            dibujo.rehacer();
        } else {
            View capa = (View) paso;
            parentView.addView(capa);
            addedViews.add(capa);
            if (mOnPhotoEditorListener != null) {
                mOnPhotoEditorListener.onAddViewListener(getTipo(capa), addedViews.size());
            }
        }
        historial.add(paso);
        return true;
    }

    /** Removes every layer and brush stroke. */
    public void clearAllViews() {
        for (View capa : addedViews) parentView.removeView(capa);
        addedViews.clear();
        historial.clear();
        rehechos.clear();
        dibujo.limpiar();
        numero = null;
    }

    /** Removes one layer. */
    public void clearUneViews(View view) {
        parentView.removeView(view);
        addedViews.remove(view);
        while (historial.remove(view)) ;
        while (rehechos.remove(view)) ;
        if (numero == view) numero = null;
        if (mOnPhotoEditorListener != null) {
            mOnPhotoEditorListener.onRemoveViewListener(addedViews.size());
        }
    }

    /** Hides the selection box (border, close and clear buttons) of every layer. */
    public void clearHelperBox() {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            clearUneHelperBox(parentView.getChildAt(i));
        }
    }

    /** Hides the selection box of one layer. */
    public void clearUneHelperBox(View view) {
        FrameLayout borde = view.findViewById(R.id.frmBorder);
        if (borde != null) borde.setBackgroundResource(0);
        View cerrar = view.findViewById(R.id.imgPhotoEditorClose);
        if (cerrar != null) cerrar.setVisibility(View.GONE);
        View limpiar = view.findViewById(R.id.imgPhotoEditorLimpiar);
        if (limpiar != null) limpiar.setVisibility(View.GONE);
    }

    /** Shows the selection box of one layer. */
    void mostrarHelperBox(View view) {
        FrameLayout borde = view.findViewById(R.id.frmBorder);
        if (borde != null) borde.setBackgroundResource(R.drawable.rounded_border_tv);
        View cerrar = view.findViewById(R.id.imgPhotoEditorClose);
        if (cerrar != null) cerrar.setVisibility(View.VISIBLE);
        View limpiar = view.findViewById(R.id.imgPhotoEditorLimpiar);
        if (limpiar != null) limpiar.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView parentView;
        private final ImageView imageView;
        private boolean isTextPinchZoomable = true;

        /**
         * @param imageView the icon that shows the move state
         */
        public Builder(Context context, PhotoEditorView photoEditorView, ImageView imageView) {
            this.context = context;
            this.parentView = photoEditorView;
            this.imageView = imageView;
        }

        public Builder setPinchTextScalable(boolean textScalable) {
            isTextPinchZoomable = textScalable;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
