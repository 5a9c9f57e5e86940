package com.dradanor.sticker.Memes.Utils;

import android.content.Context;

import com.dradanor.sticker.Model.Decoracion;
import com.dradanor.sticker.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared state of the sticker editor: the memes, decorations and texts that ObtenerMemes loads
 * from the server, and the fonts, text sizes and text colours the editor offers.
 */
public class GlobalClass_memes {
    /** Folder under assets holding the fonts offered in the text panel. */
    private static final String CARPETA_FUENTES = "All_Fonts";

    private static List<Decoracion> memes = new ArrayList<>();
    private static List<Decoracion> decoracion = new ArrayList<>();
    private static List<String> textos = new ArrayList<>();

    private static final List<Integer> tamanos = Arrays.asList(14, 18, 22, 26, 30, 36, 42, 48, 56, 64);

    private static final List<Integer> colores = Arrays.asList(
            R.color.meme_blanco, R.color.meme_negro, R.color.meme_rojo, R.color.meme_naranja,
            R.color.meme_amarillo, R.color.meme_verde, R.color.meme_cian, R.color.meme_azul,
            R.color.meme_morado, R.color.meme_rosa, R.color.meme_marron, R.color.meme_gris);

    public static List<Decoracion> getMemes() {
        return memes;
    }

    public static void setMemes(List<Decoracion> memes) {
        GlobalClass_memes.memes = memes != null ? memes : new ArrayList<Decoracion>();
    }

    public static List<Decoracion> getDecoracion() {
        return decoracion;
    }

    public static void setDecoracion(List<Decoracion> decoracion) {
        GlobalClass_memes.decoracion = decoracion != null ? decoracion : new ArrayList<Decoracion>();
    }

    public static List<String> getTextos() {
        return textos;
    }

    public static void setTextos(List<String> textos) {
        GlobalClass_memes.textos = textos != null ? textos : new ArrayList<String>();
    }

    /**
     * Asset paths ("All_Fonts/x.ttf") of every font under assets/All_Fonts, sorted by name, ready
     * for Typeface.createFromAsset.
     */
    public static List<String> getFontArray(Context context) {
        List<String> fuentes = new ArrayList<>();
        try {
            String[] ficheros = context.getAssets().list(CARPETA_FUENTES);
            if (ficheros != null) {
                Arrays.sort(ficheros);
                for (String fichero : ficheros) {
                    String nombre = fichero.toLowerCase();
                    if (nombre.endsWith(".ttf") || nombre.endsWith(".otf")) {
                        fuentes.add(CARPETA_FUENTES + "/" + fichero);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fuentes;
    }

    /** Text sizes in sp. */
    public static List<Integer> getSizeArray() {
        return tamanos;
    }

    /** Colour resource ids for text and brush. */
    public static List<Integer> getColorArray() {
        return colores;
    }
}
