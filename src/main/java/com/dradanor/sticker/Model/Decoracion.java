package com.dradanor.sticker.Model;

import android.net.Uri;

/**
 * A meme or decoration image of the editor: its server id and the local path of its file
 * (see ObtenerMemes.parseDecoracion).
 */
public class Decoracion {
    private int id;
    private Uri uri;

    public Decoracion(int id, Uri uri) {
        this.id = id;
        this.uri = uri;
    }

    public int getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }
}
