/*
 * Loads the typeface for each row from its asset path the first time that path is bound and keeps
 * it in cargadas. After that, a font is read from assets only once per adapter, however often its
 * row is rebound or however many rows repeat it. Taps go to the OnClickFont set through
 * setOnClickLIstner, with the path and the current position.
 */
package com.dradanor.sticker.Memes.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.sticker.Memes.Interface.OnClickFont;
import com.dradanor.sticker.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row of the fonts under assets, each shown as a sample written in that font. A tap reports the
 * font's asset path.
 */
public class TextAdapter extends RecyclerView.Adapter<TextAdapter.ViewHolder> {
    private final Context context;
    private final List<String> fuentes;
    /**
     * Cache keyed by asset path; it grows to at most the number of distinct paths and lives as
     * long as the adapter.
     */
    private final Map<String, Typeface> cargadas = new HashMap<>();
    private OnClickFont onClickFont;

    public TextAdapter(Context context, List<String> fuentes) {
        this.context = context;
        this.fuentes = fuentes;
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
        String fuente = fuentes.get(position);
        Typeface typeface = cargadas.get(fuente);
        // On the first bind of this path it is loaded and remembered; later binds, including
        // duplicate paths in the list, reuse the same Typeface object.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fuente);
            cargadas.put(fuente, typeface);
        }
        holder.texto.setTypeface(typeface);
        // Every row shows the same sample text, so only the typeface tells the rows apart.
        holder.texto.setText(R.string.muestra_fuente);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return fuentes == null ? 0 : fuentes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView texto;

        ViewHolder(View itemView) {
            super(itemView);
            texto = itemView.findViewById(R.id.txt_item_editor);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is skipped so a tap during a layout change can't index the list
                    // with -1.
                    int posicion = getAdapterPosition();
                    if (onClickFont != null && posicion != RecyclerView.NO_POSITION) {
                        onClickFont.onFontClick(v, fuentes.get(posicion), posicion);
                    }
                }
            });
        }
    }
}
