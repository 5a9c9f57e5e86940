package com.like;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dradanor.sticker.R;

/**
 * Replacement (no registry serves this library in the form the app calls): a star that a tap
 * turns on or off, telling its OnLikeListener. setLiked changes it without telling the listener.
 * It shows likebutton_on or likebutton_off.
 */
public class LikeButton extends AppCompatImageView {

    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        pintar();
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked != null && liked;
        pintar();
    }

    public Boolean isLiked() {
        return liked;
    }

    @Override
    public boolean performClick() {
        if (isEnabled()) {
            liked = !liked;
            pintar();
            if (onLikeListener != null) {
                if (liked) onLikeListener.liked(this);
                else onLikeListener.unLiked(this);
            }
        }
        return super.performClick();
    }

    private void pintar() {
        setImageResource(liked ? R.drawable.likebutton_on : R.drawable.likebutton_off);
        setActivated(liked);
    }
}
