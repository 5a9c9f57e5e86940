/*
 * Decodes each item's file into a small bitmap on every bind and picks the scale type from the
 * memes flag. Taps go to the ClickListener set through setClickListener. The listener is read at
 * the moment of each tap, so it may be set after the adapter is attached. With no listener set,
 * taps are ignored.
 */
package com.dradanor.sticker.Memes.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.sticker.Model.Decoracion;
import com.dradanor.sticker.R;

import java.util.List;

/**
 * Grid of the server's memes or decorations, each shown from its downloaded file
 * (Decoracion.getUri() is a file path). Memes are photos and fill their cell; decorations are
 * cut-outs and are shown whole.
 */
public class DecorateAdapter extends RecyclerView.Adapter<DecorateAdapter.ViewHolder> {

    /**
     * Receives the tapped view, the Decoracion found at the tapped position when the tap happened,
     * and that position.
     */
    public interface ClickListener {
        void onClick(View view, Decoracion decoracion, int position);
    }

    /** Longest side, in pixels, of the thumbnails decoded for the grid. */
    private static final int LADO_MINIATURA = 256;

    private final Context context;
    /**
     * The caller's list itself, not a copy; rows are read from it both at bind time and at tap
     * time.
     */
    private final List<Decoracion> decoraciones;
    private final boolean memes;
    private ClickListener clickListener;

    public DecorateAdapter(Context context, List<Decoracion> decoraciones, boolean memes) {
        this.context = context;
        this.decoraciones = decoraciones;
        this.memes = memes;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_decorate, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.imagen.setScaleType(memes ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        holder.imagen.setImageBitmap(miniatura(decoraciones.get(position).getUri().toString()));
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid instead of failing.
        return decoraciones == null ? 0 : decoraciones.size();
    }

    /** Decodes the file scaled down to about LADO_MINIATURA; null while it is not downloaded. */
    private static Bitmap miniatura(String ruta) {
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        opciones.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ruta, opciones);
        int muestra = 1;
        // Doubles the sample size while half the longest side is still at least 256. For a
        // 1000x800 file, 1000/2 = 500 passes (muestra 2) and 1000/4 = 250 fails, so the result is
        // decoded at 500x400. A file that cannot be read leaves the bounds at zero or below, so
        // the loop does not run.
        while (Math.max(opciones.outWidth, opciones.outHeight) / (muestra * 2) >= LADO_MINIATURA) {
            muestra *= 2;
        }
        // Fresh options turn inJustDecodeBounds off, so the second pass returns real pixels at the
        // chosen sample size.
        opciones = new BitmapFactory.Options();
        opciones.inSampleSize = muestra;
        return BitmapFactory.decodeFile(ruta, opciones);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imagen;

        ViewHolder(View itemView) {
            super(itemView);
            imagen = itemView.findViewById(R.id.img_decorate);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, and NO_POSITION is skipped, so a holder
                    // with no position never indexes the list with -1.
                    int posicion = getAdapterPosition();
                    if (clickListener != null && posicion != RecyclerView.NO_POSITION) {
                        clickListener.onClick(v, decoraciones.get(posicion), posicion);
                    }
                }
            });
        }
    }
}
