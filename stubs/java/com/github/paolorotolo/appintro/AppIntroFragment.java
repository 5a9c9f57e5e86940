package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dradanor.sticker.R;
import com.github.paolorotolo.appintro.model.SliderPage;

/**
 * Replacement (no registry serves this library in the form the app calls): one guide slide,
 * showing a SliderPage's title, image and description in its colours.
 */
public class AppIntroFragment extends Fragment {

    private static final String TITULO = "titulo";
    private static final String DESCRIPCION = "descripcion";
    private static final String IMAGEN = "imagen";
    private static final String COLOR_FONDO = "color_fondo";
    private static final String COLOR_TITULO = "color_titulo";
    private static final String COLOR_DESCRIPCION = "color_descripcion";

    public static AppIntroFragment newInstance(SliderPage sliderPage) {
        Bundle args = new Bundle();
        args.putCharSequence(TITULO, sliderPage.getTitle());
        args.putCharSequence(DESCRIPCION, sliderPage.getDescription());
        args.putInt(IMAGEN, sliderPage.getImageDrawable());
        args.putInt(COLOR_FONDO, sliderPage.getBgColor());
        args.putInt(COLOR_TITULO, sliderPage.getTitleColor());
        args.putInt(COLOR_DESCRIPCION, sliderPage.getDescColor());
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appintro_slide, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        v.setBackgroundColor(args.getInt(COLOR_FONDO));

        TextView titulo = v.findViewById(R.id.appintro_titulo);
        titulo.setText(args.getCharSequence(TITULO));
        if (args.getInt(COLOR_TITULO) != 0) titulo.setTextColor(args.getInt(COLOR_TITULO));

        TextView descripcion = v.findViewById(R.id.appintro_descripcion);
        descripcion.setText(args.getCharSequence(DESCRIPCION));
        if (args.getInt(COLOR_DESCRIPCION) != 0) descripcion.setTextColor(args.getInt(COLOR_DESCRIPCION));

        ImageView imagen = v.findViewById(R.id.appintro_imagen);
        if (args.getInt(IMAGEN) != 0) imagen.setImageResource(args.getInt(IMAGEN));
        else imagen.setVisibility(View.GONE);
        return v;
    }
}
