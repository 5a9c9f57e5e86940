/*
 * Builds the emoji strings from the inclusive code point ranges in RANGOS each time the view is
 * created and shows them five to a row. On a tap, the sheet closes first and then the listener set
 * through setEmojiListener is called with the chosen emoji. With no listener set, taps do nothing
 * and the sheet stays open.
 */
package com.dradanor.sticker.Memes.AllTools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dradanor.sticker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with a grid of emoji. A tap closes the sheet and reports the chosen emoji to the
 * EmojiListener.
 */
public class EmojiBSFragment extends BottomSheetDialogFragment {

    public interface EmojiListener {
        void onEmojiClick(String emojiUnicode);
    }

    /** Unicode ranges offered: faces, gestures, animals and objects, hearts and symbols. */
    private static final int[][] RANGOS = {{0x1F600, 0x1F64F}, {0x1F910, 0x1F92F},
            {0x1F440, 0x1F450}, {0x1F400, 0x1F43C}, {0x1F490, 0x1F49F}, {0x1F525, 0x1F52B},
            {0x2600, 0x2606}};

    /**
     * Kept only in this field and read at tap time, so it may be set before or after the sheet is
     * shown.
     */
    private EmojiListener mEmojiListener;

    public void setEmojiListener(EmojiListener emojiListener) {
        mEmojiListener = emojiListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emoji_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvEmoji = view.findViewById(R.id.rvEmoji);
        // Five columns: the 220 emoji of RANGOS (80+32+17+61+16+7+7) fill exactly 44 rows.
        rvEmoji.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rvEmoji.setAdapter(new EmojiAdapter(emojis()));
    }

    private static List<String> emojis() {
        List<String> lista = new ArrayList<>();
        // Ranges are added in array order and each range in ascending order, so list positions
        // follow RANGOS.
        for (int[] rango : RANGOS) {
            // Both ends of each range are inclusive, hence <=.
            for (int codigo = rango[0]; codigo <= rango[1]; codigo++) {
                // Character.toChars gives two chars (a surrogate pair) for code points above
                // 0xFFFF, as in the first six ranges, and one char for the 0x2600 range. Either
                // way the String holds the whole emoji.
                lista.add(new String(Character.toChars(codigo)));
            }
        }
        return lista;
    }

    private class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {
        private final List<String> emojis;

        EmojiAdapter(List<String> emojis) {
            this.emojis = emojis;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.txtEmoji.setText(emojis.get(position));
        }

        @Override
        public int getItemCount() {
            // The list is built once per view creation and never changes, so its size is fixed for
            // the adapter's life.
            return emojis.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView txtEmoji;

            ViewHolder(View itemView) {
                super(itemView);
                txtEmoji = itemView.findViewById(R.id.txtEmoji);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int posicion = getAdapterPosition();
                        if (mEmojiListener != null && posicion != RecyclerView.NO_POSITION) {
                            // The sheet is dismissed before the listener runs; the emoji passed is
                            // the one at the position read at tap time.
                            dismiss();
                            mEmojiListener.onEmojiClick(emojis.get(posicion));
                        }
                    }
                });
            }
        }
    }
}
