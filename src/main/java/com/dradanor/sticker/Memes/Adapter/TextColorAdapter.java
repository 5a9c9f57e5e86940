/*
 * Resolves each colour resource id to a colour value at bind time and paints the row's swatch with
 * it. Taps go to the OnClickLIstner set through setOnClickLIstner. The listener gets the resource
 * id, not the resolved colour value, so it must resolve the id again with a Context before using
 * it as a colour.
 */
package com.dradanor.sticker.Memes.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.sticker.Memes.Interface.OnClickLIstner;
import com.dradanor.sticker.R;

import java.util.List;

/**
 * Row of colour swatches for text, built from colour resource ids. A tap reports the resource id.
 */
public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {
    private final Context context;
    /**
     * Colour resource ids, not colour values; each must name an existing colour resource, or
     * ContextCompat.getColor throws when its row is bound.
     */
    private final List<Integer> colores;
    private OnClickLIstner onClickLIstner;

    public TextColorAdapter(Context context, List<Integer> colores) {
        this.context = context;
        this.colores = colores;
    }

    public void setOnClickLIstner(OnClickLIstner onClickLIstner) {
        this.onClickLIstner = onClickLIstner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Resolved again on every bind, against the Context given to the constructor.
        holder.muestra.setBackgroundColor(ContextCompat.getColor(context, colores.get(position)));
    }

    @Override
    public int getItemCount() {
        // A null list shows no swatches.
        return colores == null ? 0 : colores.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View muestra;

        ViewHolder(View itemView) {
            super(itemView);
            muestra = itemView.findViewById(R.id.vista_color);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, and NO_POSITION is skipped so the list is
                    // never indexed with -1.
                    int posicion = getAdapterPosition();
                    if (onClickLIstner != null && posicion != RecyclerView.NO_POSITION) {
                        onClickLIstner.onClick(v, colores.get(posicion), posicion);
                    }
                }
            });
        }
    }
}
