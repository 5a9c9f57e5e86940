package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Replacement written for this app from its callers: the photo-editor library is not served by a
 * package registry in the form CreateOwnStickerActivity calls.
 * The editing canvas: a source image at the bottom, the brush layer over it, and the layers that
 * PhotoEditor adds on top.
 */
public class PhotoEditorView extends RelativeLayout {

    private ImageView fuente;
    private DibujoPincel dibujo;

    public PhotoEditorView(Context context) {
        super(context);
        iniciar();
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniciar();
    }

    public PhotoEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniciar();
    }

    private void iniciar() {
        fuente = new ImageView(getContext());
        fuente.setAdjustViewBounds(true);
        dibujo = new DibujoPincel(getContext());
        anadirBase();
    }

    private void anadirBase() {
        LayoutParams lpFuente = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpFuente.addRule(CENTER_IN_PARENT, TRUE);
        addView(fuente, 0, fuente.getLayoutParams() != null ? fuente.getLayoutParams() : lpFuente);
        addView(dibujo, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The image at the bottom of the canvas. */
    public ImageView getSource() {
        return fuente;
    }

    DibujoPincel getDibujo() {
        return dibujo;
    }

    /**
     * Empties the canvas: every layer goes, and the source image and the brush strokes are
     * cleared, while the source and brush views themselves stay in place for later use.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        fuente.setImageDrawable(null);
        dibujo.limpiar();
        anadirBase();
    }
}
