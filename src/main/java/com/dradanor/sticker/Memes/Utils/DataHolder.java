package com.dradanor.sticker.Memes.Utils;

/**
 * Hands an encoded image (PNG bytes) between the editor and the eraser screen, which is too big
 * for an intent extra. The eraser replaces it with its result before returning.
 */
public class DataHolder {
    private static byte[] data;

    public static byte[] getData() {
        return data;
    }

    public static void setData(byte[] data) {
        DataHolder.data = data;
    }
}
