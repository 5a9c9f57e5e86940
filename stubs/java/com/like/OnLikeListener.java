package com.like;

/**
 * Replacement (no registry serves this library in the form the app calls): told when a
 * LikeButton is turned on or off by a tap.
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
