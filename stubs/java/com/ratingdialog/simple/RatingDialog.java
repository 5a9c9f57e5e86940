package com.ratingdialog.simple;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;

import com.dradanor.sticker.R;

/**
 * Replacement (no registry serves this library in the form the app calls): a dialog with a
 * five-star RatingBar and a submit button. A change of stars goes to onRatingChanged; submit
 * closes the dialog and hands the stars to onSubmit; every close calls onDismiss. While it is
 * not enabled (setEnable(false), the start state), showDialog shows nothing.
 */
public class RatingDialog {

    public interface RatingDialogInterFace {
        void onRatingChanged(float rating);

        void onSubmit(float rating);

        void onDismiss();
    }

    private final Context context;
    private final Dialog dialog;
    private final RatingBar ratingBar;
    private boolean enable;
    private RatingDialogInterFace listener;

    public RatingDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ratingdialog_dialogo);
        ratingBar = dialog.findViewById(R.id.ratingdialog_estrellas);
        Button enviar = dialog.findViewById(R.id.ratingdialog_enviar);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (fromUser && listener != null) listener.onRatingChanged(rating);
            }
        });
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float rating = ratingBar.getRating();
                closeDialog();
                if (listener != null) listener.onSubmit(rating);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onDismiss();
            }
        });
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setRatingDialogListener(RatingDialogInterFace listener) {
        this.listener = listener;
    }

    public void showDialog() {
        if (!enable || dialog.isShowing()) return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        dialog.show();
    }

    public void closeDialog() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
