/*
 * Shows each integer of tamanos as its decimal text, in the same row layout the font list uses.
 * Taps are reported through the font list's OnClickFont callback, so a size arrives as a String
 * that the receiver must parse back. For example, 24 arrives as "24", together with its position.
 */
package com.dradanor.sticker.Memes.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.sticker.Memes.Interface.OnClickFont;
import com.dradanor.sticker.R;

import java.util.List;

/**
 * Row of the text sizes. A tap reports the size as a string and its position in the list.
 */
public class TextSaizAdapter extends RecyclerView.Adapter<TextSaizAdapter.ViewHolder> {
    /**
     * Used only to inflate the rows.
     */
    private final Context context;
    private final List<Integer> tamanos;
    private OnClickFont onClickFont;

    public TextSaizAdapter(Context context, List<Integer> tamanos) {
        this.context = context;
        this.tamanos = tamanos;
    }

    public void setOnClickLIstner(OnClickFont onClickFont) {
        this.onClickFont = onClickFont;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_texto_editor, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // String.valueOf is needed here: an int passed straight to setText would be taken as a
        // string resource id.
        holder.texto.setText(String.valueOf(tamanos.get(position)));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return tamanos == null ? 0 : tamanos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView texto;

        ViewHolder(View itemView) {
            super(itemView);
            texto = itemView.findViewById(R.id.txt_item_editor);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is skipped before indexing, as in the other lists.
                    int posicion = getAdapterPosition();
                    if (onClickFont != null && posicion != RecyclerView.NO_POSITION) {
                        onClickFont.onFontClick(v, String.valueOf(tamanos.get(posicion)), posicion);
                    }
                }
            });
        }
    }
}
