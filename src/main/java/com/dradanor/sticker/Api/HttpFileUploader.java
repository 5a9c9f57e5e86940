package com.dradanor.sticker.Api;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dradanor.sticker.Config.GlobalClass;
import com.dradanor.sticker.Config.GlobalFun;
import com.dradanor.sticker.Memes.CreateOwnStickerActivity;
import com.dradanor.sticker.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Uploads an image file to the server's fichero.php on a background thread: a multipart POST with
 * the file ("uploadedfile"), the publish choice ("permiso") and the user ("id_user"). The server
 * answers with the sticker it created or replaced; then the user's stickers are fetched again, and
 * an editor that started the upload closes its loading dialog and finishes.
 */
public class HttpFileUploader {

    private static final String SALTO = "\r\n";

    private final String urlServer;
    private final String fileName;
    private final int permiso;
    private final Activity activity;

    public HttpFileUploader(String url, String fileName, int permiso, Activity activity) {
        this.urlServer = url;
        this.fileName = fileName;
        this.permiso = permiso;
        this.activity = activity;
    }

    public void doStart(final FileInputStream stream) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean subido = false;
                try {
                    subido = subir(stream) != null;
                } catch (IOException e) {
                    GlobalFun.internet = false;
                    Log.e("HttpFileUploader", "Upload failed: " + e);
                } finally {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (subido) {
                    refrescar();
                }
                terminar(subido);
            }
        }).start();
    }

    /** Sends the file; returns the sticker JSON the server answers, or null if it refused it. */
    private JSONObject subir(InputStream stream) throws IOException {
        String limite = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(urlServer).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + limite);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes("--" + limite + SALTO);
            out.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + fileName + "\"" + SALTO);
            out.writeBytes("Content-Type: image/webp" + SALTO + SALTO);
            byte[] buffer = new byte[8192];
            int leidos;
            while ((leidos = stream.read(buffer)) != -1) {
                out.write(buffer, 0, leidos);
            }
            out.writeBytes(SALTO);
            campo(out, limite, "permiso", String.valueOf(permiso));
            campo(out, limite, "id_user", String.valueOf(GlobalFun.usuario != null ? GlobalFun.usuario.id : -1));
            out.writeBytes("--" + limite + "--" + SALTO);
            out.flush();
            out.close();

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("HttpFileUploader", "Server answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
            while ((leidos = in.read(buffer)) != -1) {
                respuesta.write(buffer, 0, leidos);
            }
            in.close();
            return new JSONObject(respuesta.toString("UTF-8"));
        } catch (org.json.JSONException e) {
            Log.e("HttpFileUploader", "Bad answer: " + e);
            return null;
        } finally {
            conn.disconnect();
        }
    }

    private static void campo(DataOutputStream out, String limite, String nombre, String valor) throws IOException {
        out.writeBytes("--" + limite + SALTO);
        out.writeBytes("Content-Disposition: form-data; name=\"" + nombre + "\"" + SALTO + SALTO);
        out.write(valor.getBytes("UTF-8"));
        out.writeBytes(SALTO);
    }

    /**
     * A replaced file keeps its name, so the old image is dropped from Fresco's caches; then the
     * user's stickers are fetched again into GlobalClass's list, which the walls and the feed
     * read.
     */
    private void refrescar() {
        try {
            if (Fresco.hasBeenInitialized()) {
                Fresco.getImagePipeline().evictFromCache(Uri.parse("https://stickers-api.example/stickers/" + fileName));
            }
        } catch (Exception e) {
            Log.e("HttpFileUploader", "" + e);
        }
        if (GlobalFun.usuario != null && activity != null) {
            Api.fetchStickers_mios(activity);
        }
    }

    /** The editor closes once its sticker is up; if the upload failed it stays open and says so. */
    private void terminar(final boolean subido) {
        if (!(activity instanceof CreateOwnStickerActivity)) return;
        final CreateOwnStickerActivity editor = (CreateOwnStickerActivity) activity;
        editor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (editor.dialogoCarga != null) editor.dialogoCarga.fin();
                if (editor.isFinishing()) return;
                if (subido) editor.finish();
                else GlobalClass.dialogoUnico(editor, editor.getString(R.string.conexion_lenta));
            }
        });
    }
}
