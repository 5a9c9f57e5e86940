package ja.burhanrashid52.photoeditor;

import android.graphics.Typeface;
import android.view.View;

/**
 * Replacement written for this app from its callers: the photo-editor library is not served by a
 * package registry in the form CreateOwnStickerActivity calls. Events of the layer editor.
 */
public interface OnPhotoEditorListener {

    /** A text layer was tapped: its view, text, colour, typeface and size (sp) for editing. */
    void onEditTextChangeListener(View rootView, String text, int colorCode, Typeface typeface, int size);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(int numberOfAddedViews);

    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);
}
