package ja.burhanrashid52.photoeditor;

/**
 * Replacement written for this app from its callers: the photo-editor library is not served by a
 * package registry in the form CreateOwnStickerActivity calls. Kind of a layer on the editor.
 */
public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    EMOJI
}
